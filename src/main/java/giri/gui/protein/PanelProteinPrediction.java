/*
 * Lays out an AWT panel that splits a stored nucleotide sequence into open reading frames in three
 * frames of each strand and lets the user pick among them. setSequence stores the sequence. A
 * recalculate is started by the button, by Enter in either field, or by the panel being shown
 * while a field holds text. It reads the two fields and calls predictORFs, which builds ORF
 * objects, trims and reorders them, hands them to the ProteinCanvas and adds one list row per ORF
 * in that same order. Row index and canvas frame-list index therefore name the same ORF. List item
 * events and canvas clicks both go through handleFrameListItemStateChanged, which keeps the canvas
 * highlight in step and shows the selected translations.
 */
package giri.gui.protein;

import giri.utils.Bio;
import giri.utils.Strings;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * This panel predicts open reading frames of a nucleotide sequence and displays their amino acid
 * translations.
 * 
 */
public class PanelProteinPrediction extends Panel {
	static final long serialVersionUID = 23121254L;

	private Panel panelControls = null;
	private Label labelORFCount = null;
	private TextField textfieldORFNumber = null;
	private Button buttonRecalculate = null;
	private List listFrames = null;
	private TextArea textAreaAA = null;
	private Panel panelHeader = null;
	private ProteinCanvas canvasProteins = null;
	/**
	 * Nucleotide sequence stored by setSequence; predictORFs returns at once while it is null or
	 * shorter than three bases.
	 */
	private String sequence = null;
	private Label labelLength = null;
	private TextField textFieldLength = null;

	public PanelProteinPrediction() {
		super();
		initialize();
	}

	private void initialize() {
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		gridBagConstraints2.insets = new Insets(0, 0, 10, 10);
		gridBagConstraints2.gridx = 1;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(10, 10, 8, 10);
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.gridwidth = 2;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 10, 10, 8);
		gridBagConstraints.gridy = 1;
		gridBagConstraints.ipady = 243;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		this.setLayout(new GridBagLayout());
		this.setSize(536, 460);
		this.setBackground(SystemColor.control);
		this.add(getPanelControls(), gridBagConstraints);
		this.add(getPanelHeader(), gridBagConstraints1);
		this.add(getTextAreaAA(), gridBagConstraints2);
		// Recomputes on becoming visible only when at least one field holds text, so a panel shown
		// with both fields empty keeps whatever it showed before.
		this.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				System.err.println("Shown");
				if (!"".equals(getTextfieldORFNumber().getText())
						|| !"".equals(getTextFieldLength().getText())) {
					recalculate();
				}
			}
		});
	}

	/**
	 * Built once: the frame list takes row 0 across both columns and all spare space, the length
	 * field sits in row 1, the ORF count in row 2 and the button in row 3. gridBagConstraints7 is
	 * set twice, and the later row 1 setting is the one used.
	 */
	private Panel getPanelControls() {
		if (panelControls == null) {
			labelLength = new Label();
			panelControls = new Panel();
			labelORFCount = new Label();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			panelControls.setLayout(new GridBagLayout());
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 2;
			labelORFCount.setText("ORF #:");
			labelORFCount.setName("labelORFCount");
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 2;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.insets = new Insets(5, 0, 0, 0);
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 3;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints5.insets = new Insets(5, 0, 0, 0);
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.weighty = 1.0;
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.insets = new Insets(0, 0, 8, 0);
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 1;
			labelLength.setText("Length:");
			labelLength.setAlignment(java.awt.Label.RIGHT);
			gridBagConstraints3.insets = new Insets(5, 0, 0, 0);
			labelORFCount.setAlignment(java.awt.Label.RIGHT);
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridy = 1;
			gridBagConstraints11.weightx = 1.0;
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			panelControls.add(labelORFCount, gridBagConstraints3);
			panelControls.add(getTextfieldORFNumber(), gridBagConstraints4);
			panelControls.add(getButtonRecalculate(), gridBagConstraints5);
			panelControls.add(getListFrames(), gridBagConstraints6);
			panelControls.add(labelLength, gridBagConstraints7);
			panelControls.add(getTextFieldLength(), gridBagConstraints11);
		}
		return panelControls;
	}

	/**
	 * This method initializes textfieldORFNumber property.
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextfieldORFNumber() {
		if (textfieldORFNumber == null) {
			textfieldORFNumber = new TextField();
			textfieldORFNumber.setName("textfieldORFNumber");
			// Enter recalculates with the controls disabled while it runs, the same as the button.
			textfieldORFNumber.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getPanelControls().setEnabled(false);
					recalculate();
					getPanelControls().setEnabled(true);
				}
			});
			textfieldORFNumber.addTextListener(new TextListener() {
				@Override
				public void textValueChanged(TextEvent e) {
					// Reduces the text to what Strings.filterPositiveInteger keeps; the text is
					// rewritten only when that changed it, and the caret goes back to its old
					// offset so typing continues in place.
					String string = Strings
							.filterPositiveInteger(((TextComponent) e.getSource()).getText());
					if (!((TextComponent) e.getSource()).getText().equals(string)) {
						int position = ((TextComponent) e.getSource()).getCaretPosition();
						((TextComponent) e.getSource()).setText(string);
						if (position >= 0) {
							((TextComponent) e.getSource()).setCaretPosition(position);
						}
					}
				}
			});
		}
		return textfieldORFNumber;
	}

	/**
	 * This method initializes buttonRecalculate property.
	 * 
	 * @return java.awt.Button
	 */
	private Button getButtonRecalculate() {
		if (buttonRecalculate == null) {
			buttonRecalculate = new Button();
			buttonRecalculate.setLabel("Recalculate");
			buttonRecalculate.setName("buttonRecalculate");
			buttonRecalculate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getPanelControls().setEnabled(false);
					recalculate();
					getPanelControls().setEnabled(true);
				}
			});
		}
		return buttonRecalculate;
	}

	/**
	 * Predicts the ORFs again using the values of the ORF number and length fields.
	 */
	public void recalculate() {
		int number;
		try {
			number = Integer.valueOf(getTextfieldORFNumber().getText());
		} catch (Exception exx) {
			// Empty or non-numeric text makes Integer.valueOf throw, so the count falls back to 1
			// and predictORFs keeps only the first ORF after sorting.
			number = 1;
		}

		int length;
		try {
			length = Integer.valueOf(getTextFieldLength().getText());
		} catch (Exception exx) {
			// A length of 0 turns off the width cut in predictORFs.
			length = 0;
		}

		predictORFs(number, length);
	}

	/**
	 * Brings the canvas selection in step with one row change, then shows the joined translations
	 * of every selected row in the text area. Rows map one to one onto the canvas frame list
	 * because predictORFs fills both in the same order. With no row selected the text area keeps
	 * its previous text.
	 */
	private void handleFrameListItemStateChanged(int frame, int state) {
		// new selection
		int selectedFrameIndex;

		// In single-selection mode only the newly chosen row may stay highlighted on the canvas.
		if (!listFrames.isMultipleMode()) {
			getCanvasProteins().deselectAll();
		}
		if (state == ItemEvent.SELECTED) {
			getCanvasProteins().select(frame);
		} else {
			getCanvasProteins().deselect(frame);
			if (listFrames.getSelectedIndexes().length > 0) {
				selectedFrameIndex = listFrames.getSelectedIndexes()[0];
			} else {
				selectedFrameIndex = -1;
			}
		}
		getCanvasProteins().repaint();

		int[] selectedIndexes = listFrames.getSelectedIndexes();
		if (selectedIndexes.length > 0) {
			String sequence = "";
			for (int i = 0; i < selectedIndexes.length; i++) {
				int index = selectedIndexes[i];
				// Row order equals frame-list order, so the row index picks the ORF directly.
				ORF orf = (ORF) getCanvasProteins().getFrameList().get(index);
				if (orf != null) {
					sequence = sequence.concat(orf.getTranslation());
				}
			}
			getTextAreaAA().setText(sequence);
		}
	}

	/**
	 * This method initializes listFrames property.
	 * 
	 * @return java.awt.List
	 */
	private List getListFrames() {
		if (listFrames == null) {
			listFrames = new List();
			listFrames.setName("listFrames");
			listFrames.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
			listFrames.setMultipleMode(true);
			listFrames.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {

					try {
						// The event item is parsed as the row index; any exception, such as a
						// non-numeric item or an empty frame list, is swallowed so the listener
						// never throws.
						handleFrameListItemStateChanged(
								Integer.parseInt(e.getItem().toString()), e.getStateChange());
					} catch (Exception exx) {
					}
				}
			});
		}
		return listFrames;
	}

	/**
	 * This method initializes textAreaAA property.
	 * 
	 * @return java.awt.TextArea
	 */
	private TextArea getTextAreaAA() {
		if (textAreaAA == null) {
			textAreaAA = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
			textAreaAA.setName("textAreaAA");
			textAreaAA.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
			textAreaAA.setText("");
		}
		return textAreaAA;
	}

	/**
	 * This method initializes panelHeader property.
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getPanelHeader() {
		if (panelHeader == null) {
			panelHeader = new Panel();
			panelHeader.setLayout(new BorderLayout());
			panelHeader.setSize(433, 28);
			panelHeader.add(getCanvasProteins(), java.awt.BorderLayout.CENTER);
		}
		return panelHeader;
	}

	/**
	 * This method initializes canvasProteins property.
	 * 
	 * @return giri.gui.protein.ProteinCanvas
	 */
	private ProteinCanvas getCanvasProteins() {
		if (canvasProteins == null) {
			canvasProteins = new ProteinCanvas();
			canvasProteins.setName("canvasMap");
			canvasProteins.addMouseListener(new java.awt.event.MouseAdapter() {
				@Override
				public void mouseClicked(java.awt.event.MouseEvent e) {
					// A click on a bar toggles its list row, and the handler is called directly so
					// the canvas highlight and text area follow the new list state.
					int index = getCanvasProteins().getFrameIndexAt(e.getX(), e.getY());
					if (index >= 0) {
						if (listFrames.isIndexSelected(index)) {
							listFrames.deselect(index);
							handleFrameListItemStateChanged(index, ItemEvent.DESELECTED);
						} else {
							listFrames.select(index);
							handleFrameListItemStateChanged(index, ItemEvent.SELECTED);
						}
					}
				}
			});
		}
		return canvasProteins;
	}

	/**
	 * Sets the sequence property
	 * 
	 * @param sequence
	 */
	public void setSequence(String sequence) {
		// Only stores the sequence; nothing is recomputed until recalculate or predictORFs runs.
		this.sequence = sequence;
	}

	/**
	 * 
	 * @return the ORFs selected in the frame list
	 */
	public java.util.List getSelectedFrames() {
		// Returns the ORFs in row order, looked up in the canvas frame list, so it only has
		// entries after predictORFs has filled both.
		int[] selectedIndexes = listFrames.getSelectedIndexes();
		Vector list = new Vector();
		for (int i = 0; i < selectedIndexes.length; i++) {
			list.add(getCanvasProteins().getFrameList().get(selectedIndexes[i]));
		}
		return list;
	}

	/**
	 * This method initializes textFieldLength property.
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldLength() {
		if (textFieldLength == null) {
			textFieldLength = new TextField();
			textFieldLength.setName("textfieldLength");
			textFieldLength.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getPanelControls().setEnabled(false);
					recalculate();
					getPanelControls().setEnabled(true);
				}
			});
			textFieldLength.addTextListener(new java.awt.event.TextListener() {
				@Override
				public void textValueChanged(java.awt.event.TextEvent e) {
					String string = Strings.filterPositiveInteger(((TextComponent) e.getSource())
							.getText());
					if (!((TextComponent) e.getSource()).getText().equals(string)) {
						// Same filtering as the ORF count field.
						int position = ((TextComponent) e.getSource()).getCaretPosition();
						((TextComponent) e.getSource()).setText(string);
						((TextComponent) e.getSource()).setCaretPosition(position);
					}
				}
			});
		}
		return textFieldLength;
	}

	/**
	 * Finds the ORFs in all six reading frames of the sequence and shows them.
	 * 
	 * @param number
	 *            the number of longest ORFs to keep, all if not positive
	 * @param length
	 *            the minimal ORF width, no limit if not positive
	 */
	public void predictORFs(int number, int length) {
		String s, t, sequence;
		// At least one codon is needed; otherwise the previous rows and canvas stay as they were.
		if (this.sequence == null || this.sequence.length() < 3) {
			return;
		}

		sequence = this.sequence;

		// forward strand
		Vector list = new Vector();
		for (int i = 0; i < 3; i++) {
			t = Bio.dna2aa(sequence, i);
			int start = 0;
			for (int j = 0; j < t.length(); j++) {
				// A run ends at each stop symbol and at the last residue of the translation.
				if (t.charAt(j) == Bio.STOP_CODON_SYMBOL || j == t.length() - 1) {
					// The last residue counts when its codon lies wholly in the sequence.
					int end = t.charAt(j) == Bio.STOP_CODON_SYMBOL || (j + 1) * 3 - i > sequence.length() ? j : j + 1;
					// The stop symbol itself is left out: end is j at a stop and start jumps past
					// it, so two adjacent stops give end equal to start and no ORF.
					if (end > start) {
						s = t.substring(start, end);
						// Turns residue offsets into base offsets and raises a negative result by
						// 3; e.g. frame i = 1 with start 0 gives -1, stored as 2, and end 4 gives
						// 11, so the width is 9.
						int orf_start = start * 3 - i;
						if (orf_start < 0) {
							orf_start += 3;
						}
						int orf_end = end * 3 - i;
						if (orf_end < 0) {
							orf_end += 3;
						}
						// Strand code 0 here and 1 in the complement loop; the canvas uses the
						// strand and frame to pick the drawing row.
						ORF orf = new ORF(0, i, orf_start, orf_end - orf_start, sequence.length(), s);
						list.add(orf);
					}
					start = j + 1;
				}
			}
		}

		// complementary strand
		t = Bio.complementSequence(this.sequence);
		for (int i = 0; i < 3; i++) {
			s = Bio.dna2aa(t, i);
			int start = 0;
			for (int j = 0; j < s.length(); j++) {
				if (s.charAt(j) == Bio.STOP_CODON_SYMBOL || j == s.length() - 1) {
					// The last residue is kept only when (j + 1) * 3 - i fits in t; e.g. t of
					// length 10, i = 2 and j = 3 gives 10, so it is kept.
					int end = s.charAt(j) == Bio.STOP_CODON_SYMBOL || (j + 1) * 3 - i > t.length() ? j : j + 1;
					if (end > start) {
						String protein = s.substring(start, end);
						int orf_start = start * 3 - i;
						if (orf_start < 0) {
							orf_start += 3;
						}
						int orf_end = end * 3 - i;
						if (orf_end < 0) {
							orf_end += 3;
						}
						ORF orf = new ORF(1, i, orf_start, orf_end - orf_start, t.length(),
								protein);
						list.add(orf);
					}
					start = j + 1;
				}
			}
		}
		// compareFactor is static and shared by every ORF comparison, so it is set before each
		// sort: 0 for the sort that decides which ORFs the count and width cuts keep, 2 for the
		// final display order.
		ORF.compareFactor = 0;
		Collections.sort(list);
		// Keeps at most number ORFs from the front of the sorted list; e.g. 5 requested from 12
		// leaves the first 5.
		if (number > 0) {
			list = new Vector(list.subList(0, Math.min(number, list.size())));
		}

		if (length > 0) {
			// Cuts the list at the first ORF narrower than length, dropping it and every ORF after
			// it; the clear makes the size equal i, which ends the loop.
			for (int i = 0; i < list.size(); i++) {
				if (((ORF) list.get(i)).getWidth() < length) {
					list.subList(i, list.size()).clear();
				}
			}
		}
		ORF.compareFactor = 2;
		Collections.sort(list);
		// The canvas keeps this list, so its frame list and the rows added next share one order.
		canvasProteins.init(list, t.length());
		getListFrames().removeAll();
		Iterator itr = canvasProteins.getFrameList().iterator();
		while (itr.hasNext()) {
			ORF orf = (ORF) itr.next();
			// Each row ends with the ORF width as a whole percentage of t's length in integer
			// arithmetic; e.g. 300 of 1200 bases gives 100 * 300 / 1200 = 25%.
			getListFrames().add(
					orf.toString() + 100 * orf.getWidth() / t.length() + "%");
		}
		canvasProteins.repaint();
	}

	/**
	 * Empties the rows, the canvas list and its selection, and the text area, leaving the stored
	 * sequence so recalculate can rebuild the result.
	 */
	public void clear() {
		listFrames.removeAll();
		getCanvasProteins().init(null, 0);
		getTextAreaAA().setText(null);
	}
}
