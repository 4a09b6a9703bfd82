package giri.gui;

import giri.utils.GuiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.TextComponent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * <b>Description:</b>  A listener component that sets the background depending
 *                      on the content. If empty, it is set to error color. If
 *                      non empty, it is set to the original color.<br>
 *                      It works for TextComponent and Combo.<br>
 */
public class ListenerEmptyIsError implements TextListener, ItemListener {

  /**
   * Background used for non-empty content; the error color comes from GuiUtils.
   */
  Color color = null;

/**
 * No parameter constructor. Sets default color: GuiUtils.COLOR_EDITABLE;
 */
  public ListenerEmptyIsError() {
    super();
    color = GuiUtils.COLOR_EDITABLE;
  }

/**
 * One parameter constructor. Sets the right color parameter.
 */
  public ListenerEmptyIsError(Color color) {
    super();
    this.color = color;
  }

/**
 * A static function that tests and sets color of TextComponent.
 */
  public static void checkTextValue(TextComponent txt, Color okColor ) {
    // Whitespace-only text counts as empty. Comparing with "" ignoring case is the same as an
    // isEmpty check.
    if ("".equalsIgnoreCase(txt.getText().trim()) ) {
      txt.setBackground(GuiUtils.COLOR_WRONG_ENTRY);
    }
    else {
      txt.setBackground(okColor);
    }
  }

  public void setOKColor(Color color) {
    this.color = color;
  }

/**
 * textValueChanged(TextEvent e). If empty (relative to leading and trailing
 * spaces) the textcomponent's background is set to error color. Otherwise it is
 * its original color.
 */
  public void textValueChanged(TextEvent e) {
    TextComponent txt = (TextComponent) e.getSource();
    if ("".equalsIgnoreCase(txt.getText().trim()) ) {
      txt.setBackground(GuiUtils.COLOR_WRONG_ENTRY);
    }
    else {
      txt.setBackground(color);
    }
  }

/**
 * itemStateChanged(ItemEvent e). If the selected item is empty the
 * component's background is set to error color. Otherwise it is
 * its original color.
 */
  public void itemStateChanged(ItemEvent e) {
    // Only SELECTED events are handled, so a deselection leaves the background unchanged.
    if (e.getStateChange() == ItemEvent.SELECTED ) {
      Component comp = (Component) e.getSource();
      // The item is not trimmed, unlike the text, so an item of spaces counts as non-empty.
      if ("".equalsIgnoreCase(e.getItem().toString()) ) {
        comp.setBackground(GuiUtils.COLOR_WRONG_ENTRY);
      }
      else {
        comp.setBackground(color);
      }
    }
  }

}
