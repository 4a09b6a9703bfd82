/*
 * Starts the application without a file against the seeded databases and checks that the wizard
 * shows, and that an obsolete version stored in the system table gives a message and no wizard.
 */
package giri.gui.submitter;

import static giri.Gui.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Label;

import org.junit.Test;

public class StartTest {

	@Test
	public void selectPageComesUpAgainstTheSeededDatabases() {
		SubmitterApplication app = new SubmitterApplication(new String[0]);
		app.setVisible(true);
		idle();
		try {
			assertTrue(find(app, Button.class, "Select File").isShowing());
			// Every one of the eight page labels must be showing, not just present.
			for (String page : new String[] {"Select", "Taxonomy", "Summary", "Sequence", "Proteins", "References", "Release", "Submit!"})
				assertTrue(page, find(app, Label.class, page).isShowing());
		} finally {
			app.dispose();
		}
	}

	@Test
	public void obsoleteVersionGivesMessageAndNoWizard() throws Exception {
		sql("UPDATE repbase_review.system SET value='1.2.1' WHERE name='SubmitterVer'");
		try {
			final SubmitterApplication[] app = new SubmitterApplication[1];
			// The constructor runs on its own thread so that this thread can answer the message it
			// raises. join then waits up to 20 seconds for the constructor to finish.
			Thread start = new Thread(() -> app[0] = new SubmitterApplication(new String[0]));
			start.start();
			assertTrue(answer("Continue").contains("obsolete application"));
			start.join(20000);
			assertTrue(all(app[0], Button.class, "Select File").isEmpty());
			app[0].dispose();
		} finally {
			// Puts the stored version back so later tests see a current application.
			sql("UPDATE repbase_review.system SET value='1.2.2' WHERE name='SubmitterVer'");
		}
	}
}
