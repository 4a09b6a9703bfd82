/*
 * Edits the journal citation of a Reference in an AWT panel: journal name with a database-backed
 * autofill pull-down, year, volume, issue, page range, a published flag and free text. initPanel
 * binds the reference and blanks the text fields. populate then copies the reference into the
 * widgets, and flush validates and writes them back, so initPanel must run before either. Typing a
 * name runs a lookup that refills the pull-down, and the "<<" button copies the chosen entry into
 * the name field. The dontLookup flag is shared between these two handlers so that this copy does
 * not start another lookup. The Published checkbox decides whether volume, issue and pages are
 * editable or held at "0".
 */
package giri.gui;

import giri.data.DatabaseShellLookups;
import giri.data.Reference;
import giri.data.Sequence;
import giri.utils.Dbg;
import giri.utils.GuiUtils;
import giri.utils.Msg;
import giri.utils.Strings;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

/**
 * A PanelV2 whose populate and flush overrides move data between the widgets and the bound
 * Reference.
 */
public class SubPanel08x1Journal extends PanelV2 {


  //---------------------------------------------------------------------------------------------
  //
  // A handful of private constants to keep track of some parameters
  private static String DBG_LOCALIZATION = "SubPanel08x1Journal";

  
  //---------------------------------------------------------------------------------------------
  //
  // The following members keep track of the current bioentity/location for this panel, as well as
  // some other helper variables
  //
  private Sequence seq = null;
  /**
   * Bound by initPanel and read by populate, flush and the Published handler, each of which
   * dereferences it, so it must be set before any of them runs.
   */
  private Reference ref = null;
  /**
   * One-shot flag set by the autofill button; the next journal-name change event clears it and
   * skips the database lookup.
   */
  private boolean dontLookup = false;

  
  private Label          labelJournal           = null;
  private TextField      textFieldJournal       = null;
  private Button         buttonAutofillJournal  = null;
  private Choice         choiceAutofillJournal  = null;
  private TextField      textFieldYear          = null;
  private Panel          panelVolume            = null;
  private TextField      textFieldVolume        = null;
  private Label          labelIssue             = null;
  private TextField      textFieldIssue         = null;
  private Label          labelPages             = null;
  private TextField      textFieldPageStart     = null;
  private Label          labelTo                = null;
  private TextField      textFieldPageEnd       = null;
  private Panel          panelJournal           = null;
  private Label          labelYear              = null;
  private Label          labelVolume            = null;
  private Checkbox       checkboxIsPublished    = null;
  private Label          labelExtra             = null;
  private TextArea       textAreaExtra          = null;
  private Label          labelStatus            = null;


  public SubPanel08x1Journal() {
    super();
    initialize();
  }

  
  /**
   * Keeps the given sequence in seq before building the widgets.
   */
  public SubPanel08x1Journal(Sequence seq) {
    super();
    this.seq = seq;
    initialize();
  }
  

  /**
   * Builds a two-column grid on the outer panel: captions in column 0 and content in column 5,
   * with rows 0 (journal), 1 (volume) and 3 (extra). No component is placed in row 2 or in columns
   * 1 to 4.
   */
  private void initialize() {

    //---------------------------------------------------------------------------------------------
    // Constraints on the free-form text area. 
    //
    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    gridBagConstraints7.fill = GridBagConstraints.BOTH;
    gridBagConstraints7.gridy = 3;
    gridBagConstraints7.weightx = 1.0;
    // Only the free-text area has a vertical weight, so it takes all extra height when the panel
    // grows. It also fills both ways, while the two sub-panels above only stretch horizontally.
    gridBagConstraints7.weighty = 1.0;
    gridBagConstraints7.insets = new Insets(8, 0, 0, 0);
    gridBagConstraints7.gridx = 5;

    //---------------------------------------------------------------------------------------------
    // Constraints for the labelExtra (label with "Extra:" text
    //
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    gridBagConstraints6.gridx = 0;
    // NORTHEAST keeps "Extra:" level with the top line of the text area instead of centring it
    // against the area's full height.
    gridBagConstraints6.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints6.insets = new Insets(8, 0, 0, 0);
    gridBagConstraints6.gridy = 3;
    labelExtra = new Label();
    labelExtra.setText("Extra:");

    //---------------------------------------------------------------------------------------------
    // Constraints for the labelVolume control (label with "Volume:" text).
    //
    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.anchor = GridBagConstraints.EAST;
    gridBagConstraints5.insets = new Insets(8, 0, 0, 0);
    gridBagConstraints5.gridy = 1;
    labelVolume = new Label();
    labelVolume.setText("Volume:");

    //---------------------------------------------------------------------------------------------
    // Constraints for the panelVolume control (panel where volume, issue, pages, and status are
    // stored).
    //
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 5;
    gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.insets = new Insets(8, 0, 0, 0);
    gridBagConstraints4.gridy = 1;

    //---------------------------------------------------------------------------------------------
    // Constraints for the panelJournal control (panel where journal name, autofill, year, and other
    // things are stored).
    //
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 5;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.gridy = 0;

    //---------------------------------------------------------------------------------------------
    // Constraints definition for the journal label (displaying the Journal: caption.
    //
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.gridy = 0;
    labelJournal = new Label();
    labelJournal.setText("Journal:");

    // The layout manager must be set before the add calls below, because each add passes
    // GridBagConstraints that only a GridBagLayout accepts.
    setLayout(new GridBagLayout());
    setSize(new java.awt.Dimension(500, 110));
    this.add(labelJournal, gridBagConstraints1);
    this.add(getPanelJournal(), gridBagConstraints2);
    this.add(getPanelVolume(), gridBagConstraints4);
    this.add(labelVolume, gridBagConstraints5);
    this.add(labelExtra, gridBagConstraints6);
    this.add(getTextAreaExtra(), gridBagConstraints7);
    
  }



  /**
   * Lazily creates the name field. Its listener runs the printable filter first and then the
   * autofill lookup. Any exception is reported through Dbg and not rethrown, so a failed lookup
   * does not escape the AWT event dispatch.
   */
  private TextField getTextFieldJournal() {
    
    if (textFieldJournal == null) {
      textFieldJournal = new TextField();
      textFieldJournal.setBackground(GuiUtils.COLOR_EDITABLE);
      textFieldJournal.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent e) {
          try {
            Filters.filterPrintable(e);
            handleJournalNameChanged(e);
          }
          catch (Exception ex) {
            Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_JOURNAL::textValueChanged");
          }
        }
      });
    }
    
    return textFieldJournal;
  }
  
  
  
  /**
   * The "<<" button copies the pull-down's current selection into the name field through
   * handleJournalButton.
   */
  private Button getButtonAutofillJournal() {
      
    if (buttonAutofillJournal == null) {
      buttonAutofillJournal = new Button();
      buttonAutofillJournal.setLabel("<<");
      buttonAutofillJournal.addActionListener(new ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          try { handleJournalButton(); }
          catch (Exception ex) {
            Dbg.screamException(ex, DBG_LOCALIZATION + "::BTN_JOURNAL::actionPerformed");
          }
	      }
      });
    }
    return buttonAutofillJournal;
  }

  
  
  /**
   * Holds the lookup results; it is emptied and refilled by handleJournalNameChanged and read by
   * handleJournalButton.
   */
  private Choice getChoiceAutofillJournal() {
    if (choiceAutofillJournal == null) {
      choiceAutofillJournal = new Choice();
    }
    return choiceAutofillJournal;
  }
  

  /**
   * The year field gets two listeners: ListenerEmptyIsError, as also used by
   * silentFieldValidation, and the printable filter. Numeric checking happens only later, in
   * validateData.
   */
  private TextField getTextFieldYear() {
    if (textFieldYear == null) {
      textFieldYear = new TextField();
      textFieldYear.setBackground(GuiUtils.COLOR_EDITABLE);
      textFieldYear.addTextListener(new ListenerEmptyIsError());
      textFieldYear.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent e) {
          try { Filters.filterPrintable(e); }
          catch (Exception ex) {
            Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_JOURNAL_YEAR::textValueChanged");
          }
        }
      });
    }
    return textFieldYear;
  }


  
  /**
   * Lays out one row in columns 1 to 9: volume, "Issue:", issue, "Pages:", start page, "-", end
   * page, "Status:", checkbox. Column 0 stays empty because the "Volume:" caption sits in the
   * outer panel.
   */
  private Panel getPanelVolume() {
    if (panelVolume == null) {


      // Sets the constraints for the checkbox with the "published" status.
      GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
      gridBagConstraints34.anchor = GridBagConstraints.WEST;
      gridBagConstraints34.gridy = 0;
      gridBagConstraints34.gridx = 9;

      GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
      gridBagConstraints37.gridx = 8;
      gridBagConstraints37.gridy = 0;
      labelStatus = new Label();
      labelStatus.setText("Status:");

      GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
      gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints35.gridy = 0;
      gridBagConstraints35.weightx = 1.0;
      // The four text fields share spare width equally (weightx 1.0). The right inset of 10 on
      // volume, issue and end page separates the groups; the start page has none, so it sits tight
      // against the "-".
      gridBagConstraints35.insets = new Insets(0, 0, 0, 10);
      gridBagConstraints35.gridx = 7;

      GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
      gridBagConstraints33.gridx = 6;
      gridBagConstraints33.gridy = 0;
      labelTo = new Label();
      labelTo.setText("-");
      labelTo.setAlignment(java.awt.Label.CENTER);

      GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
      gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints32.gridy = 0;
      gridBagConstraints32.weightx = 1.0;
      gridBagConstraints32.gridx = 5;

      GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
      gridBagConstraints31.gridx = 4;
      gridBagConstraints31.gridy = 0;
      labelPages = new Label();
      labelPages.setText("Pages:");
      GridBagConstraints gridBagConstraints30 = new GridBagConstraints();

      gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints30.gridy = 0;
      gridBagConstraints30.weightx = 1.0;
      gridBagConstraints30.insets = new Insets(0, 0, 0, 10);
      gridBagConstraints30.gridx = 3;

      GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
      gridBagConstraints29.gridx = 2;
      gridBagConstraints29.gridy = 0;
      labelIssue = new Label();
      labelIssue.setText("Issue:");
      GridBagConstraints gridBagConstraints28 = new GridBagConstraints();

      gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints28.gridy = 0;
      gridBagConstraints28.weightx = 1.0;
      gridBagConstraints28.insets = new Insets(0, 0, 0, 10);
      gridBagConstraints28.gridx = 1;

      panelVolume = new Panel();
      panelVolume.setLayout(new GridBagLayout());
      panelVolume.add(getTextFieldVolume(), gridBagConstraints28);
      panelVolume.add(labelIssue, gridBagConstraints29);
      panelVolume.add(getTextFieldIssue(), gridBagConstraints30);
      panelVolume.add(labelPages, gridBagConstraints31);
      panelVolume.add(getTextFieldPageStart(), gridBagConstraints32);
      panelVolume.add(labelTo, gridBagConstraints33);
      panelVolume.add(getTextFieldPageEnd(), gridBagConstraints35);
      panelVolume.add(labelStatus, gridBagConstraints37);
      panelVolume.add(getCheckboxIsPublished(), gridBagConstraints34);
    }
    return panelVolume;
  }

  
  
  private TextField getTextFieldVolume() {
    if (textFieldVolume == null) {
      textFieldVolume = new TextField();
      textFieldVolume.setBackground(GuiUtils.COLOR_EDITABLE);
      textFieldVolume.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent e) {
          try { Filters.filterPrintable(e); }
          catch (Exception ex) {
            Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_JOURNAL_VOL::textValueChanged");
          }
	      }
      });
    }
    return textFieldVolume;
  }

  
  
  private TextField getTextFieldIssue() {
    if (textFieldIssue == null) {
      textFieldIssue = new TextField();
      textFieldIssue.setBackground(GuiUtils.COLOR_EDITABLE);
      textFieldIssue.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent e) {
          try { Filters.filterPrintable(e); }
          catch (Exception ex) {
            Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_JOURNAL_ISSUE::textValueChanged");
          }
        }
      });
    }
    return textFieldIssue;
  }

  
  private TextField getTextFieldPageStart() {
    if (textFieldPageStart == null) {
      textFieldPageStart = new TextField();
      textFieldPageStart.setBackground(GuiUtils.COLOR_EDITABLE);
      textFieldPageStart.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent e) {
          try { Filters.filterPrintable(e); }
          catch (Exception ex) {
            Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_JOURNAL_FROM::textValueChanged");
          }
        }
      });
    }
    return textFieldPageStart;
  }

  
  
  private TextField getTextFieldPageEnd() {
    if (textFieldPageEnd == null) {
      textFieldPageEnd = new TextField();
      textFieldPageEnd.setBackground(GuiUtils.COLOR_EDITABLE);
      textFieldPageEnd.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent e) {
          try { Filters.filterPrintable(e); }
          catch (Exception ex) {
            Dbg.screamException(ex, DBG_LOCALIZATION + "::TF_JOURNAL_TO::textValueChanged");
          }
        }
      });
    }
    return textFieldPageEnd;
  }

  
  
  /**
   * Lays out one row: name (column 0), "<<" (1), pull-down (2), "Year:" (3), year field (4). Spare
   * width is split 1.0 : 1.0 : 0.4 between name, pull-down and year. For example, 240 spare pixels
   * give 100, 100 and 40.
   */
  private Panel getPanelJournal() {
    if (panelJournal == null) {
      GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
      gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints23.gridy = 0;
      gridBagConstraints23.weightx = 0.4;
      gridBagConstraints23.gridx = 4;
      GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
      gridBagConstraints22.gridx = 3;
      gridBagConstraints22.gridy = 0;
      labelYear = new Label();
      labelYear.setText("Year:");
      GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
      gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints21.gridy = 0;
      gridBagConstraints21.weightx = 1.0;
      gridBagConstraints21.insets = new Insets(0, 8, 0, 8);
      gridBagConstraints21.gridx = 2;
      GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
      gridBagConstraints3.gridx = 1;
      gridBagConstraints3.gridy = 0;
      GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
      gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints11.gridy = 0;
      gridBagConstraints11.weightx = 1.0;
      gridBagConstraints11.insets = new Insets(0, 0, 0, 8);
      gridBagConstraints11.gridx = 0;
      panelJournal = new Panel();
      panelJournal.setLayout(new GridBagLayout());
      panelJournal.add(getTextFieldJournal(), gridBagConstraints11);
      panelJournal.add(getButtonAutofillJournal(), gridBagConstraints3);
      panelJournal.add(getChoiceAutofillJournal(), gridBagConstraints21);
      panelJournal.add(labelYear, gridBagConstraints22);
      panelJournal.add(getTextFieldYear(), gridBagConstraints23);
    }
    return panelJournal;
  }

  
  
  /**
   * The item listener passes the checkbox itself to handlePressCheckbox, so the field state
   * follows every user click.
   */
  private Checkbox getCheckboxIsPublished() {
    if (checkboxIsPublished == null) {
      checkboxIsPublished = new Checkbox();
      checkboxIsPublished.setLabel("Published");
      checkboxIsPublished.addItemListener(new ItemListener() {
        public void itemStateChanged(java.awt.event.ItemEvent e) {
          try { handlePressCheckbox((Checkbox) e.getSource()); }
          catch (Exception ex) {
            Dbg.screamException(ex, DBG_LOCALIZATION + "::checkBoxIsPublished::itemStateChanged");
          }
        }
      });
    }
    return checkboxIsPublished;
  }

  
  
  /**
   * Created with vertical scrollbars only, so long lines wrap instead of scrolling sideways. It
   * uses the control-aware filter variant rather than the one used on the single-line fields.
   */
  private TextArea getTextAreaExtra() {
    if (textAreaExtra == null) {
      textAreaExtra = new TextArea(null, 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
      textAreaExtra.setBackground(GuiUtils.COLOR_EDITABLE);
      textAreaExtra.addTextListener(new TextListener() {
        public void textValueChanged(TextEvent e) {
          try { Filters.filterPrintableControl(e); }
          catch (Exception ex) {
            Dbg.screamException(ex, DBG_LOCALIZATION + "::TXA_EXTRA_TEXT::textValueChanged");
          }
        }
      });
    }
    return textAreaExtra;
  }

  
  
  /**
   * Choice.getSelectedObjects returns null when nothing is selected, in which case nothing
   * happens. Otherwise it returns a one-element array whose text replaces the journal name. The
   * background is reset to the editable colour, clearing any error colouring. dontLookup is then
   * set so the name-change event does not refill the list the user just picked from.
   */
  private void handleJournalButton() {
    Object[] obj = getChoiceAutofillJournal().getSelectedObjects();
    if (obj != null) {
      getTextFieldJournal().setBackground(GuiUtils.COLOR_EDITABLE);
      getTextFieldJournal().setText(obj[0].toString());
      dontLookup = true;
    }
  }

  
  /**
   * Runs on every name change. It resets the field colour, so an error mark from validateData
   * disappears as soon as the user types. A pending dontLookup is consumed here and the pull-down
   * keeps its list. Otherwise the list is cleared, and a name that is blank after trimming leaves
   * it empty without querying.
   */
  private void handleJournalNameChanged(TextEvent e) {

    String s = getTextFieldJournal().getText().trim();
    
    getTextFieldJournal().setBackground(GuiUtils.COLOR_EDITABLE);

    if (dontLookup) {
      dontLookup = false;
      return;
    }
    
    getChoiceAutofillJournal().removeAll();

    if (s.length() >= 1) {
      // Shows a placeholder and the working colour, keeping the old colour so it can be restored
      // once the list is rebuilt.
      getChoiceAutofillJournal().add("(working...)");
      Color c = getChoiceAutofillJournal().getBackground();
      getChoiceAutofillJournal().setBackground(GuiUtils.COLOR_WORKING);

      // Lay out the pull-down in its working state before the lookup runs.
      this.validate();
      // The query runs synchronously on the event thread, so the panel does not respond until it
      // returns. A null result leaves the pull-down empty.
      Vector v = DatabaseShellLookups.getJournalsLike(s, false);
      
      // Over 100 results are still all listed; two warning lines are inserted at indexes 0 and 1
      // so they show first. For example, 150 matches give 152 entries.
      if (v != null && v.size() > 100) {
        v.add(0, "WARNING: This query would return more than 100 entries.");
        v.add(1, "WARNING: Try to be more specific.");
      }
      // Clears the placeholder before adding results, so "(working...)" never stays in the final
      // list.
      getChoiceAutofillJournal().removeAll();
      
      if (v != null) {
        for (int i = 0; i < v.size(); i++) {
          getChoiceAutofillJournal().add(v.get(i).toString());
        }
      }
      getChoiceAutofillJournal().setBackground(c);
    }
  }


  /**
   * Checked: enables the four fields and reloads them from ref, so unchecking and rechecking
   * restores the stored values rather than the user's edits. Unchecked: locks them and sets each
   * to "0", which flush later parses or stores as-is. This overwrites whatever issue text populate
   * put in first.
   */
  private void handlePressCheckbox(Checkbox cb) {
    if (cb.getState()) {
      getTextFieldPageStart().setBackground(GuiUtils.COLOR_EDITABLE);
      getTextFieldPageStart().setEditable(true);
      getTextFieldPageStart().setText(this.ref.getJournalPageStart());
      getTextFieldPageEnd().setBackground(GuiUtils.COLOR_EDITABLE);
      getTextFieldPageEnd().setEditable(true);
      getTextFieldPageEnd().setText(this.ref.getJournalPageEnd());
      getTextFieldVolume().setBackground(GuiUtils.COLOR_EDITABLE);
      getTextFieldVolume().setEditable(true);
      // A stored volume of zero or less is shown blank. For example, 0 gives "" and 12 gives "12";
      // flush turns a blank field back into 0.
      int volume = this.ref.getJournalVol();
      if (volume > 0) {
        getTextFieldVolume().setText(Integer.toString(volume));
      } else {
        getTextFieldVolume().setText("");
      }
      getTextFieldIssue().setBackground(GuiUtils.COLOR_EDITABLE);
      getTextFieldIssue().setEditable(true);
      getTextFieldIssue().setText(this.ref.getJournalIssue());
    } else {
      getTextFieldPageStart().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
      getTextFieldPageStart().setEditable(false);
      getTextFieldPageStart().setText("0");
      getTextFieldPageEnd().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
      getTextFieldPageEnd().setEditable(false);
      getTextFieldPageEnd().setText("0");
      getTextFieldVolume().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
      getTextFieldVolume().setEditable(false);
      getTextFieldVolume().setText("0");
      getTextFieldIssue().setBackground(GuiUtils.COLOR_NOT_EDITABLE);
      getTextFieldIssue().setEditable(false);
      getTextFieldIssue().setText("0");
    }
  }

  
  //---------------------------------------------------------------------------------------------
  //
  // Binds the panel to the given reference and clears all fields.
  public void initPanel(Reference aRef) {
    // The checkbox state and the pull-down contents are left untouched here; populate sets the
    // checkbox.
    this.ref = aRef;

    // Repaint messages from the operating system are ignored while the seven fields are cleared,
    // and accepted again afterwards.
    setIgnoreRepaint(true);

    getTextFieldJournal().setText("");
    getTextFieldVolume().setText("");
    getTextFieldPageStart().setText("");
    getTextFieldPageEnd().setText("");
    getTextFieldYear().setText("");
    getTextFieldIssue().setText("");
    getTextAreaExtra().setText("");

    setIgnoreRepaint(false);
  }


  //---------------------------------------------------------------------------------------------
  //
  // This method is supposed to source in all data into the GUI elements within this panel. It
  // assumes that the 'ref' data item has been set before with a call to initPanel().
  @Override
  public void populate() {

    try {
      String  s = "";
      int     h = 0;

      // Setting the name raises a name-change event, which can start a journal lookup for the
      // loaded name.
      getTextFieldJournal().setText(this.ref.getJournalName());

      getTextAreaExtra().setText(this.ref.getFreeText());

      //---------------------------------------------------------------------------------------------
      // Add support for journal issue.
      //
      s = this.ref.getJournalIssue();
      // An empty stored issue leaves the field's current text in place rather than blanking it.
      if (!"".equalsIgnoreCase(s)) {
        getTextFieldIssue().setText(s);
      }

      
      // Counts as unpublished only when volume is zero or less and both page strings are empty
      // or "0", as an unpublished reference is flushed. The issue plays no part.
      if ( (this.ref.getJournalVol() <= 0) &&
           ("".equals(this.ref.getJournalPageEnd()) || "0".equals(this.ref.getJournalPageEnd())) &&
           ("".equals(this.ref.getJournalPageStart()) || "0".equals(this.ref.getJournalPageStart()))) {
        // Checkbox.setState does not fire an ItemEvent, so the handler is called directly to lock
        // or unlock the fields to match. Example: volume 0 with pages "" and "0" counts as
        // unpublished, while volume 0 with start page "12" counts as published.
        getCheckboxIsPublished().setState(false);
        handlePressCheckbox(getCheckboxIsPublished());
      }
      else {
        getCheckboxIsPublished().setState(true);
        handlePressCheckbox(getCheckboxIsPublished());
      }
      
      // A year of zero or less is shown blank. validateData then rejects it, so a flush needs a
      // year typed in first.
      h = this.ref.getJournalYear();
      if (h > 0) {
        getTextFieldYear().setText(Integer.toString(h));
      } else {
        getTextFieldYear().setText("");
      }
      
    }
    catch (Exception ex) {
      // If ref is null or a getter throws, the error is reported and the fields keep whatever was
      // set before the failure.
      Dbg.screamException(ex, DBG_LOCALIZATION + "::populate()");
    }
  }


  /**
   * Writes only after validateData passes, and returns whether the reference was updated. If a
   * parse throws after validation, the exception is caught and false is returned, but the setters
   * already called keep their new values.
   */
  @Override
  public boolean flush() {

    try {

      if (!validateData()) return false;
      
      this.ref.setJournalName(getTextFieldJournal().getText());

      
      // A volume that is blank after trimming becomes 0. Otherwise the untrimmed text is parsed,
      // matching the untrimmed text validateData checked.
      if (getTextFieldVolume().getText().trim().equals("")) {
        this.ref.setJournalVol(0);
      } else {
        this.ref.setJournalVol(Integer.parseInt(getTextFieldVolume().getText()));
      }
      
      //---------------------------------------------------------------------------------------------
      // Add support for journal issue.
      //
      String s = getTextFieldIssue().getText();
      if (!"".equalsIgnoreCase(s)) {
        this.ref.setJournalIssue(s);
      } else {
        this.ref.setJournalIssue("");
      }

      
      // Page values are stored as raw strings with no numeric check, so "12a" or "0" pass through
      // unchanged.
      this.ref.setJournalPageStart(getTextFieldPageStart().getText());
      this.ref.setJournalPageEnd(getTextFieldPageEnd().getText());
      
      // validateData has already confirmed an integer format here. A value Integer.parseInt cannot
      // hold throws and is caught below.
      this.ref.setJournalYear(Integer.parseInt(getTextFieldYear().getText()));

      this.ref.setFreeText(getTextAreaExtra().getText());


      // Applied last, only after every field has been written, so the location type is set only on
      // a full successful flush.
      this.ref.setReferenceLocationType(20);

      return true;
      
    }
    catch (Exception ex) {
      Dbg.screamException(ex, DBG_LOCALIZATION + "::flush()");
      return false;
    }
  }

  
  
  //---------------------------------------------------------------------------------------------
  //
  // This method is invoked each time we want to flush the data from the GUI elements within this
  // panel into the reference data item. If the validation goes through, then the method should
  // return true. If the elements are found to contain invalid data, then the content the
  // respective fields in question should be changed, preferably to their background colors, to
  // mark them different and try to be informative
  private boolean validateData() {

    // The checks run in a fixed order: year empty, year integer, volume integer, journal name
    // empty. The first failure shows a dialog, marks the field with the error colour, focuses it
    // and returns false; later fields are not checked.
    try {

      int pagestart = -1;		// Int. repr. attempt for the first page
      int pageend   = -1;   // Int. repr. attempt for the last page
      int volume    = -1;   // Int. repr. attempt for the volume value
      
      // The year is compared untrimmed, so " " passes this test and is then judged by
      // Strings.isInteger.
      if ("".equalsIgnoreCase(getTextFieldYear().getText())) {
        Msg.MsgBox("Missing journal year!", getTextFieldYear());
        getTextFieldYear().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
        getTextFieldYear().requestFocus();
        return false;
      }
      
      if (!Strings.isInteger(getTextFieldYear().getText())) {
        Msg.MsgBox("Journal year  should be an integer value.", getTextFieldYear());
        getTextFieldYear().requestFocus();
        getTextFieldYear().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
        return false;
      }
      
      // A blank volume is allowed and counts as 0; a non-blank one must pass Strings.isInteger,
      // tested on the untrimmed text.
      if (!"".equals(getTextFieldVolume().getText().trim())) {
        if (!Strings.isInteger(getTextFieldVolume().getText())) {
          Msg.MsgBox("Journal volume number  should be an integer value.", getTextFieldVolume());
          getTextFieldVolume().requestFocus();
          getTextFieldVolume().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
          return false;
        } else {
          volume = Integer.parseInt(getTextFieldVolume().getText());
        }
      } else {
        volume = 0;
      }
      
      // Only an exactly empty name is rejected; the field colour is reset on the next keystroke by
      // handleJournalNameChanged.
      if ("".equalsIgnoreCase(getTextFieldJournal().getText())) {
        Msg.MsgBox("Missing journal name!", getTextFieldJournal());
        getTextFieldJournal().setBackground(GuiUtils.COLOR_WRONG_ENTRY);
        getTextFieldJournal().requestFocus();
        return false;
      }
      
      if ((volume == 0) && 
	  (pageend == 0) && 
	  (pagestart == 0) && 
	  (getCheckboxIsPublished().getState())) {
        getCheckboxIsPublished().setState(!getCheckboxIsPublished().getState());
        handlePressCheckbox(getCheckboxIsPublished());
      }

      return true;
    }
    
    catch (Exception ex) {
      // An unexpected exception during checking is reported and treated as a failed validation, so
      // flush writes nothing.
      Dbg.screamException(ex, DBG_LOCALIZATION + "::validateData()");
      return false;
    }
  }

  
  
  //---------------------------------------------------------------------------------------------
  //
  // As the name says, this method will do a silent validation of the data in the fields. This
  // means that the GUI elements should be corrected as much as possible and no dialog/popup
  // windows should be displayed.
  public void silentFieldValidation() {

    //---------------------------------------------------------------------------------------------
    // Remove any diffs between the contents of the name text field and the color of the text field
    // background
    ListenerEmptyIsError.checkTextValue(getTextFieldJournal(), GuiUtils.COLOR_EDITABLE);

    //---------------------------------------------------------------------------------------------
    // Same for the year text field.
    //
    ListenerEmptyIsError.checkTextValue(getTextFieldYear(), GuiUtils.COLOR_EDITABLE);
    
  }
  
  

} // End of SubPanel08x1Journal class.
