/*
 * Asks for an e-mail address twice and checks on every keystroke that both entries match and look
 * like an address, colouring both fields to show the result. Text listeners on both fields call
 * validateInput, which first paints the fields as wrong and turns them back to the editable colour
 * only on success. getEmail reads the address through the same check, so it fails with the same
 * exception when the entries do not pass.
 */
package giri.gui;

import giri.utils.GuiUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class PanelEmailConfirm extends Panel {
	private Label labelEmail1 = null;
	private Label labelEmail2 = null;
	private TextField textFieldEmail1 = null;
	private TextField textFieldEmail2 = null;

	/**
	 * This is the default constructor
	 */
	public PanelEmailConfirm() {
		super();
		initialize();
		// Validating once at construction paints the empty fields as wrong from the start; the
		// exception this raises is discarded.
		try {
			validateInput();
		} catch (Exception e) {
		}
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {

		// Labels go in column 0 and text fields in column 1, on rows 0 and 1. Only the fields have
		// weightx 1.0 and horizontal fill, so they take all the extra width.
		java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints3.gridx = 1;
		java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints2.gridx = 1;
		java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		labelEmail2 = new Label();
		labelEmail2.setText("Retype:");
		labelEmail2.setAlignment(java.awt.Label.RIGHT);
		labelEmail2.setName("retype");
		java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		labelEmail1 = new Label();
		labelEmail1.setText("E-mail:");
		labelEmail1.setAlignment(java.awt.Label.RIGHT);
		labelEmail1.setName("email");
		this.setLayout(new GridBagLayout());
		this.setSize(new java.awt.Dimension(300, 200));
		this.setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		this.add(labelEmail1, gridBagConstraints);
		this.add(labelEmail2, gridBagConstraints1);
		this.add(getTextFieldEmail1(), gridBagConstraints2);
		this.add(getTextFieldEmail2(), gridBagConstraints3);
	}

	/**
	 * This method initializes textFieldEmail1
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldEmail1() {
		if (textFieldEmail1 == null) {
			textFieldEmail1 = new TextField();
			textFieldEmail1.setName("textfieldEmail1");
			textFieldEmail1.setPreferredSize(new java.awt.Dimension(80, 19));
			textFieldEmail1.setMinimumSize(new java.awt.Dimension(80, 19));
			textFieldEmail1.addTextListener(new java.awt.event.TextListener() {
				public void textValueChanged(java.awt.event.TextEvent e) {
					// Exceptions are swallowed here: while typing, the background colour set by
					// validateInput is the only feedback.
					try {
						validateInput();
					} catch (Exception ex) {
					}
				}
			});

		}
		return textFieldEmail1;
	}

	/**
	 * This method initializes textFieldEmail2
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldEmail2() {
		if (textFieldEmail2 == null) {
			textFieldEmail2 = new TextField();
			textFieldEmail2.setMinimumSize(new java.awt.Dimension(80, 19));
			textFieldEmail2.setPreferredSize(new java.awt.Dimension(80, 19));
			textFieldEmail2.setName("textfieldEmail2");
			textFieldEmail2.addTextListener(new java.awt.event.TextListener() {
				public void textValueChanged(java.awt.event.TextEvent e) {
					try {
						validateInput();
					} catch (Exception ex) {
					}
				}
			});

		}
		return textFieldEmail2;
	}

	/**
	 * Checks that both fields hold the same address with a single inner '@';
	 * marks the fields accordingly and throws otherwise.
	 */
	public boolean validateInput() throws Exception {
		// Returns true or throws. The fields stay marked wrong whenever it throws, because the
		// success colour is set only after every check has passed.
		boolean bReturn = false;
		getTextFieldEmail1().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
		getTextFieldEmail2().setBackground(GuiUtils.COLOR_WRONG_ENTRY);

		if (getTextFieldEmail1().getText().equals(
				getTextFieldEmail2().getText())) {
			if (getTextFieldEmail1().getText().length() > 3) {
				int firstAt = getTextFieldEmail1().getText().indexOf('@');
				// firstAt equal to lastIndexOf rules out a second '@', and firstAt > 0 rules out
				// both a missing '@' (-1) and a leading one.
				if ((firstAt == getTextFieldEmail1().getText()
						.lastIndexOf('@'))
						&& (firstAt > 0)
						&& (firstAt < getTextFieldEmail1().getText().length() - 1)) {
					getTextFieldEmail1().setBackground(
							GuiUtils.COLOR_EDITABLE);
					getTextFieldEmail2().setBackground(
							GuiUtils.COLOR_EDITABLE);
					bReturn = true;
				} else throw new Exception("Please provide your valid email address.");
			} else throw new Exception("Please provide your valid email address.");
		} else {
			throw new Exception("Email missmatch");
		}
		return bReturn;
	}

	public String getEmail() throws Exception {
		// Validates first, so the returned text always equals the retype field; otherwise the
		// validation exception reaches the caller.
		validateInput();
		return getTextFieldEmail1().getText();
	}

}
