package giri.gui;

import giri.utils.Dbg;
import giri.utils.GuiUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseListener;

/**
 * Base window panel that swaps PanelV2 pages and drives the Prev/Next navigation. Context, applet
 * flag and host are static, so one setting applies to every panel.
 */
public abstract class AbstractPanel extends Panel {
    private static String DBG_LOCALIZATION = "AbstractPanel";

    // A context of application gives exact view of the current user. Currently we have two possible 
    // audiences of the rmdb, submitters and browsers. Therefore we have to attribute every panel to one
    // of the two.
    private static final int CONTEXT_UNDEFINED = 0;
    /**
     * These values are compared only against the static context, and setContext is private so only
     * the two public setters change it.
     */
    private static final int CONTEXT_BROWSER = 1;
    private static final int CONTEXT_SUBMITTER = 2;
    
    // current context is denoted by following variable, it is privately hidden and can be set only by setters
    private static int context = CONTEXT_UNDEFINED;
    // flag saying if are we in an applet or application. Must be initialized by calling appropriate setter before leting panels initialize themselves
    private static boolean isApplet = false;
    // Host from which to retrieve application and String to which to point in information sections to refer appropriate page online. Has protocol prefix.
    private static String host = "http://www.repeatdb.example";
    // Source file is suggested by environment from which the RM is invoked
    private String sourceFile = "";
    // A sequence which is read from either FASTA or clipboard by the facility to mask it (e.g. CPP, Censor...)
    private String readSequence = "";
    // Layout constraint for panels added to base window or to the source choice panel
    protected GridBagConstraints gbcPanel = null;
    // Navigation mouse listener handling previous and next state initiated by mouse click or returned from handling of those configured by given panel
    protected NavigationMouseListener nmlPrev = null, nmlNext = null;
    // internalState contains the state in which we currently are
    protected int internalState = 0;
    // Denotes how the previous and next buttons are currently set, true - enabled, flse - disabled
    private boolean   isPrevEnabled = false,   isNextEnabled = false;
    // Tells how were previous and next buttons set before the last setting, the valuesm is considered to be used when we restore the navigation
    // after switch to other view
    private boolean wasPrevEnabled = false, wasNextEnabled = false;
    
    public static final int STATE_BEGIN = 0; // in this state the navigation is not initialized at all
    public static final int STATE_SEQ_SELECTED = 11; // source sequence(s) for mask generation are selected
    public static final int STATE_PREV = 101;  // go to prev
    public static final int STATE_NEXT = 102;  // go to next
    public static final int STATE_HELP = 200;   // help requested

    // Labels messages
    protected final String GUI_LBL_SELECT = "LBL_SELECT";
    protected final String GUI_LBL_SUMMARY = "LBL_SUMMARY";
    protected static final String GUI_LBL_TAXONOMY = "LBL_TAXONOMY";
    protected static final String GUI_LBL_SEQUENCE = "LBL_SEQUENCE";
    protected static final String GUI_LBL_PROTEINS = "LBL_PROTEINS";
    protected static final String GUI_LBL_REFERENCES = "LBL_REFERENCES";
    protected static final String GUI_LBL_RELEASE = "LBL_RELEASE";

    protected static final String GUI_LBL_FINALIZE = "LBL_FINALIZE";
    protected static final String GUI_LBL_PREVIOUS = "<<";
    protected static final String GUI_LBL_NEXT = ">>";

    // current panel handles the reference of the panel, which is currently displayed in the application.
    // Its purpose is to allow notifying the panel via refresh(); that it is to be re-populated (e.g. because
    // with the change of panel the taxonomy become unlocked, therefore taxonomy treeview is to be automatically
    // reinitialized before displaying.
    private PanelV2 currPanel = null;

    // Print frame reference, disposed on exit in applet context
    protected Frame prtFrm = null;

    public AbstractPanel() {
        setLayout(new GridBagLayout());
    }

    /**
     * The database is shut down first. In an applet only the print frame is disposed and the JVM
     * keeps running. Any exception ends the JVM, even in an applet.
     */
    public void handleAppExit() {
        try {
            shutdownDB();
            if (getIsApplet()) {
                if(prtFrm != null) { // destroying eventually created frame for plugin
                    prtFrm.dispose();
                    prtFrm = null;
                }
            } else {
                System.exit(0);
            }
        } catch (Exception e) {
            Dbg.screamException(e, DBG_LOCALIZATION +"::handleAppExit");
            System.exit(0);
        }
    }
    
    private static void setContext(int cont) {
        context = cont;
    }

    public static void setContextToBrowser() {
        setContext(CONTEXT_BROWSER);
    }

    public static void setContextToSubmitter() {
        setContext(CONTEXT_SUBMITTER);
    }

    public static void setIsApplet(boolean isAppl) {
        isApplet = isAppl;
    }

    public static void setHost(String ahost) {
        host = ahost;
    }

    public static String getHost() {
        return host;
    }

    public static boolean getIsApplet() {
        return isApplet;
    }

    public static int getContext() {
        return context;
    }

    public boolean isContextSubmitter() {
        return (context == CONTEXT_SUBMITTER);
    }

    public boolean isContextBrowser() {
        return (context == CONTEXT_BROWSER);
    }

    public abstract void shutdownDB();

    public void setSourceFile(String sfile) {
        sourceFile = sfile;
    }

    public String getSourceFile() {
        return sourceFile;
    }

    public void setReadSequence(String seq) {
        readSequence = seq;
    }

    public String getReadSequence() {
        return readSequence;
    }

    /**
     * Only the first parameter is used. An empty array or a null or empty first entry keeps the
     * current source file.
     */
    public void startupParameters(String[] parameters) {
        // This method knots the parameters overriden from command line or from applet parameters
        if (parameters.length > 0) {
            if (parameters[0] != null && !"".equals(parameters[0]))
                sourceFile = parameters[0];
        }
    }
    
    protected void RefreshButtons(int panelCode) {
        // The state is stored before the abstract refresh, so implementations read the new
        // internalState.
        internalState = panelCode;
        RefreshButtons();
    }
    
    protected abstract void RefreshButtons();
    
    /**
     * This method hides current panel (pHide), adds the new one (pShow), calls its populate()
     * method and makes the new panel current.
     * @param pHide Form to be hidden
     * @param pShow Form to be shown
     * @param iState New state to be set after switch
     */
    protected void switchPanels(PanelV2 pShow, PanelV2 pHide, int iState) {
        // The new page is added before the old one is removed. It is populated only after validate
        // and made current before the buttons refresh.
        if(pHide.flush()) { // If panel flush was stopped (e.g. by cancel of data changes dialog), prevent navigation page switches
            add(pShow, gbcPanel);
            remove(pHide);
            validate();
            pShow.populate();
            setCurrentPanel(pShow);
            RefreshButtons(iState);
        } else {
            restoreNavigation();
        }
    }

    /**
     * This method hides current panel (pHide), adds the new one (pShow), calls its populate()
     * method and makes the new panel current.
     * @param pHide Form to be hidden
     * @param pShow Form to be shown
     * @param iState New state to be set after switch
     */
    protected void switchPanels(PanelV2 pShow, PanelV2 pHide, Container container, CardLayout cl, int iState) {
        if(pHide.flush()) { // If panel flush was stopped (e.g. by cancel of data changes dialog), prevent navigation page switches
            // CardLayout shows only a component added to container with pShow's name as its
            // constraint. Otherwise the view does not change, but populate and state still run.
            cl.show(container, pShow.getName());
            container.validate();
            pShow.populate();
            setCurrentPanel(pShow);
            RefreshButtons(iState);
        } else {
System.err.println("pHide.flush() failed");
            restoreNavigation();
        }
    }

    /**
     * Disables NEXT/PREV navigation button. Before doing so remembers their states for recallable method restoreNavigation(), this method
     * disables the navigation temorarily if panels with restricted navigaiotn are shoiwn
     */
    protected void disableNavigation() {
        // Calls do not nest: a second call saves the already disabled state, and restoring then
        // leaves both disabled. nmlPrev and nmlNext must be set.
        wasPrevEnabled = isPrevEnabled;
        wasNextEnabled = isNextEnabled;

        isPrevEnabled = false;
        isNextEnabled = false;

        nmlPrev.setState(false);
        nmlNext.setState(false);
    }

    /**
     * This method remembers current states of Prev/Next navigation buttons. Used for later restoring
     */
    protected void rememberNavigation() {
        wasPrevEnabled = isPrevEnabled;
        wasNextEnabled = isNextEnabled;
    }

    /**
     * This method restores previously saved status of navigators
     */
    protected void restoreNavigation() {
        // nmlPrev and nmlNext must be set here, unlike in setNextState and setPrevState, which
        // skip a null listener.
        isPrevEnabled = wasPrevEnabled;
        isNextEnabled = wasNextEnabled;

        nmlPrev.setState(isPrevEnabled);
        nmlNext.setState(isNextEnabled);
    }

    /**
     * This method is used as universal method to switch the PanelV2 in the window/applet directly .
     * It removes the current panel, adds the new one and calls its populate method.
     * Thisn method is used when panelv2 are directly added to window, not as sub-panels in source choice panel
     * @see #switchPanels
     * @param panelv2 Panel to be switched in window/applet.
     */
    public boolean switchToPanel(PanelV2 panelv2, int iState) {
        // Prevent double jump to same panel
        if (currPanel == panelv2) {
            return(false);
        }
        // currPanel must be set, through setCurrentPanel, before the first call. A refused flush
        // keeps the old page and returns false.
        if(currPanel.flush()) { // If panel flush was stopped (e.g. by cancel of data changes dialog), prevent navigation page switches
            add(panelv2, gbcPanel);
            remove(currPanel);
            validate();
            panelv2.populate();
            setCurrentPanel(panelv2);
            RefreshButtons(iState);
        } else {
            restoreNavigation();
            return(false);
        }
        return(true);
    }


    /**
     * Sets the panel that is currently selected in the navigation.
     * If the panel has associated radio button(navigation listener) to be selected any other currently selected ones must be unslected, LEST
     * MULTIPLE RADIO BUTTONS HAPPEN TO BE SELECTED!!!
     * @param newCurrPanel Reference to panel which was last added (switched to) in the application
     */
    public void setCurrentPanel(PanelV2 newCurrPanel) {
        // Before updating current panel , unselect all navigation radio buttons
        unselectNavigations();
        // newCurrPanel must not be null because its listener is read at once.
        currPanel = newCurrPanel;
        NavigationMouseListener naviLi = currPanel.getNaviListener();
        if(naviLi != null) {
            naviLi.setSelected(true);
        }
    }

    public PanelV2 getCurrentPanel() {
        return(currPanel);
    }

    protected abstract void unselectNavigations();

    protected void setNextState(boolean nextEnabled) {
        isNextEnabled = nextEnabled;
        if (nmlNext != null) {
            nmlNext.setState(isNextEnabled);
        }
    }
	
    protected void setPrevState(boolean prevEnabled) {
        isPrevEnabled = prevEnabled;
        if(nmlPrev != null) {
            nmlPrev.setState(isPrevEnabled);
        }
    }
    
    /**
     * This method sets the state of some label in any of the panels.
     * @see NavigationMouseListener
     * @param GUI_LBL_NAME The name of the label to change state of.
     * @param isEnabled If true the label will be made navigable(clickable), i.e. it will respond to mouse events.
     * @param mustUnhilite If the label is set navigable and it currently is highighted, it will be unhighlighted
     * when the parameter is true.
     */
    protected void setLabelState(String GUI_LBL_NAME, boolean isEnabled, boolean mustUnhilite) {
        // The label's first MouseListener must be a NavigationMouseListener. Unhighlighting calls
        // mouseExited with a null event.
        Label lblToSet = (Label)(GuiUtils.getLabelFromPanel(this, GUI_LBL_NAME));
        if(lblToSet != null) {
            ((NavigationMouseListener)(lblToSet.getListeners(MouseListener.class)[0])).setState(isEnabled);
            if(mustUnhilite) {
                ((NavigationMouseListener)(lblToSet.getListeners(MouseListener.class)[0])).mouseExited(null);
            }
        }
    }

    /**
     * This method sets the state of some label in any of the panels to indicate in which the currently displayed panel is.
     * The panels have names as other widgets, therefore the proper panel can be easily retrieved by the name
     * @see NavigationMouseListener
     * @param GUI_LBL_NAME The name of the label to change state of.
     * @param isSelected If true the label will be made selected.
     */
    protected void setLabelSel(String GUI_LBL_NAME, boolean isSelected) {
        Label lblToSet = (Label) (GuiUtils.getLabelFromPanel(this, GUI_LBL_NAME));
        if(lblToSet == null) {
            System.err.println("Failed to locate label " + GUI_LBL_NAME);
            return;
        }
        ((NavigationMouseListener)(lblToSet.getListeners(MouseListener.class)[0])).setSelected(isSelected);
    }

    public abstract void handlePrev(Component panel);
    public abstract void handleNext(Component panel);
    public abstract void problemsInPanel(String panelName);
    public abstract void setLabelNavigation(boolean bEnabled, boolean bHilited);
    public abstract void HandleExtEvent(int eventCode);

    public abstract void openHelp();

    /**
     * Method used to refresh references when the taxonomy tab in sourcepanel07 was changed.
     */
    public abstract void repopulateReferencesWhenVisible();

}
