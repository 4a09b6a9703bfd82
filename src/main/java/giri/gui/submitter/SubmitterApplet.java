/*
 * Embeds the submitter GUI directly in the applet area. init() marks applet mode. Each start()
 * drops any earlier panel and points the database code host, database host, SubmitterPanel host
 * and QuerySubmitter home host at the code-base host. It also copies the "globalIP" parameter into
 * Sequence.publicIP and then adds a fresh panel. stop() shuts down the database shell classes.
 */
package giri.gui.submitter;

import giri.data.DatabaseShellAbstract;
import giri.data.DatabaseShellLookups;
import giri.data.DatabaseShellSeqReader;
import giri.data.DatabaseShellSeqWriter;
import giri.data.DatabaseShellTaxonomy;
import giri.data.DatabaseShellTools;
import giri.data.Sequence;
import giri.utils.Dbg;
import giri.utils.GuiUtils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.Panel;

import org.calsalix.query.QuerySubmitter;

public class SubmitterApplet extends Applet
{
	static final long serialVersionUID = 23121525L;
	private final static String DBG_LOCALIZATION = "SubmitterApplet";
	private SubmitterPanel panel = null;
	public SubmitterApplet() throws HeadlessException
	{
		super();
	}

	/**
	 * Returns null if building the panel throws; the error is reported through Dbg.
	 */
	private Panel getPanel()
	{
		try
		{
			if (panel == null)
			{
				panel = new SubmitterPanel(GuiUtils.getParentFrame(this));
			}
			return panel;
		}
		catch (Exception e)
		{
			Dbg.screamException(e, DBG_LOCALIZATION + "::getPanel()");
			return null;
		}
	}
	/**
	 * Shuts down each database shell class, DatabaseShellAbstract last, then does the applet's own
	 * stop.
	 */
	public void stop()
	{
		DatabaseShellTaxonomy.shutdown();
		DatabaseShellSeqWriter.shutdown();
		DatabaseShellLookups.shutdown();
		DatabaseShellTools.shutdown();
		DatabaseShellSeqReader.shutdown();
		DatabaseShellAbstract.shutdown();
		super.stop();
	} 

	public void init()
	{
		super.init();
		// Set before start() builds the panel, so the panel is created in applet mode, for example
		// with saving to file disabled.
		SubmitterPanel.setIsApplet(true);
	}
	
	/**
	 * Removing the old panel makes each start() build a new one instead of reusing a previous
	 * session's state.
	 */
	public void cleanStart()
	{
		if(panel != null)
		{
			this.remove(panel);
			panel = null;
		}
	}
	public void start()
	{
		cleanStart();
		DatabaseShellAbstract.setCodeHost(getCodeBase().getProtocol().toString() + "://" + getCodeBase().getHost().toString());
		DatabaseShellAbstract.setDbHost(getCodeBase().getHost().toString());
		try{
			// When the page gives no "globalIP" parameter, getParameter returns null and publicIP
			// becomes null.
			Sequence.publicIP = this.getParameter("globalIP");
			System.err.println("IP:"+Sequence.publicIP);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		SubmitterPanel.setHost(getCodeBase().getProtocol().toString() + "://" + getCodeBase().getHost().toString());
		super.setLayout(new BorderLayout());
		try
		{
			super.setVisible(true);
			super.add(getPanel(), BorderLayout.CENTER);
			super.setSize(700, 700);
			QuerySubmitter.setHomeHost(getCodeBase().getHost());
		}
		catch (Exception e)
		{
			e.printStackTrace(System.err);
			// Any failure while adding or sizing the panel shuts the database shells down through
			// stop().
			stop();
		}
		super.start();
	}	
}
