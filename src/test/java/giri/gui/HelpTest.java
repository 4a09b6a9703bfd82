/*
 * Starts the submitter on the example file, moves one step forward and presses "?", then checks
 * that the help window shows that step's page and follows a link to the contents page. Pages load
 * in the background, so shown polls the pane for the text expected.
 */
package giri.gui;

import static giri.Gui.*;
import static org.junit.Assert.*;

import java.awt.Label;
import java.awt.Window;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

import giri.gui.submitter.SubmitterApplication;

/** "?" shows the help page of the current step, served from web/ on port 80 of this machine. */
public class HelpTest {

	static String shown(JEditorPane pane, String expected) throws Exception {
		// Polls up to 100 times at 100 ms, about ten seconds, and returns the text even if it
		// never appears, so the caller's assertion reports what was shown.
		for (int i = 0; i < 100 && !pane.getText().contains(expected); i++) Thread.sleep(100);
		return pane.getText();
	}

	@Test
	public void questionMarkShowsThePageOfTheStepAndFollowsLinks() throws Exception {
		SubmitterApplication app = start("examples/entries.ig");
		try {
			click(find(app, Label.class, ">>"));
			click(find(app, Label.class, "?"));
			Help help = get(get(app, "panel"), "help");
			assertTrue(help.isShowing());
			JEditorPane pane = get(help, "help");
			assertTrue(shown(pane, "Repeat Classification").contains("<h2>\n      Taxonomy"));
			// index.html is resolved against the page now shown, and the link event goes to
			// hyperlinkUpdate on the event thread, as a click on the link would.
			URL contents = new URL(pane.getPage(), "index.html");
			later(() -> help.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, contents)));
			assertTrue(shown(pane, "Submitting a repeat sequence").contains("Edit submitted"));
			help.dispose();
		} finally {
			// The application window is disposed even when an assertion fails.
			app.dispose();
		}
	}
}
