/*
 * Builds an AWT form panel that edits the summary fields of one Sequence: entry name, definition,
 * keywords, comments, hidden flag, submitter IP and e-mail. populate copies the sequence's values
 * into the widgets and builds a working keyword vector. The keyword buttons then edit that vector
 * and the visible list together, and flush validates the widgets and writes them and the vector
 * back into the sequence, renaming proteins when the entry name changed. The entry name can be
 * built from separate part fields through a shared RepeatNameManipulator, filled in automatically,
 * or picked from names found in a database lookup; picking one prefills empty fields of the
 * sequence from the chosen entry. Each getter creates its widget on the first call and returns the
 * stored instance afterwards.
 */
package giri.gui;

import giri.data.DatabaseShellAbstract;
import giri.data.DatabaseShellLookups;
import giri.data.DatabaseShellSeqReader;
import giri.data.InvalidFamilyNameFormat;
import giri.data.Reference;
import giri.data.RepeatNameManipulator;
import giri.data.Sequence;
import giri.data.VectorV2;
import giri.utils.Dbg;
import giri.utils.GuiUtils;
import giri.utils.Msg;
import giri.utils.Strings;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;

public class Panel04Summary extends PanelV2 {
	static final long serialVersionUID = 23121807L;

	/** Filename to be used for debuging, screaming and localization. */
	private static final String DBG_LOCALIZATION = "Panel04Summary";

	// ////////////////////////////////
	// Attributes GUI unrelated //
	// ////////////////////////////////

	// General stuff
	// ** the keywords for this object */
	private VectorV2<String> keywords = null;

	// ** the sequence for this object */
	private Sequence seq = null;
	
	/**
	 * Shared by the part-field listeners and updateEntryname. getNameManipulator creates it lazily
	 * from the sequence, and autoFillEntryName replaces it with a fresh one.
	 */
	private RepeatNameManipulator nameManipulator = null;

	// The GUI components
	private Panel panelDefinition = null; // Upper half of this class
											// stuffs
	private Label labelDefinition = null;
	private TextArea textAreaDefinition = null;
	private Button buttonRemoveNLDef = null;
	private Panel panelWest = null;
	private Button buttonKWUp = null;
	private Button buttonKWDown = null;
	private Button buttonKWDelete = null;
	private Button buttonKWAdd = null;
	private TextField textFieldKeyword = null;
	/**
	 * Shows the same strings as keywords, in the same order. Every keyword handler edits both the
	 * vector and this list so the two stay in step.
	 */
	private List listKeywords = null;
	private Checkbox checkboxHidden = null;
	private TextField textFieldIP = null;
	private Label labelKeywords = null;
	private Label labelEntryname = null;
	private Label labelIP = null;
	private Label labelSummary = null;
	private Panel panelComments = null;
	private Label labelComments = null;
	private Button buttonRemoveNLComments = null;
	private TextArea textAreaComments = null;
	private Panel panelKWControls = null;
	private Label labelEmail = null;
	private TextField textFieldEmail = null;
	private TextField textFieldEntryname = null;
	private Choice choiceNames = null;
	private Button buttonAutoEntryname = null;
	/**
	 * Single row holding the entry-name part fields with separator labels between them, placed in
	 * the west panel just under the entry-name label.
	 */
	private Panel panelENExploded = null;
	private TextField textFieldENClass = null;
	private TextField textFieldENFamilyIndex = null;
	private TextField textFieldENNonAutonomous = null;
	private TextField textFieldENNonAutonomousIndex = null;
	private TextField textFieldENSpeciesAbbr = null;
	private TextField textFieldENStructuralAbbr = null;
	/**
	 * Separator labels inside panelENExploded: this one shows "-" between the class and
	 * family-index fields, label1 shows "_" before the species field, and label2 shows "-" before
	 * the structural field.
	 */
	private Label label = null;
	private Label label1 = null;
	private Label label2 = null;
	private TextField textFieldENSubFamilyIndex = null;
	private Button buttonAutoIndex = null;
	private Button buttonKeywordsClear = null;

	// //////////////////////
	// Constructors //
	// //////////////////////

	/**
	 * This is the default constructor
	 */
	public Panel04Summary() {
		// Leaves seq null, so only the layout is built. populate, flush and the entry-name helpers
		// all read seq, and getNameManipulator returns null while it is unset.
		super();
		initialize();
	}

	/**
	 * This is the constructor with the sequence argument
	 */
	public Panel04Summary(Sequence seq, AbstractPanel contextProvider) {
		// populate later reads the inherited contextProvider to decide whether the submitter
		// restrictions apply.
		super(contextProvider);
		this.seq = seq;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Top-level grid: the title label spans both columns of row 0, and the west panel fills
		// column 0 over rows 1 and 2. In column 1 the definition panel sits in row 1 with no
		// vertical weight, and the comments panel sits in row 2 and takes all spare height.
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 1;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.weighty = 1.0;
		gridBagConstraints7.insets = new Insets(0, 0, 0, 10);
		gridBagConstraints7.fill = GridBagConstraints.BOTH;
		gridBagConstraints7.gridy = 2;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.weighty = 0.0;
		gridBagConstraints6.insets = new Insets(0, 0, 10, 10);
		gridBagConstraints6.gridy = 1;
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.insets = new Insets(10, 10, 8, 10);
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 0;
		gridBagConstraints8.ipadx = 307;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.gridwidth = 2;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new Insets(0, 10, 0, 10);
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 0.0;
		gridBagConstraints2.weighty = 1.0;
		gridBagConstraints2.gridheight = 2;
		gridBagConstraints2.gridx = 0;
		labelSummary = new java.awt.Label();
		labelSummary.setBackground(java.awt.Color.darkGray);
		labelSummary.setForeground(java.awt.Color.white);
		labelSummary.setAlignment(java.awt.Label.CENTER);
		labelSummary.setText("Summary");
		labelSummary.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		this.setLayout(new java.awt.GridBagLayout());
		this.setSize(602, 457);
		this.setName("Summary");
		this.add(getPanelWest(), gridBagConstraints2);
		this.add(labelSummary, gridBagConstraints8);
		this.add(getPanelDefinition(), gridBagConstraints6);
		this.add(getPanelComments(), gridBagConstraints7);
	}

	// ///////////////////
	// Panel definition
	// ///////////////////
	private Panel getPanelDefinition() {
		// Stacks the heading in row 0, the text area in row 1 and the line-break button in row 2,
		// so the button sits below the text. Only the text area has weight, so it absorbs any
		// resizing.
		if (panelDefinition == null) {
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.fill = GridBagConstraints.BOTH;
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 1;
			gridBagConstraints12.weightx = 1.0;
			gridBagConstraints12.weighty = 1.0;
			gridBagConstraints12.insets = new Insets(0, 0, 5, 0);
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints11.gridy = 2;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints11.gridx = 0;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.insets = new Insets(0, 0, 8, 0);
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.gridx = 0;
			labelDefinition = new java.awt.Label();
			labelDefinition.setText("Definition:");
			labelDefinition.setBackground(java.awt.Color.gray);
			labelDefinition.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			panelDefinition = new Panel();
			panelDefinition.setLayout(new java.awt.GridBagLayout());
			panelDefinition.add(labelDefinition, gridBagConstraints10);
			panelDefinition.add(getButtonRemoveNLDef(), gridBagConstraints11);
			panelDefinition.add(getTextAreaDefinition(), gridBagConstraints12);
		}
		return panelDefinition;
	}

	/**
	 * This method initializes textAreaDefinition
	 * 
	 * 
	 * @return TextArea
	 */
	private TextArea getTextAreaDefinition() {
		if (textAreaDefinition == null) {
			textAreaDefinition = new TextArea(null, 0, 0,
					TextArea.SCROLLBARS_VERTICAL_ONLY);
			textAreaDefinition.setBackground(Color.white);
			textAreaDefinition.setMinimumSize(new java.awt.Dimension(497, 80));
			textAreaDefinition.setPreferredSize(new java.awt.Dimension(497, 80));
			textAreaDefinition.setRows(4);
			// On every edit the event first goes through Filters.filterPrintableControl, and then
			// the area is recoloured through handleTextChanged. A blank definition therefore shows
			// the wrong-entry colour while the user types, not only when flush validates.
			textAreaDefinition.addTextListener(new TextListener() {
				public void textValueChanged(TextEvent e) {
					// Exceptions raised inside the listener are reported through
					// Dbg.screamException rather than thrown back into the AWT event dispatch.
					try {
						Filters.filterPrintableControl(e);
						handleDescriptionChanged();
					} catch (Exception ex) {
						Dbg.screamException(ex, "");
					}
				}
			});
		}
		return textAreaDefinition;
	}

	/**
	 * This method initializes buttonRemoveNLDef
	 * 
	 * @return Button
	 */
	private Button getButtonRemoveNLDef() {
		if (buttonRemoveNLDef == null) {
			buttonRemoveNLDef = new Button();
			buttonRemoveNLDef.setLabel("Remove line breaks");
			buttonRemoveNLDef.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						handleRemoveNL(getTextAreaDefinition());
					} catch (Exception ex) {
						Dbg.screamException(ex, "");
					}
				}
			});
		}
		return buttonRemoveNLDef;
	}

	// //////////////////////////
	// end definition gui stuff
	// //////////////////////////

	private Panel getPanelWest() {
		// Grid rows, top to bottom: 0 entry-name label, 1 part fields, 2 entry field with the Auto
		// and Index buttons, 3 hidden checkbox, 4 keywords label, 5 keyword field and Add, 6
		// keyword list (the only row with vertical weight), 7 keyword controls, 8 and 9 IP, 10 and
		// 11 e-mail. The entry text field and choiceNames are both put in cell (0,2); their
		// listeners switch which one is visible.
		if (panelWest == null) {
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.gridx = 2;
			gridBagConstraints15.gridy = 2;
			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.gridx = 0;
			gridBagConstraints26.gridwidth = 3;
			gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints26.gridy = 1;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 1;
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.weightx = 0.0;
			gridBagConstraints21.gridy = 2;
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints17.gridy = 2;
			gridBagConstraints17.weightx = 1.0;
			gridBagConstraints17.gridwidth = 1;
			gridBagConstraints17.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints17.gridx = 0;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.gridx = 0;
			gridBagConstraints16.gridwidth = 1;
			gridBagConstraints16.weightx = 1.0;
			gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints16.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints16.gridy = 2;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridy = 11;
			gridBagConstraints9.weightx = 1.0;
			gridBagConstraints9.gridwidth = 3;
			gridBagConstraints9.gridx = 0;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.insets = new Insets(8, 0, 5, 0);
			gridBagConstraints5.gridwidth = 3;
			gridBagConstraints5.gridy = 10;
			labelEmail = new java.awt.Label();
			labelEmail.setBackground(java.awt.Color.gray);
			labelEmail.setText("Submitter's e-mail:");
			labelEmail.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.insets = new Insets(0, 0, 8, 0);
			gridBagConstraints4.gridwidth = 3;
			gridBagConstraints4.gridy = 7;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 9;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.gridwidth = 3;
			gridBagConstraints3.insets = new Insets(0, 0, 0, 0);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
			gridBagConstraints1.gridwidth = 3;
			gridBagConstraints1.gridy = 8;
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 2;
			gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints22.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints22.gridwidth = 1;
			gridBagConstraints22.gridy = 5;
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints20.gridy = 5;
			gridBagConstraints20.weightx = 1.0;
			gridBagConstraints20.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints20.gridwidth = 2;
			gridBagConstraints20.gridx = 0;
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.fill = GridBagConstraints.BOTH;
			gridBagConstraints19.gridy = 6;
			gridBagConstraints19.weightx = 1.0;
			gridBagConstraints19.weighty = 1.0;
			gridBagConstraints19.insets = new Insets(5, 0, 5, 0);
			gridBagConstraints19.gridwidth = 3;
			gridBagConstraints19.gridx = 0;
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridx = 0;
			gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints18.insets = new Insets(8, 0, 8, 0);
			gridBagConstraints18.gridwidth = 3;
			gridBagConstraints18.gridy = 4;
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 0;
			gridBagConstraints14.insets = new Insets(3, 0, 0, 0);
			gridBagConstraints14.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints14.gridwidth = 3;
			gridBagConstraints14.gridy = 3;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints13.insets = new Insets(0, 0, 8, 0);
			gridBagConstraints13.gridwidth = 3;
			gridBagConstraints13.gridy = 0;
			labelIP = new java.awt.Label();
			labelIP.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			labelIP.setBackground(java.awt.Color.gray);
			labelIP.setText("Submitter's IP:");
			labelEntryname = new java.awt.Label();
			labelEntryname.setBackground(java.awt.Color.gray);
			labelEntryname.setText("Entry name:");
			labelEntryname.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			labelKeywords = new java.awt.Label();
			labelKeywords.setText("Keywords:");
			labelKeywords.setBackground(java.awt.Color.gray);
			labelKeywords.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			panelWest = new Panel();
			panelWest.setLayout(new java.awt.GridBagLayout());
			panelWest.add(labelEntryname, gridBagConstraints13);
			panelWest.add(getCheckboxHidden(), gridBagConstraints14);
			panelWest.add(labelKeywords, gridBagConstraints18);
			panelWest.add(getListKeywords(), gridBagConstraints19);
			panelWest.add(getTextFieldKeyword(), gridBagConstraints20);
			panelWest.add(getButtonKWAdd(), gridBagConstraints22);
			panelWest.add(labelIP, gridBagConstraints1);
			panelWest.add(getTextFieldIP(), gridBagConstraints3);
			panelWest.add(getPanelKWControls(), gridBagConstraints4);
			panelWest.add(labelEmail, gridBagConstraints5);
			panelWest.add(getTextFieldEmail(), gridBagConstraints9);
			panelWest.add(getTextFieldEntryname(), gridBagConstraints17);
			panelWest.add(getChoiceNames(), gridBagConstraints16);
			panelWest.add(getButtonAutoEntryname(), gridBagConstraints21);
			panelWest.add(getPanelENExploded(), gridBagConstraints26);
			panelWest.add(getButtonAutoIndex(), gridBagConstraints15);
		}
		return panelWest;
	}

	/**
	 * This method initializes buttonKWUp
	 * 
	 * @return Button
	 */
	private Button getButtonKWUp() {
		if (buttonKWUp == null) {
			buttonKWUp = new Button();
			buttonKWUp.setLabel("Up");
			buttonKWUp
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							try {
								// The clicked button is passed on so that a message box about a
								// missing selection can hand focus back to it.
								handleKWUp((Component) e.getSource());
							} catch (Exception ex) {
								Dbg.screamException(ex, "");
							}
						}
					});
		}
		return buttonKWUp;
	}

	/**
	 * This method initializes buttonKWDown
	 * 
	 * @return Button
	 */
	private Button getButtonKWDown() {
		if (buttonKWDown == null) {
			buttonKWDown = new Button();
			buttonKWDown.setLabel("Down");
			buttonKWDown
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							try {
								handleKWDown((Component) e.getSource());
							} catch (Exception ex) {
								Dbg.screamException(ex, "");
							}
						}
					});
		}
		return buttonKWDown;
	}

	/**
	 * This method initializes buttonKWDelete
	 * 
	 * @return Button
	 */
	private Button getButtonKWDelete() {
		if (buttonKWDelete == null) {
			buttonKWDelete = new Button();
			buttonKWDelete.setLabel("Delete");
			buttonKWDelete
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							try {
								handleRemKWButton((Component) e.getSource());
							} catch (Exception ex) {
								Dbg.screamException(ex, "");
							}
						}
					});
		}
		return buttonKWDelete;
	}

	/**
	 * This method initializes buttonKWAdd
	 * 
	 * @return Button
	 */
	private Button getButtonKWAdd() {
		if (buttonKWAdd == null) {
			buttonKWAdd = new Button();
			buttonKWAdd.setLabel("Add");
			buttonKWAdd
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							try {
								handleAddKWButton((Component) e.getSource());
							} catch (Exception ex) {
								Dbg.screamException(ex, "");
							}
						}
					});
		}
		return buttonKWAdd;
	}

	/**
	 * This method initializes textFieldKeyword
	 * 
	 * @return TextField
	 */
	private TextField getTextFieldKeyword() {
		if (textFieldKeyword == null) {
			textFieldKeyword = new TextField();
			textFieldKeyword.setBackground(Color.white);
			// Pressing Enter in the field adds its contents as keywords, just like the Add button,
			// and then empties it.
			textFieldKeyword.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					try {
						handleKeywordAction(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, "");
					}
				}
			});
			// Only filters the typed text. Keywords are validated and added when Enter or Add is
			// used, not while typing.
			textFieldKeyword.addTextListener(new TextListener() {
				public void textValueChanged(TextEvent e) {
					try {
						Filters.filterPrintable(e);
					} catch (Exception ex) {
						Dbg.screamException(ex, "");
					}
				}
			});
		}
		return textFieldKeyword;
	}

	/**
	 * This method initializes listKeywords
	 * 
	 * @return List
	 */
	private List getListKeywords() {
		if (listKeywords == null) {
			listKeywords = new List();
			listKeywords.setBackground(Color.white);
			listKeywords.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					try {
						// Only SELECTED events copy the chosen keyword into the text field;
						// deselection events are ignored.
						if (e.getStateChange() == ItemEvent.SELECTED) {
							handleListStateChanged(e);
						}
					} catch (Exception ex) {
						Dbg.screamException(ex, "");
					}
				}
			});
		}
		return listKeywords;
	}

	/**
	 * Places the part fields along row 0 by gridx: class 0, "-" 1, family index 2, subfamily index
	 * 3, non-autonomous flag 4, its index 5, "_" 6, species 7, "-" 8, structural 9. Only the class
	 * field has horizontal weight, so it takes any extra width.
	 */
	private Panel getPanelENExploded() {
		if (panelENExploded == null) {
			try {
				GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
				gridBagConstraints39.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints39.gridy = 0;
				gridBagConstraints39.weightx = 0.0;
				gridBagConstraints39.gridx = 3;
				GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
				gridBagConstraints37.gridx = 8;
				gridBagConstraints37.gridy = 0;
				label2 = new java.awt.Label();
				label2.setText("-");
				label2.setAlignment(java.awt.Label.CENTER);
				label2.setPreferredSize(new java.awt.Dimension(10, 19));
				GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
				gridBagConstraints36.gridx = 6;
				gridBagConstraints36.anchor = GridBagConstraints.SOUTH;
				gridBagConstraints36.gridy = 0;
				label1 = new java.awt.Label();
				label1.setText("_");
				label1.setAlignment(java.awt.Label.CENTER);
				label1.setPreferredSize(new java.awt.Dimension(10, 19));
				GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
				gridBagConstraints35.gridx = 1;
				gridBagConstraints35.anchor = GridBagConstraints.CENTER;
				gridBagConstraints35.weightx = 0.0;
				gridBagConstraints35.gridy = 0;
				label = new java.awt.Label();
				label.setText("-");
				label.setMinimumSize(new java.awt.Dimension(10, 19));
				label.setAlignment(java.awt.Label.CENTER);
				label.setPreferredSize(new java.awt.Dimension(10, 19));
				GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
				gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints33.gridy = 0;
				gridBagConstraints33.weightx = 0.0;
				gridBagConstraints33.gridx = 9;
				GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
				gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints32.gridy = 0;
				gridBagConstraints32.weightx = 0.0;
				gridBagConstraints32.gridx = 7;
				GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
				gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints31.gridy = 0;
				gridBagConstraints31.weightx = 0.0;
				gridBagConstraints31.gridx = 5;
				GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
				gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints30.gridy = 0;
				gridBagConstraints30.weightx = 0.0;
				gridBagConstraints30.gridx = 4;
				GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
				gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints29.gridy = 0;
				gridBagConstraints29.weightx = 0.0;
				gridBagConstraints29.gridx = 2;
				GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
				gridBagConstraints34.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints34.gridy = 0;
				gridBagConstraints34.weightx = 1.0;
				gridBagConstraints34.gridx = 0;
				panelENExploded = new Panel();
				panelENExploded.setLayout(new java.awt.GridBagLayout());
				panelENExploded.add(getTextFieldENClass(), gridBagConstraints34);
				panelENExploded.add(getTextFieldENFamilyIndex(),
						gridBagConstraints29);
				panelENExploded.add(getTextFieldENSubFamilyIndex(),
						gridBagConstraints39);
				panelENExploded.add(getTextFieldENNonAutonomous(),
						gridBagConstraints30);
				panelENExploded.add(getTextFieldENNonAutonomousIndex(),
						gridBagConstraints31);
				panelENExploded.add(getTextFieldENSpeciesAbbr(),
						gridBagConstraints32);
				panelENExploded.add(getTextFieldENStructuralAbbr(),
						gridBagConstraints33);
				panelENExploded.add(label, gridBagConstraints35);
				panelENExploded.add(label1, gridBagConstraints36);
				panelENExploded.add(label2, gridBagConstraints37);
			} catch (java.lang.Throwable e) {
			}
		}
		return panelENExploded;
	}

	/**
	 * This method initializes textFieldENClass
	 * 
	 * @return TextField
	 */
	private TextField getTextFieldENClass() {
		if (textFieldENClass == null) {
			try {
				textFieldENClass = new TextField();
				textFieldENClass.setEnabled(true);
				textFieldENClass.setMinimumSize(new java.awt.Dimension(50, 19));
				textFieldENClass.setPreferredSize(new java.awt.Dimension(60,
						19));
				// Each edit filters the field, stores the class name in the shared manipulator,
				// and then rebuilds the whole entry name from it. A change in any part field
				// therefore overwrites whatever was typed directly into the entry-name field.
				textFieldENClass.addTextListener(new TextListener() {
					public void textValueChanged(TextEvent e) {
						GuiUtils.textComponentWordFilter(textFieldENClass);
						getNameManipulator().setRepeatClassName(textFieldENClass.getText());
						updateEntryname();
					}
				});
			} catch (java.lang.Throwable e) {
			}
		}
		return textFieldENClass;
	}

	/**
	 * This method initializes textFieldENFamilyIndex
	 * 
	 * @return TextField
	 */
	private TextField getTextFieldENFamilyIndex() {
		if (textFieldENFamilyIndex == null) {
			try {
				textFieldENFamilyIndex = new TextField();
				textFieldENFamilyIndex
						.setPreferredSize(new java.awt.Dimension(30, 19));
				textFieldENFamilyIndex
						.setMinimumSize(new java.awt.Dimension(20, 19));
				textFieldENFamilyIndex.addTextListener(new TextListener() {
					public void textValueChanged(TextEvent e) {
						// Only digits are kept before the value goes to the manipulator as the
						// family index.
						GuiUtils.textComponentDigitFilter(textFieldENFamilyIndex);
						getNameManipulator().setRepeatFamilyIndex(
								textFieldENFamilyIndex.getText());
						updateEntryname();
					}
				});
			} catch (java.lang.Throwable e) {
			}
		}
		return textFieldENFamilyIndex;
	}

	/**
	 * <p>
	 * This method initializes textFieldENSubFamilyIndex
	 * </p>
	 * 
	 * @return TextField
	 */
	private TextField getTextFieldENSubFamilyIndex() {
		if (textFieldENSubFamilyIndex == null) {
			try {
				textFieldENSubFamilyIndex = new TextField();
				textFieldENSubFamilyIndex
						.setPreferredSize(new java.awt.Dimension(13, 19));
				textFieldENSubFamilyIndex
						.setMinimumSize(new java.awt.Dimension(13, 19));
				textFieldENSubFamilyIndex.addTextListener(new TextListener() {
					public void textValueChanged(TextEvent e) {
						// The subfamily index is restricted to letters before it is stored in the
						// manipulator and the entry name is rebuilt.
						GuiUtils.textComponentLetterFilter(textFieldENSubFamilyIndex);
						getNameManipulator().setRepeatSubfamilyIndex(
								textFieldENSubFamilyIndex.getText());
						updateEntryname();
					}
				});
			} catch (java.lang.Throwable e) {
			}
		}
		return textFieldENSubFamilyIndex;
	}

	/**
	 * This method initializes textFieldENNonAutonomous
	 * 
	 * @return TextField
	 */
	private TextField getTextFieldENNonAutonomous() {
		if (textFieldENNonAutonomous == null) {
			try {
				textFieldENNonAutonomous = new TextField();
				textFieldENNonAutonomous
						.setPreferredSize(new java.awt.Dimension(15, 19));
				textFieldENNonAutonomous
						.setMinimumSize(new java.awt.Dimension(13, 19));
				// Unlike the other part fields, this listener only filters the text, using a
				// pattern that matches every character other than N or n. It neither updates the
				// manipulator nor rebuilds the entry name.
				textFieldENNonAutonomous.addTextListener(new TextListener() {
					public void textValueChanged(TextEvent e) {
						GuiUtils.textComponentFilter(textFieldENNonAutonomous, "[^Nn]");
					}
				});
			} catch (java.lang.Throwable e) {
			}
		}
		return textFieldENNonAutonomous;
	}
	
	/**
	 * This method initializes textFieldENNonAutonomousIndex
	 * 
	 * @return TextField
	 */
	private TextField getTextFieldENNonAutonomousIndex() {
		if (textFieldENNonAutonomousIndex == null) {
			try {
				textFieldENNonAutonomousIndex = new TextField();
				textFieldENNonAutonomousIndex
						.setPreferredSize(new java.awt.Dimension(15, 19));
				textFieldENNonAutonomousIndex
						.setMinimumSize(new java.awt.Dimension(13, 19));
				textFieldENNonAutonomousIndex.addTextListener(new TextListener() {
					public void textValueChanged(TextEvent e) {
						// The non-autonomous index is kept to digits and then fed into the
						// manipulator, after which the entry name is regenerated.
						GuiUtils.textComponentDigitFilter(textFieldENNonAutonomousIndex);
						getNameManipulator().setRepeatNonAutonomousIndex(
								textFieldENNonAutonomousIndex.getText());
						updateEntryname();
					}
				});
			} catch (java.lang.Throwable e) {
			}
		}
		return textFieldENNonAutonomousIndex;
	}

	/**
	 * This method initializes textFieldENSpeciesAbbr
	 * 
	 * @return TextField
	 */
	private TextField getTextFieldENSpeciesAbbr() {
		if (textFieldENSpeciesAbbr == null) {
			try {
				textFieldENSpeciesAbbr = new TextField();
				textFieldENSpeciesAbbr
						.setPreferredSize(new java.awt.Dimension(35, 19));
				textFieldENSpeciesAbbr
						.setMinimumSize(new java.awt.Dimension(30, 19));
				textFieldENSpeciesAbbr.addTextListener(new TextListener() {
					public void textValueChanged(TextEvent e) {
						// The species abbreviation is kept to letters and stored as the
						// manipulator's species suffix.
						GuiUtils.textComponentLetterFilter(textFieldENSpeciesAbbr);
						getNameManipulator().setSpeciesSuffix(
								textFieldENSpeciesAbbr.getText());
						updateEntryname();
					}
				});
			} catch (java.lang.Throwable e) {
			}
		}
		return textFieldENSpeciesAbbr;
	}

	/**
	 * This method initializes textFieldENStructuralAbbr
	 * 
	 * @return TextField
	 */
	private TextField getTextFieldENStructuralAbbr() {
		if (textFieldENStructuralAbbr == null) {
			try {
				textFieldENStructuralAbbr = new TextField();
				textFieldENStructuralAbbr
						.setPreferredSize(new java.awt.Dimension(35, 19));
				textFieldENStructuralAbbr
						.setMinimumSize(new java.awt.Dimension(30, 19));
				// Zero columns leaves the width to the preferred and minimum sizes set above.
				textFieldENStructuralAbbr.setColumns(0);
				textFieldENStructuralAbbr.addTextListener(new TextListener() {
					public void textValueChanged(TextEvent e) {
						// The structural abbreviation is filtered as a word and stored as the
						// manipulator's structural suffix before the entry name is rebuilt.
						GuiUtils.textComponentWordFilter(textFieldENStructuralAbbr);
						getNameManipulator().setStructuralSuffix(
								textFieldENStructuralAbbr.getText());
						updateEntryname();
					}
				});
			} catch (java.lang.Throwable e) {
			}
		}
		return textFieldENStructuralAbbr;
	}

	/**
	 * Helper function to remove new lines from textareas.
	 */
	private void handleRemoveNL(TextComponent txa) {
		// Each newline becomes a space, and then one pass turns each pair of spaces into one. For
		// example, "a\n\nb" becomes "a  b" and then "a b". Three newlines in a row leave two
		// spaces, because the replacement does not overlap. Carriage returns are left in place.
		txa.setText(txa.getText().replaceAll("\n", " ").replaceAll("  ", " "));
	}

	/**
	 * The vector is the source of truth here. It is reordered with shiftBackward, the list is
	 * cleared and refilled from it in order, and then the moved keyword is reselected by its text
	 * so repeated clicks keep moving the same keyword.
	 */
	private void handleKWUp(Component focusReturn) {
		if (getListKeywords().getSelectedIndex() < 0) {
			Msg.MsgBox("Please select a keyword to be pushed up in the list.",
					"", "Continue", focusReturn);

			return;
		}

		String s = getListKeywords().getSelectedItem();

		// Even after the index check, getSelectedItem can return null, so this guard logs the case
		// and does nothing.
		if (null == s) {
			Dbg.output("Panel04Summary::handleKWUp::s==null!");

			return;
		}

		keywords.shiftBackward(s);

		getListKeywords().removeAll();

		for (int i = 0; i < keywords.size(); ++i) {
			getListKeywords().add(((String) keywords.elementAt(i)).toString());
		}

		GuiUtils.selectInList(s, getListKeywords(), false);
	} // handleKWUP()

	private void handleKWDown(Component focusReturn) {
		if (getListKeywords().getSelectedIndex() < 0) 	{
			Msg.MsgBox(
					"Please select a keyword to be pushed down in the list.",
					"", "Continue", focusReturn);

			return;
		}

		String s = getListKeywords().getSelectedItem();

		if (null == s) {
			Dbg.output("Panel04Summary::handleKWDown::text==null!");

			return;
		}

		// Same steps as handleKWUp but with shiftForward: reorder the vector, refill the list from
		// it, then reselect the moved keyword.
		keywords.shiftForward(s);

		getListKeywords().removeAll();

		for (int i = 0; i < keywords.size(); ++i) {
			getListKeywords().add(((String) keywords.elementAt(i)).toString());
		}

		GuiUtils.selectInList(s, getListKeywords(), false);
	} // handleKWDown()


	/**
	 * Keyword field action.
	 */
	private void handleKeywordAction(ActionEvent actionEvent) {
		// The field is cleared after every Enter, including when handleAddKWButton added nothing
		// because of duplicates or stopped on a keyword that is too long.
		handleAddKWButton((Component) actionEvent.getSource());
		((TextField) actionEvent.getSource()).setText("");
	}

	private void handleDescriptionChanged() {
		handleTextChanged(getTextAreaDefinition());
	} // handleDescriptionChanged


	/**
	 * Handler for processing changes to the text in some text components.
	 */
	private void handleTextChanged(TextComponent txc) {
		// Comparing the trimmed text with "" means whitespace-only text counts as empty: "   "
		// gets the wrong-entry colour and "x" gets the editable colour.
		if ("".equalsIgnoreCase(txc.getText().trim())) {
			txc.setBackground(GuiUtils.COLOR_WRONG_ENTRY);

		} else {
			txc.setBackground(GuiUtils.COLOR_EDITABLE);
		}
	} // handleTextChanged


	/**
	 * Splits the field on ";" and handles the trimmed pieces in order. Duplicates of keywords
	 * already in the vector are skipped, and a piece over 128 characters shows a message and ends
	 * the loop, keeping the pieces added before it. For example, "a; b;a" adds "a" and "b" and
	 * skips the second "a".
	 */
	private void handleAddKWButton(Component focusReturn) {
		String s = getTextFieldKeyword().getText().trim();

		if ("".equalsIgnoreCase(s)) {
			return;
		}

		String[] kwds = Strings.split(s, ";");

		for (int i = 0; i < kwds.length; i++) {
			if (keywords.contains(kwds[i].toString().trim())) {
				continue;
			}

			// The length limit is checked on the trimmed piece, so surrounding spaces do not count
			// toward the 128 characters; the message quotes the untrimmed piece.
			if (kwds[i].toString().trim().length() > 128) {
				Msg.MsgBoxInfo("Keyword: '" + kwds[i].toString()
						+ "' is too long (over 128 chars). Make it shorter.",
						focusReturn);

				return;
			}

			// The vector and the list get the same trimmed text, which keeps them in step for
			// later removal and reordering by value.
			keywords.addElement(kwds[i].toString().trim());
			getListKeywords().add(kwds[i].toString().trim());
			getTextFieldKeyword().setText("");
		} // for i
	} // handleAddKWButton


	/**
	 * Removes by value, not by index, from both the vector and the list. Both removals drop the
	 * first matching string, and the keyword field is emptied first so a stale copy of the removed
	 * keyword does not stay in it.
	 */
	private void handleRemKWButton(Component focusReturn) {
		if (getListKeywords().getSelectedIndex() < 0) {
			Msg.MsgBox("Please select a keyword to be removed from the list.",
					"", "Continue", focusReturn);
			return;
		}

		getTextFieldKeyword().setText("");

		String s = getListKeywords().getSelectedItem();

		if (null == s) {
			Dbg.output("Panel04Summary::handleRemKWButton::text==null!");

			return;
		}

		keywords.removeElement(s);
		getListKeywords().remove(s);
	} // handleRemKWButton()


	private void handleListStateChanged(ItemEvent itemEvent) {
		String s = getListKeywords().getSelectedItem();

		if (null == s) {
			Dbg.output("Panel04Summary::handleListStatechanged::s==null!");

			return;
		}

		// Copying the selection into the keyword field lets the user edit it and add it again as a
		// new keyword.
		getTextFieldKeyword().setText(s);
	}

	/**
	 * This method is responsible for populating the values in the GUI
	 * components from the member variables.
	 * 
	 * @return void
	 */
	@Override
	public void populate() {
		try {
			// The entry name is filled first because autoFillEntryName replaces it when it is
			// empty, the literal "entry_name", or starts with "Unknown".
			getTextFieldEntryname().setText(seq.getEntryName().trim());
			if (getTextFieldEntryname().getText().equals("")
					|| getTextFieldEntryname().getText().equals("entry_name")
					|| getTextFieldEntryname().getText().startsWith("Unknown")) {
				autoFillEntryName();
			}
			// Setting the text and then calling handleDescriptionChanged makes the definition
			// colour match the loaded value straight away.
			getTextAreaDefinition().setText(seq.getDefinition().trim());
			handleDescriptionChanged();

			getListKeywords().removeAll();
			// The working keyword vector is rebuilt from the sequence on each populate, so any
			// unsaved edits to keywords are discarded.
			keywords = new VectorV2<>(seq.getKeywords());

			for (int i = 0; i < keywords.size(); ++i) {
				// checking whether the keyword size is over 128 characters
				if (((String) keywords.elementAt(i)).toString().length() > 128) {
					Msg.MsgBoxInfo(
							"Keyword: "
									+ ((String) keywords.elementAt(i))
											.toString()
									+ " too long - truncating to 128 chars.",
							null);
					keywords.setElementAt(((String) keywords.elementAt(i))
							.toString().substring(0, 128), i);
					getListKeywords().add(
							((String) keywords.elementAt(i)).toString());
				} else {
					getListKeywords().add(
							((String) keywords.elementAt(i)).toString());
				}
			}

			getTextFieldKeyword().setText("");
			getTextAreaComments().setText(seq.getCommentsAsString());

			// Both branches make the Hidden checkbox visible.
			if (DatabaseShellAbstract.getSequenceSourceDB().equals(
					"Approved DB")) {
				getCheckboxHidden().setVisible(true);

			} else {
				getCheckboxHidden().setVisible(true);

			}

			// The IP address is only shown: the field is read-only and flush does not write it
			// back.
			getTextFieldIP().setText(seq.getIPAddress());
			getTextFieldEmail().setText(seq.getEmailContact());

			getCheckboxHidden().setState(seq.getIsHidden());

			// In the submitter context the class and non-autonomous part fields are disabled and
			// the e-mail field is read-only. Otherwise only the e-mail field is made editable
			// again.
			if (contextProvider.isContextSubmitter()){
				getTextFieldENClass().setEnabled(false);
				getTextFieldENNonAutonomous().setEnabled(false);
				getTextFieldEmail().setEditable(false);
			} else 
				getTextFieldEmail().setEditable(true);
			
			// Re-lays out the panel after the text and visibility changes made above.
			validate();
		} catch (Exception e) {
			// Any exception during populate is reported, and the widgets keep whatever was set
			// before the failure.
			Dbg.screamException(e, "Panel04Summary::populate()");
		}
	} // populate


	/**
	 * This method is responsible for updating member variables with values from
	 * the GUI components.
	 */
	@Override
	public boolean flush() {
		try {
			// With both flags false, validateData marks bad fields and moves focus but returns
			// false only when it throws, so flush continues past failed checks.
			if (!validateData(false, false)) {
				return false;
			}

			String currentEntryName = getTextFieldEntryname().getText().trim();
			String previousEntryName = seq.getEntryName();

			// Proteins are renamed before setEntryName because the old name is read from the
			// sequence and would be lost once it is overwritten. Identical names skip the rename.
			if (!currentEntryName.equals(previousEntryName)) {
				seq.renameProteins(previousEntryName, currentEntryName);
			}

			seq.setEntryName(currentEntryName);
			seq.setDefinition(getTextAreaDefinition().getText().trim());
			seq.setIsHidden(getCheckboxHidden().getState());
			seq.setEmailContact(getTextFieldEmail().getText());
			// Keywords and comments are cleared and then re-added, so the sequence ends up with
			// exactly the panel's keyword vector and one comment per piece of the comments text
			// split on newlines, with no trimming.
			seq.clearKeywords();
			seq.addKeywordList(keywords);
			seq.clearComments();
			seq.addCommentsList(Arrays.asList(Strings.splitNoTrim(
					getTextAreaComments().getText(), "\n")));

			return true;
		} catch (Exception e) {
			Dbg.screamException(e, "Panel04Summary::flush()");

			return false;
		}
	} // flush()

	/**
	 * Validates data entered by the user.
	 * 
	 * @return True if all is ok, false otherwise.
	 */
	private boolean validateData(boolean stopOnError, boolean showError) {
		// Checks run in this order: empty entry name, entry name over 128, blank definition,
		// definition over 5000, comments over 5000 characters. Each failure colours the field as
		// wrong and requests focus, and it shows a message only when showError is set. With
		// stopOnError the first failure returns false; without it, every failing field is marked
		// and the last one keeps focus.
		try {
			// The entry name is compared untrimmed, so spaces alone pass this check, while the
			// definition check below trims.
			if ("".equalsIgnoreCase(getTextFieldEntryname().getText())) {
				if (showError) {
					Msg.MsgBox("Missing entry name!", getTextFieldEntryname());
				}

				getTextFieldEntryname().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getTextFieldEntryname().requestFocus();

				if (stopOnError) {
					return false;
				}
			}

			// The length is measured on the raw text, before the trimming that flush applies.
			if (getTextFieldEntryname().getText().length() > 128) {
				if (showError) {
					Msg.MsgBox(
							"Entry name is too long (up to 128 characters allowed)",
							getTextFieldEntryname());
				}

				getTextFieldEntryname().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getTextFieldEntryname().requestFocus();

				if (stopOnError) {
					return false;
				}
			}

			if ("".equalsIgnoreCase(getTextAreaDefinition().getText().trim())) {
				if (showError) {
					Msg.MsgBox("Missing definition!", getTextAreaDefinition());
				}

				getTextAreaDefinition().requestFocus();
				getTextAreaDefinition().setBackground(GuiUtils.COLOR_WRONG_ENTRY);

				if (stopOnError) {
					return false;
				}
			}

			if (getTextAreaDefinition().getText().length() > 5000) {
				if (showError) {
					Msg.MsgBox(
							"Definition is too long (up to 5000 characters allowed)",
							getTextAreaDefinition());
				}

				getTextAreaDefinition().requestFocus();
				getTextAreaDefinition().setBackground(GuiUtils.COLOR_WRONG_ENTRY);

				if (stopOnError) {
					return false;
				}
			}

			if (getTextAreaComments().getText().length() > 5000) {
				if (showError) {
					Msg.MsgBox(
							"Comment is too long (up to 5000 characters allowed)",
							getTextAreaComments());
				}

				getTextAreaComments().requestFocus();
				getTextAreaComments().setBackground(GuiUtils.COLOR_WRONG_ENTRY);

				if (stopOnError) {
					return false;
				}
			}

			return true;
		} catch (Exception ex) {
			// An exception falls through to the final return, so validation counts as failed.
			Dbg.screamException(ex, "Panel04Summary::valdiateData()");
		}

		return false;
	} // validateData()

	/**
	 * This method initializes checkboxHidden
	 * 
	 * @return Checkbox
	 */
	private Checkbox getCheckboxHidden() {
		if (checkboxHidden == null) {
			checkboxHidden = new Checkbox();
			checkboxHidden.setLabel("Hidden");
		}

		return checkboxHidden;
	} // getCheckboxHidden

	/**
	 * This method initializes textFieldIP
	 * 
	 * @return TextField
	 */
	private TextField getTextFieldIP() {
		if (textFieldIP == null) {
			textFieldIP = new TextField();
			// The submitter IP is display-only, filled by populate from the sequence.
			textFieldIP.setEditable(false);
		}

		return textFieldIP;
	} // getTextFieldIP()

	// //////////////////////////
	// Comments-related stuff
	// /////////////////////////

	private Panel getPanelComments() {
		// Same layout as the definition panel: heading in row 0, text area in row 1 taking spare
		// space, line-break button in row 2.
		if (panelComments == null) {
			GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
			gridBagConstraints42.fill = GridBagConstraints.BOTH;
			gridBagConstraints42.gridx = 0;
			gridBagConstraints42.gridy = 1;
			gridBagConstraints42.weightx = 1.0;
			gridBagConstraints42.weighty = 1.0;
			gridBagConstraints42.insets = new Insets(0, 0, 5, 0);
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			gridBagConstraints41.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints41.gridy = 2;
			gridBagConstraints41.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints41.gridx = 0;
			GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
			gridBagConstraints40.insets = new Insets(0, 0, 8, 0);
			gridBagConstraints40.gridy = 0;
			gridBagConstraints40.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints40.gridx = 0;
			labelComments = new java.awt.Label();
			labelComments.setBackground(java.awt.Color.gray);
			labelComments.setText("Description/Comments:");
			labelComments.setFont(new java.awt.Font("Dialog",
					java.awt.Font.BOLD, 14));
			panelComments = new Panel();
			panelComments.setLayout(new java.awt.GridBagLayout());
			panelComments.add(labelComments, gridBagConstraints40);
			panelComments.add(getButtonRemoveNLComments(),
					gridBagConstraints41);
			panelComments.add(getTextAreaComments(), gridBagConstraints42);
		}

		return panelComments;
	}

	private Button getButtonRemoveNLComments() {
		if (buttonRemoveNLComments == null) {
			buttonRemoveNLComments = new Button();
			buttonRemoveNLComments.setLabel("Remove line breaks");
			buttonRemoveNLComments
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							try {
								handleRemoveNL(getTextAreaComments());
							} catch (Exception ex) {
								Dbg.screamException(ex, "");
							}
						}
					});
		}

		return buttonRemoveNLComments;
	}

	/**
	 * This method initializes textAreaComments
	 * 
	 * 
	 * @return TextArea
	 */
	private TextArea getTextAreaComments() {
		// Unlike the definition area, this area has no text listener, so its colour changes only
		// when validateData finds it longer than 5000 characters.
		if (textAreaComments == null) {
			textAreaComments = new TextArea(null, 0, 0,
					TextArea.SCROLLBARS_VERTICAL_ONLY);
			textAreaComments
					.setBackground(Color.white);
		}

		return textAreaComments;
	}

	// //////////////////////////
	// Keywords-related stuff
	// ///////////////////////////

	/**
	 * This method initializes panelKWControls
	 * 
	 * @return Panel
	 */
	private Panel getPanelKWControls() {
		// A single-row grid with a 4-pixel gap gives the Up, Down, Delete and Clear buttons equal
		// widths in that order.
		if (panelKWControls == null) {
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(1);
			gridLayout.setHgap(4);
			panelKWControls = new Panel();
			panelKWControls.setLayout(gridLayout);
			panelKWControls.add(getButtonKWUp(), null);
			panelKWControls.add(getButtonKWDown(), null);
			panelKWControls.add(getButtonKWDelete(), null);
			panelKWControls.add(getButtonKeywordsClear(), null);
		}

		return panelKWControls;
	}

	// ///////////////////////////
	// Email-related stuff
	// ///////////////////////////

	/**
	 * This method initializes textFieldEmail
	 * 
	 * @return TextField
	 */
	private TextField getTextFieldEmail() {
		if (textFieldEmail == null) {
			textFieldEmail = new TextField();
		}

		return textFieldEmail;
	}

	// /////////////////////////////////////////////////
	// Entry
	// ////////////////////////////////////////////////

	private void prefill_annotation(String entryName, String whichDB) {
		// The source tag from the names menu picks the database to read from: "review" reads from
		// "Review DB", "approved" from "Taxonomy DB", and any other tag returns without changing
		// anything. The entry is read into a fresh Sequence and is used only if readSequence
		// reports success.
		Sequence my_seq = new Sequence(); // which sequence to get data from
		String dbName;

		// map the source tag offered in the names menu to a database
		if (whichDB.equals("review")) {
			dbName = "Review DB";
		} else {
			if (!whichDB.equals("approved")) {
				return;
			}
			dbName = "Taxonomy DB";
		}

		if (DatabaseShellSeqReader.readSequence(entryName, my_seq, dbName, 1)) {
			my_seq.makeUp();

			// now do the propagation from sequence to sequence
			if (seq.getDefinition().trim().equals(""))
				seq.setDefinition(my_seq.getDefinition());
			if ((seq.getKeywords() == null)
					|| (seq.getKeywords().size() == 0))
				seq.addKeywordList(my_seq.getKeywords());
			if ((seq.getReferences() == null)
					|| (seq.getReferences().size() == 0)) {
				seq.setReferences(my_seq.getReferences());
				// set referenced regions to entire sequence
				Iterator iter = seq.getReferences().iterator();
				while (iter.hasNext()) {
					try {
						Reference r = (Reference) iter.next();
						r.getRegions().clear();
						r.addRegion("1.."
								+ seq.getBasePositionCountAsString());
					} catch (Exception ee) {
						ee.printStackTrace(System.err);
					}
				} // while going through all the references
			} // if copying references
			if (seq.getSourceOrganism().equals(""))
				seq.setSourceOrganism(my_seq.getSourceOrganism());
			if (seq.getSourceOrganismID() == -1)
				seq.setSourceOrganismID(my_seq.getSourceOrganismID());
			if (seq.getRepeatFamily().equals(""))
				seq.setRepeatFamily(my_seq.getRepeatFamily());
			if (seq.getRepeatFamilyID() == -1)
				seq.setRepeatFamilyID(my_seq.getRepeatFamilyID());
			if (seq.getDatabaseDivisionCode().equals("UNA")
					|| seq.getDatabaseDivisionCode().equals(""))
				seq.setDatabaseDivisionCode(my_seq
						.getDatabaseDivisionCode());
			// The entry name is taken from the chosen entry unconditionally, and populate then
			// reloads every widget from the updated sequence, including the keyword vector.
			seq.setEntryName(entryName);

			// re-populate the fields with the copied data
			populate();
			this.invalidate();
		}
	} // prefill_annotation


	// this reads other entry names from an another database and offers to
	// select it while the user types something.
	private void populateEntrynameMenu(String NameBeginning, Choice menu) {
		// The typed prefix gets "%" appended, so "ABC" searches for names like "ABC%". Each row
		// becomes one item, "column1 column2", which is the entry name and its source joined by a
		// space; the choice listener splits it back apart.
		ResultSet rs = null;
		try {
			rs = DatabaseShellLookups.getNamesLike(NameBeginning
					+ "%"); // the % sign makes it powerful
			// The old items are removed only after the query has returned a result set.
			menu.removeAll();
			while (rs.next()) {
				menu.add(rs.getString(1) + " " + rs.getString(2)); // entry name
																	// and its
																	// source
			}
		} catch (SQLException e) {
			e.printStackTrace(System.err);
		} finally {
			// The result set is closed in finally whether or not reading the rows failed.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace(System.err);
				}
			}
		}
	}
	
	/**
	 * This method initializes textFieldEntryname
	 * 
	 * @return TextField
	 */
	private TextField getTextFieldEntryname() {
		if (textFieldEntryname == null) {
			try {
				textFieldEntryname = new TextField();
				// Pressing Enter looks up names starting with the typed text. If any are found,
				// the text field is hidden and the choice is shown in the same grid cell, and the
				// west panel is re-laid out so the swap appears.
				textFieldEntryname.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The whole panel is disabled during the database lookup so no other input
						// arrives, and it is re-enabled after the try, whether the lookup
						// succeeded or threw an Exception.
						Panel04Summary.this.setEnabled(false);
						try {
							populateEntrynameMenu(getTextFieldEntryname().getText(), getChoiceNames());
							if (getChoiceNames().getItemCount() > 0) {
								getTextFieldEntryname().setVisible(false);
								getChoiceNames().setVisible(true);
								getPanelWest().validate();
							}
						} catch (Exception ex) {
							ex.printStackTrace(System.err);
						}
						Panel04Summary.this.setEnabled(true);
					}
				});
				
				// Filters typed text with a pattern that matches any character other than word
				// characters and hyphens, which keeps spaces out of entry names. This matters
				// because the choice items are later split on a space.
				textFieldEntryname.addTextListener(new TextListener() {
					
					public void textValueChanged(TextEvent e) {
						GuiUtils.textComponentFilter(textFieldEntryname,
								"[^\\w\\-]");
					}
				});
			} catch (java.lang.Throwable e) {
			}
		}
		return textFieldEntryname;
	}

	/**
	 * This method initializes choiceNames
	 * 
	 * @return java.awt.Choice
	 */
	private Choice getChoiceNames() {
		if (choiceNames == null) {
			try {
				choiceNames = new Choice();
				choiceNames.setVisible(true);
				choiceNames.add("Item 1");
				choiceNames.add("Item 2");
				choiceNames.add("Item 3");
				// Choosing an item swaps back to the text field and splits the item on a space.
				// For example, "ABC-1 review" gives the entry name "ABC-1" and the tag "review",
				// which prefill_annotation maps to "Review DB".
				choiceNames.addItemListener(new java.awt.event.ItemListener() {

					public void itemStateChanged(java.awt.event.ItemEvent e) {
						getChoiceNames().setVisible(false);
						getTextFieldEntryname().setVisible(true); // makes the
																	// original
																	// TextField
																	// visible
																	// again
						// put the entry name and the menu together to query
						// the database again and prefill some new values. Both
						// come in one string, so splitting up the string
						String fromTokens[] = Strings.split(getChoiceNames()
								.getSelectedItem(), " ");
						prefill_annotation(fromTokens[0], fromTokens[1]);
					}
				});

			} catch (java.lang.Throwable e) {
			}
		}
		return choiceNames;
	}

	/**
	 * This method initializes buttonAutoEntryname
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonAutoEntryname() {
		if (buttonAutoEntryname == null) {
			try {
				buttonAutoEntryname = new Button();
				buttonAutoEntryname.setLabel("Auto");
				buttonAutoEntryname.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						autoFillEntryName();
					}
				});
			} catch (java.lang.Throwable e) {
			}
		}
		return buttonAutoEntryname;
	}

	/**
	 * Replaces the shared manipulator with a new one derived from the sequence, then writes the
	 * formatted name and each of its parts into the entry field and the part fields. A name the
	 * manipulator cannot parse is reported in a message box, and the fields are left unchanged.
	 */
	private void autoFillEntryName() {
		try {
			nameManipulator = seq.getAutoEntrynameManipulator();
			getTextFieldEntryname().setText(nameManipulator.formatRepeatName());
			getTextFieldENClass().setText(nameManipulator.getRepeatClassName());
			getTextFieldENFamilyIndex().setText(nameManipulator.getRepeatFamilyIndex());
			getTextFieldENSubFamilyIndex().setText(nameManipulator.getRepeatSubFamilyIndex());
			getTextFieldENNonAutonomous().setText(nameManipulator.getRepeatNonAutonomous());
			getTextFieldENNonAutonomousIndex().setText(nameManipulator.getRepeatNonAutonomousIndex());
			getTextFieldENSpeciesAbbr().setText(nameManipulator.getSpeciesSuffix());
			getTextFieldENStructuralAbbr().setText(nameManipulator.getStructuralSuffix());
		} catch (InvalidFamilyNameFormat ex){
			System.err.println(ex.getMessage());
			Msg.MsgBox(ex.getMessage(), getTextFieldEntryname());
		}
	}

	/**
	 * <p>
	 * This is a utility method that automatically fill the family index
	 * </p>
	 */
	private void autoFamilyIndex() {
		// Parses the current entry-name text into a separate manipulator and asks the database for
		// the last family index used with the same class, species suffix and source organism ID.
		// The new index is that value plus one, so a last index of 7 gives "8". Only the
		// entry-name text is rewritten; the part fields and the shared manipulator are not
		// touched.
		try {
			RepeatNameManipulator rnm = new RepeatNameManipulator(getTextFieldEntryname().getText());
			rnm.setRepeatFamilyIndex(
					String.valueOf(
							DatabaseShellLookups.getLastFamilyIndex(
									rnm.getRepeatClassName(), rnm.getSpeciesSuffix(), seq.getSourceOrganismID()) + 1));
			getTextFieldEntryname().setText(rnm.formatRepeatName());
		} catch (InvalidFamilyNameFormat ex) {
			ex.printStackTrace();
			Msg.MsgBox(ex.getMessage(), getTextFieldEntryname());
		}
	}
	
	/**
	 * Lazily derives the shared manipulator from the sequence. It returns null while seq is null
	 * or when parsing failed, and in that case it tries again on the next call.
	 */
	private RepeatNameManipulator getNameManipulator(){
		if (nameManipulator == null && seq != null) {
			try {
				nameManipulator = seq.getAutoEntrynameManipulator();
			} catch (InvalidFamilyNameFormat ex) {
				ex.printStackTrace(System.err);
			}
		}
		return nameManipulator;
	}
	
	/** 
	 * <p>
	 * This method sets the family name in the textbox according to 
	 * the name manipulator object
	 * </p>
	 * 
	 */
	private void updateEntryname(){
		// Rebuilds the entry name from the manipulator's current parts, replacing whatever text
		// the entry field held.
		getTextFieldEntryname().setText(getNameManipulator().formatRepeatName());
	}

	/**
	 * This method initializes buttonAutoIndex
	 * 
	 * @return Button
	 */
	private Button getButtonAutoIndex() {
		if (buttonAutoIndex == null) {
			try {
				buttonAutoIndex = new Button();
				buttonAutoIndex.setLabel("Index");
				// Fills in the next free family index in the entry name through autoFamilyIndex.
				buttonAutoIndex.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						autoFamilyIndex();
					}
				});
			} catch (java.lang.Throwable e) {
			}
		}
		return buttonAutoIndex;
	}

	/**
	 * This method initializes buttonKeywordsClear
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonKeywordsClear() {
		if (buttonKeywordsClear == null) {
			try {
				buttonKeywordsClear = new Button();
				buttonKeywordsClear.setLabel("Clear");
				buttonKeywordsClear.addActionListener(
						new java.awt.event.ActionListener() {
							// Empties the working vector and the list. The sequence keeps its old
							// keywords until flush writes the now-empty vector.
							public void actionPerformed(java.awt.event.ActionEvent e) {
								keywords.clear();
								getListKeywords().removeAll();
							}
						});
			} catch (java.lang.Throwable e) { }
		}
		
		return buttonKeywordsClear;
	}

} // class Panel04Summary
