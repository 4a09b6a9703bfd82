/*
 * Runs the submitter in its own 800x700 Frame instead of inside the applet area, with the same
 * host setup and database shutdown as the embedded applet. start() builds the panel into the frame
 * and shows the frame. If the panel can't be built, it calls stop() and never shows the frame.
 * Closing the frame runs the panel's exit handling, disposes the frame and shuts the database
 * shells down.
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

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.calsalix.query.QuerySubmitter;

public class SubmitterAppletFramed extends Applet
{
	static final long serialVersionUID = 23121526L;
	private SubmitterPanel panel = null;
	private Frame appFrame = null;
	public SubmitterAppletFramed() throws HeadlessException
	{
		super();
	}

	/**
	 * Builds the panel with the frame as its parent and adds it to the frame, not to the applet.
	 * Returns null if that fails.
	 */
	private SubmitterPanel getPanel()
	{
		try
		{
			if (panel == null)
			{
				panel = new SubmitterPanel(getAppFrame());
				getAppFrame().add(panel);
			}
			return panel;
		}
		catch (Exception e)
		{
			Dbg.screamException(e, this.getClass().getName() + "::getPanel()");
			return null;
		}
	}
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
		SubmitterPanel.setIsApplet(true);
	}
	
	public void cleanStart()
	{
		if(panel != null)
		{
			// The panel was added to the frame, so it is removed from there.
			getAppFrame().remove(panel);
			panel = null;
		}
	}
	public void start()
	{
		cleanStart();
		DatabaseShellAbstract.setCodeHost(getCodeBase().getProtocol().toString() + "://" + getCodeBase().getHost().toString());
		DatabaseShellAbstract.setDbHost(getCodeBase().getHost().toString());
		try{
			Sequence.publicIP = this.getParameter("globalIP");
			System.err.println("IP:"+Sequence.publicIP);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		SubmitterPanel.setHost(getCodeBase().getProtocol().toString() + "://" + getCodeBase().getHost().toString());
		super.setLayout(new BorderLayout());
		// A null panel means construction failed; the frame stays hidden and the database shells
		// are shut down.
		if(getPanel() != null)
		{
			QuerySubmitter.setHomeHost(getCodeBase().getHost());
			this.getAppFrame().setVisible(true);
		}
		else
		{
			stop();
		}
		super.start();
	}

	/**
	 * The frame is created once, and its close listener is attached at that time.
	 */
	private Frame getAppFrame()
	{
		if(appFrame == null)
		{
			appFrame = new Frame();
			appFrame.setSize(800, 700);
			appFrame.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e) 
				{
					// Exit handling runs before the frame is disposed and before the database
					// shells are shut down.
					getPanel().handleAppExit();
					appFrame.dispose();
					stop();
				}
			});
		}
		return appFrame;
	}
}
