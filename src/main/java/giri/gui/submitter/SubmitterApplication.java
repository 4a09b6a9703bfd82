/*
 * Starts the submitter as a standalone desktop program. main() creates an 800x750 frame at
 * (30,30). The constructor stores the command-line arguments, marks non-applet mode and builds a
 * SubmitterPanel from those arguments. The title depends on Version.DEVVER.
 */
package giri.gui.submitter;

import giri.gui.Version;
import giri.utils.Dbg;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SubmitterApplication extends Frame
{
	static final long serialVersionUID = 23121551L;
	private final static String DBG_LOCALIZATION = "SubmitterApplication";
	private SubmitterPanel panel = null;
	private String[] myargs;
	public final static String S_SUBMITER_TITLE = "Repbase Submission Interface " + Version.getVersion();

	public SubmitterApplication(String[] args) throws HeadlessException
	{
		super();
		myargs = args;
		// Set before initialize() builds the panel, so the panel is created in application mode
		// with file saving enabled.
		SubmitterPanel.setIsApplet(false);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing the window only delegates to the panel's exit handling; the frame does
				// not dispose itself here.
				panel.handleAppExit();
			}

		});
		initialize();
	}

	private Panel getPanel()
	{
		if (panel == null)
		{
			panel = new SubmitterPanel(myargs, this);
		}
		return panel;
	}

	public static void main(String[] args)
	{
		SubmitterApplication app = new SubmitterApplication(args);
		app.setSize(800, 750);
		app.setLocation(30, 30);
		app.setVisible(true);
	}

	private void initialize()
	{
		try
		{
			if (Version.DEVVER)
			{
				this.setTitle("Repbase Submitter - DEVELOPMENT version");
			}
			else
			{
				this.setTitle(S_SUBMITER_TITLE);
			}
			add(getPanel(), BorderLayout.CENTER);
		}
		catch (Exception e)
		{
			// A failure while building the panel is reported through Dbg, and the frame still
			// opens without it.
			Dbg.screamException(e, DBG_LOCALIZATION + "::initialize()");
		}
	}
}
