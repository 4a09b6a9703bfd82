/*
 * Starts each of the two applets through the AppletHost class and checks where the wizard appears.
 * The plain applet holds the Select File button itself, while the framed one puts the wizard panel
 * alone into its own frame. Starting sets static database and address values, which close puts
 * back.
 */
package giri.gui.submitter;

import static giri.Gui.*;
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Window;

import org.junit.After;
import org.junit.Test;

import giri.data.DatabaseShellAbstract;
import giri.data.Sequence;

/** The two applets, started by examples/AppletHost as a browser's applet host started them. */
public class AppletTest {

	Applet applet;

	Applet start(String name) throws Exception {
		// AppletHost is looked up by name at run time, and its static start receives the applet's
		// class name and a public address.
		applet = (Applet) Class.forName("AppletHost").getMethod("start", String.class, String.class)
				.invoke(null, "giri.gui.submitter." + name, "192.0.2.7");
		idle();
		// After the applet starts, the database host reads localhost and Sequence.publicIP holds
		// the address that was passed in.
		assertEquals("localhost", DatabaseShellAbstract.getDbHost());
		assertEquals("192.0.2.7", Sequence.publicIP);
		return applet;
	}

	@After
	public void close() {
		applet.stop();
		// Every window is closed and the static hosts and address are reset, so later tests do not
		// inherit them.
		for (Window w : Window.getWindows()) w.dispose();
		DatabaseShellAbstract.setDbHost("127.0.0.1");
		DatabaseShellAbstract.setCodeHost(null);
		Sequence.publicIP = null;
	}

	@Test
	public void appletShowsTheWizardInTheHostWindow() throws Exception {
		start("SubmitterApplet");
		assertTrue(find(applet, Button.class, "Select File").isShowing());
	}

	@Test
	public void framedAppletShowsTheWizardInItsOwnFrame() throws Exception {
		start("SubmitterAppletFramed");
		assertTrue(all(applet, Button.class, "Select File").isEmpty());
		Frame own = get(applet, "appFrame");
		assertTrue(own.isShowing());
		assertSame(get(applet, "panel"), own.getComponent(0));
		assertTrue(find(own, Button.class, "Select File").isShowing());
		assertEquals(1, own.getComponentCount());
	}
}
