package giri.gui;

import static giri.Gui.*;
import static org.junit.Assert.*;

import java.awt.List;

import org.junit.After;

import giri.data.Sequence;
import giri.gui.submitter.SubmitterApplication;

/** A wizard page reached by Next from an entry of the example file, for that page's tests. */
abstract class PageTest<P> {

	SubmitterApplication app;
	P page;
	Sequence seq;

	void open(String entry, int nexts, String pageField) {
		app = start("examples/entries.ig");
		AbstractPanel gui = get(app, "panel");
		pick((List) get(get(gui, "panLoad"), "listSequences"), entry);
		next(app, nexts);
		page = get(gui, pageField);
		seq = get(gui, "seq");
		assertSame(page, gui.getCurrentPanel());
	}

	@After
	public void close() {
		app.dispose();
	}
}
