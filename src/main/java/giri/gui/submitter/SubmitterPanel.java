/*
 * Runs a multi-step wizard that loads or reads a sequence record, lets the user edit it across
 * several panels and then submits it to a database. The wizard is a state machine keyed on the
 * inherited internalState. Construction calls initializeCore, which initializes the database
 * shells and checks the served version against S_SUBMITTER_VERSION. It then creates one shared
 * Sequence and a ParserIG over it, and builds the GUI. The step panels all work on that single
 * Sequence, either directly or through the parser. handleNext and handlePrev swap the panel shown
 * in the one content cell and move internalState, and RefreshButtons enables the prev/next
 * controls for the new state. Edit mode sets a source name and STATE_START_EDIT, so that the next
 * step reads the record from the database instead of parsing a file.
 */
package giri.gui.submitter;

import giri.data.DatabaseLog;
import giri.data.DatabaseShellAbstract;
import giri.data.DatabaseShellLookups;
import giri.data.DatabaseShellSeqReader;
import giri.data.DatabaseShellSeqWriter;
import giri.data.DatabaseShellTaxonomy;
import giri.data.DatabaseShellTools;
import giri.data.Reference;
import giri.data.Sequence;
import giri.gui.AbstractPanel;
import giri.gui.Help;
import giri.gui.NavigationMouseListener;
import giri.gui.Panel03FileParse;
import giri.gui.Panel04Summary;
import giri.gui.Panel05Organism;
import giri.gui.Panel06Sequence;
import giri.gui.Panel07Proteins;
import giri.gui.Panel08References;
import giri.gui.Panel09Release;
import giri.logic.ParserException;
import giri.logic.ParserIG;
import giri.logic.SequenceFormatParser;
import giri.utils.Dbg;
import giri.utils.GuiUtils;
import giri.utils.Msg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wizard host panel; it also receives the Yes/No answers of its own confirmation dialog through
 * actionPerformed.
 */
public class SubmitterPanel extends AbstractPanel implements ActionListener {
	
	static final long serialVersionUID = 23121611L;
	/**
	 * Compared case-insensitively with the version the database serves; on any mismatch
	 * initializeCore shuts the database down and stops before the GUI is built.
	 */
	public static final String S_SUBMITTER_VERSION = "1.2.2";
	private static String DBG_LOCALIZATION = "SubmitterPanel";
	
	// ========================================================================
	// GUI states
	public static final int STATE_SELECT_SEQ = 10;
	/**
	 * The load panel's state throughout the code is STATE_SELECT_SEQ + 1, that is 11.
	 * STATE_START_EDIT is set only by enterEditMode and is consumed by the next step.
	 */
	public static final int STATE_START_EDIT = 15;
	public static final int STATE_ABOUT_TO_PARSE = 20;
	public static final int STATE_PARSED_OK = 21;
	public static final int STATE_PARSE_ERROR = 22;
	public static final int STATE_SUMMARY = 30;
	public static final int STATE_TAXONOMY = 40;
	public static final int STATE_SEQUENCE = 50;
	public static final int STATE_PROTEINS = 55;
	public static final int STATE_RELEASE = 60;
	public static final int STATE_REFERENCES = 70;
	public static final int STATE_WRITE_TO_DB = 80;
	public static final int STATE_SUBMITTED = 85;
	
	/**
	 * Set by handlePrev on an unknown state; RefreshButtons then disables both prev and next.
	 */
	private static final int STATE_UNEXPECTED_STATE = -1;
	// ========================================================================
	
	private String sourceForEdit = "";
	
	private static final String GUI_LBL_HELP = "LBL_HELP";
	// ------------------------------------------------------------------------
	private PanelS01Load panLoad = null;
	/**
	 * These stay null until initializeGUI runs. Each is added to and removed from the same
	 * gbcPanel cell, so at most one step panel is visible at a time.
	 */
	private Panel03FileParse panSeqParse = null;
	private Panel04Summary panSummary = null;
	private Panel05Organism panTaxonomy = null;
	private Panel06Sequence panSequence = null;
	private Panel09Release panRelease = null;
	private PanelS11DBWriter panDBWrite = null;
	private Panel08References panReferences = null;
	private Panel07Proteins panProteins = null;
	// ------------------------------------------------------------------------

	private SequenceFormatParser parser = null;
	/**
	 * Created once in initializeCore and never reassigned. parseFile reinitializes it in place, so
	 * every panel holding this reference keeps seeing current data.
	 */
	private Sequence seq = null;
	
	/**
	 * Created lazily on the first openHelp and reused afterwards.
	 */
	private Help help = null;
	
	/**
	 * Passes null arguments, so no startup parameters are applied.
	 */
	public SubmitterPanel(Frame prtFrm) throws Exception {
		super();
		initializeCore(null, prtFrm);
	}

	/**
	 * Any exception from initialization is reported through Dbg instead of being thrown to the
	 * caller.
	 */
	public SubmitterPanel(String args[], Frame prtFrm) {
		super();
		
		try {
			initializeCore(args, prtFrm);
		} catch (Exception e) {
			Dbg.screamException(e, DBG_LOCALIZATION + "::SubmitterPanel()");
		}
	}
	
	/**
	 * Builds the navigation bar and the panels of the GUI.
	 * Should be called after DB layer is initialized
	 */
	public void initializeGUI() {
		// The content cell sits in row 0, spans 12 columns and has both weights at 1.0, so it
		// takes all spare space above the navigation labels in row 1.
		gbcPanel = new GridBagConstraints
		   (0, 0, 12, 1,
		    1.0, 1.0,
			GridBagConstraints.PAGE_START,
			GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0),
			0, 0 );
	
		this.setName("SUBMITTER_GUI");
		// The panels take parser and seq as they are now, so this must run after initializeCore
		// has created both; otherwise the panels would be built over null.
		panLoad = new PanelS01Load(parser, this);
		panSeqParse = new Panel03FileParse(parser);
		panSummary = new Panel04Summary(seq, this);
		panTaxonomy = new Panel05Organism(seq, this);
		panSequence = new Panel06Sequence(seq, this);
		panRelease = new Panel09Release(seq, this);
		panReferences = new Panel08References(seq, this);
		panDBWrite = new PanelS11DBWriter(seq, this);
		panProteins = new Panel07Proteins(seq, this);
	
		NavigationMouseListener nmlPrevIst;
		Label lblPrev = new Label("<<", Label.CENTER);
		lblPrev.setBackground(GuiUtils.COLOR_NAVI_NOT_SELECTED);
		lblPrev.setName("<<");
	
		// The arrow listener has no panel of its own. It is kept in the inherited nmlPrev field,
		// unlike the step label listeners, which are handed to their panels.
		nmlPrevIst = new NavigationMouseListener(
			lblPrev,
			GuiUtils.COLOR_NAVI_HIGHLIGHTED,
			GuiUtils.COLOR_NAVI_NOT_SELECTED,
			GuiUtils.COLOR_NAVI_SELECTED,
			this,
			null,
			101, false);
		lblPrev.addMouseListener(nmlPrevIst);
		nmlPrev = nmlPrevIst;
		
		add (
			lblPrev, 
			new GridBagConstraints(
				0, 1, 1, 1,
				0.2, 0.0,
				GridBagConstraints.PAGE_END,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 0),
				0, 0 ));
		
		NavigationMouseListener panMouseListener;
		Label lblSelect = new Label("Select", Label.CENTER);
		lblSelect.setBackground(GuiUtils.COLOR_NAVI_NOT_SELECTED);
		lblSelect.setName("LBL_SELECT");
		
		// The Select label passes 0 as its state, whereas the other step labels pass their STATE_
		// constant.
		panMouseListener = new NavigationMouseListener(
			lblSelect,
			GuiUtils.COLOR_NAVI_HIGHLIGHTED,
			GuiUtils.COLOR_NAVI_NOT_SELECTED,
			GuiUtils.COLOR_NAVI_SELECTED,
			this,
			panLoad,
			0,
			false);
		
		lblSelect.addMouseListener(panMouseListener);
		// The panel gets the listener of its own label, which links each step panel to the label
		// that shows it.
		panLoad.setNaviListener(panMouseListener);
		
		add (
			lblSelect,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				1, 1, 1,
				1.0, 0.0,
				GridBagConstraints.PAGE_END,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 0),
				0, 0 ));
	
		// Labels are added left to right in the order handleNext walks the steps: Taxonomy comes
		// before Summary, matching the TAXONOMY to SUMMARY transition.
		Label lblTaxonomy = new Label("Taxonomy", Label.CENTER);
		lblTaxonomy.setBackground(GuiUtils.COLOR_NAVI_NOT_SELECTED);
		lblTaxonomy.setName("LBL_TAXONOMY");
		
		panMouseListener = new NavigationMouseListener(
			lblTaxonomy,
			GuiUtils.COLOR_NAVI_HIGHLIGHTED,
			GuiUtils.COLOR_NAVI_NOT_SELECTED,
			GuiUtils.COLOR_NAVI_SELECTED,
			this,
			panTaxonomy,
			STATE_TAXONOMY,
			false);
		
		lblTaxonomy.addMouseListener(panMouseListener);
		panTaxonomy.setNaviListener(panMouseListener);
		
		add (
			lblTaxonomy,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				1, 1, 1,
				1.0, 0.0,
				GridBagConstraints.PAGE_END,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 0),
				0, 0 ));
		
		Label lblSummary = new Label("Summary", Label.CENTER);
		lblSummary.setBackground(GuiUtils.COLOR_NAVI_NOT_SELECTED);
		lblSummary.setName("LBL_SUMMARY");
		
		panMouseListener = new NavigationMouseListener(
			lblSummary,
			GuiUtils.COLOR_NAVI_HIGHLIGHTED,
			GuiUtils.COLOR_NAVI_NOT_SELECTED,
			GuiUtils.COLOR_NAVI_SELECTED,
			this,
			panSummary,
			STATE_SUMMARY,
			false);
		
		lblSummary.addMouseListener(panMouseListener);
		panSummary.setNaviListener(panMouseListener);
		
		add (
			lblSummary,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				1, 1, 1,
				1.0, 0.0,
				GridBagConstraints.PAGE_END,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 0),
				0, 0 ));
		
		Label lblSequence = new Label("Sequence", Label.CENTER);
		lblSequence.setBackground(GuiUtils.COLOR_NAVI_NOT_SELECTED);
		lblSequence.setName("LBL_SEQUENCE");
		
		panMouseListener = new NavigationMouseListener(
			lblSequence,
			GuiUtils.COLOR_NAVI_HIGHLIGHTED,
			GuiUtils.COLOR_NAVI_NOT_SELECTED,
			GuiUtils.COLOR_NAVI_SELECTED,
			this,
			panSequence,
			STATE_SEQUENCE,
			false);
		
		lblSequence.addMouseListener(panMouseListener);
		panSequence.setNaviListener(panMouseListener);
		
		add (
			lblSequence,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				1, 1, 1,
				1.0, 0.0,
				GridBagConstraints.PAGE_END,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 0),
				0, 0 ));

		Label lblProteins = new Label("Proteins", Label.CENTER);
		lblProteins.setBackground(GuiUtils.COLOR_NAVI_NOT_SELECTED);
		lblProteins.setName("LBL_PROTEINS");
		
		panMouseListener = new NavigationMouseListener(
			lblProteins,
			GuiUtils.COLOR_NAVI_HIGHLIGHTED,
			GuiUtils.COLOR_NAVI_NOT_SELECTED,
			GuiUtils.COLOR_NAVI_SELECTED,
			this,
			panProteins,
			STATE_PROTEINS,
			false);
		
		lblProteins.addMouseListener(panMouseListener);
		panProteins.setNaviListener(panMouseListener);
		
		add (
			lblProteins,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				1, 1, 1,
				1.0, 0.0,
				GridBagConstraints.PAGE_END,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 0),
				0, 0 ));

		Label lblReferences = new Label("References", Label.CENTER);
		lblReferences.setBackground(GuiUtils.COLOR_NAVI_NOT_SELECTED);
		lblReferences.setName("LBL_REFERENCES");
		
		panMouseListener = new NavigationMouseListener(
			lblReferences,
			GuiUtils.COLOR_NAVI_HIGHLIGHTED,
			GuiUtils.COLOR_NAVI_NOT_SELECTED,
			GuiUtils.COLOR_NAVI_SELECTED,
			this,
			panReferences,
			STATE_REFERENCES,
			false);
		
		lblReferences.addMouseListener(panMouseListener);
		panReferences.setNaviListener(panMouseListener);
		
		add (
			lblReferences,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				1, 1, 1,
				1.0, 0.0,
				GridBagConstraints.PAGE_END,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 0),
				0, 0 ));
		
		Label lblRelease = new Label("Release", Label.CENTER);
		lblRelease.setBackground(GuiUtils.COLOR_NAVI_NOT_SELECTED);
		lblRelease.setName("LBL_RELEASE");
		
		panMouseListener = new NavigationMouseListener(
			lblRelease,
			GuiUtils.COLOR_NAVI_HIGHLIGHTED,
			GuiUtils.COLOR_NAVI_NOT_SELECTED,
			GuiUtils.COLOR_NAVI_SELECTED,
			this,
			panRelease,
			STATE_RELEASE,
			false);

		lblRelease.addMouseListener(panMouseListener);
		panRelease.setNaviListener(panMouseListener);
		
		add (
			lblRelease,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				1, 1, 1,
				1.0, 0.0,
				GridBagConstraints.PAGE_END,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 0),
				0, 0 ));
		
		// The Submit label leads to the database writer panel, at STATE_WRITE_TO_DB.
		Label lblFinalize = new Label("Submit!", Label.CENTER);
		lblFinalize.setName("LBL_FINALIZE");
		lblFinalize.setBackground(GuiUtils.COLOR_NAVI_NOT_SELECTED);
		
		panMouseListener = new NavigationMouseListener(
			lblFinalize,
			GuiUtils.COLOR_NAVI_HIGHLIGHTED,
			GuiUtils.COLOR_NAVI_NOT_SELECTED,
			GuiUtils.COLOR_NAVI_SELECTED,
			this,
			panDBWrite,
			STATE_WRITE_TO_DB,
			false);
		
		lblFinalize.addMouseListener(panMouseListener);
		panDBWrite.setNaviListener(panMouseListener);
		
		add (
			lblFinalize,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				1, 1, 1,
				1.0, 0.0,
				GridBagConstraints.PAGE_END,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 0),
				0, 0 ));

		Label lblNext = new Label(">>", Label.CENTER);
		lblNext.setBackground(GuiUtils.COLOR_NAVI_NOT_SELECTED);
		lblNext.setName("<<");
		NavigationMouseListener nmlNextIst;
		// Built like the prev arrow, with no panel, but with code 102 instead of 101; it is kept
		// in nmlNext.
		nmlNextIst = new NavigationMouseListener(
			lblNext,
			GuiUtils.COLOR_NAVI_HIGHLIGHTED,
			GuiUtils.COLOR_NAVI_NOT_SELECTED,
			GuiUtils.COLOR_NAVI_SELECTED,
			this,
			null,
			102, false);
			
		lblNext.addMouseListener(nmlNextIst);
		nmlNext = nmlNextIst;
	
		add (
			lblNext,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				1, 1, 1,
				0.2, 0.0,
				GridBagConstraints.PAGE_END,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 10),
				0, 0 ));
	
	
		// The help label's listener is built with code 200 and the last flag true, and it is not
		// stored in any field.
		Label lblHelp = new Label("?", Label.CENTER);
		lblHelp.setBackground(GuiUtils.COLOR_NAVI_NOT_SELECTED);
		lblHelp.setName(GUI_LBL_HELP);
		lblHelp.addMouseListener (
			new NavigationMouseListener(
				lblHelp,
				GuiUtils.COLOR_NAVI_HIGHLIGHTED,
				GuiUtils.COLOR_NAVI_NOT_SELECTED,
				GuiUtils.COLOR_NAVI_SELECTED,
				this,
				null,
				200, true));
				
		add (
			lblHelp,
			new GridBagConstraints(
				GridBagConstraints.RELATIVE,
				1, 1, 1,
				0.2, 0.0,
				GridBagConstraints.PAGE_END,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 10, 10, 10),
				0, 0 ));
	
		// The wizard starts on the load panel; RefreshButtons() then sets the arrows from whatever
		// internalState currently holds.
		add(panLoad, gbcPanel);
		setCurrentPanel(panLoad);
		RefreshButtons();

		this.setBackground(Color.LIGHT_GRAY);
	}

	/**
	 * Version of service readiness is checked
	 * Initialization of the database connection 
	 * 
	 * Initialization of runtime objects that are 
	 * used as attributes of the class
	 * Startup arguments are provided in String args[].
	 */
	private void initializeCore(String[] args, Frame prtFrm) {
		// Order matters: connections are cleared and the base shell is initialized before the
		// specific shells. The version is read only after that, because it comes from the
		// database.
		try {
			String serverVersion;
			
			this.prtFrm = prtFrm;
			
			// invocation context:
			// used throughout the application
			// to invoke services correctly
			setContextToSubmitter();
			
			// common database initialization code:
			// essential for subsequent usage of any access to data
			DatabaseShellAbstract.clearConnections();
			DatabaseShellAbstract.initialize();
			
			
			DatabaseShellSeqReader.initialize(this);
			
			DatabaseShellTools.initialize(this);

			DatabaseShellSeqWriter.initialize(this);
			DatabaseShellLookups.initialize(this);
			DatabaseShellTaxonomy.initialize();
			
			DatabaseLog.initialize("Taxonomy DB");
			
			DatabaseShellAbstract.setSequenceSourceDB 
								("Review DB");
			
			
			serverVersion = DatabaseShellTools.getSubmitterVersionServed();
			
			// Dialogs are owned by this panel when it already sits in a frame, and by the given
			// frame otherwise.
			if (GuiUtils.getParentFrame(this) != null)
				Msg.setOwner(this);
			else
				Msg.setOwnerFrame(prtFrm);

			// On a mismatch, including the "(Can't get version)" result, the method returns before
			// seq, parser and the GUI exist, so the panel stays empty.
			if (!serverVersion.equalsIgnoreCase(S_SUBMITTER_VERSION)) {
				shutdownDB();
				
				if ("(Can't get version)".equalsIgnoreCase(serverVersion))
					Msg.MsgBoxInfo
					("Unable to read application options from the database.", this );
				else
					Msg.MsgBoxInfo(
	('Y'+"ou are using obsolete application. Go get new version.\n You may need to request login/password to access\n certain functions of Repbase Browser"), this );
				
				return;
			}
			
			// One Sequence is shared by the parser and every panel for the whole session.
			seq = new Sequence(); // sequence - main bag used throughout
			parser = new ParserIG(seq);
			
			initializeGUI();
				
			// This runs after initializeGUI because startupParameters fills panLoad.
			if (null != args) {
				startupParameters(args);
			}
			
			Dbg.initialize(this);
		} catch (Throwable e) {
			// Any Throwable during startup is reported and then passed to stopOnError.
			Dbg.unexpectedException(e, DBG_LOCALIZATION);
			Dbg.stopOnError();
		}
	}

	/**
	 * Shuts down the specific shells first and the base DatabaseShellAbstract last, reversing the
	 * order of initialization.
	 */
	public void shutdownDB() {
		DatabaseLog.shutdown();
		
		DatabaseShellTaxonomy.shutdown();
		DatabaseShellSeqWriter.shutdown();
		DatabaseShellLookups.shutdown();
		
		DatabaseShellTools.shutdown();
		DatabaseShellSeqReader.shutdown();
		
		DatabaseShellAbstract.shutdown();
	}
	
	
	/**
	 * Only codes 0, 11 and 85 are accepted; any other code is logged and leaves the state
	 * unchanged.
	 */
	public void HandleExtEvent(int evt_code) {
		switch (evt_code) {
			case 0:
				RefreshButtons(0);
				break;

			case STATE_SELECT_SEQ + 1:
				RefreshButtons(STATE_SELECT_SEQ + 1);
				break;
				
			case STATE_SUBMITTED:
				RefreshButtons(STATE_SUBMITTED);
				break;

			default:
				Dbg.unexpectedCase(evt_code,
					DBG_LOCALIZATION+"::HandleExtEvent");
				break;
		}
	}


	/** Overriding of basic NEXT navigation button handler:
	 * the state machine cycles through stages of the process
	 * with internal GUI state as a focus
	 */
	public void handleNext(Component caller) {
		// The state is captured first because parseFile and switchPanels change internalState
		// during the switch.
		int ccase = internalState;
		

		// while submitter operates on verification database
		DatabaseShellAbstract.setSequenceSourceDB 
								("Review DB");
				
		disableNavigation();
		
		switch (ccase) {
		// Load step: if flush returns false, the method returns at once and the load panel stays
		// in place.
		case STATE_SELECT_SEQ + 1:
			// **************************
			if (panLoad.flush() == false)
				return;
			else {
				// Loading from a file leaves edit mode, so isInEditMode becomes false.
				sourceForEdit = "";
				
				// Sets internalState to 21 or 22; makeUp and the name and taxonomy corrections
				// below run whatever the outcome.
				parseFile();
				
				// extracting more info from sequence title
				
				seq.makeUp();
				
				// correcting organism name
				seq.correctOrganismName();
				
				// obtaining taxonomy from lineage
				seq.correctTaxonomy(true, false);
				
				
				
				// **********************************************************
				remove(panLoad);
				// An empty parser status goes straight to the taxonomy panel. Any other status
				// shows the parse panel, and the state stays at 21 or 22 as parseFile set it, so
				// from 21 the next step reaches taxonomy through the STATE_PARSED_OK case.
				if ("".equalsIgnoreCase(parser.getParserStatus())) {
					add(panTaxonomy, gbcPanel);
					panTaxonomy.populate();
					setCurrentPanel(panTaxonomy);
					RefreshButtons(STATE_TAXONOMY);
				}
				else{
					add(panSeqParse, gbcPanel);
					setCurrentPanel(panSeqParse);
					panSeqParse.statusPopulate();
				}
				validate();
			}
			break;
			
		case STATE_START_EDIT:
			// Edit step: reads the named record from the current source database. On failure the
			// state stays STATE_START_EDIT and the load panel remains, so pressing next again
			// retries the read.
			if (!DatabaseShellSeqReader.readSequence(sourceForEdit, seq,
					DatabaseShellAbstract.getSequenceSourceDB(), 1)) {
				Msg.MsgBox("Sorry, there is no such sequence waiting for review.", caller);
			}
			else {
				DatabaseShellAbstract.setOriginalSequenceNameForUpdate(seq.getEntryName());
				seq.makeUp();
				remove(panLoad);
				add(panTaxonomy, gbcPanel);
				panTaxonomy.populate();
				setCurrentPanel(panTaxonomy);
				RefreshButtons(STATE_TAXONOMY);
			}
			validate();
			break;
			
		// Parse results accepted: the parse panel is replaced by taxonomy.
		case STATE_PARSED_OK:
				add(panTaxonomy, gbcPanel);
				remove(panSeqParse);
				panTaxonomy.populate();
				validate();
				setCurrentPanel(panTaxonomy);
				RefreshButtons(STATE_TAXONOMY);
			break;
			
		// switchPanels takes the panel to show, the panel to hide and the new state. For example,
		// from Summary (30) next shows panSequence and sets 50.
		case STATE_SUMMARY:
			switchPanels(panSequence, panSummary, STATE_SEQUENCE);
			break;
			
		case STATE_TAXONOMY:
			switchPanels(panSummary, panTaxonomy, STATE_SUMMARY);
			break;
			
		case STATE_SEQUENCE:
			switchPanels(panProteins, panSequence, STATE_PROTEINS);
			break;
			
		case STATE_PROTEINS:
			switchPanels(panReferences, panProteins, STATE_REFERENCES);
			break;
			
		case STATE_REFERENCES:
			switchPanels(panRelease, panReferences, STATE_RELEASE);
			break;
		
		case STATE_RELEASE:
			switchPanels(panDBWrite, panRelease, STATE_WRITE_TO_DB);
			break;
			
		// After a submission, next returns to the load panel at state 11 and greys out all step
		// labels.
		case STATE_SUBMITTED:
			switchPanels(panLoad, panDBWrite, STATE_SELECT_SEQ + 1);
			setLabelNavigation(false, false);
			break;
			
		// This includes STATE_WRITE_TO_DB (80), where RefreshButtons leaves next disabled.
		default:
			Dbg.unexpectedCase(ccase,
				DBG_LOCALIZATION+"::handleNextButton");
			RefreshButtons(-1);
			break;
		}

		// navigation labels stay disabled while no sequence is loaded
		if (internalState == STATE_PARSE_ERROR 
			|| internalState == STATE_SELECT_SEQ + 1
			|| internalState == STATE_START_EDIT) { 	
			// The check uses the state after the switch. For example, a parse error leaves 22, so
			// the labels stay off; reaching taxonomy (40) enables them all.
			return;
		}			 	
		
			setLabelNavigation(true, true);
	}

	
	
	public void handlePrev(Component caller) {
		int ccase = internalState;
		String msg;
		
		// Unlike handleNext, this does not reset the sequence source database.
		disableNavigation();
		
		switch (ccase) {
		// **************************
		case STATE_SELECT_SEQ:
		// RefreshButtons never enables prev in state 11, so these cases are only logged.
		case STATE_SELECT_SEQ + 1:
			Dbg.output
				("INTERNAL ERROR - prev on select_seq or seq_selected should never happen");
			break;
		// **************************
		case STATE_PARSE_ERROR :
			// Both parse outcomes go back to the load panel at state 11.
			add(panLoad, gbcPanel);
			RefreshButtons(STATE_SELECT_SEQ + 1);
			remove(panSeqParse);
			validate();
			break;
			
		case STATE_PARSED_OK:
			add(panLoad, gbcPanel);
			RefreshButtons(STATE_SELECT_SEQ + 1);
			remove(panSeqParse);
			validate();
			break;
			
		case STATE_SUMMARY:
			switchPanels(panTaxonomy, panSummary, STATE_TAXONOMY);
			break;
			
		case STATE_TAXONOMY:
			// Labels stay greyed while the dialog is open. The answer comes back to
			// actionPerformed as GO_BACK_TO_LOAD or NO_ACTION, because this panel is passed as the
			// listener.
			setLabelNavigation(false, false);

	msg = "This will erase all your changes and allow you to read another " + 
			  "sequence. Continue?";
			
			Msg.MsgBoxAsk(msg, "System request", "Yes",
				"GO_BACK_TO_LOAD", "No", "NO_ACTION", this, caller);
			break;
			
		case STATE_SEQUENCE:
			switchPanels(panSummary, panSequence, STATE_SUMMARY);
			break;
		
		case STATE_PROTEINS:
			switchPanels(panSequence, panProteins, STATE_SEQUENCE);
			break;
			
		case STATE_REFERENCES:
			switchPanels(panProteins, panReferences, STATE_PROTEINS);
			break;
		
		case STATE_RELEASE:
			switchPanels(panReferences, panRelease, STATE_REFERENCES);
			break;

		case STATE_WRITE_TO_DB:
			switchPanels(panRelease, panDBWrite, STATE_RELEASE);
			break;

		// States such as STATE_START_EDIT (15) and STATE_SUBMITTED (85) land here. Setting -1
		// makes RefreshButtons disable both arrows.
		default: // -1
			Dbg.unexpectedCase(internalState,
				DBG_LOCALIZATION+"::handlePrev");
			internalState = STATE_UNEXPECTED_STATE;
			RefreshButtons();
			break;
		}
	}

	
	/** Overriding of basic state menu navigation button handler:
	 * the state machine cycles through stages of the process
	 * with internal GUI state as a focus
	 */
	protected void RefreshButtons() {
		// Maps each state to the arrows it enables. For example, 40 enables both, 80 enables only
		// prev, and 85 enables only next, which leads back to the load panel. STATE_START_EDIT
		// (15) is not listed, so it falls to default and disables both.
		switch (internalState) {
		case STATE_UNEXPECTED_STATE: // -1
		case 0:
		case STATE_ABOUT_TO_PARSE: // 20:			
			setNextState(false);
			setPrevState(false);
			break;
			
		case STATE_SELECT_SEQ + 1: // 11
		case STATE_SUBMITTED:      // 85	
			setNextState(true);
			setPrevState(false);
			break;
			
		case STATE_PARSED_OK: // 21
		case STATE_SUMMARY: // 30
		case STATE_TAXONOMY: // 40
		case STATE_SEQUENCE: // 50
		case STATE_PROTEINS: // 55
		case STATE_RELEASE: // 60
		case STATE_REFERENCES: // 70
			setNextState(true);
			setPrevState(true);
			break;

		case STATE_PARSE_ERROR: // 22
		case STATE_WRITE_TO_DB: // 80
			setNextState(false);
			setPrevState(true);
			break;
			
		default:
			Dbg.unexpectedCase(internalState,
				DBG_LOCALIZATION+"::RefreshButtons");
			setNextState(false);
			setPrevState(false);
			break;
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		try {
			final String actionCmd = e.getActionCommand();
			// The No answer re-enables the step labels and the arrows.
			if ("NO_ACTION".equals(actionCmd)) {
				setLabelNavigation(true, true);
				restoreNavigation();
			}
			else if("GO_BACK_TO_LOAD".equals(actionCmd)) {
				// The Yes answer removes panTaxonomy because the dialog is raised only from
				// STATE_TAXONOMY. The shared Sequence is not cleared here; parseFile reinitializes
				// it when the next file is parsed.
				setLabelNavigation(false, false);
				add(panLoad, gbcPanel);
				remove(panTaxonomy);
				validate();
				RefreshButtons(STATE_SELECT_SEQ+1);
			}

			else
				Dbg.unexpectedAWTEvent(e,
					DBG_LOCALIZATION + "::actionPerformed");
		} catch (Exception error) {
			Dbg.screamException(error,
				DBG_LOCALIZATION + "::actionPerformed()");
		}
	}
	

	private void parseFile() {
		try {
			// Clears the shared sequence in place before parsing; endParsing runs only when
			// parsing succeeds.
			seq.initialize();
			
			parser.beginParsing();
			
			parser.parse();
			
			if (parser.isParseSuccessful()) {
				parser.endParsing();
			}
			
		}
		catch(ParserException e) {
			// A ParserException is not reported; it only marks a parse error.
			internalState = STATE_PARSE_ERROR;
		}
		catch (Exception e) {
			Dbg.unexpectedException(e,
				DBG_LOCALIZATION+"::ActionPerformed::NEXT");
			internalState = STATE_PARSE_ERROR;
			Dbg.screamException(e,
					DBG_LOCALIZATION + "::parseFile()");
		}
		
		// This check decides the final state whatever happened above, so a state set in a catch
		// block is overwritten with the same or a matching value.
		if (parser.isParseSuccessful()) 
			internalState = STATE_PARSED_OK;
		else
			internalState = STATE_PARSE_ERROR;
			
		
		RefreshButtons();
	}
	
	public void setLabelNavigation (boolean isGood, boolean isEnabled) {
		// Covers the eight step labels only; the arrows and the help label are left unchanged.
		setLabelState ("LBL_SELECT", isGood, isEnabled);
		setLabelState ("LBL_SUMMARY", isGood, isEnabled);
		setLabelState ("LBL_TAXONOMY", isGood, isEnabled);
		setLabelState ("LBL_SEQUENCE", isGood, isEnabled);
		setLabelState ("LBL_PROTEINS", isGood, isEnabled);
		setLabelState ("LBL_REFERENCES", isGood, isEnabled);
		setLabelState ("LBL_RELEASE", isGood, isEnabled);
		setLabelState ("LBL_FINALIZE", isGood, isEnabled);
	}
	
	protected void unselectNavigations() {
		setLabelSel ("LBL_SELECT", false);
		setLabelSel ("LBL_SUMMARY", false);
		setLabelSel ("LBL_TAXONOMY", false);
		setLabelSel ("LBL_SEQUENCE", false);
		setLabelSel ("LBL_PROTEINS", false);
		setLabelSel ("LBL_REFERENCES", false);
		setLabelSel ("LBL_RELEASE", false);
		setLabelSel ("LBL_FINALIZE", false);
	}
	
	// the first three characters of the status name the panel with the problem;
	// for references the reference index follows between ';' separators
	public void problemsInPanel(String status) {
		String problemType;
		
		// The status must have at least three characters, or substring throws. For example,
		// "REF;2;x" gives pos1 3 and pos2 5, so refNum is 2 and the panel shows reference element
		// 2 (zero-based). A prefix that matches none of the cases changes nothing.
		problemType = status.substring(0,3);
		
		if ("SUM".equals(problemType))
			switchToPanel(panSummary, STATE_SUMMARY);
		if ("ORG".equals(problemType))
			switchToPanel(panTaxonomy, STATE_TAXONOMY);
		
		if ("SEQ".equals(problemType))
			switchToPanel(panSequence, STATE_SEQUENCE);		
		
		if ("REF".equals(problemType)) {
			int refNum;
			int pos1, pos2;
			
			switchToPanel(panReferences, STATE_REFERENCES);
			
			pos1 = status.indexOf(';');
			
			pos2 = status.indexOf(';', pos1+1);
			// With fewer than two ';' the references panel is shown but no single reference is
			// selected.
			if (-1 != pos2) {
				
				refNum = Integer.parseInt(status.substring(pos1+1, pos2));
				panReferences.populateReference((Reference) 
					seq.getReferences().elementAt(refNum));
			}
		}
		
		if ("REL".equals(problemType))
			switchToPanel(panRelease, STATE_RELEASE);
	}
	
	public void startupParameters(String args[]) {
		super.startupParameters(args);
		// Requires initializeGUI to have run first, since panLoad must exist.
		panLoad.populate();
	}

	public Frame getMainApplication() {
		return GuiUtils.getParentFrame(this);
	}

	public void openHelp() {
		if(help == null) {
			help = new Help();
			help.setTitle("help");
		}
		
		// The help contents are chosen from the current wizard state each time help opens.
		help.setContents( this.internalState );
		help.setTitle("help");
		help.setVisible(true);
	}

	// refreshes the references panel only while it is the visible one
	public void repopulateReferencesWhenVisible() {
		if (this.internalState == STATE_REFERENCES) {
			panReferences.populate();
		}
	}
	
	public void enterEditMode(String seqName) {
		// this should imitate sequence selection process 
		
		sourceForEdit = seqName;
				
		// The state is set without RefreshButtons, so the next press of next reads sourceForEdit
		// from the database instead of parsing a file.
		internalState = STATE_START_EDIT;
	}
	
	public boolean isInEditMode() {
		// Edit mode means a non-empty source name; it is cleared by clearEditMode and by loading a
		// file in handleNext.
		return !"".equals(sourceForEdit);
	}
	
	public void clearEditMode() {
		sourceForEdit = "";
	}
}
