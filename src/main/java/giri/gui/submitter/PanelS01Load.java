/*
 * Lets a user load sequence text from a file or the clipboard, split it into separate entries,
 * preview and edit each one, and submit them to the review database. Loading or pasting runs
 * scanSubmissionText, which fills sequencesInFile with one name/text pair per entry. fillList then
 * mirrors those names in the list and puts the first entry's text into the preview and the parser.
 * Picking a list item loads its stored text into the preview and parser. Submit All walks the
 * list, parses each entry, completes missing fields and stores or updates it through
 * submitSequence, removing entries that succeed.
 */
package giri.gui.submitter;

import giri.data.DatabaseLog;
import giri.data.DatabaseShellAbstract;
import giri.data.DatabaseShellRepbaseLogic;
import giri.data.DatabaseShellSeqReader;
import giri.data.DatabaseShellSeqWriter;
import giri.data.DatabaseShellTaxonomy;
import giri.data.DateV2;
import giri.data.Sequence;
import giri.gui.PanelV2;
import giri.gui.UpdateableStatus;
import giri.logic.SequenceFormatParser;
import giri.logic.Spitter;
import giri.utils.Dbg;
import giri.utils.GuiUtils;

import java.awt.Button;
import java.awt.Component;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.StringReader;
import java.util.Vector;

/**
 * This panel provides mechanisms for declaring source of the sequence data
 */

public class PanelS01Load extends PanelV2
    implements UpdateableStatus
{
    final static long serialVersionUID = 23121410L;

    /**
     * Prefix for every debug message this panel writes, followed by "::" and the place of the
     * failure.
     */
    private final static String DBG_LOCALIZATION = "PanelS01Load";
    /**
     * Name given to an entry when no name line was seen for it, or when the input held no name
     * lines at all.
     */
    private final static String S_UNKNOWN_SEQUENCE = "-Unnamed sequence-";

    /**
     * One element per scanned entry, each a two-item Vector: index 0 is the name shown in the
     * list, index 1 is the entry's full text. Indices must stay aligned with the list items,
     * because selection and removal use the same index in both. It is replaced by each scan.
     */
    private Vector sequencesInFile = null;
    /**
     * Shared parser whose input is the text of the current entry; set on selection, by fillList
     * and by flush.
     */
    private SequenceFormatParser parser;
    private SubmitterPanel gui = null;
    /**
     * Full path picked in the file dialog, or null when the dialog was cancelled.
     */
    private String sourceFile = null;
    /**
     * Number of name lines found by the last scan; zero means the final entry is stored under
     * S_UNKNOWN_SEQUENCE.
     */
    private int sequencesCount = 0;
    private boolean wasEdited = false;
    /**
     * True until the first populate call, so the gui's source file is loaded only once.
     */
    private boolean startupTime = true;

    /**
     * Leaves parser and gui null, while the handlers dereference both, so a working panel needs
     * the two-argument constructor.
     */
    public PanelS01Load() {
        super();
        initialize();
    }

    public PanelS01Load(giri.logic.SequenceFormatParser parser, giri.gui.submitter.SubmitterPanel gui) {
        super();
        this.parser = parser;
        this.gui = gui;
        initialize();
    }

    /**
     * Builds the layout: sequence list on the west, button row on the south, preview filling the
     * centre.
     */
    private void initialize() {
        java.awt.BorderLayout bl = new java.awt.BorderLayout();
        bl.setHgap(5);
        bl.setVgap(5);
        setLayout(bl);
        setSize(485, 389);
        setName("PAN_SEQ_SELECT");
        add(getPanel(), "West");
        add(getPanel1(), "South");
        add(getTextAreaPreview(), "Center");
    }
    private Panel panelWest = null;
    private Label labelSelectSequence = null;
    private List listSequences = null;
    private Panel panelSouth = null;
    private Button buttonPaste = null;
    private Button buttonFile = null;
    private Button buttonNewSequence = null;
    private TextArea textAreaPreview = null;
    private Button buttonEdit = null;
    private TextField textFieldSeqName = null;
    private Button buttonSubmitAll = null;

    /**
     * Like the other get* builders here, creates the component on first call and returns the same
     * instance afterwards.
     */
    private Panel getPanel() {
        if (panelWest == null) {
            labelSelectSequence = new Label();
            labelSelectSequence.setText("Select Sequence:");
            labelSelectSequence.setName("labelSelectSequence");
            java.awt.BorderLayout bl = new java.awt.BorderLayout();
            bl.setHgap(5);
            bl.setVgap(5);
            panelWest = new Panel();
            panelWest.setLayout(bl);
            panelWest.add(labelSelectSequence, "North");
            panelWest.add(getListSequences(), "Center");
        }
        return panelWest;
    }

    private List getListSequences() {
        if (listSequences == null) {
            listSequences = new List();
            listSequences.setName("listSequences");
            listSequences.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
            listSequences.setBackground(java.awt.Color.white);
            // Only SELECTED events are acted on, so deselecting an item does not reload the
            // preview.
            listSequences.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    try {
                        if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
                            PanelS01Load.this.handleSequencesListStateChanged();
                        }
                    } catch (Exception ex) {
                        Dbg.screamException(ex, DBG_LOCALIZATION + "::" + e.getSource().toString() + "::itemStatechanged()");
                    }
                };
            });
        }
        return listSequences;
    }

    /**
     * The panel's default flow layout shows the buttons left to right in the order they are added.
     */
    private Panel getPanel1() {
        if (panelSouth == null) {
            panelSouth = new Panel();
            panelSouth.add(getButtonSubmitAll(), null);
            panelSouth.add(getButtonPaste(), null);
            panelSouth.add(getButtonFile(), null);
            panelSouth.add(getButtonNewSequence(), null);
            panelSouth.add(getButtonEdit(), null);
            panelSouth.add(getTextFieldSeqName(), null);
        }
        return panelSouth;
    }

    private Button getButtonPaste() {
        if (buttonPaste == null) {
            buttonPaste = new Button();
            buttonPaste.setLabel("Paste Text");
            buttonPaste.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        PanelS01Load.this.handlePasteButton();
                    } catch (Exception ex) {
                        Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_PASTE::actionPerformed()");
                    }
                };
            });
        }
        return buttonPaste;
    }

    private Button getButtonFile() {
        if (buttonFile == null) {
            buttonFile = new Button();
            buttonFile.setLabel("Select File");
            buttonFile.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        PanelS01Load.this.handleLoadButton();
                    } catch (Exception ex) {
                        Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_LOAD_FILE::actionPerformed()");
                    }
                };
            });
        }
        return buttonFile;
    }

    private Button getButtonNewSequence() {
        if (buttonNewSequence == null) {
            buttonNewSequence = new Button();
            buttonNewSequence.setLabel("New Sequence");
            buttonNewSequence.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    try {
                        PanelS01Load.this.handleNewButton();
                    } catch (Exception ex) {
                        Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_NEW::actionPerformed()");
                    }
                };
            });
        }
        return buttonNewSequence;
    }

    private TextArea getTextAreaPreview() {
        if (textAreaPreview == null) {
            textAreaPreview = new TextArea("(select file to load or paste from clipboard)", 5, 5);
            textAreaPreview.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
            textAreaPreview.setBackground(java.awt.Color.white);
            // Every text change in the preview sets wasEdited and sends the gui event.
            textAreaPreview.addTextListener(new java.awt.event.TextListener() {
                public void textValueChanged(java.awt.event.TextEvent e) {
                    try {
                        PanelS01Load.this.handleInputDataChanged(e);
                    } catch (Exception ex) {
                        Dbg.screamException(ex, DBG_LOCALIZATION + "::TXA_SEQ_CONTENTS::textValuechanged()");
                    }
                };
            });
        }
        return textAreaPreview;
    }

    /**
     * Clears the gui's source file and chosen sequence, puts a minimal template entry (a ';'
     * comment line, a name line, bases) into the preview, and empties the list. sequencesInFile
     * and the Submit All button state are left as they were.
     */
    public void handleNewButton() {
        gui.setSourceFile("");
        gui.setReadSequence("");
        getTextAreaPreview().setText(";\nentry_name\nacgt");
        getListSequences().removeAll();
        wasEdited = false;
    }

    /**
     * Reloads the entry stored at the selected index into the preview and the parser. Any
     * unsubmitted edits made to the previously shown text are replaced.
     */
    public void handleSequencesListStateChanged() {
        String s = getListSequences().getSelectedItem();
        if (null == s) {
            Dbg.output(DBG_LOCALIZATION + "::handleSequencesListStateChanged::s==null!");
            return;
        }
        gui.setReadSequence(s);
        // The list item holds only the name; the text comes from the parallel sequencesInFile
        // entry at the same index.
        String text = ((Vector)sequencesInFile.get(getListSequences().getSelectedIndex())).get(1).toString();
        getTextAreaPreview().setText(text);
        parser.setInput(text);
        getTextAreaPreview().setCaretPosition(0); // force scroll to the beginning of the text
        gui.HandleExtEvent(11);
    }

    /**
     * Resets the parser's sequence, runs a full parse, and calls endParsing only when the parse
     * succeeded. Returns false on any exception as well as on an unsuccessful parse.
     */
    private boolean parseSelected() {

        try {
            parser.getSeq().initialize();
            parser.beginParsing();
            parser.parse();
            if (parser.isParseSuccessful()) {
                parser.endParsing();
            }
        } catch (giri.logic.ParserException e) {
            Dbg.screamException(e, getClass().getName());
            return false;
        } catch (Exception e) {
            Dbg.screamException(e, getClass().getName());
            return false;
        }

        if (parser.isParseSuccessful())
            return true;
        else
            return false;
    }

    /**
     * Submits entries from last to first so that removing index i does not shift the entries still
     * to be visited. For example, with three items, removing index 2 leaves indices 0 and 1 in
     * place for the next passes.
     */
    private void handleSubmitAll() {
        for (int i = getListSequences().getItemCount() - 1; i >= 0; i--) {
            getListSequences().select(i);
            handleSequencesListStateChanged();
            // Copies the preview text, just set from the selected entry, into the parser; if this
            // fails, the whole run stops.
            if (!flush())
                return;
            if (parseSelected()) {
                parser.getSeq().makeUp(); // cleaning
                // Missing creation and update dates both default to today.
                if (null == parser.getSeq().getCreationDate()) {
                    parser.getSeq().setCreationDate(DateV2.today());
                }
                if (null == parser.getSeq().getUpdateDate()) {
                    parser.getSeq().setUpdateDate(DateV2.today());
                }
                parser.getSeq().correctOrganismName();
                parser.getSeq().correctTaxonomy(true, false);
                try {
                    // This header stays visible only if validation fails. Once validation passes,
                    // submitSequence clears the preview before storing.
                    getTextAreaPreview().setText(parser.getSeq().getEntryName() + ":\n");
                    submitSequence(parser.getSeq());
                    getListSequences().remove(i);
                    sequencesInFile.remove(i);
                } catch (giri.logic.ValidationException vex) {
                    //do nothing
                }
            }
            else {
                // An entry that fails to parse is also kept, with this message left in the
                // preview.
                getTextAreaPreview().setText("Failed to parse " + getListSequences().getSelectedItem());
            }
        }
        // The gui event is sent only when every entry was stored and removed.
        if (getListSequences().getItemCount() == 0) { // all sequences submitted successfully
            gui.HandleExtEvent(0);
        }
    }

    /**
     * Validates and stores one sequence and shows the result in the preview. Throws
     * ValidationException when validation or storing fails; a null sequence is
     * ignored.
     */
    private void submitSequence(Sequence seq) throws giri.logic.ValidationException{
        if (null == seq) {
            return;
        }
        // source organism ID may not be set yet
        if (seq.getSourceOrganismID() < 1) {
            // The organism ID is looked up from the organism name whenever it is below 1.
            seq.setSourceOrganismID(DatabaseShellTaxonomy.getSourceOrganismID(seq.getSourceOrganism()));
        }
        if (!seq.isValid(true)) {
            gui.problemsInPanel(seq.getInvalidityReason());
            throw new giri.logic.ValidationException("Validation check failed");
        }
        getTextAreaPreview().setText("");
        getTextAreaPreview().setBackground(GuiUtils.COLOR_WORKING);
        String str = "";
        // Status is cleared first so that getLastStatus reports only the outcome of this store or
        // update.
        DatabaseShellAbstract.clearStatus();
        seq.CheckIfGoesToReports(false);
        seq.updateIP();
        if (gui.isInEditMode()) {
            // In edit mode the record is updated under the original name held by
            // DatabaseShellAbstract, which can differ from the entry name now being saved.
            if (!DatabaseShellRepbaseLogic.updateSequence(
                DatabaseShellAbstract.getOriginalSequenceNameForUpdate(), seq, this, true, "Review DB")) {
                str = seq.getEntryName() + ":\n" + DatabaseShellAbstract.getLastStatus();
                updateStatus(str);
                gui.setLabelNavigation(true, true);
                throw new giri.logic.ValidationException("Failed to store updated sequence");
            }
            else {
                gui.HandleExtEvent(85);
                str = DatabaseShellAbstract.getLastStatus() + "\nSequence updated!!\n";
                Sequence s = new Sequence();
                // After a successful update the sequence is read back by entry name and its
                // formatted text is appended to the status shown.
                if (!DatabaseShellSeqReader.readSequence(seq.getEntryName(), s, "Review DB", -1)) {
                    str += "\nUnable to read the sequence from DB";
                } else {
                    String spitted = Spitter.spitIG(s, true);
                    str += "\n\nUPDATED SEQUENCE STORED:\n" + spitted;
                }
                updateStatus(str);
                gui.setLabelNavigation(false, false);
            }
        }
        else {           
            // Outside edit mode the sequence is stored as a new submission; only a successful
            // store is logged with its permanent ID.
            if (!DatabaseShellSeqWriter.storeSequence(seq, this, "Review DB", true, false)) {
                str = seq.getEntryName() + ":\n" + DatabaseShellAbstract.getLastStatus();
                updateStatus(str);
                gui.setLabelNavigation(true, true);
                throw new giri.logic.ValidationException("Failed to store submitted sequence");
            }
            else {
                DatabaseLog.logSubmission(seq.getEntryName(), seq.getPermanentID());
                gui.HandleExtEvent(85);
                str = DatabaseShellAbstract.getLastStatus() + "\nSubmission for review successful!\n";
                Sequence s = new Sequence();
                if (!DatabaseShellSeqReader.readSequence(seq.getEntryName(), s, "Review DB", -1)) {
                    str += "\nUnable to read the sequence from DB";
                } else {
                    String spitted = Spitter.spitIG(s, true);
                    str += "\n\nSEQUENCE STORED:\n" + spitted;
                }
                updateStatus(str);
                gui.setLabelNavigation(false, false);
            }
        }
        // Reached only when nothing was thrown; after a failure the preview keeps the working
        // background.
        getTextAreaPreview().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
    }

    /**
     * wasEdited is reset even when the file dialog was cancelled.
     */
    private void handleLoadButton() {
        selectFile();
        wasEdited = false;
    }

    private void handlePasteButton() {
        gui.setSourceFile("");
        gui.setReadSequence("");
        pasteText();
        wasEdited = false;
    }

    private void handleInputDataChanged(TextEvent te) {
        wasEdited = true;
        gui.HandleExtEvent(11);
    }

    /**
     * Scans the clipboard text into entries, then shows the whole pasted text in the preview in
     * place of the first entry that fillList put there. Any failure, such as non-text clipboard
     * contents, is ignored and leaves the panel as it was.
     */
    private void pasteText() {
        Clipboard cb = getToolkit().getSystemClipboard();
        try {
            String s = (String)cb.getContents(this).getTransferData(DataFlavor.stringFlavor);
            if (scanSubmissionText(new StringReader(s))) {
                gui.HandleExtEvent(11);
            }
            getTextAreaPreview().setText(s);
        } catch (Exception ex) {
        }
    }

    /**
     * The dialog is modal, so control returns only after the user picks a file or cancels; a
     * cancel yields a null file, and nothing is loaded.
     */
    private void selectFile() {
        java.awt.FileDialog FD = null;

        if (FD == null) {
            FD = new java.awt.FileDialog(gui.getMainApplication());
            FD.setName("DLG_SELECT_FILE");
            FD.setTitle("Select file to load");
            FD.setMode(java.awt.FileDialog.LOAD);
            FD.setLocation(getLocation());
            FD.setVisible(true);
        } else
            FD.setVisible(true);

        if (FD.getDirectory() != null && FD.getFile() != null) {
            sourceFile = FD.getDirectory().concat(FD.getFile());
            gui.setSourceFile(sourceFile);
            loadFile(sourceFile);
        } else
            sourceFile = null;
    }

    /**
     * A missing file is logged and sends no event. Read errors inside the scan are handled there,
     * so the event is still sent after a scan that failed.
     */
    private void loadFile(String fname) {
        java.io.FileReader fr = null;
        try {
            scanSubmissionText(new FileReader(fname));
            gui.HandleExtEvent(11);
        } catch (java.io.FileNotFoundException ex) {
            Dbg.unexpectedException(ex, DBG_LOCALIZATION + "::loadFile");
        }
    }

    private void clearList() {
        getListSequences().removeAll();
    }

    /**
     * Rebuilds the list from the stored names, selects the first entry and puts its text into the
     * preview and parser. Submit All is enabled only when the list has items; a scan always adds
     * at least one entry.
     */
    private void fillList() {
        getListSequences().removeAll();
        for (int i = 0; i < sequencesInFile.size(); i++) {
            getListSequences().add(((Vector)sequencesInFile.get(i)).get(0).toString());
        }
        if (sequencesInFile.size() > 0) {
            getListSequences().setIgnoreRepaint(false);
            if (getListSequences().getSelectedIndex() != -1) {
                getListSequences().deselect(getListSequences().getSelectedIndex());
            }
            getListSequences().select(0); // selecting first
            String sequenceString = ((Vector)sequencesInFile.get(0)).get(1).toString();
            getTextAreaPreview().setText(sequenceString);
            parser.setInput(sequenceString);
        }
        if (getListSequences().getItemCount() > 0) {
            getButtonSubmitAll().setEnabled(true);
        } else {
            getButtonSubmitAll().setEnabled(false);
        }
    }

    /**
     * On its first call, loads the gui's source file when that name is non-empty; later calls only
     * keep startupTime false.
     */
    public void populate() {
        try {
            if (startupTime && !"".equals(gui.getSourceFile())) {
                loadFile(gui.getSourceFile());
            }
            startupTime = false;
        } catch (Exception ex) {
            Dbg.screamException(ex, DBG_LOCALIZATION + "::populate()");
        }
    }

    /**
     * Splits the input into entries. An entry is a run of ';' lines, then a name line, then body
     * lines; a ';' line after body lines closes the current entry. Trace: ";XX a", ";c1", "s1",
     * "acgt", ";c2", "s2", "gg" gives [s1, ";c1\ns1\nacgt\n"] and [s2, ";c2\ns2\ngg\n"], with ";XX
     * a" dropped. Empty input yields one unnamed entry with empty text. Returns true when the scan
     * completes. On a read error it returns false and restores the preview hint.
     */
    private boolean scanSubmissionText(java.io.Reader isr) {
        BufferedReader br = null;
        String line = "";
        String entryName = "";
        String sequence = "";
        sequencesCount = 0;
        sequencesInFile = new Vector(20, 10);
        getTextAreaPreview().setBackground(GuiUtils.COLOR_WORKING);
        getTextAreaPreview().setText("(scanning input data)");
        boolean entryStart = true;
        entryName = "";
        sequence = "";
        boolean preambleState = true;

        try {
            br = new BufferedReader(isr);
            while (null != (line = br.readLine())) {
                // Lines starting ";XX" or ";CC" are skipped only until the first other line; after
                // that they are kept like any ';' line.
                if (!(line.startsWith(";XX") || line.startsWith(";CC")) || !preambleState) {
                    preambleState = false;
                    if (line.startsWith(";")) {
                        if (entryStart) {
                            sequence = sequence.concat(line).concat("\n");
                        } else {
                            // A ';' line after body lines pushes the finished entry and starts a
                            // new one under the placeholder name until its name line appears.
                            Vector v = new Vector(2, 1);
                            v.add(entryName);
                            v.add(sequence);
                            sequencesInFile.add(v);
                            entryName = S_UNKNOWN_SEQUENCE;
                            sequence = line.concat("\n");
                        }
                        entryStart = true;
                    } else {
                        if (entryStart) {
                            // The first non-';' line after ';' lines is the entry name, trimmed,
                            // and is also kept in the entry text.
                            entryName = line.trim();
                            sequencesCount++;
                            sequence = sequence.concat(line).concat("\n");
                        } else {
                            sequence = sequence.concat(line).concat("\n");
                        }
                        entryStart = false;
                    }
                }
            }
            br.close();

            // The last entry is always added here, since no closing ';' line follows it.
            Vector v = new Vector(2, 1);
            if (sequencesCount == 0) {
                entryName = S_UNKNOWN_SEQUENCE;
                v.add(entryName);
            } else {
                v.add(entryName);
            }
            v.add(sequence);
            sequencesInFile.add(v);
            getTextAreaPreview().setText("(filling the list)");
            fillList();
            getTextAreaPreview().setBackground(GuiUtils.COLOR_EDITABLE);
            return true;
        } catch (Exception ex) {
            Dbg.unexpectedException(ex, DBG_LOCALIZATION + "::scanSubmission");
            getTextAreaPreview().setText("(select file to load or paste from clipboard)");
            return false;
        }
    }

    /**
     * Copies the current preview text, including any user edits, into the parser. Returns false if
     * that throws.
     */
    public boolean flush() {
        try {
            parser.setInput(getTextAreaPreview().getText());
        } catch (Exception ex) {
            Dbg.screamException(ex, DBG_LOCALIZATION + "::flush()");
            return false;
        }
        return true;
    }

    /**
     * Returns the selected list name, which is the entry name. When nothing is selected it logs
     * the problem and returns null.
     */
    public String getSelectedSequenceID() {
        String s = getListSequences().getSelectedItem();
        if (null == s) {
            Dbg.unexpectedData(DBG_LOCALIZATION + "::getSelectedSequenceID", "null", "Something wants to get selected item on the list and none of the elements is selected. There should be one.");
            Dbg.output(DBG_LOCALIZATION + "::getSelectedSequenceID::str==null!");
        }
        return s;
    }

    private Button getButtonEdit() {
        if (buttonEdit == null) {
            try {
                buttonEdit = new Button();
                buttonEdit.setLabel("Edit submitted:");
                buttonEdit.setName("btnEdit");
                // Enters edit mode for the name typed in the text field, then advances the gui as
                // if the next step were requested from this button.
                buttonEdit.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        gui.enterEditMode(getTextFieldSeqName().getText());
                        gui.handleNext((Component)e.getSource());
                    }
                });
            } catch (java.lang.Throwable ivjExc) {
                ;
            }
        }
        return buttonEdit;
    }

    private TextField getTextFieldSeqName() {
        if (textFieldSeqName == null) {
            try {
                textFieldSeqName = new TextField();
                textFieldSeqName.setText("[name of the sequence to edit]");
            } catch (java.lang.Throwable ivjExc) {
                ;
            }
        }
        return textFieldSeqName;
    }

    private Button getButtonSubmitAll() {
        if (buttonSubmitAll == null) {
            buttonSubmitAll = new Button();
            buttonSubmitAll.setLabel("Submit All");
            buttonSubmitAll.setEnabled(false);
            // The button is disabled while the run lasts and enabled again afterwards, even when
            // the list has become empty.
            buttonSubmitAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    buttonSubmitAll.setEnabled(false);
                    handleSubmitAll();
                    buttonSubmitAll.setEnabled(true);
                }
            });
        }
        return buttonSubmitAll;
    }

    /**
     * Passed as the status target to the database store and update calls; each message replaces
     * the whole preview text.
     */
    public void updateStatus(String statusMessage) {
        getTextAreaPreview().setText(statusMessage);
    }
}
