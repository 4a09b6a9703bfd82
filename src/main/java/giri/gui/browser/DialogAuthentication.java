/*
 * Builds a modal login dialog whose two fields are read after it closes. OK, Enter in the password
 * field and Cancel all hide it; Cancel and the window's close box also empty both fields first.
 * Because the dialog is modal, a caller's setVisible(true) returns only once it is hidden, and
 * empty strings from getLogin and getPassword then mean the user backed out.
 */
package giri.gui.browser;

import giri.utils.GuiUtils;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal login dialog: login and password; Cancel leaves both empty.
 */
public class DialogAuthentication extends Dialog {

	static final long serialVersionUID = 115543L;

	private TextField textFieldLogin = new TextField(20);
	private TextField textFieldPassword = new TextField(20);

	public DialogAuthentication(Container parent) {
		// The owner frame is found from the parent container, and the last argument, true, makes
		// the dialog modal.
		super(GuiUtils.getParentFrame(parent), "Login", true);
		textFieldPassword.setEchoChar('*');
		Panel fields = new Panel(new GridLayout(2, 2));
		fields.add(new Label("Login:"));
		fields.add(textFieldLogin);
		fields.add(new Label("Password:"));
		fields.add(textFieldPassword);
		add(fields, "Center");
		Panel buttons = new Panel(new FlowLayout());
		Button ok = new Button("OK");
		final Button cancel = new Button("Cancel");
		buttons.add(ok);
		buttons.add(cancel);
		add(buttons, "South");
		// One listener serves OK, Enter in the password field and Cancel; only a Cancel source
		// clears the fields, so OK and Enter keep what was typed.
		ActionListener done = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == cancel) clear();
				setVisible(false);
			}
		};
		ok.addActionListener(done);
		textFieldPassword.addActionListener(done);
		cancel.addActionListener(done);
		// Closing the window counts as Cancel and leaves both fields empty.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				clear();
				setVisible(false);
			}
		});
	}

	public void clear() {
		textFieldLogin.setText("");
		textFieldPassword.setText("");
	}

	public String getLogin() {
		return textFieldLogin.getText();
	}

	public String getPassword() {
		return textFieldPassword.getText();
	}
}
