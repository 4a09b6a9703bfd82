/*
 * Edits the submission details of a Reference using three widgets: a date field, a repository
 * Choice filled from a journal lookup, and a free-text comment area. The caller first passes in
 * the Reference through initPanel. Then populate may copy the stored values into the widgets, and
 * flush writes the widgets back once validateData accepts them. fillDatabanks rebuilds the
 * repository list at construction, in initPanel and in populate, so an earlier selection survives
 * only when populate re-selects the stored journal name. populate and flush read the ref field set
 * by initPanel, so they depend on that call coming first.
 */
package giri.gui;

import giri.data.DatabaseShellLookups;
import giri.data.DateV2;
import giri.data.Reference;
import giri.utils.Dbg;
import giri.utils.GuiUtils;
import giri.utils.Msg;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

/**
 * SubPanel08x2Submission panel is for the reference announcement.
 */
public class SubPanel08x2Submission extends PanelV2
{
    //	---serialVersionUID----------------------------------------------
    /**
     * <code>serialVersionUID</code> Unique ID for serialization 
     */
    static final long serialVersionUID = 23122409L;

    //---- Debug -------------------------------------------------------
    private static String DBG_LOCALIZATION =
        "SubPanel08x2Submission";

    //---- static data -------------------------------------------------
    Reference ref;
    /**
     * First entry of the repository list, inserted at index 0 by fillDatabanks. Because AWT
     * selects the first item added to an empty Choice, it is what the user sees until another item
     * is picked. flush stores an empty journal name when it is still selected.
     */
    private static final String UNKNOWN_DATABANK = "[Select Repository]";
    /**
     * Result of the last successful journal lookup, with the placeholder inserted at index 0.
     */
    private Vector databanks = null;

    //---- Date --------------------------------------------------------
    private Label labelSubmissionDate = null;
    /**
     * Created by initialize through its getter, so initPanel and populate can use the field
     * directly without a null check.
     */
    private TextField textFieldSubmissionDate = null;

    //---- Submission Location -----------------------------------------
    private Label labelSubmissionRepository = null;
    /**
     * Holds one item per entry of databanks, in the same order, or no items at all after a failed
     * lookup.
     */
    private Choice choiceSubmissionRepository = null;

    //---- Headers -----------------------------------------------------
    private Label labelDateHeader = null;
    private Label labelRepositoryHeader = null;

    //---- Comments ----------------------------------------------------
    private Label labelComments = null;
    /**
     * Also created during initialize, so it is already non-null when initPanel or populate set its
     * text.
     */
    private TextArea textAreaComments = null;
    //*******************************************************************

    /**
     * This is the default constructor
     */
    public SubPanel08x2Submission()
    {
        // Order matters: initialize creates the Choice through its getter before fillDatabanks
        // clears and refills it.
        super();
        initialize();
        fillDatabanks();
    }

    /**
     * This method initializes this
     */
    private void initialize()
    {
        //************************************************
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        // Comment area on row 2 spans columns 1 to 3 and takes all spare width and height, because
        // it is the only component with a weighty value.
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.weighty = 1.0;
        gridBagConstraints6.gridwidth = 3;
        gridBagConstraints6.insets = new Insets(8, 8, 0, 0);
        gridBagConstraints6.gridx = 1;
        //************************************************
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.NORTH;
        gridBagConstraints5.insets = new Insets(8, 0, 0, 0);
        gridBagConstraints5.gridy = 2;
        labelComments = new Label();
        labelComments.setText("Comments:");
        labelComments.setAlignment(Label.RIGHT);
        //************************************************
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 0;
        labelRepositoryHeader = new Label();
        labelRepositoryHeader.setText("Sequence Repository");
        //************************************************
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 0;
        labelDateHeader = new Label();
        labelDateHeader.setText("Submission Date");
        //************************************************
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 3;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(0, 8, 0, 0);
        gridBagConstraints2.gridy = 1;
        //************************************************
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints1.gridy = 1;
        labelSubmissionRepository = new Label();
        labelSubmissionRepository.setText("Submitted to");
        //************************************************
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 8, 0, 8);
        gridBagConstraints.gridx = 1;
        GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
        gridBagConstraints0.gridx = 0;
        gridBagConstraints0.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints0.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints0.gridy = 1;
        // Grid layout: row 0 holds the two headers above columns 1 and 3. Row 1 holds the date
        // label, date field, "Submitted to" label and repository Choice in columns 0 to 3. Row 2
        // holds the comments label and text area.
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(500, 110));
        this.add(getLabel(), gridBagConstraints0);
        // The date field and the Choice both have weightx 1.0, so they split the extra horizontal
        // space equally.
        this.add(getTextFieldSubmissionDate(), gridBagConstraints);
        this.add(labelSubmissionRepository, gridBagConstraints1);
        this.add(getChoiceSubmissionRepository(), gridBagConstraints2);
        this.add(labelDateHeader, gridBagConstraints3);
        this.add(labelRepositoryHeader, gridBagConstraints4);
        this.add(labelComments, gridBagConstraints5);
        this.add(getTextAreaComments(), gridBagConstraints6);
    }

    /**
     * This method initializes jLabel	
     * @return Label Label
     */
    private Label getLabel()
    {
        // Lazy creation: later calls return the same Label.
        if (labelSubmissionDate == null)
        {
            labelSubmissionDate = new Label();
            labelSubmissionDate.setText("Submitted on");
            labelSubmissionDate.setAlignment(Label.RIGHT);
        }
        return labelSubmissionDate;
    }

    /**
     * This method initializes textFieldDate	
     * @return TextField TextField
     */
    private TextField getTextFieldSubmissionDate()
    {
        if (textFieldSubmissionDate == null)
        {
            textFieldSubmissionDate = new TextField();
            // Each text change is passed through Filters.filterPrintable. Any exception is only
            // reported through Dbg, so typing never aborts with an error.
            textFieldSubmissionDate.addTextListener( new TextListener()
            {
                public void textValueChanged(TextEvent e)
                {
                    try
                    {
                        Filters.filterPrintable(e);
                    }
                    catch (Exception etv)
                    {
                        Dbg.screamException(etv, 
                            DBG_LOCALIZATION + "::textFieldDate::textValueChanged");
                    }
                }
            });
        }

        return textFieldSubmissionDate;

    }

    /**
     * This method initializes choiceSubmitionLocation	
     * @return Choice Choice
     */
    private Choice getChoiceSubmissionRepository()
    {
        if (choiceSubmissionRepository == null)
        {
            choiceSubmissionRepository = new Choice();
        }
        return choiceSubmissionRepository;
    }

    /**
     * This method initializes textAreaComments
     * @return TextArea TextArea
     */
    private TextArea getTextAreaComments()
    {
        if (textAreaComments == null)
        {
            // A null text with 0 rows and 0 columns leaves the size to the layout. Only the
            // vertical scrollbar is shown.
            textAreaComments = new TextArea(null, 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
            textAreaComments.setBackground(GuiUtils.COLOR_EDITABLE);
            // Two listeners run on each change: ListenerEmptyIsError, then the filter below, whose
            // exceptions are reported and not rethrown.
            textAreaComments.addTextListener(new ListenerEmptyIsError());
            textAreaComments.addTextListener(new TextListener()
            {
                public void textValueChanged(TextEvent e)
                {
                    try
                    {
                        Filters.filterPrintableControl(e);
                    }
                    catch (Exception etv)
                    {
                        Dbg.screamException(etv, 
                            DBG_LOCALIZATION + "::textAreaComments::textValueChanged");
                    }
                }
            });
        }
        return textAreaComments;

    }

    /**
     * This method initializes the dialog form
     */
    public void initPanel(Reference ref, boolean copyReferenceTxt)
    {
        // The list is rebuilt on every call, so any selection from an earlier use of the panel is
        // lost.
        fillDatabanks();
        this.ref = ref;

        if(copyReferenceTxt && ref != null)
        {
            textAreaComments.setText(this.ref.getReferenceAllTxt());
        }
        else
        {
            textAreaComments.setText("");
        }

        // Unlike the comment branch, this does not test ref: copyReferenceTxt alone decides
        // between today's date and an empty field.
        if(copyReferenceTxt)
        {
            textFieldSubmissionDate.setText(DateV2.today().toString());
        }
        else
        {
            textFieldSubmissionDate.setText("");
        }        
    }

    /**
    * This method will fill the dialog will all data from the db structure
    */
    public void populate()
    {
        try
        {
            // Rebuilding first leaves the placeholder selected, so the select call below can
            // replace it with the stored journal.
            fillDatabanks();

            // With a null ref this line throws. The catch below reports the exception, and the
            // remaining fields keep their current values.
            textAreaComments.setText(ref.getFreeText());
            String submittedDateAsString = ref.getSubmittedDateAsString();
            // An empty stored date is shown as today's date, so a new reference starts with a
            // value that validateData can accept.
            if ("".equals(submittedDateAsString))
            {
                submittedDateAsString = DateV2.today().toString();
            }

            textFieldSubmissionDate.setText(submittedDateAsString);

            // An empty journal name means flush stored the placeholder, so the placeholder
            // selected by fillDatabanks is left as it is.
            if (!"".equals(ref.getJournalName()))
                choiceSubmissionRepository.select(ref.getJournalName());
            // Refreshes the date field's colouring for the value just loaded, without any message
            // box.
            ListenerEmptyIsError.checkTextValue(getTextFieldSubmissionDate(), GuiUtils.COLOR_EDITABLE);
        }
        catch (Exception ep)
        {
            Dbg.screamException(ep, 
                DBG_LOCALIZATION + "::populate()");
        }
    }

    /**
     * This method will process Done button press
     */
    public boolean flush()
    {
        try
        {
            //** 0. Do not go on if validation data fails
            if (!validateData()) 
                return false;

            //** 1. Set date
            ref.setSubmittedDate(getTextFieldSubmissionDate().getText());

            //** 2. Copy comment
            ref.setFreeText(getTextAreaComments().getText());

            //** 3. Set reference location type (sequence submission)
            ref.setReferenceLocationType(30);

            //4. Set databank information 
            String s = choiceSubmissionRepository.getSelectedItem();
            // An empty Choice, for example after a failed lookup, returns null here. The text
            // "ERROR" is then stored as the journal name.
            if (null == s)
            {
                Dbg.output(DBG_LOCALIZATION + "::flush::s==null!");
                s = "ERROR";
            }
            // The placeholder maps to an empty journal name, which populate later recognises and
            // does not try to select.
            if (s.equals(UNKNOWN_DATABANK))
                ref.setJournalName("");
            else
                ref.setJournalName(s);
            // The Reference has been updated only on this path. A validation failure returns false
            // before any setter runs.
            return true;
        }
        catch(Exception e)
        {
            Dbg.screamException(e, 
                DBG_LOCALIZATION + "::flush()");
            // An exception part way through may leave the Reference partly updated, for example
            // with the date set but the comments not yet copied.
            return false;
        }
    }

    /**
     * This method will validate all the data upon exit from the panel.
     */
    private boolean validateData()
    {
        try
        {
            //** Validate date
            if (!DateV2.isProperIGDate(getTextFieldSubmissionDate().getText()))
            {
                // The checks run in order: a bad date stops here, so the repository check is
                // reached only once the date is accepted. The field is focused and coloured as a
                // wrong entry.
                Msg.MsgBox("Wrong date format, use DD-MMM-YYYY, MMM-YYYY or YYYY!",
                    getTextFieldSubmissionDate());
                getTextFieldSubmissionDate().requestFocus();
                getTextFieldSubmissionDate().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
                return false;
            }

            //** Validate databank
            if ("".equals(getChoiceSubmissionRepository().getSelectedItem())
                || getChoiceSubmissionRepository().getSelectedItem() == null)
            {
                // Reached when the Choice has no selection or an empty item. The placeholder is
                // neither, so it passes this check.
                Msg.MsgBox("Please select databank!",
                    getChoiceSubmissionRepository());
                getChoiceSubmissionRepository().requestFocus();
                return false;
            }
            
            return true;
        }
        catch(Exception e)
        {
            //** Show error
            Dbg.screamException(e, 
                DBG_LOCALIZATION + "::validateData()");
            return false;
        }
        
    }
    
    /**
     * Runs the same date colouring check as the end of populate, without message boxes or focus
     * changes.
     */
    public void silentFieldValidation()
    {
        ListenerEmptyIsError.checkTextValue(getTextFieldSubmissionDate(), GuiUtils.COLOR_EDITABLE);
    }

    /**
     * This method will fill the list of databanks into dropdown boxes
     */
    private void fillDatabanks()
    {
        // The temporary "(working...)" item and the working colour show that the lookup is in
        // progress. The original background is saved first so it can be restored.
        getChoiceSubmissionRepository().removeAll();
        getChoiceSubmissionRepository().add("(working...)");
        Color c = getChoiceSubmissionRepository().getBackground();
        getChoiceSubmissionRepository().setBackground(GuiUtils.COLOR_WORKING);
        try
        {
            // An empty search pattern is passed to the journal lookup. If the call throws, the
            // catch leaves the Choice empty.
            this.databanks = DatabaseShellLookups.getJournalsLike("", true);
            // Inserting the placeholder at index 0 makes it the first item added after the clear
            // below, so it becomes the default selection.
            databanks.add(0, UNKNOWN_DATABANK);
            getChoiceSubmissionRepository().removeAll();
            for(int i = 0; i < databanks.size(); i++)
            {
                getChoiceSubmissionRepository().add(databanks.get(i).toString());
            }
        }
        catch(Exception e)
        {
            /* Lookup failed: the list is left empty, so validation asks for a databank */
            Dbg.screamException(e, DBG_LOCALIZATION + "::fillDatabanks()");
            getChoiceSubmissionRepository().removeAll();
        }
        // Runs after both the success path and the failure path, so the working colour never stays
        // on.
        getChoiceSubmissionRepository().setBackground(c);
    }
}
