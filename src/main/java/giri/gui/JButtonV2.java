/*
 * A JButton that turns on text antialiasing and quality rendering before the normal painting; its
 * constructors pass straight to JButton.
 */
package giri.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button that paints with text antialiasing and quality rendering.
 */
public class JButtonV2 extends JButton {

  static final long serialVersionUID = 23121727;

  public JButtonV2() {
    super();
  }

  public JButtonV2(String text) {
    super(text);
  }

  public JButtonV2(Action a) {
    super(a);
  }

  public JButtonV2(Icon icon) {
    super(icon);
  }

  public JButtonV2(String text, Icon icon) {
    super(text, icon);
  }

  /**
   * The hints are set on the given Graphics before super.paintComponent, so the inherited painting
   * of text and icon uses them; the cast expects a Graphics2D context.
   */
  protected void paintComponent(Graphics g)
  {
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING,
        RenderingHints.VALUE_RENDER_QUALITY);
    super.paintComponent(g2);
  }

}
