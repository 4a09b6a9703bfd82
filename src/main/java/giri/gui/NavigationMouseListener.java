package giri.gui;

import giri.utils.Msg;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * <b>Description:</b>   This Mouse Listener switches the panels of the
 *                       application when a label of the navigation panel is
 *                       clicked, and changes the label's background-color on
 *                       mouse entered and mouse exited.<br>
 */

public class NavigationMouseListener implements MouseListener
{
  Component      component        = null; // The component owns this listener.
  Color          overColor        = null;
  Color          notSelectedColor = null;
  Color          selectedColor    = null;
  Color          inactiveColor    = Color.LIGHT_GRAY;
  AbstractPanel  navi             = null;
  PanelV2        target           = null; // This is the target of the switch-process.
  /**
   * 200 opens help, 101 and 102 step back and forward, 0 reads a new sequence; any other value is
   * a panel number passed to switchToPanel.
   */
  int            state            = -1; // Number of the panel to switch to.
  boolean        active           = false; // part of active process
  boolean        selected         = false; // currently selected




  public NavigationMouseListener(Component component, Color overColor, Color notSelectedColor, Color selectedColor, AbstractPanel navi, PanelV2 p, int state, boolean active)
  {
    this.component        = component;
    this.overColor        = overColor;
    this.notSelectedColor = notSelectedColor;
    this.selectedColor    = selectedColor;
    this.navi             = navi;
    this.target           = p;
    this.state            = state;
    // component must already be set because setState paints it. selected is still false here, so
    // an active label starts enabled.
    setState(active);
  }


  /*------------------------------*\
  ;*           Events             *;
  \*------------------------------*/


  /**
   * This event is catched if the mouse enters it's host-component.
   * Changes the background-color.
   *
   * @param e
   */
  public void mouseEntered(MouseEvent e)
  {
    if (active)
    {
      component.setBackground(overColor);
    }
  }

  /**
   * This event is catched if the mouse leaves it's host-component.
   * Changes the background-color.
   *
   * @param e
   */
  public void mouseExited(MouseEvent e)
  {
    if (active)
    {
        if (selected)
        {
            component.setBackground(selectedColor);
        }
        else
        {
            component.setBackground(notSelectedColor);
        }
    }
  }
 
  /**
   * This event is catched if a mouse button has been clicked.
   */
  public void mouseClicked(MouseEvent e)
  {
    // Leave now if the event was consumed or is not for us.
    if (e.isConsumed()) {
        return;
    }

    // A selected label ignores clicks, and so does an inactive one.
    if (selected) {
        return;
    }

    if (!active) {
        return;
    }

    // Open the help
    if (state == 200) {
        navi.openHelp();
        return;
    }

    // Handle prev, next
    if (state == 101) {
      navi.handlePrev((Component) e.getSource());
      return;
    }

    if (state == 102) {
      navi.handleNext((Component) e.getSource());
      return;
    }

    // Handle read new sequence
    if (state == 0) {
      // Navigation is saved and the labels disabled before the dialog, so handleSubmiterToBegin
      // can restore them if the user declines.
      navi.rememberNavigation();
      navi.setLabelNavigation(false, false);
      Msg.MsgBoxAsk( "This will erase all your changes and allow you to " +
                  "read another sequence. Continue?", "System request",
                  "Yes", "GO_BACK", "No", "NO_ACTION",
                  new ActionListener()
                  { public void actionPerformed(ActionEvent e)
                    { handleSubmiterToBegin(e.getActionCommand());}}, (Component) e.getSource() );
      return;
    }

    // Disable the navigation-labels...
    navi.disableNavigation();

    // Switch to the chosen panel...
    if (navi.switchToPanel(target, state)) {
        // On success the label becomes selected, which also disables it.
        setSelected(true);
    }
    else {
    // Reset the color of host-component if target-panel couldn't have been
    // populated up to now.
    if (selected) {
        // The guards above leave selected false and active true here, so this branch gives
        // notSelectedColor and enables the label again.
        component.setBackground(selectedColor);
        component.setEnabled(false);
    }
    else {
        component.setBackground(notSelectedColor);
        if (active) {
            component.setEnabled(true);
        }
        else {
            component.setEnabled(false);
        }
    }

    }

    // The event done it's job...
    return;
  }

/**
 * Calls Handle "read other sequence" after confirmation.
 */
private void handleSubmiterToBegin(String sUserResponse)
  {
  // User does not want to read another sequence.
  if ("NO_ACTION".equals(sUserResponse))
  {
      // Erase the flag again... get back to the Panel...re-enable navigation
      navi.setLabelNavigation(true, true);
      // Undoes what mouseClicked did before the dialog. A response other than NO_ACTION or GO_BACK
      // changes nothing, so the labels stay disabled.
      navi.restoreNavigation();
  }
  else if ("GO_BACK".equals(sUserResponse))
  {
    // Switch to the target-panel now...
    if (navi.switchToPanel(target, state)) {
        // The labels stay disabled after a successful switch back to the first panel.
        navi.setLabelNavigation(false, false);
        navi.HandleExtEvent(11);
    }
    else {
        // Re-enables the other navigation entries...
        navi.setLabelNavigation(true, true);
        navi.restoreNavigation();
    }

  }
} // handleSubmiterToBegin

  /*------------------------------*\
  ;*            Methods           *;
  \*------------------------------*/


  /**
   * Enables/disables responsive color repainting for the 'host-component'.
   *
   * @param active True = Enables, False = Disables
   */
  public void setState(boolean active) {
      // When active, a selected label stays disabled so it cannot be clicked again.
      this.active = active;
      if (this.active) {
          if (selected) {
              component.setBackground(selectedColor);
              component.setEnabled(false);
          }
          else {
              component.setBackground(notSelectedColor);
              component.setEnabled(true);
          }
      }
      else {
          component.setEnabled(false);
          component.setBackground(inactiveColor);
      }
  }

  /**
   * Sets the selection flag and updates the Component's background-color
   * and enabled state accordingly.
   *
   * @param selected True = selected, False = not selected
   */
  public void setSelected(boolean selected) {
      // Rule: a selected label is disabled with selectedColor. An unselected one follows active,
      // enabled with notSelectedColor or disabled with inactiveColor.
      this.selected = selected;

      if (this.selected) {
          component.setBackground(selectedColor);
          component.setEnabled(false);
      }
      else {
          if (active) {
              component.setBackground(notSelectedColor);
              component.setEnabled(true);
          }
          else {
              component.setBackground(inactiveColor);
              component.setEnabled(false);
          }
      }
  }


  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */

  public void mousePressed(MouseEvent e) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent e) {
  }

}
