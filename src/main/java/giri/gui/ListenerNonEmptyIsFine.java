package giri.gui;

import giri.utils.GuiUtils;

import java.awt.Color;
import java.awt.TextComponent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * <b>Description:</b>  A listener component that changes the background
 *                      depending on the content. If empty, no change. If non
 *                      empty, set to the OK color.<br>
 */
public class ListenerNonEmptyIsFine implements TextListener {

  Color color = GuiUtils.COLOR_EDITABLE;

  public ListenerNonEmptyIsFine() {
    super();
    color = GuiUtils.COLOR_EDITABLE;
  }

  public ListenerNonEmptyIsFine(Color color) {
    super();
    this.color = color;
  }

  public void textValueChanged(TextEvent e) {
    TextComponent txt = (TextComponent) e.getSource();
    // Emptying the text never sets an error color; the background stays as it was.
    if (!"".equalsIgnoreCase(txt.getText().trim()) ) {
      txt.setBackground(color);
    }
  }

  public void setOKColor(Color color) {
    this.color = color;
  }

}
