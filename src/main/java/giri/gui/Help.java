/*
 * Shows the HTML help manuals in a read-only editor pane inside an 800x600 frame. The constructor
 * fills the shared static URL fields from the host reported by DatabaseShellAbstract. setContents
 * then maps a numeric screen code to one of those pages and loads it, caching the code in contents
 * so that a repeated request does nothing. Clicked hyperlinks load directly into the same pane
 * through hyperlinkUpdate. Closing the window only hides it, so the same instance and its cached
 * code can be shown again.
 */
package giri.gui;

import giri.data.DatabaseShellAbstract;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A frame that shows the HTML help pages.
 */
public class Help extends JFrame implements HyperlinkListener
{
  static final long serialVersionUID = 23121711;
  private JPanel        jContentPane = null;
  private JEditorPane   help         = null;
  /**
   * Code of the page last requested by setContents, or STATE_ERROR after a failed load; it starts
   * at -1 so the first request always loads.
   */
  private int           contents     = -1;

  private static final int STATE_ERROR       = -1;
  public static final int  CODE_BRS_QUERY   = 1010;
  public static final int  CODE_BRS_SPECIES = 1011;

  /**
   * These URLs are static, so every Help constructor rewrites them for all instances; they stay
   * empty until the first instance is built.
   */
  private static String URL_SUBMITTER="";
  private static String URL_BROWSER  ="";
  private static String URL_SUBMITTER_PATH = "/manuals/repbase_submitter/";
  private static String URL_BROWSER_PATH = "/manuals/repbase_browser/";

  private static String URL_INDEX = "";
  private static String URL_STARTING = "";
  private static String URL_OVERVIEW = "";
  private static String URL_WARNINGS = "";
  private static String URL_SEQUENCE = "";
  private static String URL_ORGANISM = "";
  private static String URL_PROT_PRED = "";
  private static String URL_PROTEINS = "";
  private static String URL_REFERENCES = "";
  private static String URL_RELEASE = "";

  private static String URL_SUMMARY = "";
  private static String URL_SUBMIT = "";

  private static String URL_BRWS_QUERY = "";
  private static String URL_BRWS_SPECIES = "";

  private JScrollPane jScrollPane = null;

  /**
   * No parameter constructor.
   *
   * @throws HeadlessException
   *
   */
  public Help() throws HeadlessException
  {
      System.err.print(DatabaseShellAbstract.getCodeHost()+"\n");

      if (DatabaseShellAbstract.getCodeHost() == null)
      {
          URL_SUBMITTER ="http://"+DatabaseShellAbstract.getDbHost()+URL_SUBMITTER_PATH;
          URL_BROWSER   ="http://"+DatabaseShellAbstract.getDbHost()+URL_BROWSER_PATH;
      }
      else
      {
          URL_SUBMITTER =DatabaseShellAbstract.getCodeHost()+URL_SUBMITTER_PATH;
          URL_BROWSER   =DatabaseShellAbstract.getCodeHost()+URL_BROWSER_PATH;
      }

      URL_STARTING  = URL_SUBMITTER+"sub_starting.html";
      URL_OVERVIEW  = URL_SUBMITTER+"sub_overview.html";
      URL_WARNINGS  = URL_SUBMITTER+"sub_warnings.html";
      URL_SEQUENCE  = URL_SUBMITTER+"sub_data.html";
      URL_ORGANISM  = URL_SUBMITTER+"sub_source.html";
      URL_PROT_PRED = URL_SUBMITTER+"sub_prot_pred.html";
      URL_PROTEINS  = URL_SUBMITTER+"sub_proteins.html";

      URL_REFERENCES= URL_SUBMITTER+"sub_references.html";
      URL_RELEASE   = URL_SUBMITTER+"sub_release.html";

      URL_SUMMARY   = URL_SUBMITTER+"sub_summary.html";
      URL_SUBMIT    = URL_SUBMITTER+"sub_submit.html";

      URL_BRWS_QUERY    = URL_BROWSER+"brs_query.html";
      URL_BRWS_SPECIES  = URL_BROWSER+"brs_species.html";

      URL_INDEX     = URL_SUBMITTER+"index.html";

      System.err.print("INDEX:"+URL_INDEX+"\n");

    this.setSize(800,600);
    initialize();
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        // Hiding instead of disposing keeps the frame and its cached page code for the next
        // setVisible(true).
        e.getWindow().setVisible(false);
      }
    });
    // Must follow initialize(), which sets the title to "JFrame".
    this.setTitle("Help");
  }

  /**
   * This method initializes the help editor pane
   *
   * @return javax.swing.JEditorPane
   */
  private JEditorPane getHelp()
  {
    if (help == null)
    {
      help = new JEditorPane();
      help.setEditable(false);
      help.addHyperlinkListener(this);
      // Placeholder shown until setContents or a clicked link loads a page.
      help.setText("Please wait...");
    }
    return help;
  }

  /**
   * This method initializes jScrollPane
   *
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getJScrollPane()
  {
    if (jScrollPane == null)
    {
      jScrollPane = new JScrollPane();
      jScrollPane.setViewportView(getHelp());
    }
    return jScrollPane;
  }

  public static void main(String[] args)
  {
    Help h1 = new Help();
    h1.setVisible(true);
  }

  /**
   * This method initializes this
   */
  private void initialize()
  {
    this.setSize(800,600);
    this.setContentPane(getJContentPane());
    this.setTitle("JFrame");
  }

  /**
   * This method initializes jContentPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane()
  {
    if (jContentPane == null)
    {
      jContentPane = new JPanel();
      jContentPane.setLayout(new BorderLayout());
      jContentPane.add(getJScrollPane(), java.awt.BorderLayout.CENTER);
    }
    return jContentPane;
  }

  /* (non-Javadoc)
   * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
   */
  public void hyperlinkUpdate(HyperlinkEvent event)
  {
    // Only a click loads the link target; hover enter and exit events are ignored.
    if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      try
      {
        String s = event.getURL().toString();
        getHelp().setPage(event.getURL());
      }
      catch(IOException e)
      {
        // help is already set here, because getHelp() ran before setPage could throw.
        help.setText("An error occurred:\n"+e.getCause());
      }
    }
  }

  public void setContents(int code)
  {
      System.err.print("SetContents:"+code+"\n");
      System.err.print("INDEX:"+URL_INDEX+"\n");
      // A repeated code skips the reload; setContentsForURL can also preset contents, which makes
      // the next matching request a no-op.
      if (code == contents)
      {
          return;
      }
      contents = code;
    try
    {
      // Empty cases fall through: 0 and 10 show the index, 20 to 22 show the warnings page, and 80
      // and 85 show the submit page; any other unlisted code is logged and shows the index.
      switch (contents)
      {
        case 0  : ;
        case 10 : getHelp().setPage(URL_INDEX);break;

        case 20 : ;
        case 21 : ;
        case 22 : getHelp().setPage(URL_WARNINGS);break;
        case 30 : getHelp().setPage(URL_SUMMARY);break;
        case 40 : getHelp().setPage(URL_ORGANISM);break;
        case 50 : getHelp().setPage(URL_SEQUENCE);break;
        case 55 : getHelp().setPage(URL_PROTEINS);break;
        case 60 : getHelp().setPage(URL_RELEASE);break;
        case 70 : getHelp().setPage(URL_REFERENCES);break;

        case 80 : ;
        case 85 : getHelp().setPage(URL_SUBMIT);break;
        case Help.CODE_BRS_QUERY            : getHelp().setPage(URL_BRWS_QUERY);break;
        case Help.CODE_BRS_SPECIES          : getHelp().setPage(URL_BRWS_SPECIES);break;

        default: System.err.print("SetContents default:"+code+"\n");
            getHelp().setPage(URL_INDEX);
            break;
      }
    }
    catch(Exception e)
    {
      help.setText("An error occurred:\n"+e.getCause()+"\n"+e.getLocalizedMessage());
      // Resetting to STATE_ERROR lets a retry with the same code reload instead of being skipped.
      contents = STATE_ERROR;
    }
  }

  /**
   * Records which page a URL corresponds to without loading anything: the organism page maps to
   * 40, and the index and every other URL map to 0.
   */
  public void setContentsForURL(String url)
  {
    if (URL_INDEX.equals(url)) {
        contents = 0;
    }
    else if (URL_ORGANISM.equals(url)) {
        contents = 40;
    }
    else {
        contents = 0;
    }
  }
}
