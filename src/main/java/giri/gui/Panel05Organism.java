/*
 * Lets the user classify one Sequence: its source organism, found by a taxonomy search, its repeat
 * class and superfamily, whether it is autonomous and which family and element carry it, which LTR
 * portion it is, and its database division. The two-argument constructor stores the sequence,
 * builds the AWT layout through lazy getters and loads the repeat family tree into the repeat
 * class and autonomous family choices. populate() copies the sequence into the controls and the
 * local ID fields, the item and mouse handlers keep those IDs in step with the selections, and
 * flush() validates and writes everything back. Name vectors and their ID vectors are parallel, so
 * one index names the same entry in both.
 */
package giri.gui;

import giri.data.DatabaseShellLookups;
import giri.data.DatabaseShellTaxonomy;
import giri.data.Sequence;
import giri.utils.Dbg;
import giri.utils.GuiUtils;
import giri.utils.Msg;
import giri.utils.Strings;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.util.Vector;

public class Panel05Organism extends PanelV2 {

	static final long serialVersionUID = 23121913L;
	/**
	 * Prefix for the location text passed to Dbg when populate, flush or validateData report an
	 * exception.
	 */
	private static final String DBG_LOCALIZATION = "Panel05SequenceOrganism";
	private Sequence seq = null;
	/**
	 * Scientific names from the last organism search; row i of the result list maps to index i
	 * here, in vCommonNames and in vIDs.
	 */
	private Vector vSciNames = null;
	/**
	 * Common names from the last organism search; these are the strings shown in the result list.
	 */
	private Vector vCommonNames = null;
	/**
	 * Organism IDs from the last organism search; the two warning rows added for large results
	 * carry -1.
	 */
	private Vector vIDs = null;
	/**
	 * Names of the superfamilies that fillFamiliesLists accepts as autonomous elements; cleared
	 * and refilled on each reload, with aeIDs kept at the same indexes.
	 */
	private Vector aeNames = new Vector();
	private Vector aeIDs = new Vector();
	/**
	 * Superfamily names for the current repeat class; fillFamiliesLists replaces the whole vector
	 * with the one returned by the lookup.
	 */
	private Vector<String> sfNames = new Vector<String>();
	/**
	 * Superfamily IDs at the same indexes as sfNames; also replaced wholesale by
	 * fillFamiliesLists.
	 */
	private Vector sfIDs = new Vector();
	/**
	 * For names A and B the vector holds A, B, the ID vector and the parent ID vector, so size is
	 * 4, IDs sit at size-2 and parents at size-1, and index idx below size-2 pairs a name with
	 * IDs.get(idx) and parents.get(idx).
	 */
	private Vector repeatFamilies = null; // names, followed by a vector of IDs and a vector of parent IDs
	/**
	 * Flattened tree in display order: "Unknown" first, then each family name padded by its depth;
	 * it fills both the repeat class and the autonomous family choices and is only filled from the
	 * two-argument constructor.
	 */
	private Vector repeatFamiliesTreed = new Vector(100, 10);

	// database IDs (<0 when not exist or not set)
	private int sourceOrganismID = -1;
	/**
	 * Carrier family ID: -2 (with the element also -2) means not applicable, -1 means autonomous
	 * or not set, 0 means "Unknown", and a larger value is a family ID from repeatFamilies.
	 */
	private int localAutFamID = -1;
	/**
	 * Carrier element ID with the same meaning as localAutFamID; a positive value comes from
	 * aeIDs.
	 */
	private int localAutElemID = -1;
	/**
	 * Superfamily ID taken from the sequence in populate and replaced by the ID of the selected
	 * superfamily; 0 means "Unknown".
	 */
	private int localSuperFamID = -1;
	/**
	 * Trimmed repeat class whose superfamilies were last loaded; fillFamiliesLists compares
	 * against it to skip a repeated lookup.
	 */
	private String previousRepeatClass = null;
	private java.awt.Label labelHeader = null;
	private java.awt.Panel panelSO = null;
	private java.awt.Label labelSOHeader = null;
	private java.awt.Label labelSOSearch = null;
	private java.awt.TextField textFieldSOSearch = null;
	private java.awt.List listSourceOrganism = null;
	private java.awt.TextField textFieldSourceOrganism = null;
	private java.awt.Choice choiceDivision = null;
	private java.awt.Panel panelRF = null;
	private java.awt.Label labelRFHeader = null;
	private java.awt.Label labelSFHeader = null;
	private java.awt.Label labelTXHeader = null;
	private java.awt.TextArea textAreaTaxonomy = null;
	private java.awt.Checkbox checkboxATApplicable = null;
	private java.awt.Checkbox checkboxATAutonomous = null;
	private java.awt.Choice choiceRepeatFamily = null;
	private java.awt.Choice choiceSuperFamily = null;
	private java.awt.Label labelATHeader = null;
	private java.awt.Choice choiceATFamily = null;
	private java.awt.Choice choiceATElement = null;
	private java.awt.Label labelAFHeader = null;
	private java.awt.Label labelAEHeader = null;
	private java.awt.Checkbox checkboxInternalPortion = null;
	private java.awt.Checkbox checkboxLTRPortion = null;
	private java.awt.Panel panelLTRStructure = null;
	private java.awt.Label labelSplitLTR = null;
	/**
	 * Shared by the internal and LTR portion checkboxes so that at most one of them is checked.
	 */
	private java.awt.CheckboxGroup checkBoxGroupLTRStructure = null;
	
	/**
	 * Created on first use, so whichever checkbox getter runs first still joins the same group as
	 * the other.
	 */
	private CheckboxGroup getCheckBoxGroupLTRStructure() {
		if (checkBoxGroupLTRStructure == null)
			checkBoxGroupLTRStructure = new CheckboxGroup();
		return checkBoxGroupLTRStructure;
	}

	/**
	 * This is the default constructor
	 */
	public Panel05Organism() {
		// Leaves seq and repeatFamilies null, so populate and flush, which dereference both, need
		// the two-argument constructor.
		super();
		initialize();
	}

	/**
	 * Parametrized constructor, sets the edited sequence and fills the repeat family lists.
	 * 
	 * @param sequence
	 */
	public Panel05Organism(Sequence sequence, AbstractPanel owner) {
		super(owner);
		// Stored before initialize so the handlers that read the entry name and stored IDs have a
		// sequence to work on.
		seq = sequence;
		initialize();
		// The repeat family tree is read from the database once here; populate later only selects
		// within the filled choices.
		fillRepeatFamiliesAndAutFamilies();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Outer grid: row 0 holds the header across three columns, row 1 the organism panel
		// (column 0, takes the extra width) and the repeat panel (column 1, fixed), row 2 the
		// taxonomy header and row 3 the taxonomy area, which takes all the extra height.
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.fill = GridBagConstraints.BOTH;
		gridBagConstraints13.gridy = 3;
		gridBagConstraints13.weightx = 1.0;
		gridBagConstraints13.weighty = 1.0;
		gridBagConstraints13.gridwidth = 5;
		gridBagConstraints13.insets = new java.awt.Insets(0, 10, 0, 10);
		gridBagConstraints13.gridx = 0;
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridwidth = 4;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.insets = new java.awt.Insets(10, 10, 6, 10);
		gridBagConstraints11.gridy = 2;
		labelTXHeader = new java.awt.Label();
		labelTXHeader.setBackground(new java.awt.Color(147, 147, 147));
		labelTXHeader.setText("Species Taxonomy");
		labelTXHeader.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 1;
		gridBagConstraints8.weightx = 0.0D;
		gridBagConstraints8.weighty = 0.0D;
		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.insets = new java.awt.Insets(0, 5, 0, 10);
		gridBagConstraints8.gridy = 1;
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.insets = new java.awt.Insets(0, 10, 0, 5);
		gridBagConstraints7.fill = GridBagConstraints.BOTH;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.weighty = 0.0D;
		gridBagConstraints7.gridy = 1;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.insets = new java.awt.Insets(10, 10, 8, 10);
		gridBagConstraints5.gridwidth = 3;
		gridBagConstraints5.gridy = 0;
		labelHeader = new java.awt.Label();
		labelHeader.setBackground(java.awt.Color.darkGray);
		labelHeader.setForeground(java.awt.Color.white);
		labelHeader.setAlignment(java.awt.Label.CENTER);
		labelHeader.setText("Classification");
		labelHeader.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		// The layout is set before the add calls because add(component, constraints) hands the
		// constraints to the layout manager installed at that moment.
		this.setLayout(new GridBagLayout());
		this.setSize(new java.awt.Dimension(445, 469));
		this.setName("Organism");
		this.add(labelHeader, gridBagConstraints5);
		this.add(getPanelSO(), gridBagConstraints7);
		this.add(getPanelRF(), gridBagConstraints8);
		this.add(labelTXHeader, gridBagConstraints11);
		this.add(getTextAreaTaxonomy(), gridBagConstraints13);
	}

	/**
	 * This method initializes panelSO
	 * 
	 * @return java.awt.Panel
	 */
	private java.awt.Panel getPanelSO() {
		// Organism grid: row 0 header, row 1 search label and field, row 2 the result list (takes
		// extra width and height), row 3 the chosen organism field spanning two columns and the
		// division choice.
		if (panelSO == null) {
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 2;
			gridBagConstraints17.fill = GridBagConstraints.BOTH;
			gridBagConstraints17.insets = new java.awt.Insets(0, 5, 0, 0);
			gridBagConstraints17.anchor = GridBagConstraints.SOUTHEAST;
			gridBagConstraints17.gridy = 3;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints16.gridy = 3;
			gridBagConstraints16.weightx = 1.0;
			gridBagConstraints16.gridwidth = 2;
			gridBagConstraints16.insets = new java.awt.Insets(0, 0, 0, 0);
			gridBagConstraints16.gridx = 0;
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.fill = GridBagConstraints.BOTH;
			gridBagConstraints15.gridy = 2;
			gridBagConstraints15.weightx = 1.0;
			gridBagConstraints15.weighty = 1.0;
			gridBagConstraints15.gridwidth = 3;
			gridBagConstraints15.insets = new java.awt.Insets(6, 0, 6, 0);
			gridBagConstraints15.gridx = 0;
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints14.gridy = 1;
			gridBagConstraints14.weightx = 0.0D;
			gridBagConstraints14.gridwidth = 2;
			gridBagConstraints14.gridx = 1;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 1;
			labelSOSearch = new java.awt.Label();
			labelSOSearch.setText("Search:");
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridwidth = 3;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.insets = new java.awt.Insets(0, 0, 6, 0);
			gridBagConstraints4.gridy = 0;
			labelSOHeader = new java.awt.Label();
			labelSOHeader.setBackground(new java.awt.Color(147, 147, 147));
			labelSOHeader.setText("Source Organism");
			labelSOHeader.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			panelSO = new java.awt.Panel();
			panelSO.setLayout(new GridBagLayout());
			panelSO.add(labelSOHeader, gridBagConstraints4);
			panelSO.add(labelSOSearch, gridBagConstraints6);
			panelSO.add(getTextFieldSOSearch(), gridBagConstraints14);
			panelSO.add(getListSourceOrganism(), gridBagConstraints15);
			panelSO.add(getTextFieldSourceOrganism(), gridBagConstraints16);
			panelSO.add(getChoiceDivision(), gridBagConstraints17);
		}
		return panelSO;
	}

	/**
	 * This method initializes textFieldSOSearch
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldSOSearch() {
		if (textFieldSOSearch == null) {
			textFieldSOSearch = new java.awt.TextField();
			textFieldSOSearch.setBackground(java.awt.Color.white);
			// Fires on each change of the text, so every keystroke reruns the search once the
			// trimmed text has at least three characters.
			textFieldSOSearch.addTextListener(new java.awt.event.TextListener() {
				public void textValueChanged(java.awt.event.TextEvent e) {
					handleSearchOrganismTextChanged();
				}
			});
		}
		return textFieldSOSearch;
	}

	/**
	 * This method initializes listSourceOrganism
	 * 
	 * @return java.awt.List
	 */
	private List getListSourceOrganism() {
		if (listSourceOrganism == null) {
			listSourceOrganism = new java.awt.List();
			listSourceOrganism.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Only selections are handled; a deselection leaves the taxonomy and organism
					// fields as they are.
					if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
						handleOrganismsLikeListStateChanged(e);
				}
			});
		}
		return listSourceOrganism;
	}

	/**
	 * This method initializes textFieldSourceOrganism
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldSourceOrganism() {
		if (textFieldSourceOrganism == null) {
			textFieldSourceOrganism = new java.awt.TextField();
			// Read-only; its text comes from the selected search row or from populate, and flush
			// stores it as the source organism.
			textFieldSourceOrganism.setBackground(GuiUtils.COLOR_NOT_EDITABLE);
			textFieldSourceOrganism.setEditable(false);
		}
		return textFieldSourceOrganism;
	}

	/**
	 * This method initializes choiceDivision
	 * 
	 * @return java.awt.Choice
	 */
	private Choice getChoiceDivision() {
		if (choiceDivision == null) {
			choiceDivision = new java.awt.Choice();
			// Single placeholder item; populate loads the real divisions when the choice holds at
			// most one item, which this placeholder satisfies.
			choiceDivision.add("UNA");
		}
		return choiceDivision;
	}

	/**
	 * This method initializes panelRF
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getPanelRF() {
		if (panelRF == null) {
			// Repeat grid rows: 0 header, 1 repeat class, 2 LTR structure panel, 3 subfamily
			// header, 4 superfamily, 5 autonomous header, 6 the two checkboxes side by side, 7 and
			// 8 family label and choice, 9 and 10 element label and choice.
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.gridx = 0;
			gridBagConstraints24.gridwidth = 2;
			gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints24.weightx = 1.0;
			gridBagConstraints24.gridy = 2;
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.gridx = 0;
			gridBagConstraints23.gridwidth = 2;
			gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints23.insets = new java.awt.Insets(6, 0, 3, 0);
			gridBagConstraints23.gridy = 9;
			labelAEHeader = new java.awt.Label();
			labelAEHeader.setText("Autonomous Element:");
			labelAEHeader.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.gridx = 0;
			gridBagConstraints22.gridwidth = 2;
			gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints22.insets = new java.awt.Insets(6, 0, 3, 0);
			gridBagConstraints22.gridy = 7;
			labelAFHeader = new java.awt.Label();
			labelAFHeader.setText("Autonomous Family:");
			labelAFHeader.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.gridwidth = 2;
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.gridy = 10;
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.gridwidth = 2;
			gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints20.insets = new java.awt.Insets(0, 0, 0, 0);
			gridBagConstraints20.gridy = 8;
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.anchor = GridBagConstraints.WEST;
			gridBagConstraints19.gridx = 1;
			gridBagConstraints19.gridy = 6;
			gridBagConstraints19.weightx = 1.0;
			gridBagConstraints19.fill = GridBagConstraints.NONE;
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.anchor = GridBagConstraints.WEST;
			gridBagConstraints18.gridx = 0;
			gridBagConstraints18.gridy = 6;
			gridBagConstraints18.weightx = 1.0;
			gridBagConstraints18.fill = GridBagConstraints.NONE;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.insets = new java.awt.Insets(10, 0, 4, 0);
			gridBagConstraints9.gridwidth = 2;
			gridBagConstraints9.gridy = 5;
			labelATHeader = new java.awt.Label();
			labelATHeader.setBackground(new java.awt.Color(147, 147, 147));
			labelATHeader.setText("Autonomous/Non-autonomous");
			labelATHeader.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.insets = new java.awt.Insets(0, 0, 0, 0);
			gridBagConstraints10.gridwidth = 2;
			gridBagConstraints10.gridy = 4;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints3.insets = new java.awt.Insets(0, 0, 5, 0);
			gridBagConstraints3.gridwidth = 2;
			gridBagConstraints3.gridy = 1;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.insets = new java.awt.Insets(5, 0, 6, 0);
			gridBagConstraints2.gridwidth = 2;
			gridBagConstraints2.gridy = 3;
			labelSFHeader = new java.awt.Label();
			labelSFHeader.setBackground(new java.awt.Color(147, 147, 147));
			labelSFHeader.setText("Subfamily of");
			labelSFHeader.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.insets = new java.awt.Insets(0, 0, 6, 0);
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.gridy = 0;
			labelRFHeader = new java.awt.Label();
			labelRFHeader.setBackground(new java.awt.Color(147, 147, 147));
			labelRFHeader.setText("Repeat Classification");
			labelRFHeader.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			panelRF = new java.awt.Panel();
			panelRF.setLayout(new GridBagLayout());
			panelRF.add(labelRFHeader, gridBagConstraints1);
			panelRF.add(labelSFHeader, gridBagConstraints2);
			panelRF.add(getChoiceRepeatFamily(), gridBagConstraints3);
			panelRF.add(getChoiceSuperFamily(), gridBagConstraints10);
			panelRF.add(labelATHeader, gridBagConstraints9);
			panelRF.add(getCheckboxATApplicable(), gridBagConstraints18);
			panelRF.add(getCheckboxATAutonomous(), gridBagConstraints19);
			panelRF.add(getChoiceATFamily(), gridBagConstraints20);
			panelRF.add(getChoiceATElement(), gridBagConstraints21);
			panelRF.add(labelAFHeader, gridBagConstraints22);
			panelRF.add(labelAEHeader, gridBagConstraints23);
			panelRF.add(getPanelLTRStructure(), gridBagConstraints24);
		}
		return panelRF;
	}

	/**
	 * This method initializes textAreaTaxonomy
	 * 
	 * @return java.awt.TextArea
	 */
	private TextArea getTextAreaTaxonomy() {
		if (textAreaTaxonomy == null) {
			// Empty text, no preferred rows or columns, and the AWT scrollbar constant 1, which is
			// vertical only; the text is the generated taxonomy that flush saves.
			textAreaTaxonomy = new java.awt.TextArea(null, 0, 0, 1);
			textAreaTaxonomy.setEditable(false);
		}
		return textAreaTaxonomy;
	}

	/**
	 * This method initializes checkboxATApplicable
	 * 
	 * @return java.awt.Checkbox
	 */
	private Checkbox getCheckboxATApplicable() {
		if (checkboxATApplicable == null) {
			checkboxATApplicable = new java.awt.Checkbox();
			checkboxATApplicable.setLabel("Applicable");
			// Starts checked, so a new form treats autonomous status as applicable and flush
			// writes -1 rather than -2 as the baseline IDs.
			checkboxATApplicable.setState(true);
			checkboxATApplicable.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					handleAutonomousApplicable(e.getStateChange() == java.awt.event.ItemEvent.SELECTED);
				}
			});
		}
		return checkboxATApplicable;
	}

	/**
	 * This method initializes checkboxATAutonomous
	 * 
	 * @return java.awt.Checkbox
	 */
	private Checkbox getCheckboxATAutonomous() {
		if (checkboxATAutonomous == null) {
			checkboxATAutonomous = new java.awt.Checkbox();
			checkboxATAutonomous.setLabel("Autonomous");
			checkboxATAutonomous.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Reads the checkbox state instead of the event, so both checking and
					// unchecking run the handler.
					handleAutonomousChanged(checkboxATAutonomous.getState());
				}
			});
		}
		return checkboxATAutonomous;
	}

	/**
	 * This method initializes choiceRepeatFamily
	 * 
	 * @return java.awt.Choice
	 */
	private Choice getChoiceRepeatFamily() {
		if (choiceRepeatFamily == null) {
			choiceRepeatFamily = new java.awt.Choice();
			choiceRepeatFamily.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Only the selection event counts; Choice also reports the deselected item,
					// which would otherwise run the handler twice.
					if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
						handleRepeatFamilyChanged();
				}
			});
		}

		return choiceRepeatFamily;
	}

	/**
	 * This method initializes choiceSuperFamily
	 * 
	 * @return java.awt.Choice
	 */
	private Choice getChoiceSuperFamily() {
		if (choiceSuperFamily == null) {
			choiceSuperFamily = new java.awt.Choice();
			// Placeholder until fillFamiliesLists loads the real list; it also keeps the item
			// count at one, which makes the reload check below load on the first press.
			choiceSuperFamily.add("Unknown");
			// The superfamily list is loaded when the user presses on the choice, not when the
			// repeat class changes; fillFamiliesLists skips the load if the class is unchanged and
			// the lists are already filled.
			choiceSuperFamily.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mousePressed(java.awt.event.MouseEvent e) {
					fillFamiliesLists();
				}
			});
		}
		return choiceSuperFamily;
	}

	/**
	 * This method initializes choiceATFamily
	 * 
	 * @return java.awt.Choice
	 */
	private Choice getChoiceATFamily() {
		if (choiceATFamily == null) {
			choiceATFamily = new java.awt.Choice();
			choiceATFamily.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
						handleAutFamiliesListStateChanged();
				}
			});
		}
		return choiceATFamily;
	}

	/**
	 * This method initializes choiceATElement
	 * 
	 * @return java.awt.Choice
	 */
	private Choice getChoiceATElement() {
		if (choiceATElement == null) {
			choiceATElement = new java.awt.Choice();
			// Placeholder until fillFamiliesLists runs; "Unknown" maps to element ID 0 in flush.
			choiceATElement.add("Unknown");
			choiceATElement.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
						handleAutElementsListStateChanged();
				}
			});
			// Same lazy reload as the superfamily choice, since both lists come from one lookup.
			choiceATElement.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mousePressed(java.awt.event.MouseEvent e) {
					fillFamiliesLists();
				}
			});
		}
		return choiceATElement;
	}

	/**
	 * SINE classes become non-autonomous; the LTR structure panel becomes
	 * enabled/disabled depending on LTR Retrotransposon/Endogenous
	 * Retrovirus/other selected class
	 */
	public void handleRepeatFamilyChanged() {
		// Any exception is printed to standard error and the remaining steps are skipped, leaving
		// the controls as far as they got.
		try {
			// SINE classes are set to applicable and non-autonomous. setState fires no item event,
			// so the applicable handler is called here to enable the family and element choices.
			if (getChoiceRepeatFamily().getSelectedItem().trim().startsWith("SINE")) {
				getCheckboxATApplicable().setState(true);
				getCheckboxATAutonomous().setState(false);
				handleAutonomousApplicable(true);
			}
			// when unknown repeat class selected, superfamilies disabled so that user cannot select 
			if (getChoiceRepeatFamily().getSelectedItem().trim().equals("Unknown")) {
				getChoiceSuperFamily().setEnabled(false);
			} else {
				getChoiceSuperFamily().setEnabled(true);
			}
			// The trimmed selection is passed because tree entries carry depth padding; the
			// returned class name, not the family name, decides whether the LTR panel applies.
			String repeatClassName = DatabaseShellLookups.getRepeatClassName(getChoiceRepeatFamily()
					.getSelectedItem().trim());
			if ("LTR Retrotransposon".equals(repeatClassName)
					|| "Endogenous Retrovirus".equals(repeatClassName)) {
				getPanelLTRStructure().setEnabled(true);
				// A Checkbox that is the selected member of its group ignores setState(false), so
				// the LTR box is detached from the group, cleared and attached again to leave both
				// boxes unchecked.
				getCheckboxInternalPortion().setState(false);
				getCheckboxLTRPortion().setCheckboxGroup(null);
				getCheckboxLTRPortion().setState(false);
				getCheckboxLTRPortion().setCheckboxGroup(getCheckBoxGroupLTRStructure());  
				// Red marks that a portion still has to be chosen; selecting either box or a
				// matching entry name below restores the panel background.
				getPanelLTRStructure().setBackground(java.awt.Color.red);
				// The LTR test runs first: "X_LTR" and "X-LTR2" pick LTR portion, "X_I" and
				// "X-Int" pick internal portion, "ABC_LTR_I" picks LTR, and "X-int" matches
				// neither because the test is case-sensitive.
				if (seq.getEntryName().matches(".*[_-]LTR.*")) {
					getCheckboxLTRPortion().setState(true);
					getPanelLTRStructure().setBackground(getPanelRF().getBackground());
				} else if (seq.getEntryName().matches(".*[_-]I.*")) {
					getCheckboxInternalPortion().setState(true);
					getPanelLTRStructure().setBackground(getPanelRF().getBackground());
				}
					
			} else { // defaults
				// Other classes disable the panel, and flush then writes false for both portions.
				getPanelLTRStructure().setEnabled(false);
				getPanelLTRStructure().setBackground(getPanelRF().getBackground());
			}
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}

	/**
	 * disable/enable autodependent controls
	 */
	public void handleAutonomousChanged(boolean r) {
		// Autonomous disables the family and element choices and resets both IDs to -1, the code
		// populate reads back as autonomous; non-autonomous looks up the names of the stored IDs
		// and selects them, falling back to "Unknown".
		boolean autonomous = r;
		if (autonomous) {
			getChoiceATFamily().setEnabled(false);
			getChoiceATElement().setEnabled(false);
			localAutElemID = -1;
			localAutFamID = -1;
		} else {
			getChoiceATFamily().setEnabled(true);
			// The ID vector sits just before the parent vector; its index equals the index of the
			// matching name in repeatFamilies.
			Vector tempV = (Vector) repeatFamilies.get(repeatFamilies.size() - 2);
			int tempID = localAutFamID;
			String s = "";
			for (int idx = 0; idx < tempV.size(); idx++) {
				if (((Integer) tempV.get(idx)).intValue() == tempID) {
					s = ((repeatFamilies.get(idx))).toString();
					// Setting idx past the end stops the loop at the first matching ID.
					idx = tempV.size() + 1;
				}
			}

			// Example: unticking Autonomous on a sequence stored as autonomous has a carrier
			// family ID of -1, so "Unknown" is selected and localAutFamID becomes 0.
			if ("".equals(s) || seq.getCarrierFamID() < 0) {
				localAutFamID = 0;
				GuiUtils.selectInChoice("Unknown", getChoiceATFamily(), true);
				if (null == getChoiceATFamily().getSelectedItem()) {
					Dbg.output("Panel05SequenceOrganism::handleautonomousChanged::s==null!");
					java.lang.String error = "ERROR";
				}
			} else {
				GuiUtils.selectInChoice(s, getChoiceATFamily(), true);
				// Re-derives localAutFamID from the visible selection, so the ID matches the name
				// actually shown.
				handleAutFamiliesListStateChanged();
			}
			getChoiceATElement().setEnabled(true);
			s = "";
			tempID = localAutElemID;
			// Same lookup for the element, over aeIDs and aeNames as last loaded by
			// fillFamiliesLists.
			for (int idx = 0; idx < aeIDs.size(); idx++) {
				if (((Integer) aeIDs.get(idx)).intValue() == tempID) {
					s = (aeNames.get(idx)).toString();
					idx = aeIDs.size() + 1;
				}
			}
			// Here the fallback to "Unknown" applies when the name is not found or the stored
			// carrier element ID is exactly 0.
			if ("".equals(s) || seq.getCarrierElemID() == 0) {
				localAutElemID = 0;
				GuiUtils.selectInChoice("Unknown", getChoiceATElement(), true);
				if (null == getChoiceATElement().getSelectedItem()) {
					Dbg.output("Panel05SequenceOrganism::handleautonomousChanged::s2==null!");
					java.lang.String error = "ERROR";
				}
			} else {
				GuiUtils.selectInChoice(s, getChoiceATElement(), true);
				handleAutElementsListStateChanged();
			}

			getChoiceATElement().setEnabled(true);
		}
	}

	/**
	 * store the ID of the selected autonomous family
	 */
	private void handleAutFamiliesListStateChanged() {
		// Choice entries carry depth padding, so names are trimmed before comparing; with
		// duplicate names the last match wins, and no match leaves localAutFamID unchanged.
		String selectedText = getChoiceATFamily().getSelectedItem();
		if (null == selectedText) {
			Dbg.output("Panel05SequenceOrganism::handleAutFamiliesListStateChanged::selectedText==null!");
			selectedText = "ERROR";
		}
		// Only indexes below size-2 are names; the last two entries are the ID and parent vectors.
		Vector Ids = (Vector) repeatFamilies.get(repeatFamilies.size() - 2);
		for (int idx = 0; idx < repeatFamilies.size() - 2; idx++) {
			if ((repeatFamilies.get(idx)).toString().trim().equals(selectedText))
				localAutFamID = ((Integer) Ids.get(idx)).intValue();
		}
	}

	/**
	 * store the ID of the selected autonomous element
	 */
	private void handleAutElementsListStateChanged() {
		// Matches the trimmed selection against trimmed aeNames; the last match wins and no match
		// leaves localAutElemID unchanged.
		String selectedText = getChoiceATElement().getSelectedItem().trim();
		if (null == selectedText) {
			Dbg.output("Panel05SequenceOrganism::handleAutElementsListStateChanged::selectedText==null!");
			selectedText = "ERROR";
		}
		for (int idx = 0; idx < aeNames.size(); idx++) {
			if ((aeNames.get(idx)).toString().trim().equals(selectedText))
				localAutElemID = ((Integer) aeIDs.get(idx)).intValue();
		}
	}

	/**
	 * start search for entries that match given text
	 */
	private void handleSearchOrganismTextChanged() {
		// The text is trimmed so surrounding spaces neither count toward the three-character
		// minimum nor reach the query.
		sourceChanged(getTextFieldSOSearch().getText().trim());
	}

	/**
	 * @param query
	 */
	public void sourceChanged(String query) {

		// The list is cleared on every call; example: "Ho" leaves it empty and keeps the old
		// taxonomy, while "Hom" runs the lookup.
		getListSourceOrganism().removeAll();
		if (query.length() >= 3) {
			getListSourceOrganism().add("(working...)");
			// Lays out the placeholder row before the lookup, which runs on the calling thread.
			validate();
			Color bgColor2 = getListSourceOrganism().getBackground();
			getListSourceOrganism().setBackground(GuiUtils.COLOR_WORKING);
			// The result is read as three parallel vectors: scientific names, common names and
			// IDs; null leaves the list empty and keeps the previous vectors.
			Vector[] tempV = DatabaseShellTaxonomy.getOrganismsLike(query);
			getListSourceOrganism().removeAll();
			if (tempV != null) {
				vSciNames = tempV[0];
				vCommonNames = tempV[1];
				vIDs = tempV[2];
				// Two warning rows are inserted at the front of all three vectors so row i still
				// maps to index i; example: 150 results give 152 rows, and row 2 is the first
				// organism.
				if (vCommonNames.size() > 100) {
					vCommonNames.add(0, "WARNING: This query would return more than 100 entries.");
					vCommonNames.add(1, "WARNING: Try to be more specific.");
					vSciNames.add(0, "");
					vSciNames.add(1, "");
					vIDs.add(0, new Integer(-1));
					vIDs.add(1, new Integer(-1));
				}
				for (int idx = 0; idx < vCommonNames.size(); idx++)
					getListSourceOrganism().add((vCommonNames.get(idx)).toString());

				if (getListSourceOrganism().getItemCount() > 0) {
					if (getListSourceOrganism().getSelectedIndex() != -1)
						getListSourceOrganism().deselect(getListSourceOrganism().getSelectedIndex());
					// A programmatic select posts no item event, so the handler is called
					// directly; with the warning rows present, row 0 is a warning and the taxonomy
					// is cleared.
					getListSourceOrganism().select(0);
					handleOrganismsLikeListStateChanged(new java.awt.event.ItemEvent(getListSourceOrganism(),
							0, getListSourceOrganism(), java.awt.event.ItemEvent.SELECTED));
				}
			}

			// Restores the colour saved before the lookup, also when the lookup returned null.
			getListSourceOrganism().setBackground(bgColor2);
		}
	}

	/**
	 * handle selection in list, display new taxonomy
	 * 
	 * @param e
	 */
	private void handleOrganismsLikeListStateChanged(java.awt.event.ItemEvent e) {
		// The selected row index i picks the matching entries in vSciNames and vIDs.
		String s = getListSourceOrganism().getSelectedItem();
		if (null == s) {
			Dbg.output("Panel05SequenceOrganism::handleOrganismsLikeListStateChanged::selectedText==null!");
			s = "ERROR";
		}
		int i = getListSourceOrganism().getSelectedIndex();
		// Warning rows clear the taxonomy but keep the previous organism text and
		// sourceOrganismID; the empty taxonomy then fails validateData.
		if (s.startsWith("WARNING:")) {
			getTextAreaTaxonomy().setText("");
			return;
		}
		getTextAreaTaxonomy().setText("(working...)");
		Color bgColor2 = getTextAreaTaxonomy().getBackground();
		getTextAreaTaxonomy().setBackground(GuiUtils.COLOR_WORKING);
		getTextFieldSourceOrganism().setText((vSciNames.get(i)).toString());
		// Also clears any red marking that validateData set on this field.
		getTextFieldSourceOrganism().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
		sourceOrganismID = ((Integer) vIDs.get(i)).intValue();

		// The taxonomy is looked up by the scientific name of the selected row, not by the text
		// shown in the list.
		String taxonomy = DatabaseShellTaxonomy.getTaxonomyForOrganism((vSciNames.get(i)).toString(), true,
				true);

		if (taxonomy != null) {
			// the division code is appended in square brackets
			int oBra = taxonomy.lastIndexOf('[');
			int cKet = taxonomy.lastIndexOf(']');
			if (oBra > -1 && cKet > -1) {
				String div = taxonomy.substring(oBra + 1, cKet);
				if ("".equalsIgnoreCase(div))
					div = "UNA";
				getChoiceDivision().select(div);
				taxonomy = taxonomy.substring(0, oBra);
				
			}
			getTextAreaTaxonomy().setText(taxonomy);
		} else
			getTextAreaTaxonomy().setText("");

		getTextAreaTaxonomy().setBackground(bgColor2);
	}

	/**
	 * select appropriate choice to autonomous/non-autonomous
	 * 
	 * @param isAuton
	 */
	public void setAutonomous(boolean isAuton) {
		// setState posts no item event, so callers run handleAutonomousChanged themselves, as
		// populate does.
		getCheckboxATApplicable().setState(true);
		getCheckboxATAutonomous().setState(isAuton);
	}

	/**
	 * new data 'populates' the form
	 */
	public void populate() {
		try {
			// Cleared first so the handlers below start from the autonomous code until the stored
			// IDs are read.
			localAutElemID = localAutFamID = -1;
			
			if ( seq.getSourceOrganism()!=null && seq.getSourceOrganism()!="") {
				getTextAreaTaxonomy().setText("");
				getListSourceOrganism().removeAll();
				// Set from the sequence, then the search below selects its first result and
				// overwrites this ID with that row's ID; a name shorter than three characters runs
				// no search and keeps it.
				sourceOrganismID = seq.getSourceOrganismID();
				getTextFieldSourceOrganism().setText(seq.getSourceOrganism());
				getTextFieldSOSearch().setText(seq.getSourceOrganism());
				// setText posts no text event when the text is unchanged, so the search runs here.
				handleSearchOrganismTextChanged();

			}

			String selectedText = seq.getRepeatFamily();
			// An empty stored value is shown as "Unknown", which validateData then rejects as a
			// missing repeat family.
			if ("".equals(selectedText))
				selectedText = "Unknown";
			GuiUtils.selectInChoice(selectedText, getChoiceRepeatFamily(), true);

			selectedText = seq.getSuperFamily();
			if ("".equals(selectedText))
				selectedText = "Unknown";
			GuiUtils.selectInChoice(selectedText, getChoiceSuperFamily(), true);

			// Read before fillFamiliesLists and the autonomous handlers, which look these IDs up
			// in the loaded lists.
			localAutFamID = seq.getCarrierFamID();
			localAutElemID = seq.getCarrierElemID();
			localSuperFamID = seq.getSuperFamilyID();
			// Loads the superfamily and element lists for the selected repeat class, so that the
			// stored IDs can be found below.
			fillFamiliesLists();
			// update autonomous/non-autonomous
			if (localAutFamID == -2 && localAutElemID == -2) {
				getCheckboxATApplicable().setState(false);
				handleAutonomousApplicable(false);
			} else if (localAutFamID == -1 && localAutElemID == -1) {
				setAutonomous(true);
				handleAutonomousChanged(true);
			} else { // fam/elem IDs set
				setAutonomous(false);
				handleAutonomousChanged(false);

			}
			// Runs after fillFamiliesLists because it searches sfIDs for the stored superfamily.
			populateSuperFamily();
			// update division
			if (getChoiceDivision().getItemCount() <= 1) { // if no divisions are listed, fill list
				Color bgColor2 = getChoiceDivision().getBackground();
				getChoiceDivision().setBackground(GuiUtils.COLOR_WORKING);
				// Only the first vector, the division codes, is used; a null result keeps the
				// placeholder.
				java.util.Vector[] divisions = DatabaseShellLookups.listDivisions();
				if (divisions != null) {
					getChoiceDivision().removeAll();
					for (int i = 0; i < divisions[0].size(); i++)
						getChoiceDivision().add(divisions[0].get(i).toString());
				}
				getChoiceDivision().setBackground(bgColor2);
			}

			// For "UNA" or an empty code, "UNA" is selected only when no organism is set, so a
			// division taken from the taxonomy is kept; any other code is selected directly.
			if ("UNA".equalsIgnoreCase(seq.getDatabaseDivisionCode())
					|| "".equalsIgnoreCase(seq.getDatabaseDivisionCode())) {
				if (getTextFieldSourceOrganism().getText().equals(""))
					getChoiceDivision().select("UNA");
			} else
				getChoiceDivision().select(seq.getDatabaseDivisionCode());

			// Runs last so the superfamily enabling and LTR panel match the final repeat class;
			// the LTR portion is set from the entry name, not from stored flags.
			handleRepeatFamilyChanged();
		} catch (Exception e) {
			// An exception stops populate part way and leaves the remaining controls as they were.
			Dbg.screamException(e, DBG_LOCALIZATION + "::populate()");
		}

	}

	/**
	 * saves all changed data to Sequence object
	 */
	public boolean flush() {
		int i, familyIDsIdx;
		try {
			// notskip true stops at the first failed check and returns false; verbose false shows
			// no message box, only the red marking.
			if (!validateData(true, false))
				return false;
			seq.setSourceOrganismID(sourceOrganismID);
			seq.setSourceOrganism(getTextFieldSourceOrganism().getText());
			String family = getChoiceRepeatFamily().getSelectedItem();
			if (null == family) {
				Dbg.output("Panel05SequenceOrganism::flush::family==null!");
				family = "ERROR";
			}
			seq.setRepeatFamily(family.trim());
			// Looked up by trimmed name in the raw names; when not found, the repeat family ID on
			// the sequence is left as it was.
			familyIDsIdx = repeatFamilies.indexOf(family.trim());
			if (familyIDsIdx >= 0) {
				Vector familyIDs = (Vector) repeatFamilies.get(repeatFamilies.size() - 2);
				if (familyIDsIdx < familyIDs.size())
					seq.setRepeatFamilyID((Integer) familyIDs.get(familyIDsIdx));
			}

			// Baseline codes: -1 when applicable, -2 when not; the family and element steps below
			// overwrite them only when their choices are enabled.
			if (getCheckboxATApplicable().getState()) { // if autonomous status is applicable 
				seq.setCarrierFamID(-1);
				seq.setCarrierElemID(-1);
			} else {
				seq.setCarrierFamID(-2);
				seq.setCarrierElemID(-2);
			}
			String autFamily = null;
			// The carrier family name is cleared first, so it stays null whenever the family
			// choice is disabled.
			seq.setCarrierFamName(autFamily);
				
			// The handlers enable the family choice only for the applicable, non-autonomous case.
			if (getChoiceATFamily().isEnabled()) {
				autFamily = getChoiceATFamily().getSelectedItem();
				if (autFamily == null)
					autFamily = "";
				autFamily = autFamily.trim();
				if ("" != autFamily) {
					i = repeatFamilies.indexOf(autFamily);
					seq.setCarrierFamName(autFamily); 
					// "Unknown" is the added first tree entry, not one of the loaded names, so it
					// is mapped to ID 0 here.
					if (i == -1 && "Unknown".equals(autFamily))
						seq.setCarrierFamID(0);
					else
						seq.setCarrierFamID((Integer) ((Vector) repeatFamilies.get(repeatFamilies.size() - 2))
								.get(i));
				}
			}
			seq.setCarrierElemName(null);
			String autElementString = null;
			// Example: element "Unknown" or blank writes ID 0, a name in aeNames writes its ID,
			// and any other name writes -1; the name written is the one chosen.
			if (getChoiceATElement().isEnabled() && false == getCheckboxATAutonomous().getState()) {
				autElementString = getChoiceATElement().getSelectedItem().trim();
				if (autElementString == null || "".equals(autElementString))
					autElementString = "Unknown";
				if ("Unknown".equals(autElementString)) {
					seq.setCarrierElemID(0);
				} else { // autElementString not empty/null
					i = aeNames.indexOf(autElementString);
					if (i != -1)
						seq.setCarrierElemID((Integer) aeIDs.get(i));
					else
						seq.setCarrierElemID(-1);
				}
				seq.setCarrierElemName(autElementString);
			}

			// The variable now holds the superfamily name: null stores no name and ID -1,
			// "Unknown" ID 0, an empty name is stored as "Unknown" with ID -1, any other name its
			// sfIDs entry or -1.
			autElementString = getChoiceSuperFamily().getSelectedItem();
			seq.setSuperFamily(null);
			seq.setSuperFamilyID(-1);
			if (autElementString != null) {
				if ("Unknown".equals(autElementString))
					seq.setSuperFamilyID(0);
				else if ("".equals(autElementString))
					autElementString = "Unknown";
				else {
					i = sfNames.indexOf(autElementString.trim());
					if (i != -1)
						seq.setSuperFamilyID((Integer) sfIDs.get(i));
					else
						seq.setSuperFamilyID(-1);
				}
				seq.setSuperFamily(autElementString);
			}
				
			// Set portion of LTR status
			if (getPanelLTRStructure().isEnabled()) {
				seq.setInternalPortion(getCheckboxInternalPortion().getState());
				seq.setLTRPortion(getCheckboxLTRPortion().getState());
			} else {
				seq.setInternalPortion(false);
				seq.setLTRPortion(false);
			}
			
			seq.setTaxonomyGenerated(getTextAreaTaxonomy().getText());
			
			autElementString = getChoiceDivision().getSelectedItem();
			// By this point every other field has already been written to the sequence, so a false
			// result here leaves those changes in place.
			if (null == autElementString) {
				Dbg.output("Panel05SequenceOrganism::flush::chc_division==null!");
				return false;
			}
			seq.setDatabaseDivisionCode(autElementString);
			return true;
		} catch (Exception e) {
			Dbg.screamException(e, DBG_LOCALIZATION + "::flush()");
			return false;
		}
	}

	/**
	 * select the stored superfamily in the superfamily list
	 */
	private void populateSuperFamily() {
		// Looks up the stored superfamily ID in sfIDs; "Unknown" is chosen when it is missing or
		// the sequence stores ID 0, and handleSuperFamilyChanged then sets localSuperFamID from
		// the final selection.
		getChoiceSuperFamily().setEnabled(true);
		int tempID = localSuperFamID;
		String s = "";
		for (int idx = 0; idx < sfIDs.size(); idx++) {
			if (((Integer) sfIDs.get(idx)).intValue() == tempID) {
				s = (sfNames.get(idx)).toString();
				idx = sfIDs.size() + 1;
			}
		}
		// When the stored superfamily is not found, or the stored superfamily ID is 0, "Unknown"
		// is selected in the superfamily choice.
		if ("".equals(s) || seq.getSuperFamilyID() == 0) {
			localSuperFamID = 0;
			GuiUtils.selectInChoice("Unknown", getChoiceSuperFamily(), true);
			if (null == getChoiceSuperFamily().getSelectedItem()) {
				Dbg.output("Panel05SequenceOrganism::handleautonomousChanged::s2==null!");
				java.lang.String error = "ERROR";
			}
		} else {
			GuiUtils.selectInChoice(s, getChoiceSuperFamily(), true);
		}

		getChoiceSuperFamily().setEnabled(true);
		// Keeps localSuperFamID equal to the ID of the name now selected.
		handleSuperFamilyChanged();
	}

	/**
	 * store the ID of the selected superfamily
	 */
	private void handleSuperFamilyChanged() {
		// The selection is compared untrimmed against trimmed names; the last match wins and no
		// match, such as "Unknown", leaves localSuperFamID unchanged.
		String selectedText = getChoiceSuperFamily().getSelectedItem();
		if (null == selectedText) {
			Dbg.output("Panel05SequenceOrganism::handleSuperFamilyChanged::selectedText==null!");
			selectedText = "ERROR";
		}
		for (int idx = 0; idx < sfNames.size(); idx++) {
			if ((sfNames.get(idx)).toString().trim().equals(selectedText))
				localSuperFamID = ((Integer) sfIDs.get(idx)).intValue();
		}
	}

	/**
	 * @param isApp
	 */
	private void handleAutonomousApplicable(boolean isApp) {
		// Applicable enables the autonomous checkbox and, when it is unchecked, the family and
		// element choices; it does not disable them when autonomous, which handleAutonomousChanged
		// does. Not applicable disables all three, so flush keeps the -2 codes.
		if (isApp) {
			getCheckboxATAutonomous().setEnabled(true);
			if (false == getCheckboxATAutonomous().getState()) {
				getChoiceATFamily().setEnabled(true);
				getChoiceATElement().setEnabled(true);
			}
		} else {
			getCheckboxATAutonomous().setEnabled(false);
			getChoiceATFamily().setEnabled(false);
			getChoiceATElement().setEnabled(false);
		}
	}

	/**
	 * populate superfamilies and autonomous element lists
	 */
	private void fillFamiliesLists() {

		// Example: two presses on the superfamily choice with the same class run one lookup; a
		// list holding only its placeholder has one item and fails the check, so it reloads.
		if (getChoiceRepeatFamily().getSelectedItem().trim().equals(previousRepeatClass)
				&& getChoiceSuperFamily().getItemCount() > 1 && getChoiceATElement().getItemCount() > 1)
			return; // list probably already filled

		// Both lists show a single placeholder while the lookup runs.
		getChoiceSuperFamily().removeAll();
		getChoiceATElement().removeAll();
		getChoiceSuperFamily().add("(loading...)");
		getChoiceATElement().add("(loading...)");
		getChoiceSuperFamily().select(0);
		getChoiceATElement().select(0);
		// The lists are loaded on the calling thread, so sfNames, sfIDs, aeNames and aeIDs are
		// complete when this method returns.
		Runnable onDisplay = new Runnable() {
			public void run() {
				Vector[] tempV;
				try {

					// The class is recorded before the lookup; if the lookup returns null the
					// lists keep only their placeholder, so the item-count check forces a reload
					// on the next press.
					previousRepeatClass = getChoiceRepeatFamily().getSelectedItem().trim();
					tempV = DatabaseShellTaxonomy.getSuperFamilies(previousRepeatClass);
					if (tempV == null) {
						Dbg.unexpectedData(DBG_LOCALIZATION + "::fillSuperFamilies", "NULL",
								"Unable to retrieve list of all superfamilies. Contact the administrator.");
					} else {
						Vector aeIDbyFamTemp = new Vector(tempV.length);
						aeNames.clear();
						aeIDs.clear();

						// Indexes 0, 1 and 2 are read as names, IDs and an autonomous flag per
						// superfamily, all at matching positions.
						sfNames = tempV[0];
						sfIDs = tempV[1];
						aeIDbyFamTemp = tempV[2];
						// "Unknown" goes in front of the placeholder, and removing index 1 then
						// drops the placeholder.
						getChoiceSuperFamily().insert("Unknown", 0);
						getChoiceATElement().insert("Unknown", 0);
						getChoiceSuperFamily().remove(1);
						getChoiceATElement().remove(1);

						for (int idx = 0; idx < sfNames.size(); idx++) {
							getChoiceSuperFamily().add(sfNames.get(idx));
							// Only flag "1" makes a superfamily an autonomous element; example:
							// flags 1, 0, 1 put superfamilies 0 and 2 in the element list and in
							// aeNames and aeIDs.
							if ((aeIDbyFamTemp.get(idx).toString()).equals("1")) {
								getChoiceATElement().add(sfNames.get(idx));
								aeNames.add(sfNames.get(idx));
								aeIDs.add(sfIDs.get(idx));
							} else {
								System.err.println(((sfNames.get(idx)).concat(" : ")).concat(
										String.valueOf(aeIDbyFamTemp.get(idx))).concat(" is not 1"));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace(System.err);
				}
			}
		};

		onDisplay.run();
	}

	/**
	 * build the indented repeat family tree and fill the repeat family and
	 * autonomous family lists with it
	 */
	private void fillRepeatFamiliesAndAutFamilies() {
		// Placeholders keep both choices non-empty while the families load.
		getChoiceRepeatFamily().removeAll();
		getChoiceATFamily().removeAll();
		getChoiceRepeatFamily().add("(working...)");
		getChoiceRepeatFamily().select(0);
		getChoiceATFamily().add("(working...)");
		getChoiceATFamily().select(0);
		repeatFamilies = DatabaseShellTaxonomy.getRepeatFamilies(true);
		// Stack of entries holding name, parent ID, own ID and depth; taking from the end makes
		// the walk depth-first.
		Vector pdst = new Vector(50, 5);
		Integer rcID = new Integer(-1);
		Integer idDst;
		Integer idParent = rcID;
		int lastRootID = -1;
		String repeatName2 = "";
		repeatFamiliesTreed.add("Unknown");

		// A root is a row whose ID equals its parent ID, apart from ID 0.
		for (int idx = 0; idx < repeatFamilies.size() - 2; idx++) { // find base rep. classes
			idParent = (Integer) ((Vector) repeatFamilies.get(repeatFamilies.size() - 1)).get(idx);
			idDst = (Integer) ((Vector) repeatFamilies.get(repeatFamilies.size() - 2)).get(idx);
			repeatName2 = (String) repeatFamilies.get(idx);
			if ((idDst.intValue() == idParent.intValue())) {
				if (idParent.intValue() != 0) {
					// lastRootID keeps the ID of the last root found. The scan below skips children
					// with this ID, because that root lists itself as its own parent and would
					// otherwise be pushed under itself again.
					lastRootID = idDst.intValue();
					Vector toStack = new Vector(5, 1);
					toStack.add(repeatName2); // name
					toStack.add(idParent); // parent ID       
					toStack.add(idDst); // own ID
					toStack.add(new Integer(0)); // depth level
					pdst.add(toStack);
				}
			}
		}
		repeatName2 = "";

		// Each pass pops one entry, emits its name padded by its depth d, and pushes every row
		// whose parent is that entry at depth d+1; example: roots A then B are pushed, so B and
		// its subtree come before A.
		while (pdst.size() > 0) { // tree scanner
			Vector tempV = (Vector) pdst.get(pdst.size() - 1);
			pdst.remove(pdst.size() - 1);
			int d = ((Integer) tempV.get(3)).intValue();
			int ID = ((Integer) tempV.get(2)).intValue();
			repeatFamiliesTreed.add(Strings.padWithSpaces(d, (String) tempV.get(0)));

			for (int idx = 0; idx < repeatFamilies.size() - 2; idx++) {
				rcID = (Integer) ((Vector) repeatFamilies.get(repeatFamilies.size() - 1)).get(idx);
				if (ID == (rcID).intValue()) {
					Vector toStack = new Vector(5, 1);
					repeatName2 = (String) repeatFamilies.get(idx);
					toStack.add(repeatName2);
					toStack.add(new Integer(ID));

					idDst = (Integer) ((Vector) repeatFamilies.get(repeatFamilies.size() - 2)).get(idx);
					toStack.add(idDst);
					toStack.add(new Integer(d + 1));
					// Skips the popped row itself, since a root lists itself as its parent;
					// example: root 5 with parent 5 finds its own row while scanning children of
					// 5.
					if (idDst.intValue() != lastRootID && idDst.intValue() != ID) {
						pdst.add(toStack);
					}
				}
			}
		}

		// Both choices get the same padded entries, which is why name lookups elsewhere trim
		// before comparing.
		getChoiceRepeatFamily().removeAll();
		getChoiceATFamily().removeAll();
		if (repeatFamiliesTreed != null) { // populate comboboxes with names
			for (int idx = 0; idx < repeatFamiliesTreed.size(); idx++) {
				getChoiceRepeatFamily().add((repeatFamiliesTreed.get(idx)).toString());
				getChoiceATFamily().add((repeatFamiliesTreed.get(idx)).toString());
			}
		}
	}

	/**
	 * @param notskip return false when a check fails
	 * @param verbose show a message box when a check fails
	 * @return true when the data may be saved
	 */
	private boolean validateData(boolean notskip, boolean verbose) {
		// Checks in order: division selected, repeat class not "Unknown", division not blank,
		// taxonomy not empty, taxonomy at most 5000 characters; with notskip false every check
		// runs and marks each failing field.
		String cat;
		try {
			cat = getChoiceDivision().getSelectedItem();
			if (null == cat) {
				Dbg.output("Panel05SequenceOrganism::validateData::chc_division==null!");
				return false;
			}
			if (getChoiceRepeatFamily().getSelectedItem().equals("Unknown")) {
				if (verbose)
					Msg.MsgBox("Missing repeat family.", getChoiceRepeatFamily());
				getChoiceRepeatFamily().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getChoiceRepeatFamily().requestFocus();
				if (notskip)
					return false;
			} else
				getChoiceRepeatFamily().setBackground(getPanelSO().getBackground());
			if ("".equalsIgnoreCase(cat.trim())) {
				if (verbose)
					Msg.MsgBox("Missing database division!", getChoiceDivision());
				getChoiceDivision().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getChoiceDivision().requestFocus();
				if (notskip)
					return false;
			}
			if ("".equalsIgnoreCase(getTextAreaTaxonomy().getText())) {
				if (verbose)
					Msg.MsgBox("Organism not found in database (no taxonomy tree generated)!",
							getTextFieldSOSearch());
				getTextFieldSourceOrganism().requestFocus();
				getTextFieldSourceOrganism().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				if (notskip)
					return false;
			}
			// Example: a taxonomy of 5001 characters fails, one of 5000 passes.
			if (getTextAreaTaxonomy().getText().length() > 5000) {
				if (verbose)
					Msg.MsgBox("Generated taxonomy is too long (up to 5000 characters allowed)",
							getTextFieldSourceOrganism());
				getTextFieldSourceOrganism().requestFocus();
				getTextFieldSourceOrganism().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				if (notskip)
					return false;
			}

			return true;
		} catch (Exception e) {
			Dbg.screamException(e, DBG_LOCALIZATION + "::validateData()");
			return false;
		}
	}

	/**
	 * This method initializes checkboxInternalPortion
	 * 
	 * @return java.awt.Checkbox
	 */
	private Checkbox getCheckboxInternalPortion() {
		// Joined to the shared group; selecting it clears the red flag that
		// handleRepeatFamilyChanged sets on the panel.
		if (checkboxInternalPortion == null) {
			try {
				checkboxInternalPortion = new java.awt.Checkbox();
				checkboxInternalPortion.setLabel("Internal Portion");
				checkboxInternalPortion.setName("checkboxInternalPortion");
				checkboxInternalPortion.setCheckboxGroup(getCheckBoxGroupLTRStructure());
				checkboxInternalPortion.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED)
							getPanelLTRStructure().setBackground(getPanelRF().getBackground());
					}
				});
			} catch (java.lang.Throwable e) {
			}
		}
		return checkboxInternalPortion;
	}

	/**
	 * This method initializes checkboxLTRPortion
	 * 
	 * @return java.awt.Checkbox
	 */
	private Checkbox getCheckboxLTRPortion() {
		// Same group and listener as the internal portion box, so selecting either one clears the
		// red flag.
		if (checkboxLTRPortion == null) {
			try {
				checkboxLTRPortion = new java.awt.Checkbox();
				checkboxLTRPortion.setLabel("LTR portion");
				checkboxLTRPortion.setName("checkboxLTRPortion");
				checkboxLTRPortion.setCheckboxGroup(getCheckBoxGroupLTRStructure());
				checkboxLTRPortion.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED)
							getPanelLTRStructure().setBackground(getPanelRF().getBackground());
					}
				});
			} catch (java.lang.Throwable e) {
			}
		}
		return checkboxLTRPortion;
	}

	/**
	 * This method initializes panelLTRStructure
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getPanelLTRStructure() {
		// Row 0 holds the two checkboxes and row 1 the label across both columns; the panel starts
		// disabled until an LTR class is selected.
		if (panelLTRStructure == null) {
			try {
				GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
				gridBagConstraints39.gridx = 0;
				gridBagConstraints39.gridwidth = 2;
				gridBagConstraints39.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints39.gridy = 1;
				labelSplitLTR = new java.awt.Label();
				labelSplitLTR.setText("Split LTR from Internal portion");
				labelSplitLTR.setBackground(Color.orange);
				labelSplitLTR.setAlignment(java.awt.Label.CENTER);
				labelSplitLTR.setForeground(Color.black);
				GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
				gridBagConstraints38.gridx = 1;
				gridBagConstraints38.ipadx = 29;
				gridBagConstraints38.anchor = GridBagConstraints.WEST;
				gridBagConstraints38.gridy = 0;
				GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
				gridBagConstraints37.gridx = 0;
				gridBagConstraints37.ipadx = 9;
				gridBagConstraints37.anchor = GridBagConstraints.WEST;
				gridBagConstraints37.gridy = 0;
				GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
				gridBagConstraints32.anchor = GridBagConstraints.WEST;
				gridBagConstraints32.gridx = -1;
				gridBagConstraints32.gridy = -1;
				gridBagConstraints32.weightx = 1.0;
				gridBagConstraints32.fill = GridBagConstraints.NONE;
				panelLTRStructure = new java.awt.Panel();
				panelLTRStructure.setName("panelLTRStructure");
				panelLTRStructure.setLayout(new GridBagLayout());
				panelLTRStructure.setEnabled(false);
				panelLTRStructure.add(getCheckboxInternalPortion(), gridBagConstraints37);
				panelLTRStructure.add(getCheckboxLTRPortion(), gridBagConstraints38);
				panelLTRStructure.add(labelSplitLTR, gridBagConstraints39);
			} catch (java.lang.Throwable e) {
			}
		}
		return panelLTRStructure;
	}

}
