/*
 * Lets the user edit the literature references of a Sequence. The left side is a numbered list of
 * references. For the selected reference the panel shows its authors, author group, covered
 * regions, title and a location card (free text, journal or submission), chosen with radio
 * checkboxes. populate() loads seq's references into a working vector and selects the first one.
 * Changing the selection, Add, Save, import and the final flush() each first write the on-screen
 * entry back into the current Reference through flushReference(). In new mode Add and Remove
 * become Save and Cancel and the list is locked until the entry is saved or dropped; flush() then
 * gives the vector back to seq.
 */
package giri.gui;

import giri.data.Reference;
import giri.data.Sequence;
import giri.data.VectorV2;
import giri.utils.Dbg;
import giri.utils.GuiUtils;
import giri.utils.Msg;
import giri.utils.Strings;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Vector;

/**
 * Keeps one current Reference (_curRef). Its authors and regions are mirrored in the vectors
 * authors and regions, which the widgets display and flushReference copies back into the
 * reference.
 */
public class Panel08References extends PanelV2 {

	static final long serialVersionUID = 23122040L;

	private static final String DBG_LOCALIZATION = Panel08References.class.getName();

	/**
	 * The sequence being edited. Its reference list, consensus reference number and base count are
	 * read here; flush and the move and delete handlers write back to it.
	 */
	private Sequence seq = null;
	/**
	 * Working vector of references, rebuilt from seq.getReferences() in populate(). Add, move and
	 * delete act on it, and flush() hands it to seq.setReferences.
	 */
	private VectorV2 references = null;
	/**
	 * Reference whose data fills the entry widgets. While it is null, flushReference and
	 * validateData report success without doing anything.
	 */
	private Reference _curRef = null;
	/**
	 * Authors of the current reference in display form 'LastName, Initials'. flushReference
	 * removes the space after the comma before storing them in the reference.
	 */
	private VectorV2 authors = null;
	/**
	 * Location card last shown by showSubPanel. flushReference calls its flush(), so a card must
	 * have been shown before a reference is flushed.
	 */
	private PanelV2 subPanelCurrent = null;
	private DialogPubMedSearch dialogPubMedSearch = null;
	/**
	 * True from handleAddRButton until the new reference is saved or cancelled. While it is set,
	 * flushReference appends the reference to references instead of only updating it.
	 */
	private boolean isInNewMode = false;
	/**
	 * List index of the last reference whose flush succeeded on a selection change. It is used to
	 * restore the selection when a later flush fails, and stays -1 until the first success.
	 */
	private int prevSelected = -1;
	/**
	 * Text listener that setNewReferenceMode attaches to the title area in new mode and removes
	 * again in normal mode.
	 */
	private ListenerEmptyIsError tlEmptyError = new ListenerEmptyIsError();
	/**
	 * Region strings 'from..to' of the current reference. handleAddRegion keeps them unique and
	 * sorted, and setCoversEntireButton(false) lists them.
	 */
	private VectorV2 regions = new VectorV2();
	/**
	 * Number the current reference will get when flushed. It comes from the loaded reference, from
	 * the next free number in new mode, or from a move up or down.
	 */
	private int currRefNo = 0;
	/**
	 * Labels and action commands swapped by setNewReferenceMode. The Add and Remove button
	 * listeners branch on the command, so each label must stay paired with its command.
	 */
	private static final String LABEL_SAVE_REF = "Save new";
	private static final String LABEL_CANCEL_SAVE_REF = "Cancel";
	private static final String LABEL_ADD_REF = "Add new";
	private static final String LABEL_DEL_REF = "Remove";
	private static final String COMMAND_SAVE_REF = "SAVE_REF";
	private static final String COMMAND_CANCEL_REF = "CANCEL_REF";
	private static final String COMMAND_ADD_REF = "ADD_REF";
	private static final String COMMAND_DEL_REF = "DEL_REF";
	private Panel panelReferences = null;
	private Label labelRefListHeader = null;
	private List listReferences = null;
	private Button buttonRemoveReference = null;
	private Button buttonAddNewReference = null;
	private Button buttonImportReference = null;
	private Button buttonReferenceUp = null;
	private Button buttonReferenceDown = null;
	private Label labelReferencesHeader = null;
	private Panel panelAuthors = null;
	private Label labelAuthorsHeader = null;
	private Label labelLastName = null;
	private Label labelInitials = null;
	private TextField textFieldLastName = null;
	private TextField textFieldInitials = null;
	private List listAuthors = null;
	private Button buttonAddAuthor = null;
	private Button buttonAuthorUp = null;
	private Button buttonAuthorDown = null;
	private Button buttonDeleteAuthor = null;
	private Label labelAuthorGroupHeader = null;
	private TextField textFieldAuthorGroup = null;
	private Panel panelCoverage = null;
	private Label labelCoverageHeader = null;
	private TextField textFieldCoverageStart = null;
	private Label labelTo = null;
	private TextField textFieldCoverageEnd = null;
	private Button buttonAddCoverageFragment = null;
	private List listCoverageFragments = null;
	private Button buttonDeleteCoverageFragment = null;
	private Checkbox checkboxCoversEntireSequence = null;
	private Panel panelTitle = null;
	private Label labelTitle = null;
	private TextArea textAreaTitle = null;
	private Panel panelReferenceLocation = null;
	private Label labelReferenceLocation = null;
	private Panel panelReferenceLocationOptions = null;
	private Label labelLocationType = null;
	private Checkbox checkboxLocationInput = null;
	private Checkbox checkboxLocationFreeText = null;
	private Checkbox checkboxLocationJournal = null;
	private Checkbox checkboxLocationSubmission = null;
	private CheckboxGroup checkboxGroupLocationTypes = null;
	private CardLayout cardLayoutLocation = null;
	private SubPanel08x0FreeText subPanelFreeText = null;
	private SubPanel08x1Journal subPanelJournal = null;
	private SubPanel08x2Submission subPanelSubmission = null;

	/**
	 * This is the default constructor
	 */
	public Panel08References() {
		super();

		// In this constructor seq is still null when initialize() builds the journal card.
		initialize();
	}

	/**
	 * @param seq
	 * @param parentPanel
	 */
	public Panel08References(Sequence seq, AbstractPanel parentPanel) {
		super(parentPanel);
		// seq is assigned before initialize() because building the location cards creates the
		// journal card with the current seq.
		this.seq = seq;
		isInNewMode = false;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The panel uses two columns. Row 0 holds the header across both columns, row 1 the
		// reference list and authors, row 2 coverage and title, and row 3 the location section
		// across both. Only row 1 has weighty 1, so it takes the extra height, while column 1
		// takes the extra width.
		GridBagConstraints c8 = new GridBagConstraints();
		c8.gridx = 0;
		c8.gridwidth = 2;
		c8.fill = GridBagConstraints.BOTH;
		c8.weighty = 0.0;
		c8.insets = new Insets(0, 10, 0, 10);
		c8.gridy = 3;
		GridBagConstraints c7 = new GridBagConstraints();
		c7.gridx = 1;
		c7.fill = GridBagConstraints.BOTH;
		c7.insets = new Insets(0, 5, 10, 10);
		c7.weightx = 1.0D;
		c7.weighty = 0.0D;
		c7.gridy = 2;
		GridBagConstraints c6 = new GridBagConstraints();
		c6.gridx = 0;
		c6.fill = GridBagConstraints.BOTH;
		c6.insets = new Insets(0, 10, 10, 5);
		c6.weighty = 0.0D;
		c6.gridy = 2;
		GridBagConstraints c5 = new GridBagConstraints();
		c5.gridx = 1;
		c5.fill = GridBagConstraints.BOTH;
		c5.insets = new Insets(0, 5, 10, 10);
		c5.weightx = 1.0D;
		c5.weighty = 1.0D;
		c5.gridy = 1;
		GridBagConstraints c4 = new GridBagConstraints();
		c4.gridx = 0;
		c4.insets = new Insets(0, 10, 10, 5);
		c4.fill = GridBagConstraints.BOTH;
		c4.weighty = 1.0D;
		c4.gridy = 1;
		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = 0;
		c3.fill = GridBagConstraints.HORIZONTAL;
		c3.weightx = 0.0D;
		c3.insets = new Insets(10, 10, 10, 10);
		c3.gridwidth = 2;
		c3.gridy = 0;
		labelReferencesHeader = new Label();
		labelReferencesHeader.setBackground(Color.gray);
		labelReferencesHeader.setText("References");
		labelReferencesHeader.setForeground(Color.white);
		labelReferencesHeader.setFont(new Font("Dialog", Font.BOLD, 14));
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(548, 582));
		this.setName("References");
		this.add(labelReferencesHeader, c3);
		this.add(getPanelReferences(), c4);
		this.add(getPanelAuthors(), c5);
		this.add(getPanelCoverage(), c6);
		this.add(getPanelTitle(), c7);
		this.add(getPanelReferenceLocation(), c8);
	}

	/**
	 * This method initializes panelReferences
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getPanelReferences() {
		if (panelReferences == null) {
			// The reference list fills column 0 over rows 1 to 5. Add, Import, Remove, Up and Down
			// stack in column 1, and the Remove row has weighty 1, so it absorbs the spare height
			// between the two button groups.
			GridBagConstraints c1121 = new GridBagConstraints();
			c1121.gridx = 1;
			c1121.weightx = 0.0D;
			c1121.fill = GridBagConstraints.HORIZONTAL;
			c1121.gridy = 5;
			GridBagConstraints c1111 = new GridBagConstraints();
			c1111.gridx = 1;
			c1111.weightx = 0.0D;
			c1111.fill = GridBagConstraints.HORIZONTAL;
			c1111.insets = new Insets(0, 0, 5, 0);
			c1111.gridy = 4;
			GridBagConstraints c1102 = new GridBagConstraints();
			c1102.fill = GridBagConstraints.BOTH;
			c1102.gridy = 1;
			c1102.weightx = 1.0;
			c1102.weighty = 1.0;
			c1102.gridheight = 5;
			c1102.gridwidth = 1;
			c1102.insets = new Insets(0, 0, 0, 8);
			c1102.gridx = 0;
			GridBagConstraints c191 = new GridBagConstraints();
			c191.gridx = 1;
			c191.fill = GridBagConstraints.HORIZONTAL;
			c191.weighty = 0.0D;
			c191.gridy = 2;
			GridBagConstraints c18 = new GridBagConstraints();
			c18.gridx = 1;
			c18.fill = GridBagConstraints.HORIZONTAL;
			c18.weighty = 0.0D;
			c18.insets = new Insets(0, 0, 5, 0);
			c18.gridy = 1;
			GridBagConstraints c17 = new GridBagConstraints();
			c17.gridx = 1;
			c17.fill = GridBagConstraints.HORIZONTAL;
			c17.insets = new Insets(10, 0, 10, 0);
			c17.weighty = 1.0D;
			c17.gridy = 3;
			GridBagConstraints c2 = new GridBagConstraints();
			c2.gridx = 0;
			c2.fill = GridBagConstraints.HORIZONTAL;
			c2.gridwidth = 2;
			c2.insets = new Insets(0, 0, 8, 0);
			c2.gridy = 0;
			labelRefListHeader = new Label();
			labelRefListHeader.setText("References");
			labelRefListHeader.setFont(new Font("Dialog", Font.BOLD, 12));
			labelRefListHeader.setBackground(new Color(147, 147, 147));
			panelReferences = new Panel();
			panelReferences.setLayout(new GridBagLayout());
			panelReferences.add(labelRefListHeader, c2);
			panelReferences.add(getListReferences(), c1102);
			panelReferences.add(getButtonAddNewReference(), c18);
			panelReferences.add(getButtonImportReference(), c191);
			panelReferences.add(getButtonRemoveReference(), c17);
			panelReferences.add(getButtonReferenceUp(), c1111);
			panelReferences.add(getButtonReferenceDown(), c1121);
		}
		return panelReferences;
	}

	/**
	 * This method initializes listReferences
	 * 
	 * @return java.awt.List
	 */
	private List getListReferences() {
		if (listReferences == null) {
			listReferences = new List();
			listReferences.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Only selections are handled and deselection events are ignored. A selection
					// flushes the previously shown reference first (flush = true), so invalid
					// edits block the switch.
					try {
						if (e.getStateChange() != java.awt.event.ItemEvent.SELECTED)
							return;
						handleReferenceChanged(e, true);
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::LST_REFERENCES::itemStateChanged");
					}
				}
			});
		}
		return listReferences;
	}

	/**
	 * This method initializes buttonRemoveReference
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonRemoveReference() {
		if (buttonRemoveReference == null) {
			buttonRemoveReference = new Button();
			buttonRemoveReference.setLabel("Remove");
			buttonRemoveReference.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// The same button acts as Remove or Cancel. setNewReferenceMode sets which
						// command it carries, and the label follows that command.
						if (buttonRemoveReference.getActionCommand() == COMMAND_DEL_REF)
							handleDelRButton((Component) e.getSource());
						else if (buttonRemoveReference.getActionCommand() == COMMAND_CANCEL_REF)
							handleCancelRButton();

					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_DEL_REF::actionPerformed");
					}
				}
			});
		}
		return buttonRemoveReference;
	}

	/**
	 * This method initializes buttonAddNewReference
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonAddNewReference() {
		if (buttonAddNewReference == null) {
			buttonAddNewReference = new Button();
			buttonAddNewReference.setLabel("Add New");
			buttonAddNewReference.setActionCommand("DEL_REF");
			buttonAddNewReference.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// Dispatches on the command that setNewReferenceMode sets: ADD_REF starts
						// a new entry and SAVE_REF stores it. Any other command does nothing.
						if (buttonAddNewReference.getActionCommand() == COMMAND_ADD_REF)
							handleAddRButton();
						else if (buttonAddNewReference.getActionCommand() == COMMAND_SAVE_REF)
							handleSaveRButton();
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_ADD_REF::actionPerformed");
					}
				}
			});
		}
		return buttonAddNewReference;
	}

	/**
	 * This method initializes buttonImportReference
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonImportReference() {
		if (buttonImportReference == null) {
			buttonImportReference = new Button();
			buttonImportReference.setLabel("Import...");
			buttonImportReference.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// Opens the search dialog and imports the references picked there through
						// the normal add-and-save path.
						handleImportButton();
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_IMPORT_PUBMED::actionPerformed");
					}
				}
			});
		}
		return buttonImportReference;
	}

	/**
	 * This method initializes buttonReferenceUp
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonReferenceUp() {
		if (buttonReferenceUp == null) {
			buttonReferenceUp = new Button();
			buttonReferenceUp.setLabel("Up");
			buttonReferenceUp.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						handleRefUp((Component) e.getSource());
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::buttonRerefenceUp::actionPerformed");
					}
				}
			});
		}
		return buttonReferenceUp;
	}

	/**
	 * This method initializes buttonReferenceDown
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonReferenceDown() {
		if (buttonReferenceDown == null) {
			buttonReferenceDown = new Button();
			buttonReferenceDown.setLabel("Down");
			buttonReferenceDown.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						handleRefDown((Component) e.getSource());
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::buttonReferenceDown::actionPerformed");
					}
				}
			});
		}
		return buttonReferenceDown;
	}

	/**
	 * This method initializes panelAuthors
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getPanelAuthors() {
		if (panelAuthors == null) {
			// Rows from top to bottom: header, captions, name and initials fields with Add beside
			// them, then the author list over rows 3 to 5 with Up, Down and Delete in column 2,
			// then the author group header and field.
			GridBagConstraints c20 = new GridBagConstraints();
			c20.fill = GridBagConstraints.HORIZONTAL;
			c20.gridy = 7;
			c20.weightx = 1.0D;
			c20.gridwidth = 3;
			c20.anchor = GridBagConstraints.NORTH;
			c20.gridx = 0;
			GridBagConstraints c21 = new GridBagConstraints();
			c21.gridx = 0;
			c21.gridwidth = 3;
			c21.fill = GridBagConstraints.HORIZONTAL;
			c21.insets = new Insets(8, 0, 8, 0);
			c21.gridy = 6;
			labelAuthorGroupHeader = new Label();
			labelAuthorGroupHeader.setBackground(new Color(147, 147, 147));
			labelAuthorGroupHeader.setText("Author Group");
			labelAuthorGroupHeader.setFont(new Font("Dialog", Font.BOLD, 12));
			GridBagConstraints c16 = new GridBagConstraints();
			c16.gridx = 2;
			c16.fill = GridBagConstraints.HORIZONTAL;
			c16.anchor = GridBagConstraints.SOUTH;
			c16.insets = new Insets(8, 0, 0, 0);
			c16.gridy = 5;
			GridBagConstraints c15 = new GridBagConstraints();
			c15.gridx = 2;
			c15.fill = GridBagConstraints.HORIZONTAL;
			c15.insets = new Insets(5, 0, 0, 0);
			c15.gridy = 4;
			GridBagConstraints c14 = new GridBagConstraints();
			c14.gridx = 2;
			c14.fill = GridBagConstraints.HORIZONTAL;
			c14.insets = new Insets(8, 0, 0, 0);
			c14.gridy = 3;
			GridBagConstraints c13 = new GridBagConstraints();
			c13.gridx = 2;
			c13.gridheight = 1;
			c13.fill = GridBagConstraints.HORIZONTAL;
			c13.gridy = 2;
			GridBagConstraints c12 = new GridBagConstraints();
			c12.fill = GridBagConstraints.BOTH;
			c12.gridy = 3;
			c12.weightx = 1.0;
			c12.weighty = 1.0;
			c12.gridheight = 3;
			c12.gridwidth = 2;
			c12.insets = new Insets(8, 0, 0, 8);
			c12.gridx = 0;
			GridBagConstraints c11 = new GridBagConstraints();
			c11.fill = GridBagConstraints.HORIZONTAL;
			c11.gridy = 2;
			c11.weightx = 0.0D;
			c11.insets = new Insets(0, 0, 0, 8);
			c11.gridx = 1;
			GridBagConstraints c10 = new GridBagConstraints();
			c10.fill = GridBagConstraints.HORIZONTAL;
			c10.gridy = 2;
			c10.weightx = 1.0D;
			c10.insets = new Insets(0, 0, 0, 8);
			c10.gridx = 0;
			GridBagConstraints c9 = new GridBagConstraints();
			c9.gridx = 1;
			c9.anchor = GridBagConstraints.WEST;
			c9.insets = new Insets(0, 0, 0, 8);
			c9.gridy = 1;
			labelInitials = new Label();
			labelInitials.setText("Initials");
			GridBagConstraints c8 = new GridBagConstraints();
			c8.gridx = 0;
			c8.anchor = GridBagConstraints.WEST;
			c8.gridy = 1;
			labelLastName = new Label();
			labelLastName.setText("Last Name");
			GridBagConstraints c7 = new GridBagConstraints();
			c7.gridx = 0;
			c7.gridwidth = 3;
			c7.fill = GridBagConstraints.HORIZONTAL;
			c7.insets = new Insets(0, 0, 8, 0);
			c7.gridy = 0;
			labelAuthorsHeader = new Label();
			labelAuthorsHeader.setBackground(new Color(147, 147, 147));
			labelAuthorsHeader.setText("Authors");
			labelAuthorsHeader.setFont(new Font("Dialog", Font.BOLD, 12));
			panelAuthors = new Panel();
			panelAuthors.setLayout(new GridBagLayout());
			panelAuthors.add(labelAuthorsHeader, c7);
			panelAuthors.add(labelLastName, c8);
			panelAuthors.add(labelInitials, c9);
			panelAuthors.add(getTextFieldLastName(), c10);
			panelAuthors.add(getTextFieldInitials(), c11);
			panelAuthors.add(getListAuthors(), c12);
			panelAuthors.add(getButtonAddAuthor(), c13);
			panelAuthors.add(getButtonAuthorUp(), c14);
			panelAuthors.add(getButtonAuthorDown(), c15);
			panelAuthors.add(getButtonDeleteAuthor(), c16);
			panelAuthors.add(labelAuthorGroupHeader, c21);
			panelAuthors.add(getTextFieldAuthorGroup(), c20);
		}
		return panelAuthors;
	}

	/**
	 * This method initializes textFieldLastName
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldLastName() {
		if (textFieldLastName == null) {
			textFieldLastName = new TextField();
			textFieldLastName.addTextListener(new ListenerNonEmptyIsFine());
			textFieldLastName.addTextListener(new java.awt.event.TextListener() {
				@Override
				public void textValueChanged(java.awt.event.TextEvent e) {
					try {
						// Each change passes through Filters.filterPrintable. The initials, author
						// group and coverage fields use the same filter, while the title area uses
						// filterPrintableControl.
						Filters.filterPrintable(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_AUT_NAME::textValuechanged");
					}
				}
			});
		}
		return textFieldLastName;
	}

	/**
	 * This method initializes textFieldInitials
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldInitials() {
		if (textFieldInitials == null) {
			textFieldInitials = new TextField();
			textFieldInitials.addTextListener(new java.awt.event.TextListener() {
				@Override
				public void textValueChanged(java.awt.event.TextEvent e) {
					try {
						Filters.filterPrintable(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_AUT_INI::textValuechanged");
					}
				}
			});
		}
		return textFieldInitials;
	}

	/**
	 * This method initializes listAuthors
	 * 
	 * @return java.awt.List
	 */
	private List getListAuthors() {
		if (listAuthors == null) {
			listAuthors = new List();
			listAuthors.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					try {
						// Selecting an author copies it back into the name and initials fields, so
						// it can be edited and added again.
						if (e.getStateChange() != java.awt.event.ItemEvent.SELECTED)
							return;
						handleAuthorChanged(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::LST_AUTHORS::itemStateChanged");
					}
				}
			});
		}
		return listAuthors;
	}

	/**
	 * This method initializes buttonAddAuthor
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonAddAuthor() {
		if (buttonAddAuthor == null) {
			buttonAddAuthor = new Button();
			buttonAddAuthor.setLabel("Add");
			buttonAddAuthor.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						handleAddAuthButton((Component) e.getSource());
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_ADD_AUTH::actionPerformed");
					}
				}
			});
		}
		return buttonAddAuthor;
	}

	/**
	 * This method initializes buttonAuthorUp
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonAuthorUp() {
		if (buttonAuthorUp == null) {
			buttonAuthorUp = new Button();
			buttonAuthorUp.setLabel("Up");
			buttonAuthorUp.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						handleAuthorUpButton((Component) e.getSource());
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_UP_AUTH::actionPerformed");
					}
				}
			});
		}
		return buttonAuthorUp;
	}

	/**
	 * This method initializes buttonAuthorDown
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonAuthorDown() {
		if (buttonAuthorDown == null) {
			buttonAuthorDown = new Button();
			buttonAuthorDown.setLabel("Down");
			buttonAuthorDown.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						handleAuthorDownButton((Component) e.getSource());
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_DOWN_AUTH::actionPerformed");
					}
				}
			});
		}
		return buttonAuthorDown;
	}

	/**
	 * This method initializes buttonDeleteAuthor
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonDeleteAuthor() {
		if (buttonDeleteAuthor == null) {
			buttonDeleteAuthor = new Button();
			buttonDeleteAuthor.setLabel("Delete");
			buttonDeleteAuthor.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						handleRemAuthButton((Component) e.getSource());
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_REM_AUTH::actionPerformed");
					}
				}
			});
		}
		return buttonDeleteAuthor;
	}

	/**
	 * This method initializes textFieldAuthorGroup
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldAuthorGroup() {
		if (textFieldAuthorGroup == null) {
			textFieldAuthorGroup = new TextField();
			textFieldAuthorGroup.addTextListener(new java.awt.event.TextListener() {
				@Override
				public void textValueChanged(java.awt.event.TextEvent e) {
					try {
						Filters.filterPrintable(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::textFieldAuthorGroup::textValuechanged");
					}
				}
			});
		}
		return textFieldAuthorGroup;
	}

	/**
	 * This method initializes panelCoverage
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getPanelCoverage() {
		if (panelCoverage == null) {
			// Row 1 holds the start field, the '..' label, the end field and Add. Row 2 holds the
			// region list across three columns with Delete beside it, and row 3 the whole-sequence
			// checkbox.
			GridBagConstraints c5 = new GridBagConstraints();
			c5.gridx = 0;
			c5.gridwidth = 4;
			c5.anchor = GridBagConstraints.WEST;
			c5.fill = GridBagConstraints.NONE;
			c5.gridy = 3;
			GridBagConstraints c7 = new GridBagConstraints();
			c7.gridx = 3;
			c7.gridwidth = 1;
			c7.fill = GridBagConstraints.HORIZONTAL;
			c7.insets = new Insets(0, 8, 0, 0);
			c7.anchor = GridBagConstraints.SOUTH;
			c7.gridy = 2;
			GridBagConstraints c6 = new GridBagConstraints();
			c6.fill = GridBagConstraints.BOTH;
			c6.gridy = 2;
			c6.weightx = 1.0;
			c6.weighty = 1.0;
			c6.gridwidth = 3;
			c6.insets = new Insets(4, 0, 0, 0);
			c6.gridx = 0;
			GridBagConstraints c3 = new GridBagConstraints();
			c3.gridx = 3;
			c3.fill = GridBagConstraints.HORIZONTAL;
			c3.insets = new Insets(0, 8, 0, 0);
			c3.gridy = 1;
			GridBagConstraints c31 = new GridBagConstraints();
			c31.fill = GridBagConstraints.HORIZONTAL;
			c31.gridy = 1;
			c31.weightx = 1.0D;
			c31.gridx = 2;
			GridBagConstraints c2 = new GridBagConstraints();
			c2.gridx = 1;
			c2.anchor = GridBagConstraints.SOUTH;
			c2.gridy = 1;
			labelTo = new Label();
			labelTo.setText("..");
			labelTo.setAlignment(java.awt.Label.CENTER);
			GridBagConstraints c1 = new GridBagConstraints();
			c1.fill = GridBagConstraints.HORIZONTAL;
			c1.gridy = 1;
			c1.weightx = 1.0D;
			c1.gridx = 0;
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridwidth = 4;
			c.insets = new Insets(0, 0, 8, 0);
			c.gridy = 0;
			labelCoverageHeader = new Label();
			labelCoverageHeader.setBackground(new Color(147, 147, 147));
			labelCoverageHeader.setText("Sequence Coverage");
			labelCoverageHeader.setFont(new Font("Dialog", Font.BOLD, 12));
			panelCoverage = new Panel();
			panelCoverage.setLayout(new GridBagLayout());
			panelCoverage.add(labelCoverageHeader, c);
			panelCoverage.add(getTextFieldCoverageStart(), c1);
			panelCoverage.add(labelTo, c2);
			panelCoverage.add(getTextFieldCoverageEnd(), c31);
			panelCoverage.add(getButtonAddCoverageFragment(), c3);
			panelCoverage.add(getListCoverageFragments(), c6);
			panelCoverage.add(getButtonDeleteCoverageFragment(), c7);
			panelCoverage.add(getCheckboxCoversEntireSequence(), c5);
		}
		return panelCoverage;
	}

	/**
	 * This method initializes textFieldCoverageStart
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldCoverageStart() {
		if (textFieldCoverageStart == null) {
			textFieldCoverageStart = new TextField();
			textFieldCoverageStart.addTextListener(new java.awt.event.TextListener() {
				@Override
				public void textValueChanged(java.awt.event.TextEvent e) {
					try {
						Filters.filterPrintable(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_REF_FROM::textValuechanged");
					}
				}
			});
		}
		return textFieldCoverageStart;
	}

	/**
	 * This method initializes textFieldCoverageEnd
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldCoverageEnd() {
		if (textFieldCoverageEnd == null) {
			textFieldCoverageEnd = new TextField();
			textFieldCoverageEnd.addTextListener(new java.awt.event.TextListener() {
				@Override
				public void textValueChanged(java.awt.event.TextEvent e) {
					try {
						Filters.filterPrintable(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_REF_TO::textValuechanged");
					}
				}
			});
		}
		return textFieldCoverageEnd;
	}

	/**
	 * This method initializes buttonAddCoverageFragment
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonAddCoverageFragment() {
		if (buttonAddCoverageFragment == null) {
			buttonAddCoverageFragment = new Button();
			buttonAddCoverageFragment.setLabel("Add");
			buttonAddCoverageFragment.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						handleAddRegion();
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_ADD_REGION::actionPerformed");
					}
				}
			});
		}
		return buttonAddCoverageFragment;
	}

	/**
	 * This method initializes listCoverageFragments
	 * 
	 * @return java.awt.List
	 */
	private List getListCoverageFragments() {
		if (listCoverageFragments == null) {
			listCoverageFragments = new List(2);
			listCoverageFragments.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					try {
						if (e.getStateChange() != java.awt.event.ItemEvent.SELECTED)
							return;
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::LST_AUTHORS::itemStateChanged");
					}
				}
			});
		}
		return listCoverageFragments;
	}

	/**
	 * This method initializes buttonDeleteCoverageFragment
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonDeleteCoverageFragment() {
		if (buttonDeleteCoverageFragment == null) {
			buttonDeleteCoverageFragment = new Button();
			buttonDeleteCoverageFragment.setLabel("Delete");
			buttonDeleteCoverageFragment.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						handleDelRegion();
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_DEL_REGION::actionPerformed");
					}
				}
			});
		}
		return buttonDeleteCoverageFragment;
	}

	/**
	 * This method initializes checkboxCoversEntireSequence
	 * 
	 * @return java.awt.Checkbox
	 */
	private Checkbox getCheckboxCoversEntireSequence() {
		if (checkboxCoversEntireSequence == null) {
			checkboxCoversEntireSequence = new Checkbox();
			checkboxCoversEntireSequence.setLabel("Covers entire sequence");
			checkboxCoversEntireSequence.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					try {
						// Toggling the checkbox switches between editable region entry and the
						// single whole-sequence region.
						handleCoversCheckbox((Checkbox) e.getSource());
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::checkboxCoversEntireSequence::itemStateChanged");
					}
				}
			});
		}
		return checkboxCoversEntireSequence;
	}

	/**
	 * This method initializes panelTitle
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getPanelTitle() {
		if (panelTitle == null) {
			GridBagConstraints c4 = new GridBagConstraints();
			c4.fill = GridBagConstraints.BOTH;
			c4.gridy = 1;
			c4.weightx = 1.0;
			c4.weighty = 1.0D;
			c4.gridx = 0;
			GridBagConstraints c32 = new GridBagConstraints();
			c32.gridx = 0;
			c32.fill = GridBagConstraints.HORIZONTAL;
			c32.insets = new Insets(0, 0, 8, 0);
			c32.gridy = 0;
			labelTitle = new Label();
			labelTitle.setBackground(new Color(147, 147, 147));
			labelTitle.setText("Reference Title");
			labelTitle.setFont(new Font("Dialog", Font.BOLD, 12));
			panelTitle = new Panel();
			panelTitle.setLayout(new GridBagLayout());
			// A fixed 120-pixel minimum and preferred height give the title section its size,
			// because row 2 of the main layout gets no extra height.
			panelTitle.setMinimumSize(new Dimension(100, 120));
			panelTitle.setPreferredSize(new Dimension(100, 120));
			panelTitle.add(labelTitle, c32);
			panelTitle.add(getTextAreaTitle(), c4);
		}
		return panelTitle;
	}

	/**
	 * This method initializes textAreaTitle
	 * 
	 * @return java.awt.TextArea
	 */
	private TextArea getTextAreaTitle() {
		if (textAreaTitle == null) {
			// Four visible rows and only a vertical scroll bar, so AWT wraps long titles instead
			// of scrolling them sideways.
			textAreaTitle = new TextArea(null, 4, 0, java.awt.TextArea.SCROLLBARS_VERTICAL_ONLY);
			textAreaTitle.addTextListener(new java.awt.event.TextListener() {
				@Override
				public void textValueChanged(java.awt.event.TextEvent e) {
					try {
						Filters.filterPrintableControl(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::textAreaTitle::textValuechanged");
					}
				}
			});
		}
		return textAreaTitle;
	}

	/**
	 * This method initializes panelReferenceLocation
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getPanelReferenceLocation() {
		if (panelReferenceLocation == null) {
			// Row 1 holds the 'Location type:' caption and four radio checkboxes, and row 2 holds
			// the card panel that shows one location sub-panel at a time.
			GridBagConstraints c241 = new GridBagConstraints();
			c241.gridx = 4;
			c241.anchor = GridBagConstraints.CENTER;
			c241.weightx = 1.0D;
			c241.gridy = 1;
			GridBagConstraints c231 = new GridBagConstraints();
			c231.gridx = 3;
			c231.insets = new Insets(0, 0, 0, 10);
			c231.weightx = 1.0D;
			c231.gridy = 1;
			GridBagConstraints c23 = new GridBagConstraints();
			c23.gridx = 2;
			c23.insets = new Insets(0, 0, 0, 10);
			c23.weightx = 1.0D;
			c23.gridy = 1;
			GridBagConstraints c22 = new GridBagConstraints();
			c22.gridx = 1;
			c22.insets = new Insets(0, 0, 0, 10);
			c22.weightx = 1.0D;
			c22.gridy = 1;
			GridBagConstraints c20 = new GridBagConstraints();
			c20.gridx = 0;
			c20.gridy = 1;
			labelLocationType = new Label();
			labelLocationType.setText("Location type:");
			GridBagConstraints c17 = new GridBagConstraints();
			c17.gridx = 0;
			c17.fill = GridBagConstraints.BOTH;
			c17.weightx = 1.0D;
			c17.weighty = 0.0D;
			c17.gridwidth = 5;
			c17.insets = new Insets(8, 0, 0, 0);
			c17.gridy = 2;
			GridBagConstraints c9 = new GridBagConstraints();
			c9.gridx = 0;
			c9.fill = GridBagConstraints.HORIZONTAL;
			c9.insets = new Insets(0, 0, 8, 0);
			c9.gridwidth = 5;
			c9.gridy = 0;
			labelReferenceLocation = new Label();
			labelReferenceLocation.setBackground(new Color(147, 147, 147));
			labelReferenceLocation.setText("Reference Location");
			labelReferenceLocation.setFont(new Font("Dialog", Font.BOLD, 12));
			panelReferenceLocation = new Panel();
			panelReferenceLocation.setLayout(new GridBagLayout());
			panelReferenceLocation.add(labelReferenceLocation, c9);
			panelReferenceLocation.add(getPanelReferenceLocationOptions(), c17);
			panelReferenceLocation.add(labelLocationType, c20);
			panelReferenceLocation.add(getCheckboxLocationInput(), c22);
			panelReferenceLocation.add(getCheckboxLocationFreeText(), c23);
			panelReferenceLocation.add(getCheckboxLocationJournal(), c231);
			panelReferenceLocation.add(getCheckboxLocationSubmission(), c241);
		}
		return panelReferenceLocation;
	}

	/**
	 * This method initializes panelReferenceLocationOptions
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getPanelReferenceLocationOptions() {
		if (panelReferenceLocationOptions == null) {
			panelReferenceLocationOptions = new Panel();
			// Each card is added under its sub-panel's own name, and showSubPanel looks cards up
			// by that name. The names set in the sub-panel getters must therefore stay distinct.
			panelReferenceLocationOptions.setLayout(getCardLayoutLocation());
			// Width 0 with height 110 lets the grid stretch the cards sideways while keeping a
			// fixed height.
			panelReferenceLocationOptions.setPreferredSize(new Dimension(0, 110));
			panelReferenceLocationOptions.setMinimumSize(new Dimension(0, 110));
			panelReferenceLocationOptions.add(getSubPanelFreeText(), getSubPanelFreeText().getName());
			panelReferenceLocationOptions.add(getSubPanelJournal(), getSubPanelJournal().getName());
			panelReferenceLocationOptions.add(getSubPanelSubmission(), getSubPanelSubmission().getName());
		}
		return panelReferenceLocationOptions;
	}

	/**
	 * This method initializes checkboxLocationInput
	 * 
	 * @return java.awt.Checkbox
	 */
	private Checkbox getCheckboxLocationInput() {
		if (checkboxLocationInput == null) {
			checkboxLocationInput = new Checkbox("(input)", getCheckboxGroupLocationTypes(), true);
			// The four checkboxes share one CheckboxGroup, so they act as radio buttons, and
			// '(input)' starts selected. Their component names CB_READ, CB_FREE, CB_JOURNAL and
			// CB_SUBMISSION are what handleLocTypeChanged switches on.
			checkboxLocationInput.setName("CB_READ");
			checkboxLocationInput.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					try {
						// Reacts only to the box being selected. The deselection of the previously
						// chosen box in the group is ignored.
						if (e.getStateChange() != java.awt.event.ItemEvent.SELECTED)
							return;
						handleLocTypeChanged(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::CB_READ::itemStatechanged");
					}
				}
			});
		}
		return checkboxLocationInput;
	}

	/**
	 * This method initializes checkboxLocationFreeText
	 * 
	 * @return java.awt.Checkbox
	 */
	private Checkbox getCheckboxLocationFreeText() {
		if (checkboxLocationFreeText == null) {
			checkboxLocationFreeText = new Checkbox("Free text", getCheckboxGroupLocationTypes(), false);
			checkboxLocationFreeText.setName("CB_FREE");
			checkboxLocationFreeText.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					try {
						if (e.getStateChange() != java.awt.event.ItemEvent.SELECTED)
							return;
						handleLocTypeChanged(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::CB_FREE::itemStatechanged");
					}
				}
			});
		}
		return checkboxLocationFreeText;
	}

	/**
	 * This method initializes checkboxLocationJournal
	 * 
	 * @return java.awt.Checkbox
	 */
	private Checkbox getCheckboxLocationJournal() {
		if (checkboxLocationJournal == null) {
			checkboxLocationJournal = new Checkbox("Journal", getCheckboxGroupLocationTypes(), false);
			checkboxLocationJournal.setName("CB_JOURNAL");
			checkboxLocationJournal.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					try {
						if (e.getStateChange() != java.awt.event.ItemEvent.SELECTED)
							return;
						handleLocTypeChanged(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::CB_JOURNAL::itemStatechanged");
					}
				}
			});
		}
		return checkboxLocationJournal;
	}

	/**
	 * This method initializes checkboxLocationSubmission
	 * 
	 * @return java.awt.Checkbox
	 */
	private Checkbox getCheckboxLocationSubmission() {
		if (checkboxLocationSubmission == null) {
			checkboxLocationSubmission = new Checkbox("Submission", getCheckboxGroupLocationTypes(), false);
			checkboxLocationSubmission.setName("CB_SUBMISSION");
			checkboxLocationSubmission.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					try {
						if (e.getStateChange() != java.awt.event.ItemEvent.SELECTED)
							return;
						handleLocTypeChanged(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, DBG_LOCALIZATION + "::CB_SUBMISSION::itemStatechanged");
					}
				}
			});
		}
		return checkboxLocationSubmission;
	}

	private Reference getCurRef() {
		return _curRef;
	}

	private void clearCurRef() {
		_curRef = null;
	}

	private void setCurRef(Reference ref) {
		// A null is logged but still stored.
		if (ref == null)
			Dbg.output(DBG_LOCALIZATION + "::ERROR:null set as the current reference!");
		_curRef = ref;
	}

	/**
	 * @param c
	 */
	private void handleRefUp(Component c) {
		// Moves the selected reference one place up by swapping its number with the previous
		// entry's number, then rebuilds the list and reselects it.
		if (getListReferences().getSelectedIndex() < 0) {
			Msg.MsgBox("Please select a reference to be moved up.", "", "Continue", c);
			return;
		}

		// List items are reference numbers as text, so the selected item is matched against each
		// getRefNumber() below.
		String refID = getListReferences().getSelectedItem();
		if (null == refID) {
			Dbg.output(DBG_LOCALIZATION + "::handleRefUp::refID==null!");
			return;
		}

		int i, refNumber, anotherRefNumber;

		for (i = 0; i < references.size(); i++) {
			if (Integer.toString(((Reference) references.elementAt(i)).getRefNumber())
					.equalsIgnoreCase(refID)) {

				if (i == 0)
					return; // Already on top!

				// The numbers are swapped, not the vector positions. Example with numbers 1, 2, 3
				// and '3' selected at i = 2: the entry at 2 becomes 2, the entry at 1 becomes 3,
				// and a consensus of 3 becomes 2 (or 2 becomes 3).
				refNumber = ((Reference) references.get(i)).getRefNumber();
				anotherRefNumber = ((Reference) references.get(i - 1)).getRefNumber();
				((Reference) references.get(i)).setRefNumber(anotherRefNumber);

				// The consensus is updated with the swap so it keeps pointing at the same
				// reference.
				if (seq.getConsensus() == refNumber)
					seq.setConsensus(anotherRefNumber);
				
				else if (seq.getConsensus() == anotherRefNumber)
					seq.setConsensus(refNumber);

				((Reference) references.get(i - 1)).setRefNumber(refNumber);

				// Sequence.reorderRefs receives the vector and the consensus, and its return value
				// becomes the new consensus. The list is then rebuilt without selecting anything.
				seq.setConsensus(Sequence.reorderRefs(references, references, seq.getConsensus()));
				populateAllReferences(false);

				// The moved reference now carries anotherRefNumber, so that text is reselected and
				// becomes currRefNo.
				GuiUtils.selectInList("" + anotherRefNumber, getListReferences(), false);
				currRefNo = anotherRefNumber;

				return;
			}
		}
		// Reached only when no reference number matches the selected text.
		Dbg.unexpectedBehaviour("Reference to be moved up was not found!", DBG_LOCALIZATION + "::handleRefUp");
	}

	private void handleRefDown(Component c) {
		// Mirror of handleRefUp using the following entry. The last reference stays where it is.
		if (getListReferences().getSelectedIndex() < 0) {
			Msg.MsgBox("Please select a reference to be moved down.", "", "Continue", c);
			return;
		}

		String refID = getListReferences().getSelectedItem();
		if (null == refID) {
			Dbg.output(DBG_LOCALIZATION + "::handleRefDown::refID==null!");
			return;
		}

		int i, refNumber, anotherRefNumber;

		for (i = 0; i < references.size(); i++) {
			if (Integer.toString(((Reference) references.elementAt(i)).getRefNumber())
					.equalsIgnoreCase(refID)) {

				if (i == references.size() - 1)
					return; // Already on bottom!

				refNumber = ((Reference) references.get(i)).getRefNumber();
				anotherRefNumber = ((Reference) references.get(i + 1)).getRefNumber();
				((Reference) references.get(i)).setRefNumber(anotherRefNumber);

				if (seq.getConsensus() == refNumber)
					seq.setConsensus(anotherRefNumber);
				else if (seq.getConsensus() == anotherRefNumber)
					seq.setConsensus(refNumber);

				((Reference) references.get(i + 1)).setRefNumber(refNumber);

				seq.setConsensus(Sequence.reorderRefs(references, references, seq.getConsensus()));
				populateAllReferences(false);

				GuiUtils.selectInList("" + anotherRefNumber, getListReferences(), false);
				currRefNo = anotherRefNumber;

				return;
			}
		}
		Dbg.unexpectedBehaviour("Reference to be moved down was not found!", DBG_LOCALIZATION + "::handleRefDown");
	}

	private void handleAuthorUpButton(Component c) {
		// Moves the selected author one place earlier with VectorV2.shiftBackward, redraws the
		// list from the vector and reselects the same text.
		if (getListAuthors().getSelectedIndex() < 0) {
			Msg.MsgBox("Please select an author to be pushed up in the list.", "", "Continue", c);
			return;
		}

		String text = getListAuthors().getSelectedItem();
		if (null == text) {
			Dbg.output(DBG_LOCALIZATION + "::handleUpButton::text==null!");
			return;
		}

		authors.shiftBackward(text);

		getListAuthors().removeAll();
		// The list is rebuilt from authors, which holds the same display strings, so the list and
		// the vector stay in the same order.
		for (int i = 0; i < authors.size(); i++) {
			getListAuthors().add(authors.elementAt(i).toString());
		}

		GuiUtils.selectInList(text, getListAuthors(), false);
	}

	private void handleAuthorDownButton(Component c) {
		// Same as handleAuthorUpButton, but shiftForward moves the author one place later.
		if (getListAuthors().getSelectedIndex() < 0) {
			Msg.MsgBox("Please select an author to be pushed down in the list.", "", "Continue", c);
			return;
		}
		String text = getListAuthors().getSelectedItem();
		if (null == text) {
			Dbg.output(DBG_LOCALIZATION + "::handleDownButton::text==null!");
			return;
		}

		authors.shiftForward(text);

		getListAuthors().removeAll();
		for (int i = 0; i < authors.size(); i++) {
			getListAuthors().add(authors.elementAt(i).toString());
		}

		GuiUtils.selectInList(text, getListAuthors(), false);
	}

	private void handleYesNoButton(String command) {
		// Receives the command of the button pressed in the confirmation box from
		// handleDelRButton. ERASE deletes the selected reference and NO_ACTION leaves everything
		// unchanged.
		if ("ERASE".equals(command)) {
			String refID = getListReferences().getSelectedItem();
			if (null == refID) {
				Dbg.output(DBG_LOCALIZATION + "::handleYesNoButton::refID==null!");
				return;
			}

			for (int i = 0; i < references.size(); i++) {
				if (Integer.toString(((Reference) references.elementAt(i)).getRefNumber())
						.equalsIgnoreCase(refID)) {
					// The entry is cleared without flushing, so any edits to the reference being
					// deleted are dropped.
					clearPanel(false);

					// Deleting the consensus reference sets the consensus to -1 before
					// renumbering.
					if (seq.getConsensus() == ((Reference) references.elementAt(i)).getRefNumber())
						seq.setConsensus(-1);

					references.remove(i);
					// As in handleRefUp, the consensus is replaced by the value reorderRefs
					// returns.
					seq.setConsensus(Sequence.reorderRefs(references, references, seq.getConsensus()));
					// populateAllReferences(true) selects and loads the first remaining reference.
					// When none remain, it clears the current reference and disables entry.
					populateAllReferences(true);
					return;
				}
			}
			Dbg.unexpectedBehaviour("Reference to be deleted not found!",
					DBG_LOCALIZATION + "::handleYesNoButton::ERASE");
		} else if ("NO_ACTION".equals(command)) {
			;
		} else {
			Dbg.unexpectedBehaviour("Unexpected command in handler!",
					DBG_LOCALIZATION + "::handleYesNoButton::" + command);
		}
	}

	private void handleResetButton() {
		handleCancelRButton();
	}

	private void handleCancelRButton() {
		// Drops the entry without flushing. clearPanel and setNewReferenceMode(false) reset the
		// widgets, then the current reference is cleared so no later flush writes it. A new
		// Reference is only appended to references by a successful flush, so an unsaved new one is
		// discarded here.
		clearPanel(false);
		setNewReferenceMode(false);
		clearCurRef();
		isInNewMode = false;
		if (references.size() > 0) {
			if (getListReferences().getSelectedIndex() != -1) {
				getListReferences().deselect(getListReferences().getSelectedIndex());
			}
			// The first reference is shown again with flush false, since nothing is left to flush.
			// With no references the entry sections are disabled instead.
			getListReferences().select(0);
			// AWT List.select does not fire item events, so the selection handler is called
			// directly with a synthetic SELECTED event.
			handleReferenceChanged(new ItemEvent(getListReferences(), 0, getListReferences(), java.awt.event.ItemEvent.SELECTED), false);
		} else {
			disableEntry();
		}

		getButtonImportReference().setEnabled(true);
	}

	/**
	 * @param c
	 */
	private void handleDelRButton(Component c) {

		// Asks for confirmation only. The answer arrives later through listener l as an ERASE or
		// NO_ACTION command, which handleYesNoButton handles.
		if (getListReferences().getSelectedIndex() < 0) {
			Msg.MsgBox("Please select a reference to be removed from the list.", "", "Continue", c);
			return;
		}

		ActionListener l = new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					handleYesNoButton(e.getActionCommand());
				} catch (Exception ex) {
					Dbg.screamException(ex, DBG_LOCALIZATION + "::handleDelRButton::actionPerformed");
				}
			}
		};

		String txt = getListReferences().getSelectedItem();

		if (null == txt) {
			Dbg.output(DBG_LOCALIZATION + "::handleDelRButton::txt==null!");
			return;
		}

		// The wording changes when the selected number equals the consensus reference number.
		if (Integer.toString(seq.getConsensus()).equals(txt)) {
			Msg.MsgBoxAsk("It's the consensus source reference.\nAre you sure to delete it?", "ProgramRequest", "Yes",
					"ERASE", "No", "NO_ACTION", l, c);
		} else {
			Msg.MsgBoxAsk("Are you sure to delete selected reference entry completely?", "ProgramRequest", "Yes",
					"ERASE", "No", "NO_ACTION", l, c);
		}
	}

	private void handleImportButton() {
		// The dialog opens at this panel's screen position. getSelectedReferences is read once
		// setVisible(true) returns.
		getDialogPubMedSearch().setLocation(this.getLocationOnScreen());
		getDialogPubMedSearch().setVisible(true);

		// Each selected reference not already in references takes the path of a hand-made one.
		// handleAddRButton flushes the current entry and picks the next free number. The imported
		// Reference then replaces the blank one, takes that number and the first region-list item,
		// and is shown, marked as covering the whole sequence and saved.
		for (Reference r : getDialogPubMedSearch().getSelectedReferences()) {
			// Vector.contains compares with Reference.equals.
			if (references.contains(r))
				continue;

			handleAddRButton();
			setCurRef(r);
			getCurRef().setRefNumber(currRefNo);
			// After handleAddRButton enters new mode, the region list holds only '1..<base count>'
			// from setCoversEntireButton(true), so item 0 is that region.
			getCurRef().addRegion(getListCoverageFragments().getItem(0));
			populateReference(getCurRef());
			setCoversEntireButton(true);
			handleSaveRButton();
		}
	}

	/**
	 * @param isNewReference
	 */
	private void setNewReferenceMode(boolean isNewReference) {

		// Resets the entry and shows the whole-sequence region in both modes. New mode locks the
		// list and Up/Down, swaps the Add and Remove labels and commands, marks title and last
		// name, picks the next number and selects the journal card. Normal mode undoes each of
		// these.
		clearPanel(false);
		setCoversEntireButton(true);
		if (isNewReference) {
			getButtonReferenceDown().setEnabled(false);
			getButtonReferenceUp().setEnabled(false);
			getTextAreaTitle().addTextListener(tlEmptyError);
			getTextAreaTitle().setText("");
			// The listener is called once by hand so the now empty title is marked at once,
			// without waiting for a text change.
			tlEmptyError.textValueChanged(new java.awt.event.TextEvent(getTextAreaTitle(),
					java.awt.event.TextEvent.TEXT_VALUE_CHANGED));
			getTextFieldLastName().setBackground(GuiUtils.COLOR_WRONG_ENTRY);

			// --- determine current number for new reference
			int maxNo = -1;
			// The next number is the highest existing number plus 1, and at least 1. Numbers 1, 2,
			// 5 give 6, and an empty vector gives -1 + 1 = 0, which is raised to 1.
			for (int i = 0; i < references.size(); i++) {
				int refNo = ((Reference) references.get(i)).getRefNumber();
				if (refNo > maxNo)
					maxNo = refNo;
			}
			maxNo++;
			if (maxNo == 0)
				maxNo++;

			currRefNo = maxNo;
			getButtonAddNewReference().setLabel(LABEL_SAVE_REF);
			getButtonAddNewReference().setActionCommand(COMMAND_SAVE_REF);
			getButtonRemoveReference().setLabel(LABEL_CANCEL_SAVE_REF);
			getButtonRemoveReference().setActionCommand(COMMAND_CANCEL_REF);
			getListReferences().setEnabled(false);
			getListReferences().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
			getListReferences().deselect(getListReferences().getSelectedIndex());

			// --- Switch the location type to "journal" by default
			getCheckboxLocationJournal().setState(true);
			// setState fires no item event, so handleLocTypeChanged is called directly with the
			// journal checkbox as source; the current reference is already the new one at this
			// point.
			handleLocTypeChanged(new ItemEvent(getCheckboxLocationJournal(), 0, getCheckboxLocationJournal(), 0));
		} else {
			getButtonReferenceDown().setEnabled(true);
			getButtonReferenceUp().setEnabled(true);
			getTextAreaTitle().removeTextListener(tlEmptyError);
			getTextAreaTitle().setBackground(GuiUtils.COLOR_EDITABLE);
			getButtonAddNewReference().setLabel(LABEL_ADD_REF);
			getButtonAddNewReference().setActionCommand(COMMAND_ADD_REF);
			getButtonRemoveReference().setLabel(LABEL_DEL_REF);
			getButtonRemoveReference().setActionCommand(COMMAND_DEL_REF);
			getListReferences().setEnabled(true);
			getListReferences().setBackground(GuiUtils.COLOR_EDITABLE);
			// Leaving new mode also clears the author entry fields.
			getTextFieldLastName().setText("");
			getTextFieldInitials().setText("");
		}
	}

	private void handleSaveRButton() {
		// A successful flush in new mode appends the reference and clears the current one. The
		// reference is then found again by its number and loaded back for further editing.
		if (!flushReference())
			return;

		setNewReferenceMode(false);
		GuiUtils.selectInList("" + currRefNo, getListReferences(), false);

		// flush is false because the reference was just flushed.
		handleReferenceChanged(new ItemEvent(getListReferences(), 0, getListReferences(), java.awt.event.ItemEvent.SELECTED), false);
		getButtonImportReference().setEnabled(true);
	}

	private void handleAddRButton() {
		// The current reference is flushed first. If that fails, no new entry is started and the
		// panel stays as it was.
		if (!flushReference())
			return;

		setCurRef(new Reference());
		// authors starts from the blank Reference's author list.
		authors = new VectorV2(getCurRef().getAuthors());
		enableEntry();
		setNewReferenceMode(true);
		isInNewMode = true;
		getButtonImportReference().setEnabled(false);
	}

	/**
	 * @param coversEntire
	 */
	private void setCoversEntireButton(boolean coversEntire) {
		// The region Add and Delete buttons work only while the reference does not cover the whole
		// sequence.
		getButtonAddCoverageFragment().setEnabled(!coversEntire);
		getButtonDeleteCoverageFragment().setEnabled(!coversEntire);
		if (!coversEntire) {
			getCheckboxCoversEntireSequence().setState(false);
			getTextFieldCoverageStart().setEditable(true);
			getTextFieldCoverageStart().setBackground(GuiUtils.COLOR_EDITABLE);
			getTextFieldCoverageEnd().setEditable(true);
			getTextFieldCoverageEnd().setBackground(GuiUtils.COLOR_EDITABLE);
			getListCoverageFragments().setEnabled(true);
			getListCoverageFragments().removeAll();
			// Unchecked case: the start and end fields become editable and the list shows the
			// regions vector.
			for (int i = 0; i < regions.size(); i++) {
				getListCoverageFragments().add(regions.get(i).toString());
			}
		} else {
			getCheckboxCoversEntireSequence().setState(true);
			getTextFieldCoverageStart().setEditable(false);
			getTextFieldCoverageStart().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
			getTextFieldCoverageStart().setText("");
			getTextFieldCoverageEnd().setEditable(false);
			getTextFieldCoverageEnd().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
			getTextFieldCoverageEnd().setText("");
			getListCoverageFragments().setEnabled(false);
			getListCoverageFragments().removeAll();
			// Checked case: the list holds only the whole-sequence region, e.g. '1..1500' for 1500
			// bases, which flushReference later copies into the reference.
			getListCoverageFragments().add("1.." + seq.getBasePositionCountAsString());
		}
	}

	/**
	 * @param cb
	 */
	private void handleCoversCheckbox(Checkbox cb) {
		if (!cb.getState()) {
			setCoversEntireButton(false);
		} else {
			setCoversEntireButton(true);
		}
	}

	/**
	 * @param c
	 */
	private void handleAddAuthButton(Component c) {
		// Adds authors from the entry fields, with semicolons turned into commas. If a comma
		// follows the first character, the last-name field is parsed as a list of 'Name,Initials'
		// entries and the initials field is ignored. Otherwise one author is built from both
		// fields.
		String lastName = getTextFieldLastName().getText().trim();
		// Initials are uppercased only for the single-author path. parseAuthors keeps list
		// initials as typed, and addOneAuthor dots only capital letters.
		String initials = getTextFieldInitials().getText().trim().toUpperCase();
		String authName = Strings.removeDoubleSpaces(lastName.replaceAll(";", ","));

		Vector vv = null;
		// each element of vv: [0] -> name, [1] -> initials
		if (authName.indexOf(",") > 0) {
			vv = parseAuthors(authName);
		} else {
			vv = new Vector(1, 1);
			Vector v = new Vector(2, 1);
			v.add(authName);
			v.add(initials);
			vv.add(v);
		}

		int currAuthor = 0;
		boolean authorMameTooLong = false;
		boolean authorInitialsTooLong = false;

		// Each entry goes through addOneAuthor. Empty names (1) and duplicates (2) are skipped
		// silently, and too long names (3) or initials (4) set a flag for the message below. The
		// other entries are still added.
		for (int i = 0; i < vv.size(); i++) {
			switch (addOneAuthor(((Vector) vv.get(i)).get(0).toString(), ((Vector) vv.get(i)).get(1).toString())) {

			case 3:
				authorMameTooLong = true;
				break;

			case 4:
				authorInitialsTooLong = true;
				break;

			default:
				break;
			}
		}

		// A too long name takes priority over too long initials. On either error the fields keep
		// their text so it can be corrected; otherwise they are cleared.
		if (authorMameTooLong) {
			if (vv.size() > 1) {
				Msg.MsgBoxInfo("One of names is too long (over 64 chars).\n" + " Make it shorter.", c);
			} else {
				Msg.MsgBoxInfo("Name is too long (over 64 chars).\n" + " Make it shorter.", c);
			}
			getTextFieldLastName().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
			getTextFieldLastName().requestFocus();
		} else if (authorInitialsTooLong) {
			if (vv.size() > 1) {
				Msg.MsgBoxInfo("Initials of one or more authors are too long (over 32 chars).\n"
						+ " Make them shorter.", c);
				getTextFieldLastName().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getTextFieldLastName().requestFocus();
			} else {
				Msg.MsgBoxInfo("Initials too long (over 32 chars).\n" + " Make them shorter.", c);
				getTextFieldInitials().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getTextFieldInitials().requestFocus();
			}
		} else {
			getTextFieldLastName().setText("");
			getTextFieldLastName().setBackground(GuiUtils.COLOR_EDITABLE);
			getTextFieldInitials().setText("");
			getTextFieldInitials().setBackground(GuiUtils.COLOR_EDITABLE);
		}

		// ---
		getListAuthors().removeAll();

		// The list is redrawn from authors in every case, so whatever was added appears.
		for (int i = 0; i < authors.size(); i++) {
			getListAuthors().add(authors.elementAt(i).toString());
		}
	}

	/**
	 * Adds a single author to the list.
	 * 
	 * @return 0 when added, 1 for an empty name, 2 for a duplicate, 3 for a too
	 *         long name, 4 for too long initials
	 */
	private int addOneAuthor(String lastName, String initials) {
		String authorName = lastName;
		String initials2 = initials;

		// put a dot after each capital letter of the initials
		String initials3 = "";
		// Example: 'JR' gives 'J.R.', and 'J-P' gives 'J.-P.', which becomes 'J-P.' after the '.-'
		// replacement. Lowercase letters and other characters get no dot.
		if (initials2.length() > 0) {
			for (int z = 0; z < initials2.length(); z++) {
				char c = initials2.charAt(z);
				initials3 += c;
				if ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) > -1)
					initials3 += ".";
			}
			initials3 = initials3.replaceAll("\\.-", "-");
		}

		if ("".equalsIgnoreCase(authorName))
			return 1;

		// The name and dotted initials are joined as 'Smith, J.R.'. Without initials the name
		// stands alone.
		String authName = authorName;
		if (!"".equalsIgnoreCase(initials3)) {
			authName += ", ";
			authName += initials3;
		}

		// collapse repeated dots into a single one
		while (authName.indexOf("..") > -1)
			authName = authName.replaceAll("\\.\\.", "\\.");
		if ("".equalsIgnoreCase(authName))
			return 1;
		// Duplicates are found on the final display string. Example: 'J.R' becomes 'J..R.', which
		// is collapsed to 'J.R.', so it matches 'JR' entered for the same name.
		if (authors.contains(authName))
			return 2;
		// The limits are checked on the parts, after the duplicate test: 64 characters for the
		// name and 32 for the dotted initials.
		if (authorName.length() > 64)
			return 3;
		if (initials3.length() > 32)
			return 4;
		authors.addElement(authName);

		return 0;
	}

	/**
	 * @param authName
	 */
	private Vector parseAuthors(String authName) {
		Vector vv = new Vector();
		Vector v;
		authName = new String(authName);
		// Example: 'Smith,J and Doe,A' becomes 'Smith,J, Doe,A'. It is split at ', ' into
		// 'Smith,J' and 'Doe,A', and each part at ',' into name and initials. A part without a
		// comma gets empty initials.
		authName = authName.replaceAll(" and ", ", ");
		authName = authName.replaceAll("; ", ", ");
		authName = authName.trim();

		String[] data = Strings.split(authName, ", ");
		for (int i = 0; i < data.length; i++) {
			v = new Vector(2, 1);
			String[] nameParts = Strings.split(data[i].toString().trim(), ",");
			if (nameParts.length > 0)
				v.add(nameParts[0].toString());
			if (nameParts.length > 1)
				v.add(nameParts[1].toString());
			else
				v.add("");
			vv.add(v);
		}
		return vv;
	}

	private void handleRemAuthButton(Component c) {
		int cur;
		if ((cur = getListAuthors().getSelectedIndex()) < 0) {
			Msg.MsgBox("Please select an author to be removed from the list.", "", "Continue", c);
			return;
		}
		// The author is removed by its text from both the authors vector and the list, which hold
		// the same display strings.
		getTextFieldLastName().setText("");
		getTextFieldInitials().setText("");
		String text = getListAuthors().getSelectedItem();
		if (null == text) {
			Dbg.output(DBG_LOCALIZATION + "::handleRemAuthButton::text==null!");
			return;
		}

		authors.removeElement(text);
		getListAuthors().remove(text);
	}

	/**
	 * @param e
	 */
	private void handleAuthorChanged(ItemEvent e) {
		String author = getListAuthors().getSelectedItem();
		if (null == author) {
			Dbg.output(DBG_LOCALIZATION + "::handleAuthorChanged::author==null!");
			return;
		}
		// The display form 'Name, Initials' is split at ', '. When there is no initials part, the
		// initials field keeps its previous text.
		String[] names = Strings.split(author, ", ");
		getTextFieldLastName().setText(names[0].toString());
		if (names.length > 1)
			getTextFieldInitials().setText(names[1].toString());
	}

	/**
	 * @param e
	 * @param flush
	 */
	private void handleReferenceChanged(ItemEvent e, boolean flush)
	{
		String id = getListReferences().getSelectedItem();
		if (null == id) {
			Dbg.output(DBG_LOCALIZATION + "::handleReferenceChanged::refID==null!");
			return;
		}
		// With flush set, the reference being left is written back first. If that fails, the
		// previous selection is restored when known, and the new reference is not loaded.
		if (flush) {
			if (!flushReference()) {
				if (prevSelected != -1) {
					if (getListReferences().getSelectedIndex() != -1) {
						getListReferences().deselect(getListReferences().getSelectedIndex());
					}
					getListReferences().select(prevSelected);
				}
				return;
			}
			// This index is remembered as the last good selection.
			prevSelected = getListReferences().getSelectedIndex();
		}

		// Loads the reference whose number text matches the selected item. When nothing matches,
		// the entry is left unchanged.
		for (int i = 0; i < references.size(); i++) {
			if (Integer.toString(((Reference) references.elementAt(i)).getRefNumber())
					.equalsIgnoreCase(id)) {
				populateReference((Reference) references.elementAt(i));
				return;
			}
		}
	}

	/**
	 * @param e
	 */
	private void handleLocTypeChanged(ItemEvent e)
	{
		// The checkbox's component name picks the card. Each branch shows the card, reinitializes
		// it with the current reference and validates its fields without messages. The free-text,
		// journal and submission cards are also filled from the reference when its location type
		// is 1, 20 or 30, the same codes populateReference uses.
		String cmd = ((Checkbox) e.getSource()).getName();
		if ("CB_FREE".equals(cmd)) {
			showSubPanel(getSubPanelFreeText(), false);
			getSubPanelFreeText().initPanel(getCurRef(), true, 1);
			getSubPanelFreeText().silentFieldValidation();
			if (getCurRef().getRefLocType() == 1)
				getSubPanelFreeText().populate();
		}
		if ("CB_JOURNAL".equals(cmd)) {
			showSubPanel(getSubPanelJournal(), false);
			getSubPanelJournal().initPanel(getCurRef());
			getSubPanelJournal().silentFieldValidation();
			if (getCurRef().getRefLocType() == 20)
				getSubPanelJournal().populate();
		}
		// '(input)' reuses the free-text card. It is initialized with mode 2 and never filled from
		// the reference.
		if ("CB_READ".equals(cmd)) {
			showSubPanel(getSubPanelFreeText(), false);
			getSubPanelFreeText().initPanel(getCurRef(), true, 2);
			getSubPanelFreeText().silentFieldValidation();
		}
		if ("CB_SUBMISSION".equals(cmd)) {
			showSubPanel(getSubPanelSubmission(), false);
			getSubPanelSubmission().initPanel(getCurRef(), true);
			getSubPanelSubmission().silentFieldValidation();
			if (getCurRef().getRefLocType() == 30)
				getSubPanelSubmission().populate();
		}
	}

	/**
	 * @param panel
	 * @param populate
	 */
	private void showSubPanel(PanelV2 panel, boolean populate) {
		// The card is looked up by the panel's name and validate() lays the container out again.
		// The panel is remembered so flushReference can flush it.
		getCardLayoutLocation().show(getPanelReferenceLocationOptions(), panel.getName());
		if (populate)
			panel.populate();
		validate();
		subPanelCurrent = panel;
	}

	private void clearPanel(boolean re) {
		// Empties the entry widgets and resets the three location cards for the current reference.
		// With re set, the reference list is emptied too. Finally '(input)' is selected and its
		// card shown by a direct call, since setState fires no item event.
		getListAuthors().removeAll();
		if (re)
			getListReferences().removeAll();
		getTextFieldCoverageStart().setText("");
		getTextFieldCoverageEnd().setText("");
		getTextAreaTitle().setText("");
		getTextFieldInitials().setBackground(GuiUtils.COLOR_EDITABLE);
		getTextFieldInitials().setText("");
		getTextFieldLastName().setBackground(GuiUtils.COLOR_EDITABLE);
		getTextFieldLastName().setText("");
		getTextFieldAuthorGroup().setBackground(GuiUtils.COLOR_EDITABLE);
		getTextFieldAuthorGroup().setText("");
		getSubPanelFreeText().initPanel(getCurRef(), false, 0);
		getSubPanelJournal().initPanel(getCurRef());
		getSubPanelSubmission().initPanel(getCurRef(), false);
		// ---
		getCheckboxLocationInput().setState(true);
		handleLocTypeChanged(new ItemEvent(getCheckboxLocationInput(), 0, getCheckboxLocationInput(), 0));
	}

	/**
	 * @param ref
	 */
	public void populateReference(Reference ref) {
		// Makes ref current and fills every widget from it.
		setCurRef(ref);
		// --- populate reference with data of currently selected ref
		getListAuthors().removeAll();
		authors = new VectorV2(ref.getAuthors());
		for (int i = 0; i < authors.size(); i++) {
			// show a space after the comma between last name and initials
			String author = ((String) authors.elementAt(i).toString()).replaceAll(",", ", ");
			// The spaced form is written back into authors so the vector stays equal to the list
			// items, which the up, down and remove handlers match by text.
			authors.setElementAt(author, i);
			// ---

			getListAuthors().add(author);
		}
		currRefNo = ref.getRefNumber();
		getTextAreaTitle().setText(ref.getTitle());
		getTextAreaTitle().setBackground(GuiUtils.COLOR_EDITABLE);
		ListenerEmptyIsError.checkTextValue(getTextAreaTitle(), GuiUtils.COLOR_EDITABLE);
		getTextFieldAuthorGroup().setText(ref.getAuthorsGroup());

		// A region equal to "1..<length>" is treated as covering the whole sequence. For
		// a length of 1500 that is "1..1500".
		if (!ref.getRegions().contains("1.." + seq.getBasePositionCountAsString())) {
			setCoversEntireButton(false);
		} else {
			setCoversEntireButton(true);
		}

		// The region list is then refilled from ref, replacing what setCoversEntireButton put
		// there, and regions now mirrors ref's regions.
		getListCoverageFragments().removeAll();
		regions = new VectorV2(ref.getRegions());
		for (int i = 0; i < regions.size(); i++) {
			String r = regions.elementAt(i).toString();
			getListCoverageFragments().add(r);
		}
		getTextFieldInitials().setText("");
		getTextFieldLastName().setText("");
		// The location type chooses the checkbox and card, and showSubPanel fills the card
		// (populate true). Any other type is only reported and leaves the previous card showing.
		switch (ref.getRefLocType()) {
		case 1:
			getCheckboxLocationFreeText().setState(true);
			getSubPanelFreeText().initPanel(getCurRef(), false, 1);
			showSubPanel(getSubPanelFreeText(), true);
			break;
		case 20:
			getCheckboxLocationJournal().setState(true);
			getSubPanelJournal().initPanel(getCurRef());
			showSubPanel(getSubPanelJournal(), true);
			break;
		case 30:
			getCheckboxLocationSubmission().setState(true);
			getSubPanelSubmission().initPanel(getCurRef(), false);
			showSubPanel(getSubPanelSubmission(), true);
			break;
		default:
			Dbg.unexpectedCase(ref.getRefLocType(), DBG_LOCALIZATION + "::populateReference");
		}
	}

	private void populateAllReferences(boolean re) {

		// Rebuilds the list from references in vector order. With index Integer.MIN_VALUE,
		// java.awt.List appends each item.
		getListReferences().removeAll();

		for (int i = 0; i < references.size(); i++) {
			getListReferences().add(Integer.toString(((Reference) references.elementAt(i)).getRefNumber()),
					Integer.MIN_VALUE);
		}

		// With re set, the first reference is selected and loaded without flushing.
		if (re && references.size() > 0) {
			if (getListReferences().getSelectedIndex() != -1) {
				getListReferences().deselect(getListReferences().getSelectedIndex());
			}
			getListReferences().select(0);
			handleReferenceChanged(new ItemEvent(getListReferences(), 0, getListReferences(), java.awt.event.ItemEvent.SELECTED), false);
		}

		// With an empty vector nothing is current, normal mode is restored, and only Add New and
		// Import stay usable.
		if (references.size() == 0) {
			clearCurRef();
			setNewReferenceMode(false);
			disableEntry();
			getButtonImportReference().setEnabled(true);
		}
	}

	@Override
	public void populate() {
		try {
			
			// The current reference is dropped without flushing before references is rebuilt from
			// seq.getReferences().
			clearCurRef();
			setNewReferenceMode(false);
			references = new VectorV2(seq.getReferences());
			populateAllReferences(true);
			if (references.size() == 0) {
				disableEntry();
			} else {
				enableEntry();
			}
			getButtonImportReference().setEnabled(true);
		} catch (Exception e) {
			Dbg.screamException(e, DBG_LOCALIZATION + "::populate()");
		}
	}

	private boolean flushReference() {
		// With no current reference there is nothing to write, which counts as success.
		if (getCurRef() == null)
			return true;

		// take over pending author and region entries
		try
		{
			// Text left in the author and region fields is added first. Exceptions here are only
			// logged, and the flush continues.
			handleAddAuthButton(null);
			handleAddRegion();
		} catch (Exception e) {
			Dbg.screamException(e, DBG_LOCALIZATION + "::flushReference()");
		}

		getCurRef().makeUp();

		// With both flags false, validateData shows no message and does not stop at missing
		// authors, a missing title or a long author group. It returns false only when another
		// reference already has currRefNo, or on an exception.
		if (!validateData(false, false))
			return false;

		// The region list items, not the regions vector, become the stored regions, so the
		// whole-sequence case stores '1..<base count>'.
		VectorV2 currentRegions = new VectorV2(Arrays.asList(getListCoverageFragments().getItems()));
		getCurRef().setRegions(currentRegions);

		// subPanelCurrent is the location panel last shown by showSubPanel
		if (!subPanelCurrent.flush())
			return false;

		// store authors as "LastName,Initials" without the space after the comma
		String authorName = "";
		VectorV2 cleanListAuthors = new VectorV2(authors);
		// At least one author or a non-blank author group is required.
		if ((0 == authors.size()) && (getTextFieldAuthorGroup().getText().trim().equals(""))) {
			Msg.MsgBoxInfo("At least one author (or an author group defined) is needed!", getListAuthors());
			return false;
		}

		// Example: 'Smith, J.R.' is stored as 'Smith,J.R.'. The part before the comma may have up
		// to 64 characters and the part after it up to 32.
		for (int i = 0; i < authors.size(); i++)
		{
			authorName = ((String) cleanListAuthors.elementAt(i).toString());
			authorName = authorName.replaceAll(", ", ",");

			String[] cells = Strings.split(authorName, ",");

			if (cells[0].toString().length() > 64) {
				Msg.MsgBoxInfo("Author's last name ('" + authorName + "') is too long (over 64 chars). Make it shorter.",
						getListAuthors());
				return false;
			}
			if ((cells.length == 2) && (cells[1].toString().length() > 32)) {
				Msg.MsgBoxInfo("Author's initials ('" + authorName + "') are too long (over 32 chars). Make them shorter.",
						getListAuthors());
				return false;
			}
			cleanListAuthors.setElementAt(authorName, i);
		}

		getCurRef().setAuthors(cleanListAuthors);

		getListAuthors().removeAll();

		// Number, title and group are taken from the widgets now. The title already ends with a
		// period added by validateData.
		getCurRef().setRefNumber(currRefNo);
		getCurRef().setTitle(getTextAreaTitle().getText());
		getCurRef().setAuthorsGroup(getTextFieldAuthorGroup().getText());
		getTextFieldInitials().setText("");
		getTextFieldLastName().setText("");

		// A new reference is appended only after every check has passed. The panel and list are
		// then rebuilt and nothing stays current, so callers reselect it by number.
		if (isInNewMode) {
			references.addElement(getCurRef());
			clearPanel(true);
			populateAllReferences(false);
			clearCurRef();
			isInNewMode = false;
		}

		return true;
	}

	@Override
	public boolean flush() {
		try {
			// Writes the current entry, then gives the whole working vector to seq. Any exception
			// is logged and reported as failure.
			if (!flushReference())
				return false;

			seq.setReferences(references);
			return true;
		} catch (Exception e) {
			Dbg.screamException(e, DBG_LOCALIZATION + "::flush()");
			return false;
		}
	}

	/**
	 * @param stopOnError
	 *            return false as soon as an invalid entry is found
	 * @param showMessages
	 *            show a message box for invalid entries
	 * @return
	 */
	private boolean validateData(boolean stopOnError, boolean showMessages) {
		try {
			// Each check marks the offending widget and, when showMessages is set, explains the
			// problem. With stopOnError it returns at the first failure; otherwise it continues.
			// The duplicate-number check returns false whatever the flags are.
			if (getCurRef() == null)
				return true;

			if (getListAuthors().getItemCount() == 0) {
				if (showMessages)
					Msg.MsgBox("At least one author (or an author group defined) is needed!", getListAuthors());
				getTextFieldLastName().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getTextFieldLastName().requestFocus();
				if (stopOnError)
					return false;
			}
			// The author entry fields are cleared whether or not validation continues.
			getTextFieldInitials().setText("");
			getTextFieldLastName().setText("");
			// Any other Reference object with the same number as currRefNo makes validation fail.
			for (int i = 0; i < references.size(); i++) {
				if (((Reference) references.elementAt(i)) != getCurRef()) {
					if (((Reference) references.elementAt(i)).getRefNumber() == currRefNo) {
						Msg.MsgBox("Reference with same ordinal number exists.\n"
								+ "It's a BUG. Inform administrator.", getListReferences());
						return false;
					}
				}
			}

			if ("".equalsIgnoreCase(getTextAreaTitle().getText().trim())) {
				if (showMessages)
					Msg.MsgBox("Missing reference title!", getTextAreaTitle());
				getTextAreaTitle().requestFocus();
				getTextAreaTitle().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				if (stopOnError)
					return false;
			}

			// Example: 'Cloning of gene X' is written back as 'Cloning of gene X.'. A title
			// already ending in '.' is left unchanged.
			String title = getTextAreaTitle().getText().trim();

			// make the title end with a period
			if (!title.endsWith("."))
				title += '.';
			getTextAreaTitle().setText(title);
			// ---

			if (getTextFieldAuthorGroup().getText().length() > 127) {
				// The author group may have up to 127 characters, counted on the untrimmed text.
				if (showMessages)
					Msg.MsgBox("Authos group name is too long (up to 127 characters allowed)",
							getTextFieldAuthorGroup());
				getTextFieldAuthorGroup().requestFocus();
				getTextFieldAuthorGroup().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				if (stopOnError)
					return false;
			}
			return true;
		} catch (Exception e) {
			Dbg.screamException(e, DBG_LOCALIZATION + "::valdiateData()");
			return false;
		}
	}

	private void disableEntry() {
		// Disables the four entry sections but keeps Add New enabled, so a first reference can
		// still be created.
		getPanelAuthors().setEnabled(false);
		getPanelCoverage().setEnabled(false);
		getPanelTitle().setEnabled(false);
		getPanelReferenceLocation().setEnabled(false);
		getButtonAddNewReference().setEnabled(true);
	}

	private void enableEntry() {
		getPanelAuthors().setEnabled(true);
		getPanelCoverage().setEnabled(true);
		getPanelTitle().setEnabled(true);
		getPanelReferenceLocation().setEnabled(true);
	}

	private DialogPubMedSearch getDialogPubMedSearch() {
		if (dialogPubMedSearch == null) {
			// Created once. Its owner is the frame that contains this panel, or a new Frame when
			// there is none.
			if (GuiUtils.getParentFrame(this) == null) {
				dialogPubMedSearch = new DialogPubMedSearch(new Frame());
			} else
				dialogPubMedSearch = new DialogPubMedSearch(GuiUtils.getParentFrame(this));
		}

		return dialogPubMedSearch;
	}

	private void handleAddRegion() {
		// Either field blank means there is nothing to add, and the method returns quietly. A
		// non-integer value marks that field and stops. Example: 10 and 200 give '10..200', and a
		// region already in regions is not added twice.
		String from = getTextFieldCoverageStart().getText().trim();
		String to = getTextFieldCoverageEnd().getText().trim();
		String region = "";
		if ("".equalsIgnoreCase(from))
			return;
		if ("".equalsIgnoreCase(to))
			return;
		if (!Strings.isInteger(from)) {
			Msg.MsgBoxInfo("Region start should be an integer value!", getTextFieldCoverageStart());
			getTextFieldCoverageStart().requestFocus();
			getTextFieldCoverageStart().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
			return;
		}
		if (!Strings.isInteger(to)) {
			Msg.MsgBoxInfo("Region end should be an integer value!", getTextFieldCoverageEnd());
			getTextFieldCoverageEnd().requestFocus();
			getTextFieldCoverageEnd().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
			return;
		}
		region = from + ".." + to;
		if ("".equalsIgnoreCase(region))
			return;
		if (regions.contains(region))
			return;
		regions.addElement(region);
		getListCoverageFragments().removeAll();

		// sort regions
		regions.sortAccordingToNumberPrefixes();
		// The list is redrawn from the sorted vector, so its order follows
		// VectorV2.sortAccordingToNumberPrefixes.
		for (int i = 0; i < regions.size(); i++) {
			getListCoverageFragments().add(regions.elementAt(i).toString());
		}
		// The fields are cleared only after a successful add.
		getTextFieldCoverageStart().setText("");
		getTextFieldCoverageStart().setBackground(GuiUtils.COLOR_EDITABLE);
		getTextFieldCoverageEnd().setText("");
		getTextFieldCoverageEnd().setBackground(GuiUtils.COLOR_EDITABLE);
	}

	private void handleDelRegion() {
		int cur;
		if ((cur = getListCoverageFragments().getSelectedIndex()) < 0) {
			Msg.MsgBoxInfo("Please select the region to be removed from the list.", getListCoverageFragments());
			return;
		}
		// The selected region is removed by its text from both regions and the list.
		getTextFieldCoverageStart().setText("");
		getTextFieldCoverageEnd().setText("");
		String text = getListCoverageFragments().getSelectedItem();
		if (null == text) {
			Dbg.output(DBG_LOCALIZATION + "::handleDelRegion::text==null!");
			return;
		}
		regions.removeElement(text);
		getListCoverageFragments().remove(text);
	}

	/**
	 * This method initializes checkboxGroupLocationTypes
	 * 
	 * @return java.awt.CheckboxGroup
	 */
	private CheckboxGroup getCheckboxGroupLocationTypes() {
		if (checkboxGroupLocationTypes == null) {
			// The four location checkboxes share this group, so only one of them can be selected.
			checkboxGroupLocationTypes = new CheckboxGroup();
		}
		return checkboxGroupLocationTypes;
	}

	/**
	 * This method initializes cardLayoutLocation
	 * 
	 * @return java.awt.CardLayout
	 */
	private CardLayout getCardLayoutLocation() {
		if (cardLayoutLocation == null) {
			cardLayoutLocation = new CardLayout();
			// The three cards are registered under the sub-panel names, the same names the options
			// panel later adds them with.
			cardLayoutLocation.addLayoutComponent(getSubPanelFreeText(), getSubPanelFreeText().getName());
			cardLayoutLocation.addLayoutComponent(getSubPanelJournal(), getSubPanelJournal().getName());
			cardLayoutLocation.addLayoutComponent(getSubPanelSubmission(), getSubPanelSubmission().getName());
		}
		return cardLayoutLocation;
	}

	/**
	 * This method initializes subPanelFreeText
	 * 
	 * @return giri.gui.SubPanel08x0FreeText
	 */
	private SubPanel08x0FreeText getSubPanelFreeText() {
		if (subPanelFreeText == null) {
			subPanelFreeText = new SubPanel08x0FreeText();
			subPanelFreeText.setName("subPanelFreeText");
		}
		return subPanelFreeText;
	}

	/**
	 * This method initializes subPanelSubmission
	 * 
	 * @return giri.gui.SubPanel08x2Submission
	 */
	private SubPanel08x2Submission getSubPanelSubmission() {
		if (subPanelSubmission == null) {
			subPanelSubmission = new SubPanel08x2Submission();
			subPanelSubmission.setName("subPanelSubmission");
		}
		return subPanelSubmission;
	}

	/**
	 * This method initializes subPanelJournal
	 * 
	 * @return giri.gui.SubPanel08x1Journal
	 */
	private SubPanel08x1Journal getSubPanelJournal() {
		if (subPanelJournal == null) {
			// Only the journal card receives seq. It is built on the first call, which happens
			// inside initialize().
			subPanelJournal = new SubPanel08x1Journal(seq);
			subPanelJournal.setName("subPanelJournal");
		}
		return subPanelJournal;
	}
}
