/*
 * An AWT form panel that shows where a reference's location text comes from, in a read-only type
 * field, and shows the text itself in a text area below it. initPanel must run first: it stores
 * the reference and the mode that populate, flush and validation later read, sets the label text
 * and editability, and loads the text area. Only mode 1 (free text) is editable, and flush writes
 * that text back. For the other modes, validation refuses to save. An empty-is-error listener is
 * attached only in mode 1, to recolour the text area while the user types.
 */
package giri.gui;

import giri.data.Reference;
import giri.utils.Dbg;
import giri.utils.GuiUtils;
import giri.utils.Msg;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class SubPanel08x0FreeText extends PanelV2
{
    // DBG_LOCALIZATION for action errors messages
    private static String DBG_LOCALIZATION = "SubPanel08x0FreeText";
    
    private Label labelReferenceType = null;
    private TextField textFieldReferenceType = null;
    
    private TextArea textAreaFreeText = null;
    
    Reference ref;
    /**
     * Starts at -1, so every switch takes its default branch until initPanel sets a real mode.
     */
    int mode = -1;    // 0 = unknown, 1 = free text, 2 = automatically read data
    
    
    public SubPanel08x0FreeText() {super(); initialize();}
    @Override
    public void populate() 
    { 
        try
        {
            // Modes 0 and 2 both show the reference's full text, and only mode 1 shows the
            // editable free text. A null ref throws here, and the catch below reports it.
            switch(mode)
            {
            case 0:
                getTextAreaFreeText().setText(ref.getReferenceAllTxt());
                break;
            case 1:
                getTextAreaFreeText().setText(ref.getFreeText());
                break;

            case 2:
                getTextAreaFreeText().setText(ref.getReferenceAllTxt());
                break;

            default:
                getTextAreaFreeText().setText("(error! can't determine reference location type)");
                Dbg.unexpectedCase(mode, DBG_LOCALIZATION+"::populate()");
                break;
            }
        }
        catch (Exception e)
        {
            Dbg.screamException(e, DBG_LOCALIZATION+"::populate()");
        }
    }
    @Override
    public boolean flush() 
    {
        try
        {
            // validateData returns true only in mode 1 with a non-empty text area, so flush
            // returns false for every other mode before anything is written.
            if (!validateData()) return false;

            switch(mode)
            {
                case 1:
                    ref.setFreeText(getTextAreaFreeText().getText());
                    break;
                case 2:
                    // leave R.Text blobs intact!
                    break;
                default:
                    Dbg.unexpectedCase(mode, DBG_LOCALIZATION+"::flush()");
                    break;
            }

            // Stores the panel mode as the reference's location type, e.g. mode 1 records the
            // location as free text.
            if (mode != 2)
                ref.setReferenceLocationType(mode);
        }
        catch (Exception e)
        {
            Dbg.screamException(e, DBG_LOCALIZATION+"::flush()");
            return false;
        }
        
        return true;
    }
    
    private boolean validateData()
    {
        try
        {
            switch(mode)
            {
                case 1:
                    // Only a completely empty area fails: a text of just spaces or newlines
                    // passes. The message box is anchored on the type field, and then focus moves
                    // to the text area so the user can type at once.
                    if ("".equalsIgnoreCase(getTextAreaFreeText().getText()))
                    {
                        Msg.MsgBox("Please supply reference location!", textFieldReferenceType);
                        getTextAreaFreeText().requestFocus();
                        return false;
                    }
                    return true;
                // Read-from-file text is shown but never saved, so saving is rejected with a
                // message.
                case 2:
                    Msg.MsgBox("Cannot save \"read from file\" location type!", textFieldReferenceType);
                    return false;
                default:
                    Dbg.unexpectedCase(mode, DBG_LOCALIZATION+"::flush()");
                    break;
            }
        }
        catch (Exception e)
        {
            Dbg.screamException(e, DBG_LOCALIZATION+"::validateData()");
            return false;
        }
        
        // Reached from the default branch, so an unknown mode counts as invalid.
        return false;
    }

    private void initialize() 
    {
        // Row 0 holds the label at column 0 and the type field at column 1, which grows
        // horizontally. Row 1 holds the text area, which spans three columns, takes all spare
        // width and height, and sits 8 pixels below the row above.
        GridBagConstraints GridBagConstraints0 = new GridBagConstraints();
        GridBagConstraints0.fill = GridBagConstraints.BOTH;
        GridBagConstraints0.gridy = 1;
        GridBagConstraints0.weightx = 1.0;
        GridBagConstraints0.weighty = 1.0;
        GridBagConstraints0.gridwidth = 3;
        GridBagConstraints0.insets = new Insets(8, 0, 0, 0);
        GridBagConstraints0.gridx = 0;
        GridBagConstraints GridBagConstraints1 = new GridBagConstraints();
        GridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        GridBagConstraints1.gridy = 0;
        GridBagConstraints1.weightx = 1.0;
        GridBagConstraints1.gridx = 1;
        GridBagConstraints GridBagConstraints = new GridBagConstraints();
        GridBagConstraints.gridx = 0;
        GridBagConstraints.gridy = 0;
        labelReferenceType = new Label();
        labelReferenceType.setText("Reference Type:");
        labelReferenceType.setName("labelReferenceType");
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(500, 110));
        this.add(labelReferenceType, GridBagConstraints);
        this.add(getTextFieldReferenceType(), GridBagConstraints1);
        this.add(getTextAreaFreeText(), GridBagConstraints0);
    }

    /**
     * Created lazily on first call and reused, so every caller gets the same field instance.
     */
    private TextField getTextFieldReferenceType() 
    {
        if (textFieldReferenceType == null)
        {
            textFieldReferenceType = new TextField();
            textFieldReferenceType.setEditable(false);
            textFieldReferenceType.setBackground(GuiUtils.COLOR_NOT_EDITABLE);
            textFieldReferenceType.setName("textfieldReferenceType");
        }
        return textFieldReferenceType;
    }

    private TextArea getTextAreaFreeText() 
    {
        if (textAreaFreeText == null)
        {
            // With only a vertical scrollbar, the AWT text area wraps long lines instead of
            // scrolling sideways.
            textAreaFreeText = new TextArea(null, 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
            textAreaFreeText.setBackground(GuiUtils.COLOR_EDITABLE);
            textAreaFreeText.addTextListener(new TextListener() { 
		public void textValueChanged(TextEvent e) 
                { 
                    try
                    {
                        // Every text change is handed to the filter. Exceptions are reported here
                        // so they do not escape into the AWT event thread.
                        Filters.filterPrintableControl(e);
                    }
                    catch (Exception ex)
                    { Dbg.screamException(ex,  DBG_LOCALIZATION+"::TXA_REF_CHECK::textValueChanged"); }
            }});

        }
        return textAreaFreeText;
    }

    public void initPanel(Reference ref, boolean populate, int iRefLocType)
    {
        this.ref = ref;
        this.mode = iRefLocType;
        
        switch(mode)
        {
        case 0:
            getTextFieldReferenceType().setText("(unknown)");
            getTextAreaFreeText().setEditable(false);
            getTextAreaFreeText().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
            // The empty-is-error listener is removed in each read-only mode, so a panel that was
            // earlier set up in mode 1 stops recolouring the area.
            getTextAreaFreeText().removeTextListener(tlEmptyError);
            break;
        case 1:
            getTextFieldReferenceType().setText("Free Text");
            getTextAreaFreeText().setEditable(true);
            // Removing before adding keeps repeated initPanel calls in mode 1 from registering the
            // same listener twice.
            getTextAreaFreeText().removeTextListener(tlEmptyError);
            getTextAreaFreeText().addTextListener(tlEmptyError);
            getTextAreaFreeText().setBackground(GuiUtils.COLOR_EDITABLE);
            
            // launch event to initialize color
            tlEmptyError.textValueChanged(new TextEvent(getTextAreaFreeText(), 0));
            break;
        case 2:
            getTextFieldReferenceType().setText("(submitted as input)");
            getTextAreaFreeText().setEditable(false);
            getTextAreaFreeText().removeTextListener(tlEmptyError);
            getTextAreaFreeText().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
            break;
            
        default:
            getTextFieldReferenceType().setText("(error - none)");
            Dbg.unexpectedCase(mode, DBG_LOCALIZATION+"::initPanel()");
            
            getTextAreaFreeText().setEditable(false);
            getTextAreaFreeText().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
            break;
        }
        
        // Without populate, or with no reference, the area is cleared so that text from a previous
        // reference does not remain.
        if(!populate || this.ref == null)
        { 
            getTextAreaFreeText().setText(""); 
            return;
        }
        
        // Uses the same text choice as populate: free text in mode 1, full reference text
        // otherwise.
        if(this.mode == 1) 
        {
            getTextAreaFreeText().setText(this.ref.getFreeText());
        }
        else
        {
            getTextAreaFreeText().setText(this.ref.getReferenceAllTxt());
        }
    }

    /**
     * Recolours fields by emptiness without showing message boxes. Each field is checked against
     * its own base colour: editable for the text area, not-editable for the type field.
     */
    public void silentFieldValidation()
    {
        // if data are automatically read, skip field validation!
        if (mode == 2) return;
        
        ListenerEmptyIsError.checkTextValue(getTextAreaFreeText(), GuiUtils.COLOR_EDITABLE);
        ListenerEmptyIsError.checkTextValue(getTextFieldReferenceType(), GuiUtils.COLOR_NOT_EDITABLE);
    }


    /**
     * A single instance is kept so that removeTextListener finds the exact object that was added.
     * It is initialised before the constructor body runs, so it is never null in initPanel.
     */
    private ListenerEmptyIsError tlEmptyError = new ListenerEmptyIsError();
}
