/*
 * Builds and drives an AWT form that edits one Sequence's release data: creation and update dates
 * and release numbers, a list of external accession numbers with one primary accession and its
 * base-position range, and an optional reference that marks the sequence as a consensus. Lazy
 * getters create the widgets, initialize and the panel getters lay them out, and listeners on the
 * widgets route into handle methods that recolor fields and update the panel's working state.
 * populate copies the Sequence into the widgets and must run before the accession handlers,
 * because it creates the accessions vector and sets seqLength. flush checks the widgets through
 * validateData and writes them back into the Sequence, returning false when a check or a parse
 * fails. The reference list text, 'number, title', links the two sides: handleConsensusChanged and
 * flush both parse the number before the first comma.
 */
package giri.gui;

import giri.data.DateV2;
import giri.data.Reference;
import giri.data.Sequence;
import giri.data.VectorV2;
import giri.utils.Dbg;
import giri.utils.GuiUtils;
import giri.utils.Msg;
import giri.utils.Strings;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ItemEvent;

/**
 * Overrides populate and flush from PanelV2; contextProvider comes from the superclass and decides
 * in populate whether the release fields can be edited.
 */
public class Panel09Release extends PanelV2 {
	static final long serialVersionUID = 23122226;

	/**
	 * Prefix given to Dbg with each reported exception or debug line; most listeners append a
	 * widget and method tag to it so the output shows where the failure came from.
	 */
	private static final String DBG_LOCALIZATION = "Panel09Release";

	/**
	 * Sequence edited by this panel. populate reads it and flush writes it, but
	 * handleConsensusChanged also changes it at once and handleBasePosChanged consults it on every
	 * keystroke. The no-argument constructor leaves it null.
	 */
	private Sequence seq = null;
	/**
	 * Working copy of the sequence's accession numbers, kept sorted and mirrored item for item in
	 * listAccessions. It stays null until populate builds it, and flush copies it into the
	 * Sequence only when no consensus reference is selected.
	 */
	private VectorV2<String> accessions = null;
	/**
	 * Length in base positions, taken from the Sequence in populate. It is 0 until then, so the
	 * '<<' button does nothing before populate; handleBasePosChanged compares the width of the
	 * entered range against it.
	 */
	private int seqLength = 0;
	private Panel panelReleases = null;
	private Label labelReleaseCreated = null;
    private Label labelDateCreated = null;
    private TextField textFieldDateCreated = null;
    private Button buttonTodayCreated = null;
    private Label labelRelNumCreated = null;
    private TextField textFieldReleaseCreated = null;
    private Label labelReleaseUpdated = null;
    private Label labelDateUpdated = null;
    private TextField textFieldDateUpdated = null;
    private Button buttonTodayUpdated = null;
    private Label labelRelNumUpdated = null;
    private TextField textFieldReleaseUpdated = null;
    private Label labelVersionUpdated = null;
    private TextField textFieldVersionUpdated = null;
	private Panel panelAccessions = null;
	private Label labelAccessions = null;
	private List listAccessions = null;
	private TextField textFieldAccession = null;
	private Button buttonAddAccession = null;
	private Button buttonDeleteAccession = null;
	private Button buttonSetPrimaryAcc = null;
	private Panel panelPrimaryAcc = null;
	private Label labelPrimaryAcc = null;
	private TextField textFieldPrimaryAcc = null;
	private Label labelPrimAccPos = null;
	private TextField textFieldPrimAccFrom = null;
	private Label labelPrimAccTo = null;
	private TextField textFieldPrimAccTo = null;
	private Button buttonPrimAccAlign = null;
	private TextField textFieldSeqLength = null;
	private TextField textFieldBank = null;
	private Label labelBank = null;
	private Label labelPrimAcc = null;
	private Panel panelReferences = null;
	private Label labelConsensusRef = null;
	private List listReferences = null;
	private Label labelReferenceHint = null;
	/**
	 * Gray bar with no text that closes the bottom of the primary accession panel.
	 */
	private Label labelPrimaryFiller = null;
	private Label labelReleaseHeader = null;
	/**
	 * Second half of the hint sentence under the reference list; initialize creates it, not
	 * getPanelReferences, which only adds it.
	 */
	private Label labelReferenceNote = null;
	
	/**
	 * This is the default constructor
	 */
	public Panel09Release() {
		// seq stays null here, while populate, flush and several handlers read it, so they rely on
		// the two-argument constructor.
		super();
		initialize();
	}

	/**
	 * Creates the panel for the given sequence
	 */
	public Panel09Release(Sequence seq, AbstractPanel contextProvider) {
		super(contextProvider);
		// Only stores the sequence; nothing is copied into the widgets until populate is called.
		this.seq = seq;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Created before getPanelReferences runs at the end of this method, because that getter
		// adds this label to the reference panel and adding a null component would throw.
		labelReferenceNote = new Label();
		labelReferenceNote.setText("described. Otherwise, provide accession number of the source sequence.");
		labelReferenceNote.setBackground(java.awt.Color.orange);
		// Constraints for the reference panel: right cell of row 1 with weightx and weighty of 1,
		// so it takes the spare width beside the accessions panel as well as spare height.
		GridBagConstraints gridBagConstraints95 = new GridBagConstraints();
		gridBagConstraints95.insets = new Insets(4, 4, 4, 10);
		gridBagConstraints95.gridy = 1;
		gridBagConstraints95.ipadx = -1;
		gridBagConstraints95.ipady = 66;
		gridBagConstraints95.weightx = 1.0D;
		gridBagConstraints95.weighty = 1.0D;
		gridBagConstraints95.fill = GridBagConstraints.BOTH;
		gridBagConstraints95.gridx = 1;
		// Left cell of row 1 for the accessions panel; weightx stays 0, so it grows only
		// vertically and keeps its preferred width.
		GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
		gridBagConstraints30.insets = new Insets(4, 10, 4, 4);
		gridBagConstraints30.gridy = 1;
		gridBagConstraints30.ipady = 16;
		gridBagConstraints30.weighty = 1.0D;
		gridBagConstraints30.fill = GridBagConstraints.BOTH;
		gridBagConstraints30.gridx = 0;
		// Row 3, spanning both columns, for the primary accession panel. No component sits in row
		// 2, so GridBagLayout gives that row no height.
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.insets = new Insets(4, 10, 10, 10);
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 3;
		gridBagConstraints5.ipadx = 200;
		gridBagConstraints5.weightx = 1.0D;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.gridwidth = 2;
		// Row 0, spanning both columns, for the release panel at the top of the form.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(10, 10, 4, 10);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 215;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.gridwidth = 2;
		// The layout must be set before the add calls below, since they pass GridBagConstraints
		// that only a GridBagLayout reads.
		this.setLayout(new GridBagLayout());
		this.setSize(743, 435);
		this.setName("Release");
		this.add(getPanelReleases(), gridBagConstraints);
		this.add(getPanelPrimaryAcc(), gridBagConstraints5);
		this.add(getPanelAccessions(), gridBagConstraints30);
		this.add(getPanelReferences(), gridBagConstraints95);
	}

	/**
	 * This method initializes panelReleases	
	 * 	
	 * @return java.awt.Panel	
	 */
	private Panel getPanelReleases() {
		// Lays out a grid: the dark header in row 0 across 8 columns, the creation header in row
		// 1, creation date, '<<Today' button and release in row 2, the update header in row 3, and
		// update date, button, release and read-only version in row 4. Only the text fields carry
		// weightx 1, so they share the extra width while labels and buttons keep their preferred
		// size.
		if (panelReleases == null) {
            GridBagConstraints gridBagConstraints221610 = new GridBagConstraints();
            gridBagConstraints221610.gridx = 0;
            gridBagConstraints221610.gridwidth = 8;
            gridBagConstraints221610.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints221610.insets = new Insets(0, 0, 8, 0);
            gridBagConstraints221610.gridy = 0;
            labelReleaseHeader = new Label();
            labelReleaseHeader.setBackground(java.awt.Color.darkGray);
            labelReleaseHeader.setAlignment(Label.CENTER);
            labelReleaseHeader.setText("Release and Accessions");
            labelReleaseHeader.setForeground(java.awt.Color.white);
            labelReleaseHeader.setName("labelReleaseHeader");
            labelReleaseHeader.setFont(new Font("Dialog", java.awt.Font.BOLD, 14));
            GridBagConstraints gridBagConstraints22155 = new GridBagConstraints();
            gridBagConstraints22155.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints22155.gridy = 4;
            gridBagConstraints22155.weightx = 1.0;
            gridBagConstraints22155.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints22155.gridx = 6;
            GridBagConstraints gridBagConstraints22154 = new GridBagConstraints();
            gridBagConstraints22154.gridx = 5;
            gridBagConstraints22154.insets = new Insets(0, 10, 0, 0);
            gridBagConstraints22154.gridy = 4;
            labelVersionUpdated = new Label();
            labelVersionUpdated.setText("Version #");
            GridBagConstraints gridBagConstraints22153 = new GridBagConstraints();
            gridBagConstraints22153.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints22153.gridy = 4;
            gridBagConstraints22153.weightx = 1.0;
            gridBagConstraints22153.gridx = 4;
            GridBagConstraints gridBagConstraints22152 = new GridBagConstraints();
            gridBagConstraints22152.gridx = 3;
            gridBagConstraints22152.gridy = 4;
            labelRelNumUpdated = new Label();
            labelRelNumUpdated.setText("Release #");
            GridBagConstraints gridBagConstraints22151 = new GridBagConstraints();
            gridBagConstraints22151.gridx = 2;
            gridBagConstraints22151.insets = new Insets(0, 5, 0, 10);
            gridBagConstraints22151.gridy = 4;
            GridBagConstraints gridBagConstraints22150 = new GridBagConstraints();
            gridBagConstraints22150.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints22150.gridy = 4;
            gridBagConstraints22150.weightx = 1.0;
            gridBagConstraints22150.gridx = 1;
            GridBagConstraints gridBagConstraints215 = new GridBagConstraints();
            gridBagConstraints215.gridx = 0;
            gridBagConstraints215.insets = new Insets(0, 5, 0, 0);
            gridBagConstraints215.gridy = 4;
            labelDateUpdated = new Label();
            labelDateUpdated.setText("Date:");
            GridBagConstraints gridBagConstraints2221 = new GridBagConstraints();
            gridBagConstraints2221.gridx = 0;
            gridBagConstraints2221.gridwidth = 7;
            gridBagConstraints2221.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints2221.weightx = 0.0D;
            gridBagConstraints2221.insets = new Insets(8, 0, 5, 0);
            gridBagConstraints2221.gridy = 3;
            labelReleaseUpdated = new Label();
            labelReleaseUpdated.setBackground(java.awt.Color.gray);
            labelReleaseUpdated.setText("Update Date / Repbase Release");
            labelReleaseUpdated.setAlignment(Label.CENTER);
            labelReleaseUpdated.setFont(new Font("Dialog", java.awt.Font.BOLD, 14));
            GridBagConstraints gridBagConstraints2214 = new GridBagConstraints();
            gridBagConstraints2214.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints2214.gridy = 2;
            gridBagConstraints2214.weightx = 1.0;
            gridBagConstraints2214.gridx = 4;
            GridBagConstraints gridBagConstraints2213 = new GridBagConstraints();
            gridBagConstraints2213.gridx = 3;
            gridBagConstraints2213.gridy = 2;
            labelRelNumCreated = new Label();
            labelRelNumCreated.setText("Release #");
            GridBagConstraints gridBagConstraints2212 = new GridBagConstraints();
            gridBagConstraints2212.gridx = 2;
            gridBagConstraints2212.insets = new Insets(0, 5, 0, 10);
            gridBagConstraints2212.gridy = 2;
            GridBagConstraints gridBagConstraints2211 = new GridBagConstraints();
            gridBagConstraints2211.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints2211.gridy = 2;
            gridBagConstraints2211.weightx = 1.0;
            gridBagConstraints2211.gridx = 1;
            GridBagConstraints gridBagConstraints2210 = new GridBagConstraints();
            gridBagConstraints2210.gridx = 0;
            gridBagConstraints2210.insets = new Insets(0, 5, 0, 0);
            gridBagConstraints2210.gridy = 2;
            labelDateCreated = new Label();
            labelDateCreated.setText("Date:");
            GridBagConstraints gridBagConstraints228 = new GridBagConstraints();
            gridBagConstraints228.gridx = 0;
            gridBagConstraints228.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints228.weightx = 0.0D;
            gridBagConstraints228.gridwidth = 7;
            gridBagConstraints228.insets = new Insets(0, 0, 5, 0);
            gridBagConstraints228.gridy = 1;
            labelReleaseCreated = new Label();
            labelReleaseCreated.setText("Creation Date / Repbase Release");
            labelReleaseCreated.setFont(new Font("Dialog", java.awt.Font.BOLD, 14));
            labelReleaseCreated.setAlignment(Label.CENTER);
            labelReleaseCreated.setBackground(java.awt.Color.gray);
			// The header label is added last but still lands on top: GridBagLayout places
			// components by gridx and gridy, not by the order of add calls.
			panelReleases = new Panel();
			panelReleases.setLayout(new GridBagLayout());
			panelReleases.add(labelReleaseCreated, gridBagConstraints228);
            panelReleases.add(labelDateCreated, gridBagConstraints2210);
            panelReleases.add(getTextFieldDateCreated(), gridBagConstraints2211);
            panelReleases.add(getButtonTodayCreated(), gridBagConstraints2212);
            panelReleases.add(labelRelNumCreated, gridBagConstraints2213);
            panelReleases.add(getTextFieldReleaseCreated(), gridBagConstraints2214);
            panelReleases.add(labelReleaseUpdated, gridBagConstraints2221);
            panelReleases.add(labelDateUpdated, gridBagConstraints215);
            panelReleases.add(getTextFieldDateUpdated(), gridBagConstraints22150);
            panelReleases.add(getButtonTodayUpdated(), gridBagConstraints22151);
            panelReleases.add(labelRelNumUpdated, gridBagConstraints22152);
            panelReleases.add(getTextFieldReleaseUpdated(), gridBagConstraints22153);
            panelReleases.add(labelVersionUpdated, gridBagConstraints22154);
            panelReleases.add(getTextFieldVersionUpdated(), gridBagConstraints22155);
            panelReleases.add(labelReleaseHeader, gridBagConstraints221610);
        }
		return panelReleases;		
	}
	

	
	/**
	 * This method initializes textFieldDateCreated	
	 * 	
	 * @return java.awt.TextField	
	 * @undocumented getTextFieldDateCreated()	
	 */
	private TextField getTextFieldDateCreated() {
		// Only the creation date field gets this listener. Each edit goes through
		// Filters.filterPrintable and then handleTextChanged, which colors the field as a wrong
		// entry while it is blank.
		if (textFieldDateCreated == null) {
			textFieldDateCreated = new TextField();
			textFieldDateCreated.addTextListener(new java.awt.event.TextListener() { 
				public void textValueChanged(java.awt.event.TextEvent e) {    
		            // Exceptions are caught and reported here so that none leaves the listener and
		            // reaches the AWT event thread.
		            try {
		                Filters.filterPrintable(e);
		                handleTextChanged((TextComponent)e.getSource());
		            } catch (Exception ex) {
		            	Dbg.screamException(ex, DBG_LOCALIZATION);
		            }
				}
			});
		}
		return textFieldDateCreated;
	}

	/**
	 * This method initializes buttonTodayCreated	
	 * 	
	 * @return java.awt.Button	
	 * @undocumented getButtonTodayCreated()	
	 */
	private Button getButtonTodayCreated() {
		// The button writes today's date into the creation date field; its text change then
		// reaches the field's own listener.
		if (buttonTodayCreated == null) {
			buttonTodayCreated = new Button();
			buttonTodayCreated.setLabel("<<Today");
			buttonTodayCreated.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
		            try {
		            	handleCreatedTodayButton();
		            } catch (Exception ex) {
		            	Dbg.screamException(ex, DBG_LOCALIZATION + "::Created 'Today' button::actionPerformed");
		            }
				}
			});
		}
		return buttonTodayCreated;
	}

	/**
	 * This method initializes textFieldReleaseCreated	
	 * 	
	 * @return java.awt.TextField	
	 * @undocumented getTextFieldReleaseCreated()	
	 */
	private TextField getTextFieldReleaseCreated() {
		// Plain field; populate decides per context whether it can be edited and what color it
		// gets, and validateData requires it to be blank or a float.
		if (textFieldReleaseCreated == null) {
			textFieldReleaseCreated = new TextField();
		}
		return textFieldReleaseCreated;
	}

	/**
	 * This method initializes textFieldDateUpdated	
	 * 	
	 * @return java.awt.TextField	
	 * @undocumented getTextFieldDateUpdated()	
	 */
	private TextField getTextFieldDateUpdated() {
		// Unlike the creation date, this field has no listener, so it is not recolored while
		// typing, and validateData does not check it either.
		if (textFieldDateUpdated == null) {
			textFieldDateUpdated = new TextField();
		}
		return textFieldDateUpdated;
	}

	/**
	 * This method initializes buttonTodayUpdated	
	 * 	
	 * @return java.awt.Button	
	 * @undocumented getButtonTodayUpdated()	
	 */
	private Button getButtonTodayUpdated() {
		// Twin of the creation '<<Today' button, filling the update date field instead.
		if (buttonTodayUpdated == null) {
			buttonTodayUpdated = new Button();
			buttonTodayUpdated.setLabel("<<Today");
			buttonTodayUpdated.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
		            try {
		            	handleUpdatedTodayButton();
		            } catch (Exception ex) {
		            	Dbg.screamException(ex, DBG_LOCALIZATION + "::Updated 'Today' button::actionPerformed");
		            }
				}
			});
		}
		return buttonTodayUpdated;
	}

	/**
	 * This method initializes textFieldReleaseUpdated	
	 * 	
	 * @return java.awt.TextField	
	 * @undocumented getTextFieldReleaseUpdated()	
	 */
	private TextField getTextFieldReleaseUpdated() {
		// Editability and color are set by populate; flush reads it as a float, treating text that
		// does not parse as -1.
		if (textFieldReleaseUpdated == null) {
			textFieldReleaseUpdated = new TextField();
		}
		return textFieldReleaseUpdated;
	}

	/**
	 * This method initializes textFieldVersionUpdated	
	 * 	
	 * @return java.awt.TextField	
	 * @undocumented getTextFieldVersionUpdated()	
	 */
	private TextField getTextFieldVersionUpdated() {
		// Read-only: only populate fills it, yet flush still parses it and validateData checks it
		// is an integer no larger than 1000.
		if (textFieldVersionUpdated == null) {
			textFieldVersionUpdated = new TextField();
			textFieldVersionUpdated.setEditable(false);
		}
		return textFieldVersionUpdated;
	}

	/**
	 * This method initializes panelAccessions	
	 * 	
	 * @return java.awt.Panel	
	 */
	private Panel getPanelAccessions() {
		// Grid of the accessions panel: gray header in row 0, the list in row 1 growing in both
		// directions, the entry field in row 2, Add and Delete side by side in row 3, and 'Set as
		// primary' across row 4.
		if (panelAccessions == null) {
            GridBagConstraints gridBagConstraints422 = new GridBagConstraints();
            gridBagConstraints422.gridx = 0;
            gridBagConstraints422.gridwidth = 2;
            gridBagConstraints422.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints422.insets = new Insets(5, 0, 0, 0);
            gridBagConstraints422.gridy = 4;
            GridBagConstraints gridBagConstraints424 = new GridBagConstraints();
            gridBagConstraints424.gridx = 1;
            gridBagConstraints424.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints424.weightx = 1.0;
            gridBagConstraints424.insets = new Insets(0, 3, 0, 0);
            gridBagConstraints424.gridy = 3;
            GridBagConstraints gridBagConstraints423 = new GridBagConstraints();
            gridBagConstraints423.gridx = 0;
            gridBagConstraints423.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints423.weightx = 1.0;
            gridBagConstraints423.insets = new Insets(0, 0, 0, 3);
            gridBagConstraints423.gridy = 3;
            GridBagConstraints gridBagConstraints421 = new GridBagConstraints();
            gridBagConstraints421.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints421.gridy = 2;
            gridBagConstraints421.weightx = 1.0;
            gridBagConstraints421.gridwidth = 2;
            gridBagConstraints421.insets = new Insets(5, 0, 5, 0);
            gridBagConstraints421.gridx = 0;
            GridBagConstraints gridBagConstraints420 = new GridBagConstraints();
            gridBagConstraints420.fill = GridBagConstraints.BOTH;
            gridBagConstraints420.gridy = 1;
            gridBagConstraints420.weightx = 1.0;
            gridBagConstraints420.weighty = 1.0;
            gridBagConstraints420.gridwidth = 2;
            gridBagConstraints420.insets = new Insets(0, 0, 0, 0);
            gridBagConstraints420.gridx = 0;
            GridBagConstraints gridBagConstraints223 = new GridBagConstraints();
            gridBagConstraints223.gridx = 0;
            gridBagConstraints223.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints223.weightx = 0.0D;
            gridBagConstraints223.gridwidth = 2;
            gridBagConstraints223.insets = new Insets(0, 0, 5, 0);
            gridBagConstraints223.gridy = 0;
            labelAccessions = new Label();
			labelAccessions.setBackground(java.awt.Color.gray);
			labelAccessions.setAlignment(Label.CENTER);
			labelAccessions.setText("External Accessions");
			labelAccessions.setFont(new Font("Dialog", java.awt.Font.BOLD, 14));
			panelAccessions = new Panel();
			panelAccessions.setLayout(new GridBagLayout());
			panelAccessions.add(labelAccessions, gridBagConstraints223);
			panelAccessions.add(getListAccessions(), gridBagConstraints420);
			panelAccessions.add(getTextFieldAccession(), gridBagConstraints421);
			panelAccessions.add(getButtonAddAccession(), gridBagConstraints423);
			panelAccessions.add(getButtonDeleteAccession(), gridBagConstraints424);
			panelAccessions.add(getButtonSetPrimaryAcc(), gridBagConstraints422);
        }
		return panelAccessions;
	}

	/**
	 * This method initializes listAccessions	
	 * 	
	 * @return java.awt.List	
	 * @undocumented getListAccessions()	
	 */
	private List getListAccessions() {
		// Displays the accessions vector. handleAddAccButton rebuilds it from the sorted vector
		// after each add; handleDelAccButton removes single entries by text.
		if (listAccessions == null) {
			listAccessions = new List();
		}
		return listAccessions;
	}

	/**
	 * This method initializes textFieldAccession	
	 * 	
	 * @return java.awt.TextField	
	 * @undocumented getTextFieldAccession()	
	 */
	private TextField getTextFieldAccession() {
		// Entry field for a new accession before Add is pressed. validateData marks it as a wrong
		// entry when a non-consensus sequence has no primary accession, and handleConsensusChanged
		// clears that mark.
		if (textFieldAccession == null) {
			textFieldAccession = new TextField();
			textFieldAccession.setBackground(java.awt.Color.white);
			textFieldAccession.addTextListener(new java.awt.event.TextListener() { 
				
				public void textValueChanged(java.awt.event.TextEvent e) {
		            try {
		                Filters.filterPrintable(e);
		            } catch (Exception ex) {
		            	Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_ACCESSION::textValuechanged");
		            }
				}
			});
		}
		return textFieldAccession;
	}

	/**
	 * This method initializes buttonAddAccession	
	 * 	
	 * @return java.awt.Button	
	 * @undocumented getButtonAddAccession()	
	 */
	private Button getButtonAddAccession() {
		// The button is passed as the source so that a message shown by the handler can be placed
		// against it.
		if (buttonAddAccession == null) {
			buttonAddAccession = new Button();
			buttonAddAccession.setLabel("Add");
			buttonAddAccession.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
		            try {
		            	handleAddAccButton((java.awt.Component)e.getSource());
		            } catch (Exception ex) {
		            	Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_ADD_AC::actionPerformed");
		            }
				}
			});
		}
		return buttonAddAccession;
	}

	/**
	 * This method initializes buttonDeleteAccession	
	 * 	
	 * @return java.awt.Button	
	 * @undocumented getButtonDeleteAccession()	
	 */
	private Button getButtonDeleteAccession() {
		// Removes the selected accession; the source component again anchors the message box.
		if (buttonDeleteAccession == null) {
			buttonDeleteAccession = new Button();
			buttonDeleteAccession.setLabel("Delete");
			buttonDeleteAccession.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
		            try {
		            	handleDelAccButton((java.awt.Component)e.getSource());
		            } catch (Exception ex) {
		            	Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_DEL_AC::actionPerformed");
		            }
				}
			});
		}
		return buttonDeleteAccession;
	}

	/**
	 * This method initializes buttonSetPrimaryAcc	
	 * 	
	 * @return java.awt.Button	
	 * @undocumented getButtonSetPrimaryAcc()	
	 */
	private Button getButtonSetPrimaryAcc() {
		// Copies the selected accession into the read-only primary field.
		if (buttonSetPrimaryAcc == null) {
			buttonSetPrimaryAcc = new Button();
			buttonSetPrimaryAcc.setLabel("Set as primary");
			buttonSetPrimaryAcc.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
		            try {
		            	handleSetAccButton((java.awt.Component)e.getSource());
		            } catch (Exception ex) {
		            	Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_SET_AC::actionPerformed");
		            }
				}
			});
		}
		return buttonSetPrimaryAcc;
	}

	/**
	 * This method initializes panelPrimaryAcc	
	 * 	
	 * @return java.awt.Panel	
	 */
	private Panel getPanelPrimaryAcc() {
		// Grid of the primary accession panel: header in row 0 across 10 columns; in row 1 'Bank:'
		// and its field, 'Accession:' and the primary field, 'Positions:', from, 'to', to, the
		// '<<' button and the read-only length; a gray filler in row 2. The fields carry weightx 1
		// and share the spare width.
		if (panelPrimaryAcc == null) {
            GridBagConstraints gridBagConstraints4210 = new GridBagConstraints();
            gridBagConstraints4210.gridx = 0;
            gridBagConstraints4210.gridwidth = 10;
            gridBagConstraints4210.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints4210.insets = new Insets(5, 0, 0, 0);
            gridBagConstraints4210.gridy = 2;
            labelPrimaryFiller = new Label();
            labelPrimaryFiller.setBackground(java.awt.Color.gray);
            labelPrimaryFiller.setAlignment(Label.CENTER);
            labelPrimaryFiller.setText("");
            labelPrimaryFiller.setFont(new Font("Dialog", java.awt.Font.BOLD, 14));
            GridBagConstraints gridBagConstraints429 = new GridBagConstraints();
            gridBagConstraints429.gridx = 2;
            gridBagConstraints429.insets = new Insets(0, 10, 0, 0);
            gridBagConstraints429.gridy = 1;
            labelPrimAcc = new Label();
            labelPrimAcc.setText("Accession:");
            GridBagConstraints gridBagConstraints428 = new GridBagConstraints();
            gridBagConstraints428.gridx = 0;
            gridBagConstraints428.insets = new Insets(0, 5, 0, 0);
            gridBagConstraints428.gridy = 1;
            labelBank = new Label();
            labelBank.setText("Bank:");
            GridBagConstraints gridBagConstraints427 = new GridBagConstraints();
            gridBagConstraints427.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints427.gridy = 1;
            gridBagConstraints427.weightx = 1.0;
            gridBagConstraints427.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints427.gridx = 1;
            GridBagConstraints gridBagConstraints426 = new GridBagConstraints();
            gridBagConstraints426.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints426.gridy = 1;
            gridBagConstraints426.weightx = 1.0;
            gridBagConstraints426.insets = new Insets(0, 0, 0, 0);
            gridBagConstraints426.gridx = 9;
            GridBagConstraints gridBagConstraints225 = new GridBagConstraints();
            gridBagConstraints225.gridx = 8;
            gridBagConstraints225.insets = new Insets(0, 5, 0, 5);
            gridBagConstraints225.gridy = 1;
            GridBagConstraints gridBagConstraints224 = new GridBagConstraints();
            gridBagConstraints224.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints224.gridy = 1;
            gridBagConstraints224.weightx = 1.0;
            gridBagConstraints224.insets = new Insets(0, 0, 0, 3);
            gridBagConstraints224.gridx = 7;
            GridBagConstraints gridBagConstraints222 = new GridBagConstraints();
            gridBagConstraints222.gridx = 6;
            gridBagConstraints222.insets = new Insets(0, 3, 0, 0);
            gridBagConstraints222.gridy = 1;
            labelPrimAccTo = new Label();
            labelPrimAccTo.setText("to");
            GridBagConstraints gridBagConstraints220 = new GridBagConstraints();
            gridBagConstraints220.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints220.gridy = 1;
            gridBagConstraints220.weightx = 1.0;
            gridBagConstraints220.insets = new Insets(0, 0, 0, 0);
            gridBagConstraints220.gridx = 5;
            GridBagConstraints gridBagConstraints219 = new GridBagConstraints();
            gridBagConstraints219.gridx = 4;
            gridBagConstraints219.insets = new Insets(0, 10, 0, 0);
            gridBagConstraints219.gridy = 1;
            labelPrimAccPos = new Label();
            labelPrimAccPos.setText("Positions:");
            GridBagConstraints gridBagConstraints218 = new GridBagConstraints();
            gridBagConstraints218.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints218.gridy = 1;
            gridBagConstraints218.weightx = 1.0;
            gridBagConstraints218.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints218.gridx = 3;
            GridBagConstraints gridBagConstraints217 = new GridBagConstraints();
            gridBagConstraints217.gridx = 0;
            gridBagConstraints217.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints217.weightx = 0.0D;
            gridBagConstraints217.gridwidth = 10;
            gridBagConstraints217.insets = new Insets(0, 0, 5, 0);
            gridBagConstraints217.gridy = 0;
            labelPrimaryAcc = new Label();
            labelPrimaryAcc.setBackground(java.awt.Color.gray);
            labelPrimaryAcc.setAlignment(Label.CENTER);
            labelPrimaryAcc.setText("Primary External Accession");
            labelPrimaryAcc.setFont(new Font("Dialog", java.awt.Font.BOLD, 14));
			panelPrimaryAcc = new Panel();
			panelPrimaryAcc.setLayout(new GridBagLayout());
			panelPrimaryAcc.add(labelPrimaryAcc, gridBagConstraints217);
			panelPrimaryAcc.add(getTextFieldPrimaryAcc(), gridBagConstraints218);
			panelPrimaryAcc.add(labelPrimAccPos, gridBagConstraints219);
			panelPrimaryAcc.add(getTextFieldPrimAccFrom(), gridBagConstraints220);
			panelPrimaryAcc.add(labelPrimAccTo, gridBagConstraints222);
			panelPrimaryAcc.add(getTextFieldPrimAccTo(), gridBagConstraints224);
			panelPrimaryAcc.add(getButtonPrimAccAlign(), gridBagConstraints225);
			panelPrimaryAcc.add(getTextFieldSeqLength(), gridBagConstraints426);
			panelPrimaryAcc.add(getTextFieldBank(), gridBagConstraints427);
			panelPrimaryAcc.add(labelBank, gridBagConstraints428);
			panelPrimaryAcc.add(labelPrimAcc, gridBagConstraints429);
			panelPrimaryAcc.add(labelPrimaryFiller, gridBagConstraints4210);
        }
		return panelPrimaryAcc;
	}

	/**
	 * This method initializes textFieldPrimaryAcc	
	 * 	
	 * @return java.awt.TextField	
	 * @undocumented getTextFieldPrimaryAcc()	
	 */
	private TextField getTextFieldPrimaryAcc() {
		// Read-only; it is filled by populate and by the add, set and delete handlers, and flush
		// writes its text as the sequence's primary accession.
		if (textFieldPrimaryAcc == null) {
			textFieldPrimaryAcc = new TextField();
			textFieldPrimaryAcc.setEditable(false);
		}
		return textFieldPrimaryAcc;
	}

	/**
	 * This method initializes textFieldPrimAccFrom	
	 * 	
	 * @return java.awt.TextField	
	 * @undocumented getTextFieldPrimAccFrom()	
	 */
	private TextField getTextFieldPrimAccFrom() {
		// Each change is passed to Filters.filterDigits and then to handleBasePosChanged, which
		// recolors both position fields against seqLength.
		if (textFieldPrimAccFrom == null) {
			textFieldPrimAccFrom = new TextField();
			textFieldPrimAccFrom.addTextListener(new java.awt.event.TextListener() { 
				public void textValueChanged(java.awt.event.TextEvent e) {    
		            try {
		                Filters.filterDigits(e);
		                handleBasePosChanged();
		            } catch (Exception ex) {
		            	Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_BASE_POS_START::textValueChanged");
		            }
				}
			});
		}
		return textFieldPrimAccFrom;
	}

	/**
	 * This method initializes textFieldPrimAccTo	
	 * 	
	 * @return java.awt.TextField	
	 * @undocumented getTextFieldPrimAccTo()	
	 */
	private TextField getTextFieldPrimAccTo() {
		// Same handling as the start field, so editing either end rechecks the whole range.
		if (textFieldPrimAccTo == null) {
			textFieldPrimAccTo = new TextField();
			textFieldPrimAccTo.addTextListener(new java.awt.event.TextListener() { 
				public void textValueChanged(java.awt.event.TextEvent e) {    
		            try {
		                Filters.filterDigits(e);
		                handleBasePosChanged();
		            } catch (Exception ex) {
		            	Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_BASE_POS_END::textValueChanged");
		            }
				}
			});
		}
		return textFieldPrimAccTo;
	}

	/**
	 * This method initializes buttonPrimAccAlign	
	 * 	
	 * @return java.awt.Button	
	 * @undocumented getButtonPrimAccAlign()	
	 */
	private Button getButtonPrimAccAlign() {
		// Fills whichever end of the range is missing, using seqLength; see
		// handleFillBoundariesButton.
		if (buttonPrimAccAlign == null) {
			buttonPrimAccAlign = new Button();
			buttonPrimAccAlign.setLabel("<<");
			buttonPrimAccAlign.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
		            try {
		            	handleFillBoundariesButton();
		            } catch (Exception ex) {
		            	Dbg.screamException(ex, DBG_LOCALIZATION + "::Set start/end from BP length '<<<' Button::actionPerformed");
		            }
				}
			});
		}
		return buttonPrimAccAlign;
	}

	/**
	 * This method initializes textFieldSeqLength	
	 * 	
	 * @return java.awt.TextField	
	 * @undocumented getTextFieldSeqLength()	
	 */
	private TextField getTextFieldSeqLength() {
		// Read-only; populate writes the length with a ' BP' suffix, or '[not defined]' when the
		// sequence reports -1.
		if (textFieldSeqLength == null) {
			textFieldSeqLength = new TextField();
			textFieldSeqLength.setEditable(false);
		}
		return textFieldSeqLength;
	}

	/**
	 * This method initializes textFieldBank	
	 * 	
	 * @return java.awt.TextField	
	 * @undocumented getTextFieldBank()	
	 */
	private TextField getTextFieldBank() {
		// Source bank of the accessions. validateData allows at most 20 characters and requires a
		// value whenever a primary accession is set.
		if (textFieldBank == null) {
			textFieldBank = new TextField();
			textFieldBank.setBackground(java.awt.Color.white);
			textFieldBank.setColumns(0);
			textFieldBank.addTextListener(new java.awt.event.TextListener() { 
				public void textValueChanged(java.awt.event.TextEvent e) {    
		            try {
		                Filters.filterPrintable(e);
		            } catch (Exception ex) {
		            	Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_BANK::textValuechanged");
		            }
				}
			});
		}
		return textFieldBank;
	}

	/**
	 * This method initializes panelReferences	
	 * 	
	 * @return java.awt.Panel	
	 */
	private Panel getPanelReferences() {
		// Grid of the reference panel: gray header in row 0, the reference list in row 1 growing
		// in both directions, and the two orange hint labels in rows 2 and 3.
		if (panelReferences == null) {
            GridBagConstraints gridBagConstraints95 = new GridBagConstraints();
            gridBagConstraints95.insets = new Insets(0, 0, 0, 0);
            gridBagConstraints95.gridy = 3;
            gridBagConstraints95.ipady = 0;
            gridBagConstraints95.gridwidth = 2;
            gridBagConstraints95.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints95.gridx = 0;
            GridBagConstraints gridBagConstraints325 = new GridBagConstraints();
            gridBagConstraints325.insets = new Insets(3, 0, 0, 0);
            gridBagConstraints325.gridx = 0;
            gridBagConstraints325.gridy = 2;
            gridBagConstraints325.ipadx = 58;
            gridBagConstraints325.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints325.gridwidth = 2;
            GridBagConstraints gridBagConstraints323 = new GridBagConstraints();
            gridBagConstraints323.fill = GridBagConstraints.BOTH;
            gridBagConstraints323.gridx = 0;
            gridBagConstraints323.gridy = 1;
            gridBagConstraints323.ipadx = 57;
            gridBagConstraints323.ipady = 53;
            gridBagConstraints323.weightx = 1.0D;
            gridBagConstraints323.weighty = 1.0D;
            gridBagConstraints323.insets = new Insets(3, 0, 2, 2);
            GridBagConstraints gridBagConstraints322 = new GridBagConstraints();
            gridBagConstraints322.insets = new Insets(0, 0, 2, 0);
            gridBagConstraints322.gridx = 0;
            gridBagConstraints322.gridy = 0;
            gridBagConstraints322.ipadx = 345;
            gridBagConstraints322.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints322.gridwidth = 2;
            labelReferenceHint = new Label();
			// This text and labelReferenceNote read as one sentence split over two rows.
			labelReferenceHint.setText("If the sequence is a consensus, select reference above, where it is originally");
			labelReferenceHint.setBackground(java.awt.Color.orange);
			labelConsensusRef = new Label();
			labelConsensusRef.setBackground(java.awt.Color.gray);
			labelConsensusRef.setAlignment(Label.CENTER);
			labelConsensusRef.setText("Consensus-related Reference");
			labelConsensusRef.setFont(new Font("Dialog", java.awt.Font.BOLD, 14));
			panelReferences = new Panel();
			panelReferences.setLayout(new GridBagLayout());
			panelReferences.add(labelConsensusRef, gridBagConstraints322);
			panelReferences.add(getListReferences(), gridBagConstraints323);
			panelReferences.add(labelReferenceHint, gridBagConstraints325);
			panelReferences.add(labelReferenceNote, gridBagConstraints95);
        }
		return panelReferences;
	}

	/**
	 * This method initializes listReferences	
	 * 	
	 * @return java.awt.List	
	 * @undocumented getListReferences()	
	 */
	private List getListReferences() {
		// Items are '(default) None' followed by 'number, title' entries, all added by populate.
		if (listReferences == null) {
			listReferences = new List();
			listReferences.addItemListener(new java.awt.event.ItemListener() { 

				public void itemStateChanged(ItemEvent e) {
		            try {
		                // 1 is ItemEvent.SELECTED, so deselection events are ignored and only a
		                // newly selected entry updates the consensus.
		                if (e.getStateChange() == 1) {
		                	handleConsensusChanged(e);
		                }
		            } catch (Exception ex) {
		                Dbg.screamException(ex, "");
		            }
				}
			});
		}
		return listReferences;
	}

	/**
	 * Applies a new reference choice to the Sequence at once: clears every reference's consensus
	 * flag, then flags the chosen one, records its number as the consensus and locks the position
	 * fields; choosing None unlocks them instead.
	 */
	private void handleConsensusChanged(ItemEvent e) {
		// Clears any wrong-entry color that validateData left on the accession entry field.
		getTextFieldAccession().setBackground(GuiUtils.COLOR_EDITABLE); //enable editing of accessions
		String selected = getListReferences().getSelectedItem();
        if (null == selected) {
            Dbg.output(DBG_LOCALIZATION + "::handleConsensusChanged::refID==null!");
            selected = "ERROR";
        }
        // Resetting every reference first means at most one reference carries the consensus flag
        // after this method.
        VectorV2<Reference> v = seq.getReferences();
        for (int i=0; i<v.size(); i++) { //reset...
        	v.elementAt(i).setIsConsensus(false);//no consensus by default
        }
        if (!"(default) None".equals(selected)) {
        	// Entries are built as 'number, title', so the text before the first comma is the
        	// number; '3, Some title' gives '3', compared with each getRefNumber written as a
        	// string. Commas inside the title do not matter.
        	String index = selected.substring(0, selected.indexOf(","));

        	for (int i=0; i<v.size(); i++) {
				if (Integer.toString(v.elementAt(i).getRefNumber()).equalsIgnoreCase(index)) {
	        		v.elementAt(i).setIsConsensus(true);
	        		// The Sequence is changed here rather than waiting for flush, so
	        		// handleBasePosChanged stops checking positions as soon as a consensus is
	        		// chosen.
	        		seq.setConsensus(Integer.parseInt(index));
	        		handleConsensus(true); //disable BP boundaries!
	        		return;
	        	}
            }
        	// When no reference number matches, the flags stay cleared and the position fields
        	// keep their current state.
        	return;
        }
        // Choosing None unlocks the position fields; the sequence's consensus number keeps its
        // earlier value until flush sets it to -1.
        handleConsensus(false);
	}

    /**
     * Locks or unlocks both position fields together and colors them to match, so their enabled
     * state and color never disagree.
     */
    private void handleConsensus(boolean consensus) {
        if (!consensus) {
            getTextFieldPrimAccFrom().setEnabled(true);
            getTextFieldPrimAccFrom().setBackground(GuiUtils.COLOR_EDITABLE);
            getTextFieldPrimAccTo().setEnabled(true);
            getTextFieldPrimAccTo().setBackground(GuiUtils.COLOR_EDITABLE);
        } else {
            getTextFieldPrimAccFrom().setEnabled(false);
            getTextFieldPrimAccFrom().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
            getTextFieldPrimAccTo().setEnabled(false);
            getTextFieldPrimAccTo().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
        }
    }

	/**
	 * Fills a missing end of the range from seqLength and does nothing while seqLength is 0 or
	 * less. With seqLength 300: both fields empty gives 1 and 300; start empty and end 1000 gives
	 * start 701; start 50 gives end 349.
	 */
	private void handleFillBoundariesButton() {
		if (seqLength>0) {
			String posFrom = getTextFieldPrimAccFrom().getText();
        	String posTo = getTextFieldPrimAccTo().getText();
        	int interval;
        	// With both ends empty the whole sequence is assumed, starting at position 1.
        	if ("".equals(posFrom.trim())) {
            	if ("".equals(posTo.trim())) {
            		getTextFieldPrimAccFrom().setText("1");
            		getTextFieldPrimAccTo().setText(String.valueOf(seqLength));
            	}
            	else {
            		// With only the end given, start is derived only if the end lies past
            		// seqLength; for an end of 200 and seqLength 300 nothing changes.
            		interval = Strings.readInteger(posTo);
            		if (interval>seqLength) {
            			getTextFieldPrimAccFrom().setText(String.valueOf(interval-seqLength+1)); //assuming end position and length
            		}
            	}
            }
        	else {
        		// When start holds an integer, the end is always overwritten, even if one was
        		// already typed; a non-integer start leaves both fields alone.
        		if (Strings.isInteger(posFrom)) {
        			interval = Strings.readInteger(posFrom);
        			getTextFieldPrimAccTo().setText(String.valueOf(seqLength+interval-1)); //assuming start position and length
        		}
        	}
		}
	}
		
	/**
	 * Both today buttons write DateV2.today() as text; validateData later checks the creation date
	 * with DateV2.isProperIGDate.
	 */
	private void handleCreatedTodayButton() {
		getTextFieldDateCreated().setText(DateV2.today().toString());
	}
	
	private void handleUpdatedTodayButton() {
		getTextFieldDateUpdated().setText(DateV2.today().toString());
	}

	/**
	 * For textfields of creation/update release and date
	 * @param c
	 */
	private void handleTextChanged(TextComponent c) {
		// Used for the creation date field: a blank or whitespace-only value gets the wrong-entry
		// color, anything else the editable color. The format is not checked here; validateData
		// does that.
		if ("".equalsIgnoreCase(c.getText().trim())) {
			c.setBackground(GuiUtils.COLOR_WRONG_ENTRY);
		}
		else {
			c.setBackground(GuiUtils.COLOR_EDITABLE);
		}
	}
	
	/**
	 * Adds the trimmed entry text to the accessions. It returns quietly for an empty entry or one
	 * already present, and rejects entries over 24 characters with a message. The first accession
	 * added to an empty list also becomes the primary one. flush calls it with a null source to
	 * take over text still typed in the field.
	 */
	private void handleAddAccButton(java.awt.Component source) {
		String s = getTextFieldAccession().getText().trim();
		if ("".equalsIgnoreCase(s)) {
			return;
		}
		if (accessions.contains(s)) {
			return;
		}
		if (s.length()>24) {
			Msg.MsgBoxInfo("Accession number: '" + s + "' is too long (over 24 chars). Make it shorter.", source);
			return;
		}
		if (accessions.size()==0) {
			getTextFieldPrimaryAcc().setText(s);
		}
		accessions.addElement(s);
		// Sorting, then rebuilding the whole list, keeps listAccessions in the same order as the
		// vector, which handleDelAccButton relies on when it selects index 0.
		accessions.sort();
		getListAccessions().removeAll();
		for (int i=0; i<accessions.size(); i++) {
			getListAccessions().add(accessions.elementAt(i).toString());
		}
		getTextFieldAccession().setText("");
	}
	
	private void handleSetAccButton(java.awt.Component source) {
		// Without a selection the user is told to pick one and the primary accession is left
		// unchanged.
		if (getListAccessions().getSelectedIndex()<0) {
			Msg.MsgBox("Please select an accession number to be set as primary from the list.", "", "Continue", source);
			return;
		}
		// After the index check this should not be null; the fallback keeps the handler running
		// and logs the case.
		String s = getListAccessions().getSelectedItem();
        if (null == s) {
            Dbg.output(DBG_LOCALIZATION + "::handleSetAccButton::s==null!");
            s = "ERROR";
        }
		getTextFieldPrimaryAcc().setText(s);
	}
	
	private void handleDelAccButton(java.awt.Component source) {
		if (getListAccessions().getSelectedIndex()<0) {
			Msg.MsgBox("Please select an accession number to be removed from the list.", "", "Continue", source);
			return;
		}
		// Clears the entry field and removes the selected text from both the vector and the list,
		// so the two stay in step.
		getTextFieldAccession().setText("");
		String text = getListAccessions().getSelectedItem();
        if (null == text) {
            Dbg.output(DBG_LOCALIZATION + "::handleDelAccButton::text==null!");
            text = "ERROR";
        }
		accessions.removeElement(text);
		getListAccessions().remove(text);
		// When the primary accession is deleted, the first remaining entry is promoted: with [A1,
		// B2, C3] and primary B2, deleting B2 makes A1 primary. The comparison ignores case.
		if (getTextFieldPrimaryAcc().getText().equalsIgnoreCase(text)) { //deleting primary
			getTextFieldPrimaryAcc().setText("");
			if (accessions.size()>0) { //setting other number as primary
				if (getListAccessions().getSelectedIndex()!=-1) {
					getListAccessions().deselect(getListAccessions().getSelectedIndex());
				}
				// Selecting index 0 and reusing handleSetAccButton avoids duplicating the copy
				// into the primary field; the earlier deselect leaves only one selected entry.
				getListAccessions().select(0); //just set as primary the first one
				handleSetAccButton(source);
			}
		}
	}
	
	@Override
	public void populate() {
		try {
			if (!this.contextProvider.isContextBrowser()) {

			}
			// A consensus number below 1 means the sequence is not a consensus; stored positions
			// of -1 are shown as blank fields.
			if (seq.getConsensus()<1) {
	            if (!"-1".equalsIgnoreCase(seq.getBasePositionStartAsString())) {
		            getTextFieldPrimAccFrom().setText(seq.getBasePositionStartAsString());
	            }
	            else {
	            	getTextFieldPrimAccFrom().setText("");
	            }
	            if (!"-1".equalsIgnoreCase(seq.getBasePositionEndAsString())) {
	            	getTextFieldPrimAccTo().setText(seq.getBasePositionEndAsString());
	            }
	            else {
	            	getTextFieldPrimAccTo().setText("");
	            }
		        getTextFieldPrimAccFrom().setEnabled(true);
	            getTextFieldPrimAccFrom().setBackground(GuiUtils.COLOR_EDITABLE);
	            getTextFieldPrimAccTo().setEnabled(true);
	            getTextFieldPrimAccTo().setBackground(GuiUtils.COLOR_EDITABLE);
	        } else {
	            // '[consensus]' is not an integer, which is harmless because handleBasePosChanged
	            // returns early for a consensus sequence.
	            getTextFieldPrimAccFrom().setText("[consensus]");
	            getTextFieldPrimAccFrom().setEnabled(false);
	            getTextFieldPrimAccFrom().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
	            getTextFieldPrimAccTo().setText("[consensus]");
	            getTextFieldPrimAccTo().setEnabled(false);
	            getTextFieldPrimAccTo().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
	        }
			// seqLength is set before handleBasePosChanged runs, since that method compares the
			// entered range against it.
			seqLength = seq.getBasePositionCount();
            if (!"-1".equalsIgnoreCase(seq.getBasePositionCountAsString())) {
	            getTextFieldSeqLength().setText(seq.getBasePositionCountAsString() + " BP");
            }
            else {
            	getTextFieldSeqLength().setText("[not defined]");
            }
			handleBasePosChanged();
			// Missing dates are set to today on the Sequence itself, so populating already changes
			// the object even when flush is never called.
			if (seq.getCreationDate()==null)
				seq.setCreationDate(DateV2.today());
			if (seq.getUpdateDate()==null)
				seq.setUpdateDate(DateV2.today());
			getTextFieldPrimaryAcc().setBackground(GuiUtils.COLOR_NOT_EDITABLE); //always locked for manual edit...
			getTextFieldDateCreated().setText(seq.getCreationDateAsString());
			handleTextChanged(getTextFieldDateCreated());
			// In the submitter context only the creation date stays editable: release numbers and
			// the update date are cleared and locked, and the version shows 1.
			if (this.contextProvider.isContextSubmitter()) {
				getTextFieldReleaseCreated().setText("");
				getTextFieldReleaseCreated().setEditable(false);
				getTextFieldReleaseCreated().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
				getTextFieldDateUpdated().setText("");
				getTextFieldDateUpdated().setEditable(false);
				getTextFieldDateUpdated().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
				getTextFieldReleaseUpdated().setText("");
				getTextFieldReleaseUpdated().setEditable(false);
				getTextFieldReleaseUpdated().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
				getTextFieldVersionUpdated().setText("1");
				getTextFieldVersionUpdated().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
			}
			else {
				// Float.toString of a whole release gives a trailing '.0', which is cut off: 12.0
				// is shown as '12' while 12.5 stays '12.5'. A release of zero or less is shown as
				// blank.
				String s = Float.toString(seq.getCreationRelease());
				if (0f>=seq.getCreationRelease())
					s = "";
				if (s.endsWith(".0")) //dirty workaround of defaultly created floats
					s = s.substring(0, s.length()-2);
				getTextFieldReleaseCreated().setText(s);
				getTextFieldReleaseCreated().setEditable(true);
				getTextFieldReleaseCreated().setBackground(GuiUtils.COLOR_EDITABLE);
				getTextFieldDateUpdated().setText(seq.getUpdateDateAsString());
				getTextFieldDateUpdated().setEditable(true);
				getTextFieldDateUpdated().setBackground(GuiUtils.COLOR_EDITABLE);
				s = Float.toString(seq.getUpdatedRelease());
				if (0f>=seq.getUpdatedRelease())
					s = "";
				if (s.endsWith(".0")) //dirty workaround of defaultly created floats
					s = s.substring(0, s.length()-2);
				getTextFieldReleaseUpdated().setText(s);
				getTextFieldReleaseUpdated().setEditable(true);
				getTextFieldReleaseUpdated().setBackground(GuiUtils.COLOR_EDITABLE);
				// A stored version of -1 is shown as 1, so the field is never blank after
				// populate.
				if (-1==seq.getUpdatedVersion())
					getTextFieldVersionUpdated().setText("1");
				else
					getTextFieldVersionUpdated().setText(Integer.toString(seq.getUpdatedVersion()));
				getTextFieldVersionUpdated().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
			}
			// A null or blank bank is replaced by the default 'EMBL/GenBank/DDBJ' so that the bank
			// check in validateData passes for new entries.
			if (null == seq.getBank()) {
				getTextFieldBank().setText("EMBL/GenBank/DDBJ");
			}
			else {
				if ("".equals(seq.getBank().trim())) {
					getTextFieldBank().setText("EMBL/GenBank/DDBJ");
				}
				else {
					getTextFieldBank().setText(seq.getBank());
				}
			}
			getTextFieldPrimaryAcc().setText(seq.getPrimaryAccessionNumber());
			getListAccessions().removeAll();
			// A fresh copy is sorted and shown; the Sequence's own accessions change only when
			// flush writes this copy back.
			accessions = new VectorV2<String>(seq.getAccessionNumbers());
			accessions.sort();
			for (int i=0; i<accessions.size(); i++) {
				getListAccessions().add(accessions.elementAt(i).toString());
			}
			getListReferences().removeAll();
			VectorV2<Reference> references = new VectorV2<Reference>(seq.getReferences());
			// '(default) None' goes at index 0 and is selected first. It holds no comma, which is
			// how flush tells it apart from a reference entry.
			getListReferences().add("(default) None");
			if (getListReferences().getSelectedIndex()!=-1) {
				getListReferences().deselect(getListReferences().getSelectedIndex());
			}
			getListReferences().select(0);
			for (int i=0; i<references.size(); i++) {
				Reference r = references.elementAt(i);
				getListReferences().add(""+r.getRefNumber()+", "+r.getTitle());
				// The reference whose number equals the sequence's consensus replaces None as the
				// selection; if none matches, None stays selected.
				if (r.getRefNumber()==seq.getConsensus()) {
					if (getListReferences().getSelectedIndex()!=-1) {
						getListReferences().deselect(getListReferences().getSelectedIndex());
					}
					getListReferences().select(getListReferences().getItemCount()-1);
				}
			}
		} catch (Exception ex) {
			Dbg.screamException(ex, DBG_LOCALIZATION + "::populate()");
		}
	}

	@Override
	public boolean flush() {
		try {
			// Both flags false: checks that only concern empty or mismatched fields mark the field
			// but do not block, while format and length errors still stop flush.
			if (! validateData(false, false)) {
				return false;
			}
			seq.setCreationDate(getTextFieldDateCreated().getText());
			float value;
			// Release text that does not parse comes back as NaN and is stored as -1, the same
			// value populate shows as blank.
			value = Strings.readFloat(getTextFieldReleaseCreated().getText());
			if (Float.isNaN(value)) {
				value = -1;
			}
			seq.setCreationRelease(value);
			seq.setUpdateDate(getTextFieldDateUpdated().getText());
			value = Strings.readFloat(getTextFieldReleaseUpdated().getText());
			if (Float.isNaN(value)) {
				value = -1;
			}
			seq.setUpdatedRelease(value);
			// A blank version is stored as -1; otherwise validateData has already confirmed it is
			// an integer no larger than 1000.
			if (!getTextFieldVersionUpdated().getText().trim().equalsIgnoreCase(""))
				seq.setUpdatedVersion(Integer.parseInt(getTextFieldVersionUpdated().getText()));
			else
				seq.setUpdatedVersion(-1);
			// A reference entry must be selected, normally at least '(default) None'; without one
			// flush returns false after the dates and releases were already written.
			String s = getListReferences().getSelectedItem();
            if (null == s) {
                Dbg.output(DBG_LOCALIZATION + "::flush::refID==null!");
                return false;
            }
			// Accessions, primary accession, bank and positions are cleared first, so a consensus
			// sequence ends with none of them and positions of -1.
			seq.clearAccessionNumbers();
			seq.setPrimaryAccessionNumber("");
			seq.setBank("");
			seq.setBasePositionStart(-1);
			seq.setBasePositionEnd(-1);
			
			// No comma means '(default) None' is selected and the accession data is taken from the
			// widgets.
			if (s.indexOf(",")==-1) { //if 'None' selected..
				seq.setConsensus(-1);
				// Text still in the entry field is added as if Add were pressed; an empty field
				// returns early and changes nothing.
				handleAddAccButton(null); //take over an accession still typed in the field
				seq.addAccessionNumbersList(accessions);
				seq.setPrimaryAccessionNumber(getTextFieldPrimaryAcc().getText());
				seq.setBank(getTextFieldBank().getText());
				// Position text that is not an integer leaves the position at the -1 set above.
				if (Strings.isInteger(getTextFieldPrimAccFrom().getText())) {
					seq.setBasePositionStart(Integer.parseInt(getTextFieldPrimAccFrom().getText()));
				}
				if (Strings.isInteger(getTextFieldPrimAccTo().getText())) {
					seq.setBasePositionEnd(Integer.parseInt(getTextFieldPrimAccTo().getText()));
				}
			}
			else {
				// The number before the first comma becomes the consensus; for '3, Some title'
				// that is 3.
				String num = s.substring(0, s.indexOf(","));
				seq.setConsensus(Integer.parseInt(num));
			}
			return true;
		} catch (Exception ex) {
			Dbg.screamException(ex, DBG_LOCALIZATION + "::flush()");
			return false;
		}
	}
	
	/**
	 * Checks the widgets and on the first hard error shows a message, marks the field and returns
	 * false. With ignoreEmptyFields false, the checks for missing or mismatched values only mark
	 * and focus and let the rest run; debugModeEnabled only decides whether those checks also show
	 * a message. Any exception is reported and gives false.
	 */
	private boolean validateData(boolean ignoreEmptyFields, boolean debugModeEnabled) {
		try {
			String s = getListReferences().getSelectedItem();
            if (null == s) {
                Dbg.output(DBG_LOCALIZATION + "::validateData::s==null!");
            }
			// A non-consensus sequence needs a primary accession, held either by the Sequence or
			// by the field; otherwise the entry field is marked so the user adds one.
			if (s!=null && s.equalsIgnoreCase("(default) None") && "".equalsIgnoreCase(seq.getPrimaryAccessionNumber().trim()) && getTextFieldPrimaryAcc().getText().trim().equalsIgnoreCase("")) {
				if (debugModeEnabled) {
					Msg.MsgBox("Non-consensus submission must have primary accession number.", getTextFieldPrimaryAcc());
				}
				getTextFieldAccession().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getTextFieldAccession().requestFocus();
				if (ignoreEmptyFields)
					return false;
			}
			// A primary accession needs a bank; this check fails regardless of the flags.
			if (!getTextFieldPrimaryAcc().getText().trim().equalsIgnoreCase("") && getTextFieldBank().getText().trim().equalsIgnoreCase("")) {
				Msg.MsgBox("Submissions with accession number must have source data bank defined.", getTextFieldBank());
				getTextFieldBank().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getTextFieldBank().requestFocus();
				return false;
			}
			// A blank creation date only blocks when ignoreEmptyFields is set; a non-blank one
			// must pass DateV2.isProperIGDate, and that check always blocks.
			if ("".equalsIgnoreCase(getTextFieldDateCreated().getText().trim())) {
				if (debugModeEnabled) {
					Msg.MsgBox("Missing creation date.", getTextFieldDateCreated());
				}
				getTextFieldDateCreated().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getTextFieldDateCreated().requestFocus();
				if (ignoreEmptyFields)
					return false;
			}
			else if (!DateV2.isProperIGDate(getTextFieldDateCreated().getText())) {
				Msg.MsgBox("Wrong date format, use DD-MMM-YYYY!", getTextFieldDateCreated());
				getTextFieldDateCreated().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getTextFieldDateCreated().requestFocus();
				return false;
			}
			// Blank release fields pass, because flush stores them as -1; any other text must be a
			// float.
			if (!getTextFieldReleaseCreated().getText().trim().equals("") && !Strings.isFloat(getTextFieldReleaseCreated().getText())) {
				getTextFieldReleaseCreated().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				Msg.MsgBox("Creation release should be formatted as xxx.yyy", getTextFieldReleaseCreated());
				getTextFieldReleaseCreated().requestFocus();
				return false;
			}
			if (!getTextFieldReleaseUpdated().getText().trim().equals("") && !Strings.isFloat(getTextFieldReleaseUpdated().getText())) {
				Msg.MsgBox("Update release should be formatted as xxx.yyy", getTextFieldReleaseUpdated());
				getTextFieldReleaseUpdated().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getTextFieldReleaseUpdated().requestFocus();
				return false;
			}
			// The version must be an integer no larger than 1000; e.g. 1001 is rejected.
			if (!getTextFieldVersionUpdated().getText().trim().equalsIgnoreCase("")) {
				if (!Strings.isInteger(getTextFieldVersionUpdated().getText())) {
					Msg.MsgBox("Update version should be integer value.", getTextFieldVersionUpdated());
					getTextFieldVersionUpdated().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
					getTextFieldVersionUpdated().requestFocus();
					return false;
				}
				if (Integer.parseInt(getTextFieldVersionUpdated().getText())>1000) {
					Msg.MsgBox("Update version too big (values up to 1000 accepted)", getTextFieldVersionUpdated());
					getTextFieldVersionUpdated().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
					getTextFieldVersionUpdated().requestFocus();
					return false;
				}
			}
			// The untrimmed text length is counted, so surrounding spaces also count toward the
			// limit of 20.
			if (getTextFieldBank().getText().length()>20) {
				Msg.MsgBox("Bank name is too long (up to 20 characters allowed)", getTextFieldBank());
				getTextFieldBank().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				getTextFieldBank().requestFocus();
				return false;
			}
			// The trimmed start position is written back into the field, so later checks and flush
			// parse it without spaces.
			getTextFieldPrimAccFrom().setText(getTextFieldPrimAccFrom().getText().trim());
			if ("".equalsIgnoreCase(getTextFieldPrimAccFrom().getText())) {
				if (debugModeEnabled) {
					Msg.MsgBox("Missing base positions begin number!", getTextFieldPrimAccFrom());
				}
				getTextFieldPrimAccFrom().requestFocus();
				if (ignoreEmptyFields)
					return false;
			}
			// Instead of recomputing the range, this reads the field's background, compared by
			// reference with Color.RED.
			if (getTextFieldPrimAccFrom().getBackground()==java.awt.Color.RED) {
				if (debugModeEnabled) {
					Msg.MsgBox("Sequence length doesn't match start and end positions!", getTextFieldPrimAccFrom());
				}
				getTextFieldPrimAccFrom().requestFocus();
				if (ignoreEmptyFields)
					return false;
			}
			// Only integer text below 1 is caught here, so '0' is reported; non-integer text is
			// left for flush, which then keeps the position at -1.
			if (!"".equalsIgnoreCase(getTextFieldPrimAccFrom().getText()) && (Strings.isInteger(getTextFieldPrimAccFrom().getText())) && (Integer.parseInt(getTextFieldPrimAccFrom().getText())<1)) {
				if (debugModeEnabled) {
					Msg.MsgBox("Sequence start position must be greater than one!", getTextFieldPrimAccFrom());
				}
				getTextFieldPrimAccFrom().requestFocus();
				if (ignoreEmptyFields)
					return false;
			}
			// The end position is trimmed and written back for the same reason as the start.
			getTextFieldPrimAccTo().setText(getTextFieldPrimAccTo().getText().trim());
			if ("".equalsIgnoreCase(getTextFieldPrimAccTo().getText())) {
				if (debugModeEnabled) {
					Msg.MsgBox("Missing base positions end number!", getTextFieldPrimAccTo());
				}
				getTextFieldPrimAccTo().requestFocus();
				if (ignoreEmptyFields)
					return false;
			}
			if (getTextFieldPrimAccTo().getBackground()==java.awt.Color.RED) {
				if (debugModeEnabled) {
					Msg.MsgBox("Sequence length doesn't match start and end positions!", getTextFieldPrimAccTo());
				}
				getTextFieldPrimAccTo().requestFocus();
				if (ignoreEmptyFields)
					return false;
			}
			// seqLength comes from populate, and values above 50000 only block when
			// ignoreEmptyFields is set.
			if (seqLength > 50000) {
				if (debugModeEnabled) {
	                Msg.MsgBox("Nucleotine chain is too long (up to 50000 characters allowed)", getTextFieldPrimAccTo());
				}
                getTextFieldPrimAccTo().requestFocus();
				if (ignoreEmptyFields)
					return false;
			}
			return true;
		} catch (Exception ex) {
			Dbg.screamException(ex, DBG_LOCALIZATION + "::validateData()");
			return false;
		}
	}

    /**
     * Colors the position fields while they are typed in. A field whose text is not an integer
     * gets the wrong-entry color and the range check is skipped; otherwise both fields are colored
     * by whether the range width matches seqLength. Consensus sequences are skipped entirely.
     */
    private void handleBasePosChanged() {
        if (seq.getConsensus()>0) //for consensus sequence - don't care about coordinates
        	return;
        boolean error = false;
        if (!Strings.isInteger(getTextFieldPrimAccFrom().getText())) {
            getTextFieldPrimAccFrom().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
            error = true;
        }
        if (!Strings.isInteger(getTextFieldPrimAccTo().getText())) {
            getTextFieldPrimAccTo().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
            error = true;
        }
        if (error) {
            return;
        }
        int i1 = seqLength;
        int i2 = Integer.parseInt(getTextFieldPrimAccFrom().getText());
        int i3 = Integer.parseInt(getTextFieldPrimAccTo().getText());
        // The width counts both ends and ignores direction: start 701 and end 1000 give 300, and
        // so do start 1000 and end 701, which matches a seqLength of 300.
        int tmp = Math.abs(i3 - i2)+1;
        Color color = GuiUtils.COLOR_EDITABLE;
        if (i1 != tmp) {
            color = GuiUtils.COLOR_WRONG_ENTRY;
        }
        // Both fields get the same color, so a mismatch is shown on both ends rather than blamed
        // on one.
        getTextFieldPrimAccFrom().setBackground(color);
        getTextFieldPrimAccTo().setBackground(color);
    }

}  //  @jve:decl-index=0:visual-constraint="10,10"
