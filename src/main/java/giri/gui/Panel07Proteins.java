/*
 * Builds an AWT editor for the proteins of one Sequence: a list of protein product names, fields
 * for the name and notes, a list of nucleotide regions written as "start..end", and a read-only
 * translation area. populate() or setSequence() loads the sequence's protein vector into the list,
 * and picking an entry runs handleProteinChanged. That method first writes the previous protein
 * back through flushProtein and validateData, then copies the chosen protein into the fields and
 * into the working regions vector. Adding regions, the Predict dialog and the truncate buttons all
 * rewrite that vector, rebuild the region list from it and retranslate in list order. Adding a
 * protein turns the Add/Delete buttons into Save/Cancel and locks the protein list until the new
 * protein is saved or cancelled.
 */
package giri.gui;

import giri.data.Protein;
import giri.data.Sequence;
import giri.data.VectorV2;
import giri.gui.protein.DialogProteinPrediction;
import giri.gui.protein.ORF;
import giri.utils.Bio;
import giri.utils.Dbg;
import giri.utils.GuiUtils;
import giri.utils.Msg;
import giri.utils.Strings;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Panel for one sequence's proteins. The state that links its handlers is seq, proteins, curProt,
 * regions and isInNewMode; every handler reads or rewrites these fields rather than passing data
 * between calls.
 */
public class Panel07Proteins extends PanelV2 {
  static final long serialVersionUID = 23122020;

  // LABELS, BUTTON CHOICES, COMMANDS, etc.
  private static final String LABEL_ADD_PROT = "Add new";

  private static final String LABEL_DEL_PROT = "Delete selected";

  private static final String LABEL_SAVE_PROT = "Save";

  private static final String LABEL_CANCEL_SAVE_PROT = "Cancel";

  /**
   * The button listeners compare action commands with ==, so a button's command must be set from
   * these same constant objects. setNewProteinMode does this when it swaps Add/Save and
   * Delete/Cancel.
   */
  private static final String COMMAND_ADD_PROTEIN = "ADD";

  private static final String COMMAND_DEL_PROTEIN = "DEL";

  private static final String COMMAND_SAVE_PROTEIN = "SAVE";

  private static final String COMMAND_CANCEL_PROTEIN = "CANCEL";

  /**
   * Source of the nucleotides used by translation, boundary clamping and prediction, of the entry
   * name for default protein IDs, and of the protein vector loaded by populate. It is null after
   * the no-argument constructor until setSequence is called.
   */
  private Sequence seq = null; // Current sequence being worked on

  /**
   * Index in listProteins to restore when switching to another protein fails validation.
   * populateAllProteins resets it to -1, and handleProteinChanged records the new selection at its
   * end.
   */
  private int prevItemSelectedIndex = -1;

  /**
   * Shown in listProteins in the same order, one product name per protein. handleYesNoButton
   * relies on list index k and vector index k naming the same protein.
   */
  private VectorV2<Protein> proteins = null; // Current list of all Proteins

  /**
   * Protein whose data fills the editing fields; null means there is nothing to write back, so
   * flushProtein and validateData return true at once. In new mode it is a fresh Protein that is
   * not yet in proteins.
   */
  private Protein curProt = null; // Current Protein

  /**
   * Working list of "start..end" strings for curProt. listRegions is always rebuilt from it after
   * each change, and flushProtein passes a VectorV2 built from it to curProt.setRegions.
   */
  private VectorV2<String> regions = null; // Current Protein regions, note that

  // the final regions for any Protein are
  // stored inside each Protein object but
  // we still need this VectorV2 to work with
  // it since the List comes apart when
  // dealing with joins

  private boolean isInNewMode = false; // We are working with a new Protein

  /**
   * One shared listener instance, attached to the translation and ID fields while a new protein is
   * being entered and detached in setNewProteinMode(false). Reusing the same instance is what lets
   * removeTextListener find it.
   */
  private ListenerEmptyIsError tlEmptyError = new ListenerEmptyIsError();

  /**
   * Created lazily by getDialogPrediction and reused for every later prediction.
   */
  private DialogProteinPrediction dialogPrediction = null;

  private Label labelProteinsHeader = null;

  private Panel panelProteinsList = null;

  private List listProteins = null;

  private Button buttonAddNewProtein = null;

  private Button buttonDeleteProtein = null;

  private TextField textFieldProteinID = null;

  private TextArea textAreaProduct = null;

  private Panel panelDescription = null;

  private Label labelProteinID = null;

  private Label labelProduct = null;

  private Label labelDescriptionHeader = null;

  private Panel panelRegions = null;

  private Label labelRegionsHeader = null;

  private TextField textFieldRegionStart = null;

  private Label labelTo = null;

  private TextField textFieldRegionEnd = null;

  private List listRegions = null;

  private Button buttonAddRegion = null;

  private Button buttonRegionUp = null;

  private Button buttonRegionDown = null;

  private Button buttonDeleteRegion = null;

  private Button buttonTranslate = null;

  private Button buttonPredict = null;

  private Panel panelTranslation = null;

  private Label labelTranslationHeader = null;

  private TextArea textAreaTranslation = null;

  /**
   * Runs handleTruncate2M, which repeats the 5' truncation until the translation starts with M.
   */
  private Button buttonTruncate2M = null;

  /**
   * Empty grey strip placed in grid row 3 below both columns; it holds no text and is not updated
   * anywhere.
   */
  private Label label = null;

  private Button buttonTruncate5prime = null;

  private Button buttonTruncate3prime = null;

  /**
   * Leaves seq null, so populate, translation and prediction cannot be used until setSequence
   * supplies a sequence.
   */
  public Panel07Proteins() {
    super();
    initialize();
  }

  // Panel07Proteins

  public Panel07Proteins(Sequence seq, AbstractPanel parent) {
    // Stores the sequence but does not load its proteins; populate() or setSequence() must run
    // before the lists show anything.
    super(parent);
    this.seq = seq;
    isInNewMode = false;
    initialize();
  }

  // Panel07Proteins

  private void initialize() {
    // The panel is a 2-column grid. Row 0 is the "Proteins" header across both columns, row 1
    // holds the protein list and the description, row 2 holds the regions and the translation, and
    // row 3 holds the grey strip. Only the translation cell has weight 1.0 on both axes, so it
    // takes most of any extra space.
    GridBagConstraints constraintsLabel = new GridBagConstraints();

    constraintsLabel.gridx = 0;
    constraintsLabel.gridwidth = 2;
    constraintsLabel.fill = GridBagConstraints.HORIZONTAL;
    constraintsLabel.insets = new Insets(8, 10, 0, 10);
    constraintsLabel.gridy = 3;

    label = new Label();
    label.setBackground(new Color(147, 147, 147));
    label.setText("");
    label.setFont(new Font("Dialog", Font.BOLD, 12));

    GridBagConstraints constraintsPanelTranslation = new GridBagConstraints();

    constraintsPanelTranslation.gridx = 1;
    constraintsPanelTranslation.fill = GridBagConstraints.BOTH;
    constraintsPanelTranslation.weightx = 1.0;
    constraintsPanelTranslation.weighty = 1.0;
    constraintsPanelTranslation.insets = new Insets(0, 0, 0, 10);
    constraintsPanelTranslation.gridy = 2;

    GridBagConstraints constraintsPanelRegions = new GridBagConstraints();

    constraintsPanelRegions.gridx = 0;
    constraintsPanelRegions.weighty = 1.0;
    constraintsPanelRegions.fill = GridBagConstraints.BOTH;
    constraintsPanelRegions.insets = new Insets(0, 10, 0, 10);
    constraintsPanelRegions.gridy = 2;

    GridBagConstraints constraintsPanelDescription = new GridBagConstraints();

    constraintsPanelDescription.weightx = 1.0;
    constraintsPanelDescription.gridx = 1;
    constraintsPanelDescription.gridy = 1;
    constraintsPanelDescription.fill = GridBagConstraints.BOTH;
    constraintsPanelDescription.insets = new Insets(0, 0, 10, 10);
    constraintsPanelDescription.weighty = 0;

    GridBagConstraints constraintsPanelProteinsList = new GridBagConstraints();

    constraintsPanelProteinsList.gridx = 0;
    constraintsPanelProteinsList.weightx = 0.0;
    constraintsPanelProteinsList.fill = GridBagConstraints.BOTH;
    constraintsPanelProteinsList.weighty = 0;
    constraintsPanelProteinsList.insets = new Insets(0, 10, 10, 10);
    constraintsPanelProteinsList.gridy = 1;

    GridBagConstraints constraintsLabelProteinsHeader = new GridBagConstraints();

    constraintsLabelProteinsHeader.gridx = 0;
    constraintsLabelProteinsHeader.fill = GridBagConstraints.HORIZONTAL;
    constraintsLabelProteinsHeader.gridwidth = 2;
    constraintsLabelProteinsHeader.insets = new Insets(10, 10, 10, 10);
    constraintsLabelProteinsHeader.gridy = 0;

    labelProteinsHeader = new Label();
    labelProteinsHeader.setText("Proteins");
    labelProteinsHeader.setForeground(Color.white);
    labelProteinsHeader.setFont(new Font("Dialog", Font.BOLD, 14));
    labelProteinsHeader.setAlignment(Label.CENTER);
    labelProteinsHeader.setBackground(Color.darkGray);

    // The getters below build each sub-panel lazily on first call, so the order of these add calls
    // only fixes the order in which children join the container.
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(468, 398));
    this.setName("Proteins");
    this.add(labelProteinsHeader, constraintsLabelProteinsHeader);
    this.add(getPanelProteinsList(), constraintsPanelProteinsList);
    this.add(getPanelDescription(), constraintsPanelDescription);
    this.add(getPanelRegions(), constraintsPanelRegions);
    this.add(getPanelTranslation(), constraintsPanelTranslation);
    this.add(label, constraintsLabel);

  } // initialize

  /**
   * Return the panelProteinsList property value.
   *
   * @return java.awt.Panel
   */
  private Panel getPanelProteinsList() {
    // Built once. The protein list sits in row 1 across both columns, Add and Predict share row 0
    // side by side, and Delete fills row 2.
    if (panelProteinsList == null) {
      GridBagConstraints c6 = new GridBagConstraints();

      c6.fill = GridBagConstraints.HORIZONTAL;
      c6.gridy = 0;
      c6.weightx = 1.0;
      c6.insets = new Insets(0, 3, 5, 0);
      c6.gridx = 1;

      GridBagConstraints c3 = new GridBagConstraints();

      c3.gridx = 0;
      c3.anchor = GridBagConstraints.SOUTH;
      c3.fill = GridBagConstraints.HORIZONTAL;
      c3.weightx = 1.0;
      c3.insets = new Insets(5, 0, 0, 0);
      c3.gridwidth = 2;
      c3.gridy = 2;

      GridBagConstraints c5 = new GridBagConstraints();

      c5.gridx = 0;
      c5.fill = GridBagConstraints.HORIZONTAL;
      c5.weightx = 1.0;
      c5.insets = new Insets(0, 0, 5, 3);
      c5.gridy = 0;

      GridBagConstraints c4 = new GridBagConstraints();

      c4.fill = GridBagConstraints.BOTH;
      c4.gridy = 1;
      c4.weightx = 0.0;
      c4.weighty = 1.0;
      c4.gridheight = 1;
      c4.gridwidth = 2;
      c4.gridx = 0;

      panelProteinsList = new Panel();
      panelProteinsList.setLayout(new GridBagLayout());
      // Rows are set by the constraints, so the order of these add calls does not change the
      // layout.
      panelProteinsList.add(getListProteins(), c4);
      panelProteinsList.add(getButtonAddNewProtein(), c5);
      panelProteinsList.add(getButtonDeleteProtein(), c3);
      panelProteinsList.add(getButtonPredict(), c6);
    }

    return panelProteinsList;

  } // getPanelProteinsList()

  /**
   * Return the listProteins property value.
   *
   * @return java.awt.List
   */
  private List getListProteins() {

    // Five visible rows. Only SELECTED events are handled, and the true argument makes
    // handleProteinChanged write back the protein being left before it shows the new one.
    if (listProteins == null) {
      listProteins = new List(5);
      listProteins.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent event1) {
          try {
            // Deselection events are ignored because every change of protein also produces a
            // SELECTED event for the new item, and that event does all the work.
            if (event1.getStateChange() == ItemEvent.SELECTED) {
              handleProteinChanged(true);
            }
          } catch (Exception e) {
            e.printStackTrace(System.err);
            Dbg.screamException(e, this.getClass().getName() + "::listProteins::itemStateChanged");
          }
        }
      });
    }

    return listProteins;
  }

  /**
   * Return the buttonAddNewProtein property value.
   *
   * @return java.awt.Button
   */
  private Button getButtonAddNewProtein() {
    // One button serves as both Add and Save; setNewProteinMode switches its label and command. It
    // is disabled while the handler runs so that a second click cannot start a second add or save.
    if (buttonAddNewProtein == null) {
      buttonAddNewProtein = new Button();
      buttonAddNewProtein.setLabel(LABEL_ADD_PROT);
      buttonAddNewProtein.setActionCommand(COMMAND_ADD_PROTEIN);
      buttonAddNewProtein.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          try {
            ((Button) event.getSource()).setEnabled(false);

            // COMMAND_ADD_PROTEIN is the command while browsing and COMMAND_SAVE_PROTEIN while a
            // new protein is being entered; any other command does nothing.
            if (event.getActionCommand() == COMMAND_ADD_PROTEIN) {
              handleAddProteinButton();
            } else {
              if (event.getActionCommand() == COMMAND_SAVE_PROTEIN) {
                handleSaveProteinButton();
              }
            }

            ((Button) event.getSource()).setEnabled(true);
          } catch (Exception e) {
            e.printStackTrace(System.err);
            Dbg.screamException(e, this.getClass().getName() + "::buttonAddNewProtein::actionPerformed");
          }
        }
      });
    }

    return buttonAddNewProtein;
  }

  /**
   * Return the buttonDeleteProtein property value.
   *
   * @return java.awt.Button
   */
  private Button getButtonDeleteProtein() {
    // One button serves as both Delete and Cancel, switched by setNewProteinMode in the same way
    // as the Add/Save button.
    if (buttonDeleteProtein == null) {
      buttonDeleteProtein = new Button();
      buttonDeleteProtein.setLabel(LABEL_DEL_PROT);
      buttonDeleteProtein.setActionCommand(COMMAND_DEL_PROTEIN);

      buttonDeleteProtein.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          try {
            // Delete only opens a confirmation box here; the removal itself runs later in
            // handleYesNoButton.
            if (event.getActionCommand() == COMMAND_DEL_PROTEIN) {
              handleDelProteinButton((Component) event.getSource());
            } else {
              if (event.getActionCommand() == COMMAND_CANCEL_PROTEIN) {
                handleCancelProteinButton();
              }
            }

          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::buttonDeleteProtein::actionPerformed");
          }
        } // actionPerformed

      });
    }

    return buttonDeleteProtein;
  }

  /**
   * Return the textFieldProteinID property value.
   *
   * @return java.awt.TextField
   */
  private TextField getTextFieldProteinID() {
    // The protein ID field shows and stores the protein's product value, and its text is also the
    // name listed in listProteins. It carries a ListenerNonEmptyIsFine, and each change is passed
    // to Filters.filterPrintable.
    if (textFieldProteinID == null) {
      textFieldProteinID = new TextField();
      textFieldProteinID.setBackground(GuiUtils.COLOR_EDITABLE);
      // Added first, so it runs before the filtering listener that is added next.
      textFieldProteinID.addTextListener(new ListenerNonEmptyIsFine());
      textFieldProteinID.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent event) {
          try {
            Filters.filterPrintable(event);
          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::textFieldProteinID::textValuechanged");
          }
        }
      });
    }

    return textFieldProteinID;
  }

  /**
   * Return the textAreaProduct property value.
   *
   * @return java.awt.TextArea
   */
  private TextArea getTextAreaProduct() {
    // Despite its field name, this area holds the protein's note: populateProtein fills it from
    // getNote, and flushProtein stores it back with setNote. It is 4 rows tall with only a
    // vertical scrollbar.
    if (textAreaProduct == null) {
      textAreaProduct = new TextArea(null, 4, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
      textAreaProduct.setMinimumSize(new Dimension(400, 100));
      textAreaProduct.setPreferredSize(new Dimension(400, 100));
      textAreaProduct.setBackground(GuiUtils.COLOR_EDITABLE);

      textAreaProduct.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent event) {
          try {
            Filters.filterPrintableControl(event);
          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::textAreaProduct::textValuechanged");
          }
        }
      });
    }

    return textAreaProduct;
  }

  /**
   * Return the panelDescription property value.
   *
   * @return java.awt.Panel
   */
  private Panel getPanelDescription() {
    // Built once. The header spans both columns in row 0, "Protein ID:" and its field share row 1,
    // and "Notes:" and the note area share row 2. Labels are anchored east so that they sit next
    // to their inputs.
    if (panelDescription == null) {
      GridBagConstraints c1 = new GridBagConstraints();

      c1.gridx = 0;
      c1.gridwidth = 2;
      c1.fill = GridBagConstraints.HORIZONTAL;
      c1.insets = new Insets(0, 0, 8, 0);
      c1.gridy = 0;

      labelDescriptionHeader = new Label();
      labelDescriptionHeader.setText("Description");
      labelDescriptionHeader.setFont(new Font("Dialog", Font.BOLD, 12));
      labelDescriptionHeader.setBackground(new Color(147, 147, 147));

      GridBagConstraints c4 = new GridBagConstraints();

      c4.fill = GridBagConstraints.BOTH;
      c4.gridy = 2;
      c4.weightx = 1.0;
      c4.weighty = 0.0;
      c4.gridx = 1;

      GridBagConstraints c3 = new GridBagConstraints();

      c3.fill = GridBagConstraints.HORIZONTAL;
      c3.gridy = 1;
      c3.weightx = 1.0;
      c3.insets = new Insets(0, 0, 8, 0);
      c3.gridx = 1;

      GridBagConstraints c2 = new GridBagConstraints();

      c2.insets = new Insets(0, 0, 8, 0);
      c2.gridy = 1;
      c2.anchor = GridBagConstraints.EAST;
      c2.gridx = 0;

      GridBagConstraints c = new GridBagConstraints();

      c.insets = new Insets(0, 0, 0, 0);
      c.gridy = 2;
      c.anchor = GridBagConstraints.EAST;
      c.gridx = 0;

      labelProduct = new Label();
      labelProduct.setText("Notes:");
      labelProteinID = new Label();
      labelProteinID.setText("Protein ID:");

      panelDescription = new Panel();
      panelDescription.setLayout(new GridBagLayout());
      panelDescription.add(labelProduct, c);
      panelDescription.add(labelProteinID, c2);
      panelDescription.add(getTextFieldProteinID(), c3);
      panelDescription.add(getTextAreaProduct(), c4);
      panelDescription.add(labelDescriptionHeader, c1);
    }

    return panelDescription;

  } // getPanelDescription()

  /**
   * Return the panelRegions property value.
   *
   * @return java.awt.Panel
   */
  private Panel getPanelRegions() {
    // Built once. Row 0 is the header across 4 columns, and row 1 holds start, "..", end and Add.
    // The region list spans columns 0-2 over rows 2-4, with Up, Down and Delete stacked in column
    // 3 beside it, and Translate spans row 5.
    if (panelRegions == null) {
      GridBagConstraints constraintsButtonTranslate = new GridBagConstraints();

      constraintsButtonTranslate.gridx = 0;
      constraintsButtonTranslate.fill = GridBagConstraints.HORIZONTAL;
      constraintsButtonTranslate.gridwidth = 3;
      constraintsButtonTranslate.gridy = 5;

      GridBagConstraints constraintsButtonDeleteRegion = new GridBagConstraints();

      constraintsButtonDeleteRegion.gridx = 3;
      constraintsButtonDeleteRegion.anchor = GridBagConstraints.SOUTH;
      constraintsButtonDeleteRegion.insets = new Insets(0, 8, 8, 0);
      constraintsButtonDeleteRegion.gridy = 4;

      GridBagConstraints constraintsButtonRegionDown = new GridBagConstraints();

      constraintsButtonRegionDown.gridx = 3;
      constraintsButtonRegionDown.fill = GridBagConstraints.HORIZONTAL;
      constraintsButtonRegionDown.anchor = GridBagConstraints.NORTH;
      constraintsButtonRegionDown.insets = new Insets(5, 8, 0, 0);
      constraintsButtonRegionDown.gridy = 3;

      GridBagConstraints constraintsButtonRegionUp = new GridBagConstraints();

      constraintsButtonRegionUp.gridx = 3;
      constraintsButtonRegionUp.fill = GridBagConstraints.HORIZONTAL;
      constraintsButtonRegionUp.insets = new Insets(8, 8, 0, 0);
      constraintsButtonRegionUp.gridy = 2;

      GridBagConstraints constraintsButtonAddRegion = new GridBagConstraints();

      constraintsButtonAddRegion.gridx = 3;
      constraintsButtonAddRegion.fill = GridBagConstraints.HORIZONTAL;
      constraintsButtonAddRegion.insets = new Insets(0, 8, 0, 0);
      constraintsButtonAddRegion.gridy = 1;

      GridBagConstraints constraintsListRegions = new GridBagConstraints();

      constraintsListRegions.fill = GridBagConstraints.BOTH;
      constraintsListRegions.gridy = 2;
      constraintsListRegions.weightx = 1.0;
      constraintsListRegions.weighty = 1.0;
      constraintsListRegions.gridwidth = 3;
      constraintsListRegions.gridheight = 3;
      constraintsListRegions.insets = new Insets(8, 0, 8, 0);
      constraintsListRegions.gridx = 0;

      GridBagConstraints constraintsTextFieldRegionEnd = new GridBagConstraints();

      constraintsTextFieldRegionEnd.fill = GridBagConstraints.HORIZONTAL;
      constraintsTextFieldRegionEnd.gridy = 1;
      constraintsTextFieldRegionEnd.weightx = 1.0;
      constraintsTextFieldRegionEnd.insets = new Insets(0, 0, 0, 0);
      constraintsTextFieldRegionEnd.gridx = 2;

      GridBagConstraints constraintsLabelTo = new GridBagConstraints();

      constraintsLabelTo.gridx = 1;
      constraintsLabelTo.gridy = 1;
      labelTo = new Label();
      labelTo.setText("..");
      labelTo.setAlignment(Label.CENTER);

      GridBagConstraints constraintsTextFieldRegionStart = new GridBagConstraints();

      constraintsTextFieldRegionStart.fill = GridBagConstraints.HORIZONTAL;
      constraintsTextFieldRegionStart.gridy = 1;
      constraintsTextFieldRegionStart.weightx = 1.0;
      constraintsTextFieldRegionStart.gridx = 0;

      GridBagConstraints constraintsLabelRegionsHeader = new GridBagConstraints();

      constraintsLabelRegionsHeader.gridx = 0;
      constraintsLabelRegionsHeader.fill = GridBagConstraints.HORIZONTAL;
      constraintsLabelRegionsHeader.gridwidth = 4;
      constraintsLabelRegionsHeader.insets = new Insets(0, 0, 8, 0);
      constraintsLabelRegionsHeader.gridy = 0;

      labelRegionsHeader = new Label();
      labelRegionsHeader.setBackground(new Color(147, 147, 147));
      labelRegionsHeader.setText("Regions");
      labelRegionsHeader.setFont(new Font("Dialog", Font.BOLD, 12));

      panelRegions = new Panel();
      panelRegions.setLayout(new GridBagLayout());
      panelRegions.add(labelRegionsHeader, constraintsLabelRegionsHeader);
      panelRegions.add(getTextFieldRegionStart(), constraintsTextFieldRegionStart);
      panelRegions.add(labelTo, constraintsLabelTo);
      panelRegions.add(getTextFieldRegionEnd(), constraintsTextFieldRegionEnd);
      panelRegions.add(getListRegions(), constraintsListRegions);
      panelRegions.add(getButtonAddRegion(), constraintsButtonAddRegion);
      panelRegions.add(getButtonRegionUp(), constraintsButtonRegionUp);
      panelRegions.add(getButtonRegionDown(), constraintsButtonRegionDown);
      panelRegions.add(getButtonDeleteRegion(), constraintsButtonDeleteRegion);
      panelRegions.add(getButtonTranslate(), constraintsButtonTranslate);
    }

    return panelRegions;
  } // getPanelRegions()

  /**
   * Return the textFieldRegionStart property value.
   *
   * @return java.awt.TextField
   */
  private TextField getTextFieldRegionStart() {
    // Each edit is filtered and then clamped by handleRegionBoundaryChange. That method keeps
    // non-numeric text here, so a whole join can be pasted into this field.
    if (textFieldRegionStart == null) {
      textFieldRegionStart = new TextField();
      textFieldRegionStart.setBackground(GuiUtils.COLOR_EDITABLE);
      textFieldRegionStart.addTextListener(new ListenerNonEmptyIsFine());

      textFieldRegionStart.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent event) {
          try {
            Filters.filterPrintable(event);
            // Runs after the filter so that clamping sees the filtered text.
            handleRegionBoundaryChange(textFieldRegionStart);
          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::textFieldRegionStart::textValuechanged");
          }
        } // textValuechanged()
      });

    }

    return textFieldRegionStart;
  } // getTextFieldRegionStart()

  /**
   * Return the textFieldRegionEnd property value.
   *
   * @return java.awt.TextField
   */
  private TextField getTextFieldRegionEnd() {
    if (textFieldRegionEnd == null) {
      textFieldRegionEnd = new TextField();
      textFieldRegionEnd.setBackground(GuiUtils.COLOR_EDITABLE);
      textFieldRegionEnd.addTextListener(new ListenerNonEmptyIsFine());

      textFieldRegionEnd.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent event) {
          try {
            Filters.filterPrintable(event);
            handleRegionBoundaryChange(textFieldRegionEnd);
          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::textFieldRegionEnd::textValuechanged");
          }

        } // textValuechanged()

      });
    }

    return textFieldRegionEnd;
  } // getTextFieldRegionEnd()

  /**
   * Return the listRegions property value.
   *
   * @return java.awt.List
   */
  private List getListRegions() {
    // Selecting a region copies its two bounds into the start and end fields
    // (handleRegionChanged), ready for editing or deleting.
    if (listRegions == null) {
      listRegions = new List();
      listRegions.setBackground(GuiUtils.COLOR_EDITABLE);
      listRegions.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent event1) {
          try {
            if (event1.getStateChange() == ItemEvent.SELECTED) {
              handleRegionChanged(event1);
            }

          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::listRegions::itemStateChanged");
          }

        } // itemStateChanged()

      });
    }

    return listRegions;
  } // getListRegions()

  /**
   * Return the buttonAddRegion property value.
   *
   * @return java.awt.Button
   */
  private Button getButtonAddRegion() {
    // The action command is passed on, but handleAddRegionButton chooses its path by the content
    // of the start field.
    if (buttonAddRegion == null) {
      buttonAddRegion = new Button();
      buttonAddRegion.setLabel("Add");
      buttonAddRegion.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          try {
            handleAddRegionButton(event.getActionCommand());
          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::buttonAddRegion::actionPerformed");
          }
        } // actionPerformed

      });
    }

    return buttonAddRegion;
  } // getButtonAddRegion()

  /**
   * Return the buttonRegionUp property value.
   *
   * @return java.awt.Button
   */
  private Button getButtonRegionUp() {
    if (buttonRegionUp == null) {
      buttonRegionUp = new Button();
      buttonRegionUp.setLabel("Up");
      buttonRegionUp.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          try {
            handleUpButton((Component) event.getSource());
          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::buttonRegionUp::actionPerformed");
          }
        } // actionPerformed

      });
    }

    return buttonRegionUp;
  } // getButtonRegionUp()

  /**
   * Return the buttonRegionDown property value.
   *
   * @return java.awt.Button
   */
  private Button getButtonRegionDown() {
    if (buttonRegionDown == null) {
      buttonRegionDown = new Button();
      buttonRegionDown.setLabel("Down");
      buttonRegionDown.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          try {
            handleDownButton((Component) event.getSource());
          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::buttonRegionDown::actionPerformed");
          }
        }
      });
    }

    return buttonRegionDown;
  } // getButtonRegionDown()

  /**
   * Return the buttonDeleteRegion property value.
   *
   * @return java.awt.Button
   */
  private Button getButtonDeleteRegion() {
    if (buttonDeleteRegion == null) {
      buttonDeleteRegion = new Button();
      buttonDeleteRegion.setLabel("Delete");
      buttonDeleteRegion.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          try {
            handleDelRegionButton(event.getActionCommand(), (Component) event.getSource());
          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::buttonDeleteRegion::actionPerformed");
          }
        } // actionPerformed

      });
    }

    return buttonDeleteRegion;
  } // getButtonDeleteRegion()

  /**
   * Return the buttonTranslate property value.
   *
   * @return java.awt.Button
   */
  private Button getButtonTranslate() {
    if (buttonTranslate == null) {
      buttonTranslate = new Button();
      buttonTranslate.setLabel("Translate");
      buttonTranslate.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          try {
            handleTranslateButton();
          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::buttonTranslate::actionPerformed");
          }

        } // actionPerformed()

      });
    }

    return buttonTranslate;
  } // getButtonTranslate()

  /**
   * Return the buttonPredict property value.
   *
   * @return java.awt.Button
   */
  private Button getButtonPredict() {
    if (buttonPredict == null) {
      buttonPredict = new Button();
      buttonPredict.setLabel("Predict...");
      buttonPredict.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          try {
            handlePredictButton();
          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::buttonPredict::actionPerformed");
          }

        } // actionPerformed

      });
    }

    return buttonPredict;
  } // getButtonPredict()

  /**
   * Return the panelTranslation property value.
   *
   * @return java.awt.Panel
   */
  private Panel getPanelTranslation() {
    if (panelTranslation == null) {
      GridBagConstraints constraintsButtonTruncate3prime = new GridBagConstraints();

      constraintsButtonTruncate3prime.gridx = 2;
      constraintsButtonTruncate3prime.weightx = 1.0;
      constraintsButtonTruncate3prime.anchor = GridBagConstraints.EAST;
      constraintsButtonTruncate3prime.gridy = 2;

      GridBagConstraints constraintsButtonTruncate5prime = new GridBagConstraints();

      constraintsButtonTruncate5prime.gridx = 0;
      constraintsButtonTruncate5prime.weightx = 1.0;
      constraintsButtonTruncate5prime.anchor = GridBagConstraints.WEST;
      constraintsButtonTruncate5prime.gridy = 2;

      GridBagConstraints constraintsButtonTruncate2M = new GridBagConstraints();

      constraintsButtonTruncate2M.gridx = 1;
      constraintsButtonTruncate2M.gridy = 2;

      GridBagConstraints constraintsTextAreaTranslation = new GridBagConstraints();

      constraintsTextAreaTranslation.fill = GridBagConstraints.BOTH;
      constraintsTextAreaTranslation.gridy = 1;
      constraintsTextAreaTranslation.weightx = 1.0;
      constraintsTextAreaTranslation.weighty = 1.0;
      constraintsTextAreaTranslation.insets = new Insets(0, 0, 8, 0);
      constraintsTextAreaTranslation.gridwidth = 3;
      constraintsTextAreaTranslation.gridx = 0;

      GridBagConstraints constraintsLabelTranslationHeader = new GridBagConstraints();

      constraintsLabelTranslationHeader.gridx = 0;
      constraintsLabelTranslationHeader.fill = GridBagConstraints.HORIZONTAL;
      constraintsLabelTranslationHeader.insets = new Insets(0, 0, 8, 0);
      constraintsLabelTranslationHeader.gridwidth = 3;
      constraintsLabelTranslationHeader.gridy = 0;

      labelTranslationHeader = new Label();
      labelTranslationHeader.setBackground(new Color(147, 147, 147));
      labelTranslationHeader.setText("Translation");
      labelTranslationHeader.setFont(new Font("Dialog", Font.BOLD, 12));

      panelTranslation = new Panel();
      panelTranslation.setLayout(new GridBagLayout());
      panelTranslation.add(labelTranslationHeader, constraintsLabelTranslationHeader);
      panelTranslation.add(getTextAreaTranslation(), constraintsTextAreaTranslation);
      panelTranslation.add(getButtonTruncate2M(), constraintsButtonTruncate2M);
      panelTranslation.add(getButtonTruncate5prime(), constraintsButtonTruncate5prime);
      panelTranslation.add(getButtonTruncate3prime(), constraintsButtonTruncate3prime);
    }

    return panelTranslation;
  } // getPanelTranslation()

  /**
   * Return the textAreaTranslation property value.
   *
   * @return java.awt.TextArea
   */
  private TextArea getTextAreaTranslation() {
    if (textAreaTranslation == null) {
      textAreaTranslation = new TextArea(null, 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
      textAreaTranslation.setBackground(GuiUtils.COLOR_EDITABLE);
      textAreaTranslation.setEditable(false);
      textAreaTranslation.setFont(new Font("Monospaced", Font.PLAIN, 12));

      textAreaTranslation.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent event) {
          try {
            Filters.filterPrintableControl(event);
          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::textAreaTranslation::textValuechanged");
          }

        } // textValuechanged()

      });
    }

    return textAreaTranslation;
  } // getTextAreaTranslation()

  /**
   * Return the buttonTruncate2M property value.
   *
   * @return java.awt.Button
   */
  private Button getButtonTruncate2M() {
    if (buttonTruncate2M == null) {
      buttonTruncate2M = new Button();
      buttonTruncate2M.setLabel("Truncate to Methionine");
      buttonTruncate2M.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          buttonTruncate2M.setEnabled(false);
          try {
            handleTruncate2M();
          } catch (Exception e) {
            Dbg.screamException(e, this.getClass().getName() + "::buttonTruncate2M::actionPerformed");
          }

          buttonTruncate2M.setEnabled(true);
        } // actionPerformed()

      });
    }

    return buttonTruncate2M;
  } // getButtonTruncate2M()

  /**
   * Adds regions to the working vector in one of two ways. If the start field contains "..", it is
   * read as a join and the end field is ignored. Otherwise the two fields form a single
   * "start..end" region. In both cases duplicates are skipped, and after a successful pass the
   * region list is rebuilt and both fields are cleared.
   */
  private void handleAddRegionButton(String cmd) {
    // We expect to redecode Join into its components

    String partialRegion = getTextFieldRegionStart().getText().trim();

    String region = getTextFieldRegionEnd().getText().trim();

    // Index > 0 means the ".." has at least one character before it, such as
    // "join(10..50,80..120)" or a bare "10..50".
    if (partialRegion.indexOf("..") > 0) {
      // It is a join
      partialRegion = partialRegion.substring(partialRegion.indexOf('(') + 1);

      // Text between '(' and ')' is kept. With no '(' the indexOf result is -1, so the substring
      // starts at 0 and the whole text is used. Example: "join(10..50,80..120)" becomes
      // "10..50,80..120".
      if (partialRegion.indexOf(')') > 0) {
        partialRegion = partialRegion.substring(0, partialRegion.indexOf(')'));
      }

      // Each comma-separated fragment must split into exactly two integer parts to be added.
      // "10..50" and "80..120" are both added, and a fragment such as "10..x" is silently dropped.
      String[] fragments = Strings.split(partialRegion, ",");

      for (int x = 0; x < fragments.length; x++) {
        String[] substr = Strings.split(fragments[x].toString(), "..");

        if (substr.length == 2) {
          if (Strings.isInteger(substr[0]) && Strings.isInteger(substr[1])) {
            // We have a valid fragment

            if (!regions.contains(fragments[x])) {
              regions.add(fragments[x]);
            }
          }
        }
      }
    } else {
      // First simple check for validity of region
      if ("".equalsIgnoreCase(partialRegion)) {
        // Foolishly used forgot to enter anything.
        return;
      }

      // An empty start or end field ends the call quietly, without a message and without clearing
      // the fields.
      if ("".equalsIgnoreCase(region)) {
        return;
      }

      // Both boundaries must be integer values

      if (!Strings.isInteger(partialRegion)) {
        Msg.MsgBoxInfo("Region start should be integer value!", getTextFieldRegionStart());
        getTextFieldRegionStart().requestFocus();
        getTextFieldRegionStart().setBackground(GuiUtils.COLOR_WRONG_ENTRY);

        return;
      }

      if (!Strings.isInteger(region)) {
        Msg.MsgBoxInfo("Region end should be integer value!", getTextFieldRegionEnd());
        getTextFieldRegionEnd().requestFocus();
        getTextFieldRegionEnd().setBackground(GuiUtils.COLOR_WRONG_ENTRY);

        return;
      }

      // For the currently selected protein
      region = partialRegion + ".." + region;

      if ("".equalsIgnoreCase(region)) {
        // Foolishly used forgot to enter anything.
        return;
      }

      // An exact text match is a duplicate. Returning here leaves the fields filled and the list
      // unchanged.
      if (regions.contains(region)) { // Avoid duplication
        return;
      } else {
        regions.add(region);
      }
    }

    // Add regions to list and clear up control fields
    getListRegions().removeAll();

    // The list is always rebuilt from regions, so the two stay in the same order, which the
    // truncate and move handlers rely on.
    for (int i = 0; i < regions.size(); i++) {
      getListRegions().add(regions.elementAt(i));
    }

    // Field colours are reset in case an earlier failed entry marked them with COLOR_WRONG_ENTRY.
    getTextFieldRegionStart().setText("");
    getTextFieldRegionStart().setBackground(GuiUtils.COLOR_EDITABLE);
    getTextFieldRegionEnd().setText("");
    getTextFieldRegionEnd().setBackground(GuiUtils.COLOR_EDITABLE);
  } // handleAddRegionButton()

  /**
   * Removes the selected region from both the working vector and the list. The translation is not
   * recomputed here.
   */
  private void handleDelRegionButton(String cmd, Component parent) {
    int index = 0;
    int pos;

    // With no selection the user is told and nothing changes; with a selection the bound fields
    // (filled when it was selected) are cleared first.
    if ((pos = getListRegions().getSelectedIndex()) >= 0) {
      getTextFieldRegionStart().setText("");
      getTextFieldRegionEnd().setText("");
    } else {
      Msg.MsgBoxInfo("Please select the region to be removed from the list.", parent);

      return;
    }

    // Removal is by text: the first equal entry is removed from each of regions and the list.
    // Because adds skip duplicates, that is the selected entry.
    String region = getListRegions().getSelectedItem();

    if (null == region) {
      Dbg.output(this.getClass().getName() + "::handleDelRegionButton::text==null!");
      return;
    }

    regions.removeElement(region);
    getListRegions().remove(region);
  } // handleDelRegionButton()

  /**
   * Builds the coding DNA by joining the regions in list order, then replaces the translation text
   * with Bio.dna2aa of the joined string at offset 0. Bounds are 1-based and inclusive.
   */
  private void handleTranslateButton() {

    // Reads the on-screen list rather than the regions vector; every handler rebuilds the list
    // from the vector, so both hold the same order.
    String[] items = getListRegions().getItems();
    String result = "";

    for (int i = 0; i < items.length; i++) {
      String[] str = Strings.split(items[i], "..");

      // Entries with fewer than two parts are skipped. With more than two parts, only the first
      // two are used.
      if (str.length >= 2) {
        try {
          int start = (Integer.valueOf(str[0].toString())).intValue();
          int stop = (Integer.valueOf(str[1].toString())).intValue();

          // Forward region: "3..8" takes substring(2, 8), which is bases 3 through 8, six bases.
          // Equal bounds match neither branch, so a one-base region contributes nothing.
          if (start < stop) {
            result = result.concat(seq.getNucleotides().substring(start - 1, stop));
          }

          // Written high to low, e.g. "91..62": substring(61, 91) covers bases 62..91, and that
          // stretch is passed through Bio.complementSequence before joining.
          if (start > stop) {
            result = result.concat(Bio.complementSequence(seq.getNucleotides().substring(stop - 1, start)));
          }
        } catch (NumberFormatException e) {
          // A non-numeric bound ends the method here, so the translation area keeps its previous
          // text.
          e.printStackTrace(System.err);
          return;
        }
      }
    }

    // Overwrites any earlier translation, including one the protein was loaded with.
    getTextAreaTranslation().setText(Bio.dna2aa(result, 0));
  } // handleTranslateButton()

  /**
   * Shows the prediction dialog for the whole nucleotide string, then reads the selected ORFs as
   * soon as setVisible returns. A non-null result replaces all regions of the current protein and
   * retranslates.
   */
  private void handlePredictButton() {
    // The dialog is placed at the panel's top-left screen corner.
    getDialogPrediction().setLocation(this.getLocationOnScreen());
    getDialogPrediction().setSequence(seq.getNucleotides());
    getDialogPrediction().setVisible(true);

    java.util.List<ORF> orfs = getDialogPrediction().getSelectedORFs();

    // A null result leaves the regions and translation untouched. Non-null replaces both the list
    // and the vector, even when it holds no ORFs.
    if(orfs != null) {
      getListRegions().removeAll();
      regions.clear();

      for(ORF orf: orfs) {
        int s;
        int e;

        // Strand 0 treats getStart as a 0-based offset: start 9, width 30 gives "10..39", bases 10
        // to 39 inclusive.
        if(orf.getStrand() == 0) { // forward strand
          s = orf.getStart() + 1;
          e = orf.getStart() + orf.getWidth();
        }
        else {
          // Other strands count the offset from the sequence end and are written high to low. With
          // length 100, start 9 and width 30, s = 100 - 9 = 91 and e = 100 - 9 - 30 + 1 = 62,
          // giving "91..62", which handleTranslateButton reads as a reverse region.
          s = seq.getNucleotides().length() - orf.getStart();
          e = seq.getNucleotides().length() - orf.getStart() - orf.getWidth() + 1;
        }

        // The same string goes into both the list and the vector so that they stay paired.
        getListRegions().add(String.valueOf(s).concat("..").concat(String.valueOf(e)));
        regions.add(String.valueOf(s).concat("..").concat(String.valueOf(e)));
      }

      // Recomputes the translation from the new region list right away.
      handleTranslateButton();
    }
  }

  /**
   * Cuts one codon at a time from the 5' end until the translation starts with M or m. Each pass
   * removes three bases and retranslates.
   */
  private void handleTruncate2M() {
    // Stops once the region list is empty or the translation has one character or fewer, so the
    // loop ends even if no M is ever reached.
    while ((getListRegions().getItemCount() > 0) && (getTextAreaTranslation().getText().length() > 1)
        && !(getTextAreaTranslation().getText().startsWith("M") || getTextAreaTranslation().getText().startsWith("m"))) {
      handleTruncate_5prime();
    }
  }

  /**
   * Moves the start of the first region one codon toward its stop: forward "10..39" becomes
   * "13..39" and reverse "91..62" becomes "88..62". It then rebuilds the list and retranslates.
   */
  private void handleTruncate_5prime() {
    if (getListRegions().getItemCount() > 0) {
      // Reads regions.get(0) after checking the list's size, which is valid because the list is
      // always rebuilt from regions.
      String[] str = Strings.split(((String) regions.get(0)), "..");

      try {
        int start = (Integer.valueOf(str[0].toString())).intValue();
        int stop = (Integer.valueOf(str[1].toString())).intValue();

        // Exactly three bases are removed. A first region of three bases or fewer is dropped and
        // the rest of the codon is taken from the next region.
        int left = 3;

        // Worked case: regions "10..11" and "20..50". The first region is 2 long, which is not
        // more than 3, so it is removed and left becomes 1. "20..50" then becomes "21..50". A
        // first region exactly 3 long is removed with left reaching 0.
        while (left > 0) {
          int len = Math.abs(stop - start) + 1;

          if (len > left) {
            // The start moves in the direction of reading, up for forward regions and down for
            // reverse ones.
            start += (start < stop) ? left : -left;
            regions.setElementAt(String.valueOf(start).concat("..").concat(String.valueOf(stop)), 0);
            left = 0;
          } else {
            // The region is going to be removed
            regions.remove(0);
            left -= len;

            // If no region is left, the loop ends even though fewer than three bases were removed.
            if (left > 0 && regions.size() > 0) {
              str = Strings.split(((String) regions.get(0)), "..");
              start = (Integer.valueOf(str[0].toString())).intValue();
              stop = (Integer.valueOf(str[1].toString())).intValue();
            } else {
              left = 0;
            }
          }
        }

        // The list is rebuilt from the trimmed vector before retranslating, because
        // handleTranslateButton reads the list.
        getListRegions().removeAll();

        for (int i = 0; i < regions.size(); i++) {
          getListRegions().add(regions.elementAt(i));
        }

        // The translation area is marked COLOR_WRONG_ENTRY while it is recomputed, then set back
        // to COLOR_EDITABLE.
        getTextAreaTranslation().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
        handleTranslateButton();
        getTextAreaTranslation().setBackground(GuiUtils.COLOR_EDITABLE);
      } catch (NumberFormatException e) {
        e.printStackTrace(System.err);
        return;
      }
    }
  } // handleTruncate_5prime()

  /**
   * Mirror of the 5' truncation: moves the stop of the last region one codon toward its start.
   * Forward "10..39" becomes "10..36" and reverse "91..62" becomes "91..65". A last region of three
   * bases or fewer is removed and the rest of the codon is taken from the region before it.
   */
  private void handleTruncate_3prime() {
    // Uses the list's item count as the guard before reading the last element of regions, as the
    // 5' version does with the first.
    if (getListRegions().getItemCount() > 0) {

      // The last region is the 3' end because translation joins regions in list order.
      String[] str = Strings.split(((String) regions.get(regions.size() - 1)), "..");

      try {
        int start = (Integer.valueOf(str[0].toString())).intValue();
        int stop = (Integer.valueOf(str[1].toString())).intValue();

        int left = 3;

        while (left > 0) {
          int len = Math.abs(stop - start) + 1;

          if (len > left) {
            // The stop moves back toward the start: down for forward regions and up for reverse
            // ones.
            stop += (start < stop) ? -left : left;
            regions.setElementAt(String.valueOf(start).concat("..").concat(String.valueOf(stop)), regions.size() - 1);
            left = 0;
          } else {
            // The region is going to be removed
            regions.remove(regions.size() - 1);
            left -= len;

            if (left > 0 && regions.size() > 0) {
              str = Strings.split(((String) regions.get(regions.size() - 1)), "..");
              start = (Integer.valueOf(str[0].toString())).intValue();
              stop = (Integer.valueOf(str[1].toString())).intValue();
            } else {
              left = 0;
            }
          }
        }

        // The list is rebuilt, then the translation is recomputed from it while marked with the
        // warning colour.
        getListRegions().removeAll();

        for (int i = 0; i < regions.size(); i++) {
          getListRegions().add(regions.elementAt(i));
        }

        // Same colour sequence as the 5' truncation.
        getTextAreaTranslation().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
        handleTranslateButton();
        getTextAreaTranslation().setBackground(GuiUtils.COLOR_EDITABLE);

      } catch (NumberFormatException e) {
        e.printStackTrace(System.err);
        return;
      }
    }
  } // handleTruncate_3prime()

  /**
   * Moves the selected region within the working vector using VectorV2.shiftBackward, then redraws
   * the list and reselects the same text. The translation is not refreshed; it follows the new
   * order only after Translate is pressed.
   */
  private void handleUpButton(Component parent) {
    if (getListRegions().getSelectedIndex() >= 0) {

    } else {
      Msg.MsgBox("Please select the region to be pushed up in the list.", "", "Continue", parent);

      return;
    }

    String region = getListRegions().getSelectedItem();

    if (null == region) {
      Dbg.output(this.getClass().getName() + "::handleUpButton::text==null!");
      return;
    }

    // Works on the text value, relying on regions holding no duplicate strings.
    regions.shiftBackward(region);

    // The list is rebuilt from the vector because the vector holds the authoritative order.
    getListRegions().removeAll();

    for (int i = 0; i < regions.size(); i++) {
      getListRegions().add(regions.elementAt(i));
    }

    // Reselects by text, because rebuilding the list dropped the selection.
    GuiUtils.selectInList(region, getListRegions(), false);

  } // handleUpButton()

  /**
   * Mirror of handleUpButton using VectorV2.shiftForward. It has the same selection rules and also
   * leaves the translation stale until Translate is pressed.
   */
  private void handleDownButton(Component parent) {
    if (getListRegions().getSelectedIndex() >= 0) {

    } else {
      Msg.MsgBox("Please select the region to be pushed down in the list.", "", "Continue", parent);

      return;
    }

    String region = getListRegions().getSelectedItem();

    if (null == region) {
      Dbg.output(this.getClass().getName() + "::handleDownButton::text==null!");
      return;
    }

    // Reordering happens in the vector; the list below is redrawn from it.
    regions.shiftForward(region);

    getListRegions().removeAll();

    for (int i = 0; i < regions.size(); i++) {
      getListRegions().add(regions.elementAt(i));
    }

    GuiUtils.selectInList(region, getListRegions(), false);

  } // handleDownButton()

  /**
   * Saves the protein being added. flushProtein validates it, appends it to proteins and leaves
   * new mode, and the saved protein is then selected by its name.
   */
  private void handleSaveProteinButton() {
    // The ID is read before flushing because, in new mode, flushProtein clears the whole panel,
    // including this field.
    String r = getTextFieldProteinID().getText();

    // On failed validation, new mode stays active and the entered data stays on screen for
    // correction.
    if (!flushProtein()) {
      return;
    }

    // Rebuilding the list leaves nothing selected; selectInList below restores the selection using
    // the saved name.
    populateAllProteins(false);
    setNewProteinMode(false);

    // If several proteins share this product name, selectInList decides which one is picked.
    GuiUtils.selectInList(r, getListProteins(), false);

    handleProteinChanged(false);
  } // handleSaveProteinButton()

  /**
   * Starts entering a new protein. The currently shown protein is written back first; if it fails
   * validation, nothing changes.
   */
  private void handleAddProteinButton() {
    // Aborting here keeps the user on the invalid protein rather than losing its edits.
    if (!flushProtein()) {
      return;
    }

    populateAllProteins(false);
    // The new Protein is not added to proteins until Save. Cancel simply drops it.
    curProt = new Protein();
    regions = new VectorV2<String>(curProt.getRegions());
    enableEntry();
    setNewProteinMode(true);
    // Set after setNewProteinMode, which does not read it. flushProtein checks it to decide
    // whether to append curProt.
    isInNewMode = true;
  } // handleAddProteinButton()

  /**
   * Shows the protein selected in listProteins. With protListChanged true, the previously shown
   * protein is written back first, and if that fails the old selection is restored. The protein to
   * show is found again by its translation, because writing back rebuilds the list and loses the
   * selected index.
   */
  private void handleProteinChanged(boolean protListChanged) {
    String translation = "";

    // Read before any flush, while the index still points at the item the user just clicked.
    int curSelected = getListProteins().getSelectedIndex();

    // The translation acts as the key because validateData rejects a second protein with the same
    // translation (ignoring case).
    translation = (((Protein) getProteins().get(curSelected)).getTranslation());

    String curText = getTextAreaTranslation().getText();

    // Only user clicks pass true. Internal callers have already flushed or have nothing to flush.
    if (protListChanged) {
      if (!flushProtein()) {
        // With -1 there is no earlier selection to go back to, so the new click stays selected but
        // the fields keep the old protein.
        if (prevItemSelectedIndex != -1) {
          if (getListProteins().getSelectedIndex() != -1) {
            getListProteins().deselect(getListProteins().getSelectedIndex());
          }

          getListProteins().select(prevItemSelectedIndex);
        }

        return;
      } else {
        // Rebuilding the list after a successful write picks up a changed product name; it also
        // clears the selection and resets prevItemSelectedIndex.
        populateAllProteins(false);
      }
    }

    int k;

    // Case-insensitive match, since flushProtein stores translations in upper case.
    for (k = 0; k < getProteins().size(); k++) {
      // Looks for the newly selected name in the list and selects it
      if (((Protein) getProteins().elementAt(k)).getTranslation().equalsIgnoreCase(translation)) {
        populateProtein((Protein) getProteins().elementAt(k));

        if (getListProteins().getSelectedIndex() != -1) {
          getListProteins().deselect(getListProteins().getSelectedIndex());
        }

        getListProteins().select(k);
        // Setting k past size + 50 both ends the loop and marks the protein as found for the test
        // below.
        k = getProteins().size() + 50;
      }
    }

    // Fallback: match the text that the translation area held before the flush. This covers a
    // protein whose stored translation was just rewritten.
    if (k < getProteins().size() + 50) { // It was not found
      for (k = 0; k < getProteins().size(); k++) {
        // Let's hope that the name was not deleted
        if (((Protein) getProteins().elementAt(k)).getTranslation().equalsIgnoreCase(curText)) {
          populateProtein((Protein) getProteins().elementAt(k));

          if (getListProteins().getSelectedIndex() != (-1)) {
            getListProteins().deselect(getListProteins().getSelectedIndex());
          }

          getListProteins().select(k);
          k = getProteins().size() + 50;
        }
      }

      // Neither translation matched any protein, so the selection and the fields are left as they
      // are.
      if (k < getProteins().size() + 50) {
        Dbg.unexpectedBehaviour("Unable to select Protein in the list."
            + " Should NEVER happen.", this.getClass().getName() + "::handleProteinChanged");
      }
    }

    // Remembered so that a later failed switch can return to this item.
    prevItemSelectedIndex = getListProteins().getSelectedIndex();
  } // handleProteinChanged()

  /**
   * Expects "start..end" text. An entry without ".." would leave str with one element, and reading
   * str[1] would throw, which the list listener catches.
   */
  private void handleRegionChanged(ItemEvent itEvt1) {
    // Whenever we click on a region we populate the control fields so
    // the user can see the edges of the selected region at a glance
    // without having to do much extra work to find them.
    String region = getListRegions().getSelectedItem();

    if (null == region) {
      Dbg.output(this.getClass().getName() + "::handleRegionChanged::region==null!");
      return;
    }

    // Filling the fields lets the user edit bounds or press Add to re-enter a changed copy.
    String[] str = Strings.split(region, "..");
    getTextFieldRegionStart().setText(str[0].toString());
    getTextFieldRegionEnd().setText(str[1].toString());
  } // handleRegionChanged()

  /**
   * Callback of the confirmation box opened by handleDelProteinButton. "ERASE" deletes the
   * selected protein, "NO_ACTION" does nothing, and any other command is reported through Dbg.
   */
  private void handleYesNoButton(String cmd) {
    // If we get here it is because we activated Yes for a delete operation.
    // If we activated No then we do nothing.
    if ("ERASE".equals(cmd)) {
      // The selected name is rechecked here because the selection may have changed while the box
      // was open.
      String protName = getListProteins().getSelectedItem();

      if (null == protName) {
        Dbg.output(this.getClass().getName() + "::handleYesNoButton::protName==null!");
        return;
      }

      // Both the index and the product name must match, so a changed selection or name deletes
      // nothing and ends in the not-found report below.
      for (int k = 0; k < getProteins().size(); k++) {
        // The list shows product names in vector order, so the protein at the selected index is
        // removed.
        if (k == getListProteins().getSelectedIndex()
            && (((Protein) getProteins().elementAt(k))).getProduct().equalsIgnoreCase(protName)) {
          // The fields are cleared before removal, and curProt is set to null just after, so no
          // later flush writes data into the deleted protein.
          clearPanel(false);
          getProteins().remove(k);
          getListProteins().remove(k);
          curProt = null;

          // After deletion the first remaining protein is shown; if none remain, only the Add
          // button stays usable.
          if (getListProteins().getItemCount() > 0) {
            if (getListProteins().getSelectedIndex() != -1) {
              getListProteins().deselect(getListProteins().getSelectedIndex());
            }

            getListProteins().select(0);
            handleProteinChanged(false);
          } else { // We have no proteins left so disable entry fields
            setNewProteinMode(false);
            disableEntry();
          }

          return;
        }
      }

      Dbg.unexpectedBehaviour("Protein to be deleted not found!", this.getClass().getName()
          + "::handleYesNoButton::ERASE");
    } else {
      if ("NO_ACTION".equals(cmd)) {
        return;
      } else { // We should never get here
        Dbg.unexpectedBehaviour("Unexpected command in handler!", this.getClass().getName()
            + "::handleYesNoButton::" + cmd);
      }
    }

  } // handleYesNoButton()

  /**
   * Drops the protein being entered. It was never added to proteins, so clearing curProt and the
   * new-mode flag discards it entirely.
   */
  private void handleCancelProteinButton() {
    clearPanel(false);
    setNewProteinMode(false);
    // Cleared before reselecting, so nothing tries to write back the cancelled data.
    curProt = null;
    isInNewMode = false;

    // The first protein is shown again if one exists; otherwise entry fields are disabled.
    if (getProteins().size() > 0) {
      if (getListProteins().getSelectedIndex() != -1) {
        getListProteins().deselect(getListProteins().getSelectedIndex());
      }

      getListProteins().select(0);
      handleProteinChanged(false);
    } else {
      disableEntry();
    }
  } // handleCancelProteinButton()

  /**
   * Requires a selected protein, then asks for confirmation. The box's buttons send "ERASE" or
   * "NO_ACTION" to handleYesNoButton.
   */
  private void handleDelProteinButton(Component parent) {
    int pos;
    int k = 0;

    // Only the selection check matters; pos and k are not read afterwards.
    if ((pos = getListProteins().getSelectedIndex()) >= 0) {

    } else {
      Msg.MsgBox("Please select a protein to be removed from the list.", "", "Continue", parent);

      return;
    }

    // The action commands given here are the strings handleYesNoButton compares with equals.
    Msg.MsgBoxAsk("Are you sure to delete selected protein?", "ProgramRequest", "Yes", "ERASE", "No", "NO_ACTION",
        new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            try {
              handleYesNoButton(event.getActionCommand());
            } catch (Exception e) {
              Dbg.screamException(e, this.getClass().getName() + "::handleDelProteinButton::actionPerformed");
            }
          } // actionPerformed()

        }, parent);
  } // handleDelProteinButton()

  /**
   * Keeps a typed bound within 1..sequence length. With a 500-base sequence, "600" becomes "500",
   * and "0" or "-5" becomes "1".
   */
  private void handleRegionBoundaryChange(TextComponent region) {
    String numLine = region.getText();
    int num;

    // An empty field is left alone so that the user can clear it and type again.
    if (numLine.length() == 0) {
      return;
    }

    // Integer.valueOf accepts a leading sign, so "-5" parses and is raised to 1 below.
    try {
      num = (Integer.valueOf(numLine)).intValue();
    } catch (NumberFormatException e) {
      // Non-numbers without ".." are erased from the end field. The start field keeps them, so a
      // join can be typed into it for handleAddRegionButton.
      if (region != textFieldRegionStart && numLine.indexOf("..") == -1) {
        region.setText("");
      }

      return;
    }

    // If setText fires this listener again, the clamped value is already in range and is left
    // unchanged.
    if (num > seq.getNucleotides().length()) {
      region.setText("" + (seq.getNucleotides().length()));
    }

    // Both checks use the number parsed before the first setText, so at most one of them applies.
    if (num < 1) {
      region.setText("1");
    }
  } // handleRegionBoundaryChange()

  /**
   * Stores the protein being edited and sorts the proteins of the sequence.
   *
   * @return true if the data was stored, false if validation failed.
   */
  @Override
  public boolean flush() {
    // flushProtein may show a message box and return false; the sort runs only after a successful
    // write.
    try {
      if (!flushProtein()) {
        return false;
      }

      // seq is null after the no-argument constructor until setSequence is called; the sort is
      // skipped then.
      if (seq != null) {
        seq.sortProteins();
      }

      return true;
    } catch (Exception e) {
      Dbg.screamException(e, this.getClass().getName() + "::flush()");
      return false;
    }
  } // flush()

  /**
   * Populate panel with information taken from corresponding entry.
   */
  @Override
  public void populate() {
    // Throws inside the try if seq is null; the exception is reported and the panel is left
    // cleared.
    try {
      clearPanel(true); // Clear panel
      setNewProteinMode(false);
      // No protein is active until populateAllProteins selects the first one; so a flush during
      // reloading has nothing to write.
      curProt = null;

      // The panel works on the vector returned by seq.getProteins(); flushProtein appends new
      // proteins to it.
      setProteins(seq.getProteins());
      populateAllProteins(true);

      // With no proteins, editing stays disabled but Add remains usable.
      if (getProteins().size() == 0) {
        disableEntry();
      } else {
        enableEntry();
      }
    } catch (Exception e) {
      Dbg.screamException(e, this.getClass().getName() + "::populate()");
    }
  } // populate()

  /**
   * Writes the edited fields back into curProt after strict validation. In new mode it also
   * appends curProt to proteins and resets the panel. It returns false without changing anything
   * when validation fails.
   */
  private boolean flushProtein() {
    // Nothing is shown, for example after populate, cancel or delete, so there is nothing to write
    // and callers may proceed.
    if (curProt == null) { // No active protein
      return true;
    }

    // Strict and verbose: missing regions fail, and each problem is shown in a message box.
    if (validateData(true, true) == false) {

      return false;
    }

    // The protein receives a new VectorV2 built from the working regions rather than the working
    // vector itself.
    VectorV2<String> tmpRegions = new VectorV2<String>(regions);
    curProt.setRegions(tmpRegions);
    curProt.setNote(getTextAreaProduct().getText());
    // Stored in upper case, so handleProteinChanged and validateData compare translations ignoring
    // case.
    curProt.setTranslation(getTextAreaTranslation().getText().toUpperCase());
    curProt.setProduct(getTextFieldProteinID().getText());
    getTextFieldRegionStart().setText("");
    getTextFieldRegionEnd().setText("");

    // Only a new protein is appended; an existing one was changed in place through curProt.
    if (isInNewMode) {
      getProteins().add(curProt);
      clearPanel(true);
      populateAllProteins(false);
      curProt = null;
      isInNewMode = false;
    }

    return true;
  } // flushProtein()

  /**
   * The parameter shadows the field of the same name, and the first line stores it into that
   * field.
   */
  private void populateProtein(Protein curProt) {
    String tmpStr = "";
    this.curProt = curProt; // Keep track of current Protein structure

    getListRegions().removeAll();
    // The working vector is rebuilt from the protein's regions, so edits are not stored in the
    // protein until flushProtein runs.
    regions = new VectorV2<String>(curProt.getRegions());

    for (int i = 0; i < regions.size(); i++) {
      tmpStr = regions.elementAt(i).toString();
      getListRegions().add(tmpStr);
    }

    // The ID field shows the product, and the note area shows the note.
    getTextFieldProteinID().setText(curProt.getProduct());
    getTextAreaTranslation().setText(curProt.getTranslation());
    getTextAreaProduct().setText(curProt.getNote());
    getTextFieldRegionStart().setText("");
    getTextFieldRegionEnd().setText("");
  } // populateProtein()

  /**
   * Enables the three editing panels and Predict. The protein list and its buttons are handled by
   * setNewProteinMode.
   */
  private void enableEntry() {
    getPanelDescription().setEnabled(true);
    getPanelRegions().setEnabled(true);
    getPanelTranslation().setEnabled(true);
    getButtonPredict().setEnabled(true);
  } // enableEntry()

  /**
   * Add stays enabled so that a first protein can still be created when the list is empty.
   */
  private void disableEntry() {
    getPanelDescription().setEnabled(false);
    getPanelRegions().setEnabled(false);
    getPanelTranslation().setEnabled(false);
    // Explicitly re-enabled in case the panel-level disabling affects it.
    getButtonAddNewProtein().setEnabled(true);
    getButtonPredict().setEnabled(false);
  } // disableEntry()

  /**
   * true enters new-protein mode: the fields are cleared and a default ID is set, empty checks are
   * attached, the buttons become Save/Cancel, and the protein list is locked. false undoes each of
   * these and clears the region fields.
   */
  private void setNewProteinMode(boolean which) {
    clearPanel(false);

    if (which) {
      getTextAreaProduct().setText("");
      // The listener is attached before the text is set, and it is also called directly so that
      // the empty state is evaluated at once.
      getTextAreaTranslation().addTextListener(tlEmptyError);
      getTextAreaTranslation().setText("");
      // A synthetic event is fired in case setText on an already empty area causes no text event.
      tlEmptyError.textValueChanged(new TextEvent(getTextAreaTranslation(), TextEvent.TEXT_VALUE_CHANGED));
      getTextFieldProteinID().setEditable(true);
      getTextFieldProteinID().addTextListener(tlEmptyError);
      // Default ID is entry name + "_" + (protein count + 1) + "p": entry "ABC" with 2 proteins
      // gives "ABC_3p".
      getTextFieldProteinID().setText(seq.getEntryName() + "_" + (getProteins().size() + 1) + "p");

      tlEmptyError.textValueChanged(new TextEvent(getTextFieldProteinID(), TextEvent.TEXT_VALUE_CHANGED));
      getTextFieldProteinID().setBackground(GuiUtils.COLOR_EDITABLE);
      // After this, the same buttons send SAVE and CANCEL, which their listeners route to the save
      // and cancel handlers.
      getButtonAddNewProtein().setLabel(LABEL_SAVE_PROT);
      getButtonAddNewProtein().setActionCommand(COMMAND_SAVE_PROTEIN);
      getButtonDeleteProtein().setLabel(LABEL_CANCEL_SAVE_PROT);
      getButtonDeleteProtein().setActionCommand(COMMAND_CANCEL_PROTEIN);
      // Locked so that no selection event can flush or replace curProt while the new protein is
      // unsaved.
      getListProteins().setEnabled(false);
      getListProteins().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
      getListProteins().deselect(getListProteins().getSelectedIndex());

      return;
    } else {
      // Removes tlEmptyError from all three text components. Unlike the other two, the note area
      // was never given it.
      getTextAreaProduct().removeTextListener(tlEmptyError);
      getTextAreaProduct().setBackground(GuiUtils.COLOR_EDITABLE);
      getTextAreaTranslation().removeTextListener(tlEmptyError);
      getTextAreaTranslation().setBackground(GuiUtils.COLOR_EDITABLE);
      getTextFieldProteinID().removeTextListener(tlEmptyError);
      getTextFieldProteinID().setBackground(GuiUtils.COLOR_EDITABLE);
      getButtonAddNewProtein().setLabel(LABEL_ADD_PROT);
      getButtonAddNewProtein().setActionCommand(COMMAND_ADD_PROTEIN);
      getButtonDeleteProtein().setLabel(LABEL_DEL_PROT);
      getButtonDeleteProtein().setActionCommand(COMMAND_DEL_PROTEIN);
      getListProteins().setEnabled(true);
      getListProteins().setBackground(GuiUtils.COLOR_EDITABLE);

      getTextFieldRegionStart().setText("");
      getTextFieldRegionEnd().setText("");

      return;
    }
  } // setNewProteinMode()

  /**
   * Empties the region list and every text field and resets the region field colours. all=true
   * also empties the protein list. It changes neither curProt nor the regions vector; callers
   * reset those themselves.
   */
  private void clearPanel(boolean all) {
    getListRegions().removeAll();

    // Only full reloads and the end of a new-protein save clear the protein list, and both rebuild
    // it straight away.
    if (all) {
      getListProteins().removeAll();
    }

    getTextFieldRegionStart().setText("");

    getTextFieldRegionEnd().setText("");
    getTextAreaProduct().setText("");
    getTextAreaTranslation().setText("");
    getTextFieldProteinID().setText("");
    getTextFieldRegionStart().setBackground(GuiUtils.COLOR_EDITABLE);
    getTextFieldRegionStart().setText("");
    getTextFieldRegionEnd().setBackground(GuiUtils.COLOR_EDITABLE);
    getTextFieldRegionEnd().setText("");

  } // clearPanel()

  /**
   * Refills listProteins from proteins in vector order, and optionally selects and shows the first
   * one. It leaves no selection otherwise, so callers restore one themselves.
   */
  private void populateAllProteins(boolean selectFirst) {
    // The old index is no longer valid once the list is rebuilt.
    prevItemSelectedIndex = -1;
    getListProteins().removeAll();

    for (int i = 0; i < getProteins().size(); i++) {
      // An index below zero makes AWT List append, so list position i always shows the product of
      // proteins[i].
      getListProteins().add(((Protein) getProteins().elementAt(i)).getProduct(), Integer.MIN_VALUE);
    }

    // Only populate passes true. The other callers pick their own selection after rebuilding.
    if (selectFirst && getProteins().size() > 0) {
      if (getListProteins().getSelectedIndex() != -1) {
        getListProteins().deselect(getListProteins().getSelectedIndex());
      }

      getListProteins().select(0);
      handleProteinChanged(false);
    }
  } // populateAllProteins()

  /**
   * Checks the shown protein before it is stored. strict decides whether an empty region list
   * fails, and verbose decides whether each problem opens a message box. It fails on an empty ID,
   * an empty translation, or a translation already used by another protein.
   */
  private boolean validateData(boolean strict, boolean verbose) {
    try {
      if (curProt == null) { // We have no information
        return true;
      }

      // Counts the on-screen list, which always mirrors the regions vector.
      if ((getListRegions().getItemCount() == 0)) {
        if (verbose) {
          Msg.MsgBox("At least one region is needed!", getListRegions());
        }

        getTextFieldRegionStart().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
        getTextFieldRegionStart().requestFocus();

        if (strict) {
          return false;
        }
      }

      // The bound fields are cleared at this point whether or not validation passes.
      getTextFieldRegionStart().setText("");
      getTextFieldRegionEnd().setText("");

      // Exact empty-string test, so an ID of spaces passes.
      if ("".equalsIgnoreCase(getTextFieldProteinID().getText())) {
        if (verbose) {
          Msg.MsgBox("Missing protein name (product)!", getTextFieldProteinID());
        }

        getTextFieldProteinID().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
        getTextFieldProteinID().requestFocus();

        return false;
      }

      if ("".equalsIgnoreCase(getTextAreaTranslation().getText())) {
        if (verbose) {
          Msg.MsgBox("Missing protein translation!", getTextAreaTranslation());
        }

        getTextAreaTranslation().requestFocus();
        getTextAreaTranslation().setBackground(GuiUtils.COLOR_WRONG_ENTRY);

        return false;
      }

      // Each other protein's translation is compared with the on-screen text, ignoring case. In
      // new mode curProt is not yet in proteins, so any match fails.
      for (int i = 0; i < getProteins().size(); i++) {
        // Avoid duplicated proteins
        if (((Protein) getProteins().get(i)).getTranslation().equalsIgnoreCase(getTextAreaTranslation().getText())) {
          // Identity comparison lets a protein keep its own translation when it is saved again.
          if (getProteins().get(i) == curProt) {
            // Its the same protein, so it is okay
            continue;
          }

          if (verbose) {
            Msg.MsgBox("This sequence already has a protein with the same translation.", getListProteins());
          }

          return false;
        }
      }

      return true;
    } catch (Exception e) {
      Dbg.screamException(e, this.getClass().getName() + "::valdiateData()");

      return false;
    }
  } // validateData()

  /**
   * Created once on first use and reused for later predictions.
   */
  protected DialogProteinPrediction getDialogPrediction() {
    if(dialogPrediction == null) {
      Frame f = GuiUtils.getParentFrame(this);

      // With no parent frame found, the dialog is owned by a new Frame and sized 640x480 here.
      // With a parent, no size is set in this method.
      if(f == null) {
        dialogPrediction = new DialogProteinPrediction(new Frame());
        dialogPrediction.setSize(new Dimension(640, 480));
      }
      else {
        dialogPrediction = new DialogProteinPrediction(f);
      }
    }

    return dialogPrediction;
  }

  /**
   * Return the buttonTruncate5prime property value.
   *
   * @return java.awt.Button
   */
  private Button getButtonTruncate5prime() {
    // Cuts one codon from the 5' end of the first region on each click (handleTruncate_5prime).
    if (buttonTruncate5prime == null) {
      try {
        buttonTruncate5prime = new Button();
        // The arrow label points from the cut end toward the rest of the sequence.
        buttonTruncate5prime.setLabel("|x-->");
        buttonTruncate5prime.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            handleTruncate_5prime();
          }
        });
      } catch (Throwable exception) {

      }
    }

    return buttonTruncate5prime;
  } // getButtonTruncate5prime()

  /**
   * Return the buttonTruncate3prime property value.
   *
   * @return java.awt.Button
   */
  private Button getButtonTruncate3prime() {
    if (buttonTruncate3prime == null) {
      try {
        buttonTruncate3prime = new Button();
        buttonTruncate3prime.setLabel(">--x|");
        buttonTruncate3prime.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            handleTruncate_3prime();
          }
        });
      } catch (Throwable exception) {

      }
    }

    return buttonTruncate3prime;
  } // getButtonTruncate3prime()

  /**
   * Sets the current sequence.
   *
   * @param s the sequence to show
   */
  public void setSequence(Sequence s) {
    // Switches to another sequence and reloads everything through populate. This does not flush,
    // so unsaved edits of the shown protein are dropped unless flush() was called first.
    seq = s;
    populate();
  } // setSequence()

  /**
   * Gets the current sequence.
   *
   * @return the current sequence
   */
  public Sequence getSequence() {
    return seq;
  } // getSequence()

  /**
   * Falls back to a new empty vector when none has been set, so code running before populate sees
   * zero proteins.
   */
  protected VectorV2<Protein> getProteins() {
    if (proteins == null) {
      proteins = new VectorV2<Protein>();
    }

    return proteins;
  }

  /**
   * populate passes seq.getProteins() here, and the list, selection and duplicate checks all use
   * this vector.
   */
  protected void setProteins(VectorV2<Protein> proteins) {
    this.proteins = proteins;
  }
} // Panel07Proteins
