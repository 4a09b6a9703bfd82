/*
 * Shows the parser's status text in a read-only monospaced text area that fills the panel.
 * statusPopulate copies the Parser's current status in, scrolls to its end and switches the area
 * from the working color to the not-editable color. statusErase clears the text.
 */
package giri.gui;

import giri.logic.Parser;
import giri.utils.GuiUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextArea;

/**
 * A panel that shows the status of the parser.
 */
public class Panel03FileParse extends PanelV2 {

  static final long serialVersionUID = 23121744;

  private static String DBG_LOCALIZATION      ="Panel03FileParse";

  private TextArea txaParsing = null;
  private Parser parser;

  private int updateCnt=0;

  public Panel03FileParse(Parser parser) {
    super();
    this.parser = parser;

    updateCnt=0;
    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    this.setBackground(Color.LIGHT_GRAY);

    txaParsing = new TextArea("", 5, 5);
    txaParsing.setName("TXA_PARSING");
    txaParsing.setFont(new Font("monospaced", Font.PLAIN, 12));
    txaParsing.setBackground(GuiUtils.COLOR_WORKING);
    txaParsing.setEditable(false);

    // Weights of 1.0 with fill BOTH let the single text area take all the space the panel gets,
    // inside a 10-pixel margin except at the bottom.
    gc.anchor       = GridBagConstraints.FIRST_LINE_END;
    gc.insets       = new Insets(10, 10, 0, 10);
    gc.weighty      = 1.0;
    gc.weightx      = 1.0;
    gc.gridx        = 0;
    gc.gridy        = 0;
    gc.gridwidth    = 1;
    gc.gridheight   = 1;
    gc.fill         = GridBagConstraints.BOTH;
    add(txaParsing, gc);

    setName("PAN_PARSING");
  }


////////////////////////////////////////////////////////////////////////////////
/////////////////////////////// Access methods /////////////////////////////////
////////////////////////////////////////////////////////////////////////////////

  public void statusPopulate()
  {
      txaParsing.setText(parser.getParserStatus());
      // A caret position past the end places the caret after the last character, which scrolls the
      // area to the newest status lines.
      txaParsing.setCaretPosition(Integer.MAX_VALUE);
      txaParsing.setBackground(GuiUtils.COLOR_NOT_EDITABLE);
  }

  public void statusErase()
  {
      txaParsing.setText("");
  }

////////////////////////////////////////////////////////////////////////////////
//////////////////////////// Extern Document methods ///////////////////////////
////////////////////////////////////////////////////////////////////////////////

public void populate() {
}

/**
 * Nothing on this panel is edited, so there is nothing to save and flush always reports success.
 */
public boolean flush() {
  boolean ret = true;
  return ret;
} //flush

}
