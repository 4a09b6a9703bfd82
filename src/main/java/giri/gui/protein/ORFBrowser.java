/*
 * An AWT window that loads DNA sequences from a text file, lists them by entry name, shows the
 * chosen one in a Panel07Proteins, and writes proteins out as FASTA text. loadFile fills the list
 * and svec in the same order, so list row i and svec element i are the same sequence; selection
 * and saving both depend on that match. Each component is built lazily by its getter, which also
 * wires its listener. The two save buttons start disabled and are turned on only after a load
 * leaves at least one row. Before reading proteins, every save path first calls flush on the
 * panel.
 */
package giri.gui.protein;

import giri.data.Protein;
import giri.data.Sequence;
import giri.gui.Panel07Proteins;
import giri.utils.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Vector;

/*
 * Browse all found ORFs for each DNA sequence and calculate their Proteins
 */
public class ORFBrowser extends Frame {
	private static final long serialVersionUID = 1L;
	private Panel panel = null;
	private List listDNASequences = null;
	private Panel panelLoadSave = null;
	private Button buttonLoad = null;
	private Button buttonSave = null;
	private Panel07Proteins panel07Proteins = null;
	/**
	 * One dialog serves both loading and saving; each handler sets its mode before showing it.
	 */
	FileDialog fileDialog = null;
	/**
	 * Parallel to the list rows: the row index is used directly as the vector index.
	 */
	Vector<Sequence> svec = null;
	private Button buttonSaveAll = null;

	/**
	 * This method initializes panel
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getPanel() {
		// List sits at column 0 row 0 and grows vertically only; the button panel is below it at
		// row 1; the protein panel spans both rows in column 1 and takes all spare width (weightx
		// 1).
		if (panel == null) {
			try {
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridwidth = 1;
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				gridBagConstraints.insets = new Insets(0, 0, 10, 0);
				gridBagConstraints.gridy = 0;
				gridBagConstraints.weightx = 1.0;
				gridBagConstraints.weighty = 1.0;
				gridBagConstraints.gridheight = 2;
				GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
				gridBagConstraints11.gridx = 0;
				gridBagConstraints11.gridwidth = 1;
				gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints11.insets = new Insets(0, 10, 10, 10);
				gridBagConstraints11.gridy = 1;
				GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
				gridBagConstraints2.fill = GridBagConstraints.BOTH;
				gridBagConstraints2.gridy = 0;
				gridBagConstraints2.weightx = 0.0;
				gridBagConstraints2.weighty = 1.0;
				gridBagConstraints2.insets = new Insets(10, 10, 10, 10);
				gridBagConstraints2.gridx = 0;
				panel = new Panel();
				panel.setLayout(new GridBagLayout());
				panel.add(getListDNASequences(), gridBagConstraints2);
				panel.add(getPanelLoadSave(), gridBagConstraints11);
				panel.add(getPanel07Proteins(), gridBagConstraints);
			} catch (Throwable e) {
				e.printStackTrace(System.err);
			}
		}
		return panel;
	}

	/**
	 * This method initializes listDNASequences
	 * 
	 * @return java.awt.List
	 */
	private List getListDNASequences() {
		if (listDNASequences == null) {
			try {
				listDNASequences = new List();
				listDNASequences.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent ie) {
						// Deselect events are ignored, so the panel only changes when a row
						// becomes selected.
						if (ie.getStateChange() == ItemEvent.SELECTED) {
							handleSequenceSelected();
						}
					}
				});

			} catch (Throwable e) {
				e.printStackTrace(System.err);
			}
		}
		return listDNASequences;
	}

	/**
	 * This method initializes panelLoadSave
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getPanelLoadSave() {
		// Load, Save selected and Save all are stacked in rows 0, 1 and 2 of a single column, each
		// stretched horizontally.
		if (panelLoadSave == null) {
			try {
				GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
				gridBagConstraints12.gridx = 0;
				gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints12.gridy = 2;
				GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
				gridBagConstraints3.gridx = -1;
				gridBagConstraints3.gridheight = 2;
				gridBagConstraints3.fill = GridBagConstraints.BOTH;
				gridBagConstraints3.weightx = 1.0;
				gridBagConstraints3.weighty = 1.0;
				gridBagConstraints3.insets = new Insets(0, 0, 10, 0);
				gridBagConstraints3.gridy = -1;
				GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
				gridBagConstraints1.gridx = 0;
				gridBagConstraints1.insets = new Insets(0, 0, 1, 0);
				gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints1.weightx = 1.0D;
				gridBagConstraints1.gridy = 1;
				GridBagConstraints gridBagConstraints = new GridBagConstraints();
				gridBagConstraints.gridx = 0;
				gridBagConstraints.insets = new Insets(0, 0, 1, 0);
				gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
				gridBagConstraints.weightx = 1.0D;
				gridBagConstraints.gridy = 0;
				panelLoadSave = new Panel();
				panelLoadSave.setLayout(new GridBagLayout());
				panelLoadSave.add(getButtonLoad(), gridBagConstraints);
				panelLoadSave.add(getButtonSave(), gridBagConstraints1);
				panelLoadSave.add(getButtonSaveAll(), gridBagConstraints12);
			} catch (Throwable e) {
				e.printStackTrace(System.err);
			}
		}
		return panelLoadSave;
	}

	/**
	 * This method initializes buttonLoad
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonLoad() {
		if (buttonLoad == null) {
			try {
				buttonLoad = new Button();
				buttonLoad.setLabel("Load from file...");
				buttonLoad.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						handleLoadFromFile();
					}
				});
			} catch (Throwable e) {
				e.printStackTrace(System.err);
			}
		}
		return buttonLoad;
	}

	/**
	 * This method initializes buttonSave
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonSave() {
		if (buttonSave == null) {
			try {
				buttonSave = new Button();
				buttonSave.setLabel("Save selected...");
				// Stays disabled until a load yields at least one sequence; handleLoadFromFile
				// sets the state.
				buttonSave.setEnabled(false);
				buttonSave.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						handleSaveToFile(false);
					}
				});
			} catch (Throwable e) {
				e.printStackTrace(System.err);
			}
		}
		return buttonSave;
	}

	/**
	 * This method initializes panel07Proteins
	 * 
	 * @return giri.gui.Panel07Proteins
	 */
	private Panel07Proteins getPanel07Proteins() {
		if (panel07Proteins == null) {
			try {
				panel07Proteins = new Panel07Proteins();
				// Disabled until a row is selected in handleSequenceSelected.
				panel07Proteins.setEnabled(false);
			} catch (Throwable e) {
				e.printStackTrace(System.err);
			}
		}
		return panel07Proteins;
	}

	/**
	 * This method initializes buttonSaveAll
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonSaveAll() {
		if (buttonSaveAll == null) {
			try {
				buttonSaveAll = new Button();
				buttonSaveAll.setLabel("Save all...");
				buttonSaveAll.setEnabled(false);
				buttonSaveAll.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						handleSaveToFile(true);
					}
				});
			} catch (Throwable e) {
				e.printStackTrace(System.err);
			}
		}
		return buttonSaveAll;
	}

	/**
	 * Runs the browser on its own, outside the rest of the application.
	 */
	public static void main(String[] args) {
		new ORFBrowser().setVisible(true);
	}

	public ORFBrowser() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setSize(637, 479);
		this.setTitle("ORF Browser");
		this.add(getPanel(), BorderLayout.CENTER);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing disposes only this window; it does not end the JVM.
				dispose();
			}
		});
	}

	private void handleLoadFromFile() {
		// The getter call here creates the dialog, which the next line uses through the field
		// directly.
		getFileDialog().setLocation(this.getLocation());
		fileDialog.setMode(FileDialog.LOAD);
		getFileDialog().setVisible(true);
		// A cancelled dialog returns a null directory or file, so nothing is loaded.
		if (getFileDialog().getDirectory() != null
				&& getFileDialog().getFile() != null) {
			loadFile(getFileDialog().getDirectory().concat(
					getFileDialog().getFile()));
		}
		// Button state is recomputed from the list even after a cancel; an earlier load with rows
		// keeps both save buttons enabled.
		if (getListDNASequences().getItemCount() > 0) {
			getButtonSave().setEnabled(true);
			getButtonSaveAll().setEnabled(true);
		} else {
			getButtonSave().setEnabled(false);
			getButtonSaveAll().setEnabled(false);
		}
	}

	private void handleSaveToFile(boolean saveall) {
		getFileDialog().setLocation(this.getLocation());
		getFileDialog().setMode(FileDialog.SAVE);
		// Clears any name left from a previous use so it is not offered as the save target.
		getFileDialog().setFile(null);
		getFileDialog().setVisible(true);
		if (getFileDialog().getDirectory() != null
				&& getFileDialog().getFile() != null) {
			String fileName = getFileDialog().getDirectory().concat(
					getFileDialog().getFile());
			if (saveall) {
				saveAllProteins2File(fileName);
			} else {
				saveSelectedProteins2File(fileName);
			}
		}
	}

	/**
	 * The reader is opened before anything is cleared, so a missing file throws
	 * FileNotFoundException first and the current list, vector and panel state are left untouched.
	 */
	private void loadFile(String fileName) {
		BufferedReader br = null;
		Sequence s;

		try {
			br = new BufferedReader(new FileReader(fileName));
			// List and vector are cleared together to keep row indices and vector indices aligned.
			getListDNASequences().removeAll();
			// keep the sequence vector in step with the list indices
			getSvec().clear();
			getPanel07Proteins().setEnabled(false);

			// readSimple returns null at end of input; each sequence read adds one vector element
			// and one list row labelled with its entry name.
			while ((s = Sequence.readSimple(br)) != null) {
				getSvec().add(s);
				getListDNASequences().add(s.getEntryName());
			}

			// The panel is re-enabled only if a valid row is selected after reloading.
			if (getListDNASequences().getSelectedIndex() >= 0
					&& getListDNASequences().getSelectedIndex() < getListDNASequences()
							.getItemCount()) {
				getPanel07Proteins().setEnabled(true);
			}
		} catch (FileNotFoundException fe) {
			fe.printStackTrace(System.err);
		} catch (IOException ioe) {
			// A read error mid-file clears both collections again, so a partial load never leaves
			// them out of step.
			getListDNASequences().removeAll();
			getSvec().clear();
			ioe.printStackTrace(System.err);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ce) {
					ce.printStackTrace(System.err);
				}
			}
		}
	}

	private void saveSelectedProteins2File(String fileName) {
		// Flushed before the protein count is read below.
		getPanel07Proteins().flush();
		// No file is created when no row is selected or the sequence shown in the panel has no
		// proteins.
		if (getListDNASequences().getSelectedIndex() < 0)
			return;
		// The emptiness test uses the panel's sequence, which handleSequenceSelected set from the
		// same selected row written below.
		if (getPanel07Proteins().getSequence().getProteins().size() == 0)
			return;
		PrintStream ps = null;
		try {
			ps = new PrintStream(new FileOutputStream(fileName));
			// The selected row index picks the matching element of svec.
			saveProteins2File(ps, (Sequence) getSvec().elementAt(
					getListDNASequences().getSelectedIndex()));
			// Reached only if no exception occurred; a failure is printed to standard error.
			ps.close();
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	private void saveAllProteins2File(String fileName) {
		getPanel07Proteins().flush();
		// No file is created when none of the loaded sequences has proteins.
		boolean anyProteins = false;
		// Scans every loaded sequence; one with at least one protein is enough to write the file.
		for (Sequence s : getSvec()) {
			if (s.getProteins().size() > 0)
				anyProteins = true;
		}
		if (!anyProteins)
			return;
		PrintStream ps = null;
		try {
			ps = new PrintStream(new FileOutputStream(fileName));
			// Writes the sequences in load order, and sequences with no proteins add nothing; for
			// example, three sequences with 0, 2 and 1 proteins give three FASTA records.
			for (Sequence s : getSvec()) {
				saveProteins2File(ps, s);
			}
			ps.close();
		} catch (FileNotFoundException fe) {
			fe.printStackTrace(System.err);
		}
	}

	/**
	 * Prints each protein's toFASTAString in iteration order, with nothing added between records;
	 * the caller owns and closes the stream.
	 */
	protected void saveProteins2File(PrintStream ps, Sequence s) {
		Iterator iter = s.getProteins().iterator();
		while (iter.hasNext()) {
			ps.print(((Protein) iter.next()).toFASTAString());
		}
	}

	private void handleSequenceSelected() {
		// The panel is flushed before its sequence is replaced.
		getPanel07Proteins().flush();
		getPanel07Proteins().flush();
		// The selected row index is used as the svec index, relying on loadFile keeping both in
		// the same order.
		getPanel07Proteins().setSequence(
				(Sequence) getSvec().elementAt(
						getListDNASequences().getSelectedIndex()));
		getPanel07Proteins().setEnabled(true);
	}

	/**
	 * Created on first use, so callers never receive null.
	 */
	protected Vector<Sequence> getSvec() {
		if (svec == null) {
			svec = new Vector<Sequence>();
		}
		return svec;
	}

	protected FileDialog getFileDialog() {
		if (fileDialog == null) {
			// Created once, owned by the frame returned by GuiUtils.getParentFrame, and reused by
			// later loads and saves.
			fileDialog = new FileDialog(GuiUtils.getParentFrame(this));
			fileDialog.setTitle("Select file to load");
		}
		return fileDialog;
	}
}
