/*
 * Shows one nucleotide sequence in an editable form and writes the edits back to a Sequence
 * object. The form has three parts: base-composition counts, a molecule-type choice with length
 * and caret-position readouts, and a free-text sequence area with a complement button. populate
 * copies the Sequence into the widgets and records the starting length; flush validates the text,
 * rebuilds the Sequence from it and copies the counts back. Each edit to the text area is
 * filtered, then recounted by handleSequenceChanged, which also colours the area to mark bad
 * input. When flush sees that the length changed, it can offer to rewrite references that spanned
 * the old full length.
 */
package giri.gui;

import giri.data.Sequence;
import giri.data.VectorV2;
import giri.utils.Bio;
import giri.utils.Dbg;
import giri.utils.GuiUtils;
import giri.utils.Msg;
import giri.utils.Strings;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class Panel06Sequence extends PanelV2 {

	/**
	 * Sequence being edited; populate and flush both dereference it, so it stays null (and those
	 * calls fail) when the no-argument constructor is used.
	 */
	private Sequence seq = null;
	/**
	 * Base-position count captured by populate, -1 until then; flush compares it with the new
	 * count to decide whether full-length references need updating.
	 */
	private int originalRange = -1;
	
	private static final long serialVersionUID = 1L;
	
	private Label ivjLABEL_SEQUENCE_DATA = null;

	private Label ivjLABEL_HEADER = null;

	private Panel ivjSECTION_1 = null;

	private Label ivjLABEL_BC = null;

	private Label ivjLABEL_DC_A = null;

	private TextField ivjTEXTFIELD_DC_A = null;

	private Label ivjLABEL_DC_C = null;

	private TextField ivjTEXTFIELD_DC_C = null;

	private Label ivjLABEL_DC_G = null;

	private TextField ivjTEXTFIELD_DC_G = null;

	private Label ivjLABEL_DC_T = null;

	private TextField ivjTEXTFIELD_DC_T = null;

	private Label ivjLABEL_DC_OTHER = null;

	private TextField ivjTEXTFIELD_DC_OTHER = null;

	private Panel ivjSECTION_2 = null;

	private Label ivjLABEL_MOL_TYPE = null;

	private Checkbox ivjCB_DNA = null;

	private Checkbox ivjCB_RNA = null;

	private CheckboxGroup ivjCheckBoxGroup_moleculeType = null;

	private Label ivjLABEL_DC_LEN = null;

	private TextField ivjTEXTFIELD_DC_LEN = null;
	
	/**
	 * The only widget whose text is written back by flush; its listeners drive every recount and
	 * caret update on this panel.
	 */
	private TextArea textAreaSequenceData = null;
	
	private Button ivjBTN_COMPLEMENT = null;

	/**
	 * Leaves seq null, so this instance can be laid out but cannot be populated or flushed.
	 */
	public Panel06Sequence() {
		super();
		initialize();
	}
	
	/**
	 * The Sequence must be set before initialize runs so that populate and flush can read it
	 * later; the AbstractPanel goes to the PanelV2 constructor.
	 */
	public Panel06Sequence(Sequence o, AbstractPanel b) {
		super(b);
		this.seq = o;
		initialize();
	}

	/**
	 * Builds a single-column GridBag layout with rows 0 to 5: header, base-composition row,
	 * molecule-type row, sequence label, text area and complement button. Only the text area has
	 * weighty 1.0, so it alone takes any extra height.
	 */
	private void initialize() {
		java.awt.GridBagConstraints constraintsBTN_COMPLEMENT;
		constraintsBTN_COMPLEMENT = new java.awt.GridBagConstraints();
		constraintsBTN_COMPLEMENT.gridx = 0;
		constraintsBTN_COMPLEMENT.insets = new java.awt.Insets(0, 0, 5, 0);
		constraintsBTN_COMPLEMENT.gridy = 5;
		java.awt.GridBagConstraints constraintsTXA_SEQ_STRING;
		constraintsTXA_SEQ_STRING = new java.awt.GridBagConstraints();
		constraintsTXA_SEQ_STRING.fill = java.awt.GridBagConstraints.BOTH;
		constraintsTXA_SEQ_STRING.gridy = 4;
		constraintsTXA_SEQ_STRING.weightx = 1.0;
		constraintsTXA_SEQ_STRING.weighty = 1.0;
		constraintsTXA_SEQ_STRING.insets = new java.awt.Insets(0, 10, 10, 10);
		constraintsTXA_SEQ_STRING.gridx = 0;
		java.awt.GridBagConstraints constraintsLABEL_SEQUENCE_DATA;
		constraintsLABEL_SEQUENCE_DATA = new java.awt.GridBagConstraints();
		constraintsLABEL_SEQUENCE_DATA.gridx = 0;
		constraintsLABEL_SEQUENCE_DATA.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsLABEL_SEQUENCE_DATA.weightx = 1.0;
		constraintsLABEL_SEQUENCE_DATA.insets = new java.awt.Insets(0, 10, 10, 10);
		constraintsLABEL_SEQUENCE_DATA.gridy = 3;
		ivjLABEL_SEQUENCE_DATA = new java.awt.Label();
		ivjLABEL_SEQUENCE_DATA.setText("Sequence data");
		ivjLABEL_SEQUENCE_DATA.setBackground(GuiUtils.COLOR_LABEL_SECTION);
		ivjLABEL_SEQUENCE_DATA.setAlignment(java.awt.Label.CENTER);
		java.awt.GridBagConstraints constraintsSECTION_2;
		constraintsSECTION_2 = new java.awt.GridBagConstraints();
		constraintsSECTION_2.gridx = 0;
		constraintsSECTION_2.weightx = 1.0;
		constraintsSECTION_2.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsSECTION_2.insets = new java.awt.Insets(0, 10, 10, 10);
		constraintsSECTION_2.gridy = 2;
		java.awt.GridBagConstraints constraintsSECTION_1;
		constraintsSECTION_1 = new java.awt.GridBagConstraints();
		constraintsSECTION_1.gridx = 0;
		constraintsSECTION_1.fill = java.awt.GridBagConstraints.BOTH;
		constraintsSECTION_1.insets = new java.awt.Insets(0, 10, 10, 10);
		constraintsSECTION_1.gridy = 1;
		java.awt.GridBagConstraints constraintsLABEL_HEADER;
		constraintsLABEL_HEADER = new java.awt.GridBagConstraints();
		constraintsLABEL_HEADER.gridx = 0;
		constraintsLABEL_HEADER.fill = java.awt.GridBagConstraints.HORIZONTAL;
		constraintsLABEL_HEADER.weightx = 1.0;
		constraintsLABEL_HEADER.insets = new java.awt.Insets(10, 10, 10, 10);
		constraintsLABEL_HEADER.gridy = 0;
		ivjLABEL_HEADER = new java.awt.Label();
		ivjLABEL_HEADER.setText("Sequence");
		ivjLABEL_HEADER.setBackground(GuiUtils.COLOR_PANEL_HEADER);
		ivjLABEL_HEADER.setForeground(GuiUtils.COLOR_PANEL_HEADER_FRG);
		ivjLABEL_HEADER.setFont(GuiUtils.FONT_HEADER);
		ivjLABEL_HEADER.setAlignment(java.awt.Label.CENTER);
		// Sets the initial size; the GridBag weights decide how space is shared once the panel is
		// resized.
		this.setSize(579, 270);
		this.setLayout(new java.awt.GridBagLayout());
		this.setName("Sequence");
		this.add(ivjLABEL_HEADER, constraintsLABEL_HEADER);
		this.add(getSECTION_1(), constraintsSECTION_1);
		this.add(getSECTION_2(), constraintsSECTION_2);
		this.add(ivjLABEL_SEQUENCE_DATA, constraintsLABEL_SEQUENCE_DATA);
		// fill BOTH with both weights at 1.0 lets the sequence area expand in both directions,
		// unlike the other rows.
		this.add(getTextAreaSequenceData(), constraintsTXA_SEQ_STRING);
		this.add(getBTN_COMPLEMENT(), constraintsBTN_COMPLEMENT);
	}

	/**
	 * Lazily builds a one-row panel: the heading label in column 0, then label/field pairs for A,
	 * C, G, T and Other in columns 1 to 10. Each text field has weightx 1.0, so the five fields
	 * share the spare width equally.
	 */
	private Panel getSECTION_1() {
		if (ivjSECTION_1 == null) {
			java.awt.GridBagConstraints constraintsTEXTFIELD_DC_OTHER;
			constraintsTEXTFIELD_DC_OTHER = new java.awt.GridBagConstraints();
			constraintsTEXTFIELD_DC_OTHER.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsTEXTFIELD_DC_OTHER.gridy = 0;
			constraintsTEXTFIELD_DC_OTHER.weightx = 1.0;
			constraintsTEXTFIELD_DC_OTHER.gridx = 10;
			java.awt.GridBagConstraints constraintsLABEL_DC_OTHER;
			constraintsLABEL_DC_OTHER = new java.awt.GridBagConstraints();
			constraintsLABEL_DC_OTHER.gridx = 9;
			constraintsLABEL_DC_OTHER.insets = new java.awt.Insets(0, 10, 0, 0);
			constraintsLABEL_DC_OTHER.gridy = 0;
			ivjLABEL_DC_OTHER = new java.awt.Label();
			ivjLABEL_DC_OTHER.setText("Other:");
			ivjLABEL_DC_OTHER.setName("labelOther");
			java.awt.GridBagConstraints constraintsTEXTFIELD_DC_T;
			constraintsTEXTFIELD_DC_T = new java.awt.GridBagConstraints();
			constraintsTEXTFIELD_DC_T.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsTEXTFIELD_DC_T.gridy = 0;
			constraintsTEXTFIELD_DC_T.weightx = 1.0;
			constraintsTEXTFIELD_DC_T.gridx = 8;
			java.awt.GridBagConstraints constraintsLABEL_DC_T;
			constraintsLABEL_DC_T = new java.awt.GridBagConstraints();
			constraintsLABEL_DC_T.gridx = 7;
			constraintsLABEL_DC_T.insets = new java.awt.Insets(0, 10, 0, 0);
			constraintsLABEL_DC_T.gridy = 0;
			ivjLABEL_DC_T = new java.awt.Label();
			ivjLABEL_DC_T.setText("T:");
			ivjLABEL_DC_T.setName("labelT");
			java.awt.GridBagConstraints constraintsTEXTFIELD_DC_G;
			constraintsTEXTFIELD_DC_G = new java.awt.GridBagConstraints();
			constraintsTEXTFIELD_DC_G.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsTEXTFIELD_DC_G.gridy = 0;
			constraintsTEXTFIELD_DC_G.weightx = 1.0;
			constraintsTEXTFIELD_DC_G.gridx = 6;
			java.awt.GridBagConstraints constraintsLABEL_DC_G;
			constraintsLABEL_DC_G = new java.awt.GridBagConstraints();
			constraintsLABEL_DC_G.gridx = 5;
			constraintsLABEL_DC_G.insets = new java.awt.Insets(0, 10, 0, 0);
			constraintsLABEL_DC_G.gridy = 0;
			ivjLABEL_DC_G = new java.awt.Label();
			ivjLABEL_DC_G.setText("G:");
			ivjLABEL_DC_G.setName("labelG");
			java.awt.GridBagConstraints constraintsTEXTFIELD_DC_C;
			constraintsTEXTFIELD_DC_C = new java.awt.GridBagConstraints();
			constraintsTEXTFIELD_DC_C.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsTEXTFIELD_DC_C.gridy = 0;
			constraintsTEXTFIELD_DC_C.weightx = 1.0;
			constraintsTEXTFIELD_DC_C.gridx = 4;
			java.awt.GridBagConstraints constraintsLABEL_DC_C;
			constraintsLABEL_DC_C = new java.awt.GridBagConstraints();
			constraintsLABEL_DC_C.gridx = 3;
			constraintsLABEL_DC_C.insets = new java.awt.Insets(0, 10, 0, 0);
			constraintsLABEL_DC_C.gridy = 0;
			ivjLABEL_DC_C = new java.awt.Label();
			ivjLABEL_DC_C.setText("C:");
			ivjLABEL_DC_C.setName("labelC");
			java.awt.GridBagConstraints constraintsTEXTFIELD_DC_A;
			constraintsTEXTFIELD_DC_A = new java.awt.GridBagConstraints();
			constraintsTEXTFIELD_DC_A.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsTEXTFIELD_DC_A.gridy = 0;
			constraintsTEXTFIELD_DC_A.weightx = 1.0;
			constraintsTEXTFIELD_DC_A.gridx = 2;
			java.awt.GridBagConstraints constraintsLABEL_DC_A;
			constraintsLABEL_DC_A = new java.awt.GridBagConstraints();
			constraintsLABEL_DC_A.gridx = 1;
			constraintsLABEL_DC_A.insets = new java.awt.Insets(0, 10, 0, 0);
			constraintsLABEL_DC_A.gridy = 0;
			ivjLABEL_DC_A = new java.awt.Label();
			ivjLABEL_DC_A.setText("A:");
			ivjLABEL_DC_A.setName("labelA");
			java.awt.GridBagConstraints constraintsLABEL_BC;
			constraintsLABEL_BC = new java.awt.GridBagConstraints();
			constraintsLABEL_BC.gridx = 0;
			constraintsLABEL_BC.gridy = 0;
			ivjLABEL_BC = new java.awt.Label();
			ivjLABEL_BC.setText("Base composition:");
			// The panel is created only after all constraints and labels exist, and the null check
			// above means this build runs once.
			ivjSECTION_1 = new java.awt.Panel();
			ivjSECTION_1.setLayout(new java.awt.GridBagLayout());
			ivjSECTION_1.add(ivjLABEL_BC, constraintsLABEL_BC);
			ivjSECTION_1.add(ivjLABEL_DC_A, constraintsLABEL_DC_A);
			ivjSECTION_1.add(getTEXTFIELD_DC_A(), constraintsTEXTFIELD_DC_A);
			ivjSECTION_1.add(ivjLABEL_DC_C, constraintsLABEL_DC_C);
			ivjSECTION_1.add(getTEXTFIELD_DC_C(), constraintsTEXTFIELD_DC_C);
			ivjSECTION_1.add(ivjLABEL_DC_G, constraintsLABEL_DC_G);
			ivjSECTION_1.add(getTEXTFIELD_DC_G(), constraintsTEXTFIELD_DC_G);
			ivjSECTION_1.add(ivjLABEL_DC_T, constraintsLABEL_DC_T);
			ivjSECTION_1.add(getTEXTFIELD_DC_T(), constraintsTEXTFIELD_DC_T);
			ivjSECTION_1.add(ivjLABEL_DC_OTHER, constraintsLABEL_DC_OTHER);
			ivjSECTION_1.add(getTEXTFIELD_DC_OTHER(),
					constraintsTEXTFIELD_DC_OTHER);
		}
		return ivjSECTION_1;
	}

	/**
	 * Count fields are created on first request and reused; handleSequenceChanged, populate and
	 * flush all reach them through these getters, so the call order does not matter.
	 */
	private TextField getTEXTFIELD_DC_A() {
		if (ivjTEXTFIELD_DC_A == null) {
			ivjTEXTFIELD_DC_A = new TextField();
		}
		return ivjTEXTFIELD_DC_A;
	}

	private TextField getTEXTFIELD_DC_C() {
		if (ivjTEXTFIELD_DC_C == null) {
			ivjTEXTFIELD_DC_C = new TextField();
			ivjTEXTFIELD_DC_C.setName("textfieldC");
		}
		return ivjTEXTFIELD_DC_C;
	}

	private TextField getTEXTFIELD_DC_G() {
		if (ivjTEXTFIELD_DC_G == null) {
			ivjTEXTFIELD_DC_G = new TextField();
			ivjTEXTFIELD_DC_G.setName("textfieldG");
		}
		return ivjTEXTFIELD_DC_G;
	}

	private TextField getTEXTFIELD_DC_T() {
		if (ivjTEXTFIELD_DC_T == null) {
			ivjTEXTFIELD_DC_T = new TextField();
			ivjTEXTFIELD_DC_T.setName("textfieldT");
		}
		return ivjTEXTFIELD_DC_T;
	}

	private TextField getTEXTFIELD_DC_OTHER() {
		if (ivjTEXTFIELD_DC_OTHER == null) {
			ivjTEXTFIELD_DC_OTHER = new TextField();
			ivjTEXTFIELD_DC_OTHER.setName("textfieldOther");
		}
		return ivjTEXTFIELD_DC_OTHER;
	}

	/**
	 * Lazily builds the second row: molecule type label and DNA/RNA checkboxes in columns 0 to 2,
	 * a right-aligned length label and read-only field in 3 to 4, and the caret label and field in
	 * 5 to 6.
	 */
	private Panel getSECTION_2() {
		if (ivjSECTION_2 == null) {
			java.awt.GridBagConstraints constraintsLABEL_CARET;
			constraintsLABEL_CARET = new java.awt.GridBagConstraints();
			java.awt.GridBagConstraints constraintsTEXTFIELD_CARET;
			constraintsTEXTFIELD_CARET = new java.awt.GridBagConstraints();
			constraintsTEXTFIELD_CARET.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsTEXTFIELD_CARET.gridy = 0;
			constraintsTEXTFIELD_CARET.weightx = 0.5;
			constraintsTEXTFIELD_CARET.gridx = 6;
			constraintsLABEL_CARET.gridx = 5;
			constraintsLABEL_CARET.insets = new java.awt.Insets(0, 20, 0, 0);
			constraintsLABEL_CARET.anchor = java.awt.GridBagConstraints.EAST;
			constraintsLABEL_CARET.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsLABEL_CARET.gridy = 0;
			// ivjLABEL_CARET is declared further down in the class; field order does not matter
			// for use inside a method.
			ivjLABEL_CARET = new java.awt.Label();
			ivjLABEL_CARET.setText("Caret position:");
			ivjLABEL_CARET.setAlignment(java.awt.Label.RIGHT);
			java.awt.GridBagConstraints constraintsTEXTFIELD_DC_LEN;
			constraintsTEXTFIELD_DC_LEN = new java.awt.GridBagConstraints();
			constraintsTEXTFIELD_DC_LEN.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsTEXTFIELD_DC_LEN.gridy = 0;
			constraintsTEXTFIELD_DC_LEN.weightx = 0.5;
			constraintsTEXTFIELD_DC_LEN.gridx = 4;
			java.awt.GridBagConstraints constraintsLABEL_DC_LEN;
			constraintsLABEL_DC_LEN = new java.awt.GridBagConstraints();
			constraintsLABEL_DC_LEN.gridx = 3;
			constraintsLABEL_DC_LEN.weightx = 1.0;
			constraintsLABEL_DC_LEN.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsLABEL_DC_LEN.gridy = 0;
			ivjLABEL_DC_LEN = new java.awt.Label();
			ivjLABEL_DC_LEN.setText("Length:");
			ivjLABEL_DC_LEN.setName("labelLength");
			ivjLABEL_DC_LEN.setAlignment(java.awt.Label.RIGHT);
			java.awt.GridBagConstraints constraintsCB_RNA;
			constraintsCB_RNA = new java.awt.GridBagConstraints();
			constraintsCB_RNA.gridx = 2;
			constraintsCB_RNA.gridy = 0;
			java.awt.GridBagConstraints constraintsCB_DNA;
			constraintsCB_DNA = new java.awt.GridBagConstraints();
			constraintsCB_DNA.gridx = 1;
			constraintsCB_DNA.gridy = 0;
			java.awt.GridBagConstraints constraintsLABEL_MOL_TYPE;
			constraintsLABEL_MOL_TYPE = new java.awt.GridBagConstraints();
			constraintsLABEL_MOL_TYPE.gridx = 0;
			constraintsLABEL_MOL_TYPE.gridy = 0;
			ivjLABEL_MOL_TYPE = new java.awt.Label();
			ivjLABEL_MOL_TYPE.setText("Molecule type:");
			ivjLABEL_MOL_TYPE.setName("labelMolType");
			ivjSECTION_2 = new java.awt.Panel();
			ivjSECTION_2.setLayout(new java.awt.GridBagLayout());
			ivjSECTION_2.add(ivjLABEL_MOL_TYPE, constraintsLABEL_MOL_TYPE);
			ivjSECTION_2.add(getCB_DNA(), constraintsCB_DNA);
			ivjSECTION_2.add(getCB_RNA(), constraintsCB_RNA);
			ivjSECTION_2.add(ivjLABEL_DC_LEN, constraintsLABEL_DC_LEN);
			ivjSECTION_2.add(getTEXTFIELD_DC_LEN(), constraintsTEXTFIELD_DC_LEN);
			ivjSECTION_2.add(ivjLABEL_CARET, constraintsLABEL_CARET);
			ivjSECTION_2.add(getTEXTFIELD_CARET(), constraintsTEXTFIELD_CARET);
		}
		return ivjSECTION_2;
	}

	/**
	 * Read-only readout of the text-area caret offset, refreshed by caretPositionChanged.
	 */
	private TextField ivjTEXTFIELD_CARET = null;

	private Label ivjLABEL_CARET = null;

	/**
	 * The DNA checkbox is the only one given an item listener; exceptions from the handler are
	 * reported through Dbg rather than escaping into the AWT event thread.
	 */
	private Checkbox getCB_DNA() {
		if (ivjCB_DNA == null) {
			ivjCB_DNA = new Checkbox();
			ivjCB_DNA.setLabel("DNA");
			ivjCB_DNA.setName("checkboxDNA");
			ivjCB_DNA.setCheckboxGroup(getCheckBoxGroup_moleculeType());
			ivjCB_DNA.addItemListener(new ItemListener() {
		        public void itemStateChanged(ItemEvent e) {
				try {
					// Within a CheckboxGroup a change produces a SELECTED event on the newly
					// chosen box; acting only on SELECTED ignores deselection events.
					if (e.getStateChange() == ItemEvent.SELECTED)
							handleTypeChanged(e);
				} catch (Exception ivjExc) {
					Dbg.screamException(ivjExc,	getClass().getName() + "::CB_DNA::itemStateChanged");
				}
				}
			});
		}
		return ivjCB_DNA;
	}
	
	/**
	 * RNA checkbox; its state is read directly by flush and validateData.
	 */
	private Checkbox getCB_RNA() {
		if (ivjCB_RNA == null) {
			ivjCB_RNA = new Checkbox();
			ivjCB_RNA.setLabel("RNA");
			ivjCB_RNA.setName("checkboxRNA");
			ivjCB_RNA.setCheckboxGroup(getCheckBoxGroup_moleculeType());
		}
		return ivjCB_RNA;
	}

	/**
	 * Both checkboxes share this one group, which makes DNA and RNA mutually exclusive.
	 */
	private CheckboxGroup getCheckBoxGroup_moleculeType() {
		if (ivjCheckBoxGroup_moleculeType == null) {
			ivjCheckBoxGroup_moleculeType = new CheckboxGroup();
		}
		return ivjCheckBoxGroup_moleculeType;
	}

	/**
	 * Not editable by the user; handleSequenceChanged fills it from the trimmed text length, and
	 * flush reads it back as the new base-position count.
	 */
	private TextField getTEXTFIELD_DC_LEN() {
		if (ivjTEXTFIELD_DC_LEN == null) {
			ivjTEXTFIELD_DC_LEN = new TextField();
			ivjTEXTFIELD_DC_LEN.setEditable(false);
		}
		return ivjTEXTFIELD_DC_LEN;
	}
	
	/**
	 * Creates the text area once and attaches three listeners: the text listener filters input and
	 * recounts bases, while the key and mouse listeners refresh the caret readout.
	 */
	private TextArea getTextAreaSequenceData() {
		if (textAreaSequenceData == null) {
			textAreaSequenceData = new java.awt.TextArea("", 0, 0,
					java.awt.TextArea.SCROLLBARS_VERTICAL_ONLY);
			textAreaSequenceData.addTextListener(new java.awt.event.TextListener() {
		        public void textValueChanged(java.awt.event.TextEvent e) {
		            try {
					String tmp1 = ((java.awt.TextComponent) e.getSource())
							.getText();
					// If the filter changed the text, the area is rewritten with the filtered text
					// and the caret is moved back by the change in length.
					String tmp2 = giri.utils.Bio.nucleotideFilter(tmp1);
					if (!tmp1.equals(tmp2)) {
						// Example: the text is 6 characters, the caret is at 5 and the filter
						// returns 4 characters, so i = 5 - (6 - 4) = 3.
						int i = ((java.awt.TextComponent) e.getSource())
								.getCaretPosition()
								- (tmp1.length() - tmp2.length());
						((java.awt.TextComponent) e.getSource()).setText(tmp2);
						// A negative result would be an invalid caret position, so in that case
						// the caret is left wherever setText put it.
						if (i >= 0)
							((java.awt.TextComponent) e.getSource())
									.setCaretPosition(i);
					}
					// Runs after every change, filtered or not, so the counts and the background
					// colour always reflect the current text.
					handleSequenceChanged();
				} catch (Exception ivjExc) {
					Dbg.screamException(ivjExc, getClass().getName()
							+ "::TXA_SEQ_STRING::textValueChanged");
				}

		        }
		    });
			// Caret moves from keys and clicks do not change the text, so they fire no TextEvent;
			// these two listeners keep the caret readout current.
			textAreaSequenceData.addKeyListener(new java.awt.event.KeyAdapter() {
				public void keyReleased(java.awt.event.KeyEvent e) {
					caretPositionChanged();
				}
			});
			textAreaSequenceData.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					caretPositionChanged();
				}
			});
					
		}
		return textAreaSequenceData;
	}
	
	/**
	 * Lazily creates the complement button; as with the other handlers, exceptions are passed to
	 * Dbg.screamException.
	 */
	private Button getBTN_COMPLEMENT() {
		if (ivjBTN_COMPLEMENT == null) {
			ivjBTN_COMPLEMENT = new Button();
			ivjBTN_COMPLEMENT.setLabel("Make complementary sequence");
			ivjBTN_COMPLEMENT.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						handleComplementButton();
					} catch (Exception ivjExc) {
						Dbg.screamException(ivjExc, getClass().getName()
								+ "::BTN_COMPLEMENT::actionPerformed");
					}
				}
			});
		}
		return ivjBTN_COMPLEMENT;
	}
	
	
	/**
	 * Looks up the checkbox by component name, but both branches are empty, so selecting a type
	 * changes nothing here; flush reads the type from the checkbox states instead.
	 */
	private void handleTypeChanged(ItemEvent e) {
		String mType = ((Checkbox) (e.getSource())).getName();
		if ("CB_RNA".equals(mType)) {
			// There's no special processing for RNA
		}
		if ("CB_DNA".equals(mType)) {
		}
	}
	
	/**
	 * Replaces the trimmed text with the result of Bio.complementSequence; the counts are
	 * refreshed only through the text listener.
	 */
	private void handleComplementButton() {
		String tmp1 = getTextAreaSequenceData().getText().trim();
		getTextAreaSequenceData().setText(giri.utils.Bio.complementSequence(tmp1));
	}
	
	/**
	 * Recounts bases from the trimmed text and colours the area. Invalid input returns early, so
	 * the count and length fields keep their previous values.
	 */
	private void handleSequenceChanged() {
		String tmp1 = getTextAreaSequenceData().getText().trim();
		String tmp2;
		// An empty text, or a space anywhere inside the trimmed text, is treated as a wrong entry
		// before the nucleotide check runs.
		if ((tmp1.indexOf(" ") != -1) || ("".equalsIgnoreCase(tmp1))) {
			getTextAreaSequenceData().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
			return;
		}
		if (!Bio.isValidNucleotideString(tmp1)) {
			getTextAreaSequenceData().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
			return;
		} else
			getTextAreaSequenceData().setBackground(GuiUtils.COLOR_EDITABLE);
		// The length is that of the trimmed text, so leading and trailing whitespace does not
		// count.
		getTEXTFIELD_DC_LEN().setText(Integer.toString(tmp1.length()));
		tmp2 = new String(tmp1);
		// Counts each base by stripping it and measuring the drop in length. Example: "aacgtn" has
		// length 6; removing 'a' leaves 4, so A = 2; then C = 1, G = 1, T = 1, and the 1 remaining
		// character goes to Other.
		int i0 = tmp2.length();
		tmp2 = tmp2.replaceAll("a", "");
		getTEXTFIELD_DC_A().setText(Integer.toString(i0 - tmp2.length()));
		i0 = tmp2.length();
		tmp2 = tmp2.replaceAll("c", "");
		getTEXTFIELD_DC_C().setText(Integer.toString(i0 - tmp2.length()));
		i0 = tmp2.length();
		tmp2 = tmp2.replaceAll("g", "");
		getTEXTFIELD_DC_G().setText(Integer.toString(i0 - tmp2.length()));
		i0 = tmp2.length();
		tmp2 = tmp2.replaceAll("t", "");
		getTEXTFIELD_DC_T().setText(Integer.toString(i0 - tmp2.length()));
		i0 = tmp2.length();
		// Matching is case-sensitive on lowercase letters, so whatever is left, including any
		// upper-case letters, is reported as Other.
		getTEXTFIELD_DC_OTHER().setText(Integer.toString(i0));
		return;
	}
	
	/**
	 * Needs seq set; failures are reported through Dbg and not rethrown. The string "-1" from the
	 * Sequence getters marks a value as unset.
	 */
	public void populate() {
		try {
			// Records the length before any edits, as the baseline for the reference check in
			// flush.
			originalRange = seq.getBasePositionCount();
			// An unset length clears the field, but unset counts leave their fields unchanged.
			if (!"-1".equalsIgnoreCase(seq.getBasePositionCountAsString()))
				getTEXTFIELD_DC_LEN().setText(seq.getBasePositionCountAsString());
			else
				getTEXTFIELD_DC_LEN().setText("");
			if (!"-1".equalsIgnoreCase(seq.getCntAAsString()))
				getTEXTFIELD_DC_A().setText(seq.getCntAAsString());
			if (!"-1".equalsIgnoreCase(seq.getCntCAsString()))
				getTEXTFIELD_DC_C().setText(seq.getCntCAsString());
			if (!"-1".equalsIgnoreCase(seq.getCntGAsString()))
				getTEXTFIELD_DC_G().setText(seq.getCntGAsString());
			if (!"-1".equalsIgnoreCase(seq.getCntTAsString()))
				getTEXTFIELD_DC_T().setText(seq.getCntTAsString());
			if (!"-1".equalsIgnoreCase(seq.getCntOthAsString()))
				getTEXTFIELD_DC_OTHER().setText(seq.getCntOthAsString());
			// The caret is set to 0 after loading so the view starts at the beginning of a long
			// sequence.
			if (!"-1".equalsIgnoreCase(seq.getNucleotides())) {
				String tmp1 = seq.getNucleotides();
				getTextAreaSequenceData().setText(tmp1);
				getTextAreaSequenceData().setCaretPosition(0);
			}
			// Recounts from the loaded text; when the text is valid this overwrites the stored
			// counts shown just above.
			handleSequenceChanged();
			// Any molecule type other than DNA or RNA (case-insensitive) selects neither box and
			// is reported as unexpected data.
			if ("DNA".equalsIgnoreCase(seq.getMoleculeType()))
				getCB_DNA().setState(true);
			else if ("RNA".equalsIgnoreCase(seq.getMoleculeType()))
				getCB_RNA().setState(true);
			else
				Dbg.unexpectedData(getClass().getName() + "::populate", seq.getMoleculeType(), "Unexpected molecule type");
		} catch (Exception ivjExc) {
			Dbg.screamException(ivjExc, getClass().getName() + "::populate()");
		}
	}
	
	/**
	 * Writes the text area back into seq and returns true, or false when validation or any step
	 * throws. It can also trigger an asynchronous prompt about references.
	 */
	public boolean flush() {
		try {
			// Both flags are false, so no message boxes appear, and validateData returns false
			// here only if it catches an exception.
			if (!validateData(false, false))
				return false;
			// The chain is cleared and rebuilt from the lowercased text, then finalised and
			// enforced, in that order, before the counts are read back.
			seq.clearNucleotides();
			seq.addNucleotides(getTextAreaSequenceData().getText().toLowerCase(), false);
			seq.finalizeNucleotidesChain(false);
			seq.enforceNucleotides();
			// Count fields show the values computed by Sequence, replacing the ones
			// handleSequenceChanged derived from the text.
			getTEXTFIELD_DC_A().setText(seq.getCntAAsString());
			getTEXTFIELD_DC_C().setText(seq.getCntCAsString());
			getTEXTFIELD_DC_G().setText(seq.getCntGAsString());
			getTEXTFIELD_DC_T().setText(seq.getCntTAsString());
			getTEXTFIELD_DC_OTHER().setText(seq.getCntOthAsString());
			// The length field holds the trimmed text length set by handleSequenceChanged; it is
			// stored only when it parses as an integer.
			if (Strings.isInteger(getTEXTFIELD_DC_LEN().getText()))
				seq.setBasePositionCount(Integer.parseInt(getTEXTFIELD_DC_LEN().getText()));
			if (getCB_DNA().getState())
				seq.setMoleculeType("DNA");
			else if (getCB_RNA().getState())
				seq.setMoleculeType("RNA");
			else
				Dbg.unexpectedData(getClass().getName() + "::flush", seq.getMoleculeType(), "Unexpected molecule type");
			
			// With no change in length, no reference can have gone stale, so the search below is
			// skipped.
			if (originalRange == seq.getBasePositionCount())
				// all is OK for references
				return true;

			// Example: originalRange 1200 gives the target region string "1..1200".
			int found = 0;
			String fullRange = "1.." + String.valueOf(originalRange);
		    VectorV2 refSet = seq.getReferences();
		    // Both loops stop at the first reference region that equals the old full range; one
		    // match is enough to ask the user.
		    for (int i=0; (i < refSet.size()) && (found == 0); i++) {
		    	VectorV2 regVec = ((giri.data.Reference) refSet.get(i)).getRegions();
		    	for (int j=0; (j < regVec.size()) && (found == 0); j++) {
		    		if (regVec.get(j).toString().equals(fullRange))
		    			found = 1;
		    	}
		    }
			// The user's answer is handled by the listener below, which passes the action command
			// ("UPDATE" or "NO_ACTION") to updateReferences.
			if (found != 0) {
			    Msg.MsgBoxAsk("This sequence has references covering its entire length - do you want to update them to reflect the new length?",
			            "System request", "Yes", "UPDATE", "No", "NO_ACTION", 
			            new ActionListener()
			            	{
			            		public void actionPerformed(ActionEvent e)
			            		{
			                    updateReferences(e.getActionCommand());
			            		}    
			            	}, null);
			}
			// Returns true whether or not a prompt was shown; the references are changed only
			// inside updateReferences.
			return true;
		} catch (Exception ivjExc) {
			Dbg.screamException(ivjExc, getClass().getName() + "::flush()");
			return false;
	    }
	}
	
	/**
	 * Acts only on "UPDATE". Unlike the search in flush, it rewrites every matching region in
	 * every reference, not just the first one.
	 */
	private void updateReferences(String actionCommand) {
		String tmp1;
		if ("UPDATE".equals(actionCommand)) {
		    String fullRange = "1.." + String.valueOf(originalRange);
		    VectorV2 refSet = seq.getReferences();
		    for (int i=0; i < refSet.size(); i++) {
		    	VectorV2 regVec = ((giri.data.Reference) refSet.get(i)).getRegions();
		    	for (int j=0; j < regVec.size(); j++) {
		    		// Example: with originalRange 1200 and a new count of 1350, each region
		    		// "1..1200" becomes "1..1350".
		    		tmp1 = ((String) regVec.get(j)).toString();
		    		if (tmp1.equals(fullRange))
		    			regVec.set(j, "1.." + seq.getBasePositionCountAsString());
		    	}
		    }
			// Tells the shared context provider that references changed, so that view is refilled
			// when it is next shown.
			PanelV2.contextProvider.repopulateReferencesWhenVisible();
		}
	}

	/**
	 * Runs the checks in order: empty text, wrong-entry colour, length over 50000, 't' in RNA,
	 * then a 'u'-ratio warning for DNA. A failed check returns false only when throwException is
	 * true; showMessage only controls the message boxes.
	 */
	private boolean validateData(boolean throwException, boolean showMessage) {
		String tmp1;
		try {
			// Focus goes to the text area whether or not a message is shown, so the user lands on
			// the field to fix.
			if ("".equalsIgnoreCase(getTextAreaSequenceData().getText().trim())) {
				if (showMessage)
					Msg.MsgBox("Missing nucleotide sequence!", getTextAreaSequenceData());
				getTextAreaSequenceData().requestFocus();
				if (throwException)
					return false;
			}
			// Compares the background with Color.RED by reference, as a test for the wrong-entry
			// marking.
			if (getTextAreaSequenceData().getBackground() == Color.RED) {
				if (showMessage)
					Msg.MsgBox("Misformated nucleotide chain (unexpected nucleotide symbols encountered).", getTextAreaSequenceData());
				getTextAreaSequenceData().requestFocus();
				if (throwException)
					return false;
			}
			// The limit is checked against the untrimmed text, so surrounding whitespace counts
			// toward the 50000 characters.
			if (getTextAreaSequenceData().getText().length() > 50000) {
				if (showMessage)
					Msg.MsgBox("Nucleotine chain is too long (up to 50000 characters allowed)", getTextAreaSequenceData());
				getTextAreaSequenceData().requestFocus();
				getTextAreaSequenceData().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
				if (throwException)
					return false;
			}
			tmp1 = getTextAreaSequenceData().getText();
			// With RNA selected, any 't' in the text fails this check.
			if (getCB_RNA().getState() && (tmp1.indexOf("t") != -1)) {
				if (showMessage)
					Msg.MsgBox("RNA sequence must not contain any 't' nucleotide.", getTextAreaSequenceData());
				if (throwException)
					return false;
			}
			// The non-empty check keeps the percentage below from dividing by zero.
			if (!"".equalsIgnoreCase(tmp1.trim())) {
				// Doubling every 'u' lengthens the text by the number of u's. Example: 200
				// characters with 11 u's gives 100*11/200 = 5 by integer division, which is not
				// over 5; 12 u's gives 6 and triggers the warning. The warning never changes the
				// return value.
				if ((100 * (tmp1.replaceAll("u", "uu").length() - tmp1.length())) / tmp1.length() > 5)
					if (getCB_DNA().getState())
						if (showMessage)
							Msg.MsgBox("WARNING: there's more than 5% of 'u' nucleotides in sequence - it should be RNA, not DNA.",
									getTextAreaSequenceData());
			}
		} catch (Exception ivjExc) {
			Dbg.screamException(ivjExc, getClass().getName() + "::validateData()");
			return false;
	    }
	    return true;
	}
	
	/**
	 * Lazily creates the read-only caret field; a Throwable thrown during creation is swallowed,
	 * which can leave the field null.
	 */
	private TextField getTEXTFIELD_CARET() {
		if (ivjTEXTFIELD_CARET == null) {
			try {
				ivjTEXTFIELD_CARET = new TextField();
				ivjTEXTFIELD_CARET.setEditable(false);
			} catch (java.lang.Throwable ivjExc) {
			}
		}
		return ivjTEXTFIELD_CARET;
	}

	/**
	 * Reads the field directly rather than through its getter; initialize creates the text area
	 * before any key or mouse event can reach this method.
	 */
	private void caretPositionChanged() {
		getTEXTFIELD_CARET().setText(
				String.valueOf(textAreaSequenceData.getCaretPosition()));
	}

}
