/*
 * Shows a modal AWT dialog holding a read-only message and a row of buttons, and reports which one
 * closed it. A caller sets a title, choices, a close-window command and a listener, then calls
 * ask, askContinue or askYesNo. All three build the dialog in show, and every button and the close
 * box route through choose, which disposes the dialog, records the command for
 * getLastActionCommand and passes it on to the listener. The owner frame is static, so every
 * instance shares it.
 */
package giri.utils.external;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Modal AWT message box: a read-only text and one button per choice. The chosen command is
 * kept as the last action command and sent to the action listener.
 */
public class MessageBox {

   private static Frame frame = null;

   private String title = "";
   /**
    * This is the command recorded when the close box is used; it starts as null, and a null
    * command is recorded but not sent to the listener.
    */
   private String closeWindowCommand = null;
   /**
    * Each entry holds {label, command}, in the order the buttons appear.
    */
   private List<String[]> choices = new Vector<String[]>();
   private ActionListener actionListener = null;
   private String lastActionCommand = null;

   public MessageBox() {
   }

   /**
    * Owner of the boxes shown later; may be null.
    */
   public static void setFrame(Frame owner) {
      frame = owner;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setCloseWindowCommand(String command) {
      closeWindowCommand = command;
   }

   public void addChoice(String label, String command) {
      choices.add(new String[] {label, command});
   }

   public void setActionListener(ActionListener l) {
      actionListener = l;
   }

   public String getLastActionCommand() {
      return lastActionCommand;
   }

   /**
    * Shows the added choices, or a single OK when none was added.
    */
   public void ask(String msg, Component parent) {
      show(msg, parent, choices.isEmpty() ? Arrays.asList(new String[][] {{"OK", "OK"}}) : choices);
   }

   public void askContinue(String msg, Component parent) {
      // askContinue and askYesNo ignore any choices added with addChoice.
      show(msg, parent, Arrays.asList(new String[][] {{"Continue", "Continue"}}));
   }

   public void askYesNo(String msg, Component parent) {
      show(msg, parent, Arrays.asList(new String[][] {{"Yes", "Yes"}, {"No", "No"}}));
   }

   private void show(String msg, Component parent, List<String[]> buttons) {
      final Dialog dialog = new Dialog(frame, title, true);
      dialog.setLayout(new BorderLayout());
      String text = (msg == null) ? "" : msg;
      // rows counts lines, and cols grows to the longest line but never goes below 20; for
      // "ab\ncdef" this gives rows 2 and cols 20.
      int rows = 1, cols = 20, width = 0;
      for (int i = 0; i < text.length(); i++) {
         if (text.charAt(i) == '\n') { rows++; width = 0; }
         else if (++width > cols) cols = width;
      }
      // One row is added per 80 characters of text to leave room for wrapping: a single
      // 100-character line gives 1 + 1 = 2 rows, and its 100 columns are capped to 80 below.
      rows += text.length() / 80;
      // At most 20 rows by 80 columns are shown, and longer text scrolls vertically.
      TextArea area = new TextArea(text, Math.min(rows, 20), Math.min(cols, 80), TextArea.SCROLLBARS_VERTICAL_ONLY);
      area.setEditable(false);
      dialog.add(area, BorderLayout.CENTER);
      Panel south = new Panel(new FlowLayout(FlowLayout.CENTER));
      for (String[] choice : buttons) {
         Button b = new Button(choice[0]);
         b.setActionCommand(choice[1]);
         b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               choose(dialog, e.getActionCommand());
            }
         });
         south.add(b);
      }
      dialog.add(south, BorderLayout.SOUTH);
      dialog.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            choose(dialog, closeWindowCommand);
         }
      });
      dialog.pack();
      dialog.setLocationRelativeTo(parent);
      // The dialog is modal, so this call does not return while the box is open.
      dialog.setVisible(true);
   }

   private void choose(Dialog dialog, String command) {
      // The box is disposed before the command is recorded and before the listener is called.
      dialog.dispose();
      lastActionCommand = command;
      // The event's source is this MessageBox, not the button that was pressed.
      if (actionListener != null && command != null)
         actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
   }
}
