package giri.gui.protein;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

/**
 * DialogProteinPrediction is the dialog box for displaying
 * protein prediction data.
 *
 */
public class DialogProteinPrediction extends Dialog {

	//	---serialVersionUID----------------------------------------------
	/**
	 * <code>serialVersionUID</code> Unique ID for serialization 
	 */
	static final long serialVersionUID = 23121225L;

    private PanelProteinPrediction panelProteinPrediction = null;
    private Panel panel = null;
    private Button buttonDone = null;
    private Button buttonCancel = null;
    /**
     * Stays null unless Done was pressed. Cancel and closing the window set it back to null, so
     * callers treat null as no choice.
     */
    private List selectedORFs = null;
    
  	/**
  	 * Constructor. 
  	 */
    public DialogProteinPrediction(Frame frame) {
        super(frame);
        initialize();
    }

	/**
	 * This method initializes this
	 */
	private void initialize() {
        this.setTitle("ORF visualization");
        this.setName("dialogProteinPrediction");
        // Modal: showing the dialog blocks the caller until dispose(). After that, getSelectedORFs
        // can be read.
        this.setModal(true);
        this.setSize(515, 402);
        this.add(getPanelProteinPrediction(), BorderLayout.CENTER);
        this.add(getPanel(), BorderLayout.SOUTH);
        this.addWindowListener(new WindowAdapter()
        {
            // Runs on every activation, so a sequence set before the dialog is shown is picked up
            // when it first appears.
            public void windowActivated(WindowEvent e) {
                getPanelProteinPrediction().recalculate();
            }
            public void windowClosing(WindowEvent we)
            {
                selectedORFs = null;
                dispose();
            }
        });
	}

	/**
	 * This method initializes panelProteinPrediction	
	 * 	
	 * @return PanelProteinPrediction
	 */
	private PanelProteinPrediction getPanelProteinPrediction() {
		if (panelProteinPrediction == null) {
			panelProteinPrediction = new PanelProteinPrediction();
		}
		return panelProteinPrediction;
	}

	/**
	 * This method initializes panel	
	 * 	
	 * @return Panel
	 */
	private Panel getPanel() {
		if (panel == null) {
			panel = new Panel();
			panel.add(getButtonDone(), null);
			panel.add(getButtonCancel(), null);
		}
		return panel;
	}

	/**
	 * This method initializes buttonDone	
	 * 	
	 * @return Button
	 */
	private Button getButtonDone() {
		if (buttonDone == null) {
			buttonDone = new Button();
			buttonDone.setName("buttonDone");
			buttonDone.setLabel("Done");
			buttonDone.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
                    // The selection is read before clear() is called on the panel.
                    selectedORFs = getPanelProteinPrediction().getSelectedFrames();
                    getPanelProteinPrediction().clear();
                    dispose();
				}
			});
		}
		return buttonDone;
	}

	/**
	 * This method initializes buttonCancel	
	 * 	
	 * @return Button
	 */
	private Button getButtonCancel() {
		if (buttonCancel == null) {
			buttonCancel = new Button();
			buttonCancel.setName("buttonCancel");
			buttonCancel.setLabel("Cancel");
			buttonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
                    selectedORFs = null;
                    getPanelProteinPrediction().clear();
					dispose();
				}
			});
		}
		return buttonCancel;
	}
  
    //--- Class interface ---
    
    /**
     * This method will return currently selected ORFs
     * 
     * @return list of ORFs
     */
    public List getSelectedORFs()
    {
        // Null after Cancel, after the window is closed, or while Done has not been pressed.
        return selectedORFs;
    }

	/**
	 * This method will set sequence to be analysed
	 * @param sequence to set
	 */
    public void setSequence(String sequence)
    {
        getPanelProteinPrediction().setSequence(sequence);
    }
}
