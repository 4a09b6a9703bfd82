/*
 * A modal AWT dialog that puts the PubMed search panel above a row with Done and Cancel buttons.
 * Each component is made lazily by its getter on first call and reused after that. Done calls
 * reset() on the panel and disposes the dialog. Cancel and closing the window both call clear()
 * before disposing, but only Cancel also calls reset(). Since the dialog is modal, the caller
 * reads getSelectedElement or getSelectedReferences after it closes, and both hand the call to the
 * same panel instance.
 */
package giri.gui;

import giri.data.Reference;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import org.jdom.Element;

/**
 * This class handles the visualisation of the dialog containing the <code>Panel08x3PubMedSearch</code>
 * @see Panel08x3PubMedSearch
 */
public class DialogPubMedSearch extends Dialog {
    static final long serialVersionUID =  23121638L;
    // Panel containing NCBI search dialog (content panel in Dialog)
    private Panel08x3PubMedSearch panel08x3PubMedSearch = null;
    // Group of buttons on the botton (Done, Cancel)
    private Panel panelSouth = null;
    private Button buttonSelect = null;
    private Button buttonCancel = null;

    /**
     * This method initializes panel08x3PubMedSearch
     *
     * @return giri.gui.Panel08x3PubMedSearch
     */
    private Panel08x3PubMedSearch getPanel08x3PubMedSearch() {
        // Builds the panel only once, so every button listener and getter works on the same
        // instance.
        if (panel08x3PubMedSearch == null) {
            panel08x3PubMedSearch = new Panel08x3PubMedSearch();
            panel08x3PubMedSearch.setName("panelNorth");
        }
        return panel08x3PubMedSearch;
    }

    /**
     * This method initializes panelSouth	
     *
     * @return java.awt.Panel
     */
    private Panel getPanelSouth() {
        if (panelSouth == null) {
            panelSouth = new Panel();
            panelSouth.setName("panelSouth");
                // The row shows Done first and Cancel second, using the panel's default layout.
                panelSouth.add(getButtonSelect(), null);
                panelSouth.add(getButtonCancel(), null);
        }
        return panelSouth;
    }

    /**
     * This method initializes buttonSelect
     *
     * @return java.awt.Button
     */
    private Button getButtonSelect() {
        if (buttonSelect == null) {
            buttonSelect = new Button();
            buttonSelect.setName("buttonSelect");
            buttonSelect.setLabel("Done");
            // Done does not call clear(), so the panel's selection stays readable after the dialog
            // closes.
            buttonSelect.addActionListener(new ActionListener () {
               public void actionPerformed(ActionEvent e) {
                   getPanel08x3PubMedSearch().reset();    // Reset panel fields
                   dispose();
               }
            });
        }
        return buttonSelect;
    }

    /**
     * This method initializes buttonCancel
     *
     * @return java.awt.Button
     */
    private Button getButtonCancel() {
        if (buttonCancel == null) {
            buttonCancel = new Button();
            buttonCancel.setName("buttonCancel");
            buttonCancel.setLabel("Cancel");
            buttonCancel.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    getPanel08x3PubMedSearch().clear();
                    getPanel08x3PubMedSearch().reset();     // Reset panel graphics after clear, as it is recallable
                    dispose();
                }
            });
        }
        return buttonCancel;
    }
    
    /**
     * Standalone check that opens the dialog over a new frame and ends the process when its window
     * is closed.
     */
    public static void main(String[] args) {
        try {
            System.err.println(System.getProperty("java.class.path"));
            DialogPubMedSearch aDbx = new DialogPubMedSearch(new Frame());
            aDbx.setModal(true);
            aDbx.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // The dialog's own closing listener from initialize runs as well, calling
                    // clear() and dispose().
                    System.exit(0);
                }
            });
            aDbx.setVisible(true);
            Insets insets = aDbx.getInsets();
            // Adds the frame decoration insets to the width and height so the decorations do not
            // take space from the content.
            aDbx.setSize(aDbx.getWidth() + insets.left + insets.right, aDbx.getHeight() + insets.top + insets.bottom);
            aDbx.setVisible(true);
        } catch (Throwable exception) {
            System.err
                .println("Exception occurred in main() of java.awt.Dialog");
            exception.printStackTrace(System.out);
        }
    }
    

    /**
     * Everything is built inside initialize, so the dialog is complete when the constructor
     * returns.
     */
    public DialogPubMedSearch(Frame owner) {
        super(owner);
        initialize();
    }

    public void initialize() {
        BorderLayout borderLayout = new BorderLayout();
        this.setLayout(borderLayout);
        // The fixed 600 by 300 size is set here; main later adds the insets on top of it.
        this.setSize(600, 300);
        this.setModal(true);
        this.setName("dialogPubMedSearch");
        this.setTitle("NCBI PubMed Query Dialog");
        borderLayout.setHgap(5);
        borderLayout.setVgap(5);

        this.add(getPanel08x3PubMedSearch(), BorderLayout.CENTER);
        this.add(getPanelSouth(), BorderLayout.SOUTH);
        // Closing the window calls clear() the way Cancel does, but skips reset().
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                getPanel08x3PubMedSearch().clear();
                dispose();
            }
        });
    }
    
    /**
     * This method returns the element holding the selected records.
     * @return selected element of the search panel
     */
    public Element getSelectedElement() {
        // The result depends on whether Done, Cancel or the window close ended the dialog, since
        // only the last two call clear().
        return(getPanel08x3PubMedSearch().getSelectedElement());
    }

    public List<Reference> getSelectedReferences() {
    	return(getPanel08x3PubMedSearch().getSelectedReferences());
	}
        
}
