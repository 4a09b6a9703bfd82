package giri.utils;

/**
 * Provide different types of Message Boxes
 */
public class Msg {
   private static java.awt.Frame ownerFrame = null;
   private static String msgBoxResult = "NOT SET";
   
   /**
    * Sets the owner panel of the MessageBox
    * @param panel - owner for the MessageBox
    */  
   public static void setOwner(giri.gui.AbstractPanel panel)
   {
      // The owner is static, so it applies to every later message box.
      ownerFrame = giri.utils.GuiUtils.getParentFrame(panel);
      giri.utils.external.MessageBox.setFrame(ownerFrame);
   }

   /**
    * Sets the owner frame of the MessageBox
    * @param ownerFrame - owner for the MessageBox
    */  
   public static void setOwnerFrame(java.awt.Frame ownerFrame)
   {
      Msg.ownerFrame = ownerFrame;
      giri.utils.external.MessageBox.setFrame(Msg.ownerFrame);
   }
   
   private Msg()
   {
   }

   /** Message box 
    * @param msg - text of the message to show
    * @param panel - instance of the panel, which calls this function
    */
   public static void MsgBox(String msg, java.awt.Component panel) { MsgBox(msg, "", "Continue", panel); }
   /** Information Message box 
    * @param msg - text of the message to show
    * @param panel - instance of the panel, which calls this function
    */
   public static void MsgBoxInfo(String msg, java.awt.Component panel) { MsgBox(" " + msg, "Information", "Continue", panel); }

   /**
    * The chosen command string reaches the caller only through listener l. Unlike MsgBox, this
    * does not apply the stored owner frame again.
    */
   public static void MsgBoxAsk(String msg, String title, String choice1, String choice1cmd, String choice2, String choice2cmd, java.awt.event.ActionListener l, java.awt.Component panel)
   {
      giri.utils.external.MessageBox m = new giri.utils.external.MessageBox();
      // Calling equalsIgnoreCase on the literal means a null title is passed to setTitle unchanged
      // rather than throwing.
      if ("".equalsIgnoreCase(title)) m.setTitle("Application request:");
      else m.setTitle(title);
      m.setCloseWindowCommand("Close");
      m.addChoice(choice1, choice1cmd);
      m.addChoice(choice2, choice2cmd);
      m.setActionListener(l);
      m.ask(msg, panel);
   }

   /** Message box
    *  @param msg - text of the message to show
    *  @param title - title for the message to show
    *  @param button - text of the button
    *  @param panel - instance of the panel, which calls this function
    */
   public static boolean MsgBox(String msg, String title, String button, java.awt.Component panel)
   {
      giri.utils.external.MessageBox m = new giri.utils.external.MessageBox();
      // The frame is set on the MessageBox class rather than on this instance, so the stored owner
      // is applied again before each box.
      if (null != ownerFrame) giri.utils.external.MessageBox.setFrame(ownerFrame);
      
      if ("".equalsIgnoreCase(title)) m.setTitle("Application request:");
      else m.setTitle(title);
      m.setCloseWindowCommand("Close");

      // The button text only picks the dialog style. "Continue", in any case, uses askContinue,
      // and any other text uses ask with no custom button. A null button throws here.
      if (button.equalsIgnoreCase("Continue")) m.askContinue(msg, panel);
      else m.ask(msg, panel);
      // The result is always true, whatever the user does.
      return true;
   }   

   /**
    * Title for all messages, when user is asked "Are you sure" to delete, close and so on.
    */
   public static final String TITLE_ARE_YOU_SURE = "System request";
}
