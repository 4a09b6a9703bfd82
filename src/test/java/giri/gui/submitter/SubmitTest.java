/*
 * Walks example entries to the Submit! page, presses Submit or Update, and checks the rows written
 * to the review database and the approved log. Each test starts from empty review sequences and an
 * empty log, so row counts and listings are exact. The tests cover the submit rules: a duplicate
 * entry, a missing reference, a protein on the other strand, and the double address check. They
 * also check the text saved to a file, editing a submitted entry, and Submit All.
 */
package giri.gui.submitter;

import static giri.Gui.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Release and Submit pages: store an entry in the review database and read it back. */
public class SubmitTest {

	SubmitterApplication app;
	SubmitterPanel gui;

	@Before
	public void clean() {
		// Emptying both tables first lets each test compare whole query results.
		sql("DELETE FROM repbase_review.sequences; DELETE FROM repbase_approved.dbLog");
	}

	@After
	public void close() {
		// app is null when a test fails before start is called.
		if (app != null) app.dispose();
	}

	void start(String... args) {
		app = giri.Gui.start(args);
		gui = get(app, "panel");
	}

	/** Walks the entry through every page to Submit! and presses Submit. */
	String submit(String entry) {
		start("examples/entries.ig");
		pick((List) get(get(gui, "panLoad"), "listSequences"), entry);
		// Seven Next presses lead from Select to the Submit! page.
		next(app, 7);
		assertSame(get(gui, "panDBWrite"), gui.getCurrentPanel());
		click(find(app, Button.class, "Submit"));
		// Returns the text of the message answered with Continue, so callers can tell success from
		// refusal.
		return answer("Continue");
	}

	@Test
	public void walkedEntryIsStoredLoggedAndReadBack() {
		assertTrue(submit("Gypsy-1-I_DM").startsWith("Sequence was submitted successfuly."));
		String preview = ((TextArea) get(get(gui, "panDBWrite"), "textAreaPreview")).getText();
		assertTrue(preview, preview.contains("SEQUENCE STORED:\n;ID   Gypsy-1-I_DM"));
		assertEquals("Gypsy-1-I_DM\t80\t20", sql("SELECT entryname, length, repeat_family_id FROM repbase_review.sequences"));
		assertEquals("Gypsy\nGypsy-1-I_DM\nLTR Retrotransposon", sql("SELECT keyword FROM repbase_review.keywords k JOIN repbase_review.sequences2keywords s ON k.id=s.keyword_id ORDER BY keyword"));
		assertEquals("A Gypsy element of the fruit fly.\tJ. Mol. Biol.\t12\t1\t80", sql("SELECT title, name, journal_vol, region_start, region_end FROM repbase_review.refs r JOIN repbase_review.journals j ON j.id=r.journal_id JOIN repbase_review.references_regions g ON g.ref_id=r.id"));
		assertEquals("Smith\tJ.\nDoe\tA.", sql("SELECT last, initials FROM repbase_review.authors a JOIN repbase_review.authors2refs l ON a.id=l.author_id ORDER BY ord_number"));
		assertEquals("MAWKERWFHPDYQCINEMLT\t11\t70", sql("SELECT translation, region_start, region_end FROM repbase_review.proteins p JOIN repbase_review.sequences2proteins s ON p.id=s.protein_id"));
		assertEquals("Gypsy-1-I_DM\t2\t1", sql("SELECT entryname, action, dbcode FROM repbase_approved.dbLog"));
	}

	@Test
	public void secondSubmitOfSameEntryIsRefused() {
		submit("Alu-1_HS");
		// Closes the first window so that submit can start a fresh application for the second
		// attempt.
		app.dispose();
		assertTrue(submit("Alu-1_HS").startsWith("Failed to store sequences"));
		assertTrue(((TextArea) get(get(gui, "panDBWrite"), "textAreaPreview")).getText().toLowerCase().contains("duplicate"));
		// Only the first submission's row remains.
		assertEquals("1", sql("SELECT count(*) FROM repbase_review.sequences"));
	}

	@Test
	public void saveAsTextWritesIgThatParsesBack() throws Exception {
		start("examples/entries.ig");
		next(app, 7);
		java.io.File out = java.io.File.createTempFile("saved", ".ig");
		// The temporary file is deleted so that it can only exist again if the save writes it.
		out.delete();
		click(find(app, Button.class, "Save as text to file"));
		final java.awt.FileDialog fd = (java.awt.FileDialog) dialog(null);
		// Runs after the dialog is found: names the target file and hides the dialog. idle then
		// waits before the file is read.
		later(() -> { fd.setDirectory(out.getParent() + java.io.File.separator); fd.setFile(out.getName()); fd.setVisible(false); });
		idle();
		String text = java.nio.file.Files.readString(out.toPath());
		giri.data.Sequence back = new giri.data.Sequence();
		giri.logic.ParserIG parser = new giri.logic.ParserIG(back);
		parser.setInput(text);
		// The parser calls run in this order, and makeUp and correctTaxonomy then complete the
		// Sequence before both are written out for comparison.
		parser.beginParsing();
		parser.parse();
		parser.endParsing();
		back.makeUp();
		back.correctTaxonomy(true, false);
		giri.data.Sequence seq = get(gui, "seq");
		// the DT lines (and their separator) carry no release here ("Rel. -1"), which the parser does not read back
		String dt = "(?m)^;(DT|XX).*\n";
		assertEquals(giri.logic.Spitter.spitIG(seq, true).replaceAll(dt, ""), giri.logic.Spitter.spitIG(back, true).replaceAll(dt, ""));
	}

	@Test
	public void editSubmittedThenUpdate() {
		submit("hAT-1_AT");
		app.dispose();
		// Adds an approved entry with permanent id 501 and points the stored review entry at it.
		// The Update below must keep that superfamily while it changes the definition.
		sql("INSERT INTO repbase_approved.sequences (entryname, creation_date, repeat_family_id, permanent_id) VALUES ('hAT1', NOW(), 25, 501); "
				+ "UPDATE repbase_review.sequences SET superfamily_id=501");
		try {
			// With no file, the Select page is empty and a name can be typed to edit a submitted
			// entry.
			start();
			PanelS01Load load = get(gui, "panLoad");
			type((java.awt.TextField) get(load, "textFieldSeqName"), "nonesuch", false);
			click(find(app, Button.class, "Edit submitted:"));
			assertEquals("Sorry, there is no such sequence waiting for review.", answer("Continue"));
			type((java.awt.TextField) get(load, "textFieldSeqName"), "hAT-1_AT", false);
			click(find(app, Button.class, "Edit submitted:"));
			// A known name opens at Taxonomy rather than Select.
			assertSame(get(gui, "panTaxonomy"), gui.getCurrentPanel());
			next(app, 1);
			type((TextArea) get(get(gui, "panSummary"), "textAreaDefinition"), "hAT-1_AT, changed.", false);
			next(app, 6);
			click(find(app, Button.class, "Update"));
			assertTrue(answer("Continue").startsWith("Sequence was updated successfuly."));
			assertEquals("hAT-1_AT\thAT-1_AT, changed.\t501", sql("SELECT entryname, definition, superfamily_id FROM repbase_review.sequences"));
		} finally {
			sql("DELETE FROM repbase_approved.sequences WHERE entryname='hAT1'");
		}
	}

	@Test
	public void submitAllStoresEveryEntry() {
		start("examples/entries.ig");
		click(find(app, Button.class, "Submit All"));
		idle();

		// Each stored entry leaves the Select list, so the list ends empty and all three are in
		// the table.
		assertEquals(0, ((List) get(get(gui, "panLoad"), "listSequences")).getItemCount());
		assertEquals("Alu-1_HS\nGypsy-1-I_DM\nhAT-1_AT", sql("SELECT entryname FROM repbase_review.sequences ORDER BY entryname"));
	}

	@Test
	public void entryWithoutReferenceGoesToReferencesPage() {
		start();
		type((TextArea) get(get(gui, "panLoad"), "textAreaPreview"),
				";ID   Alu-5_HS\n;DE   No reference.\n;AC   .\n;KW   Alu.\n;OC   Homo sapiens\nAlu-5_HS\nacgtacgtac1\n", false);
		next(app, 8);
		click(find(app, Button.class, "Submit"));
		assertEquals("At least one reference is needed!", answer("Continue"));
		// The refusal sends the wizard to References, and nothing is stored.
		assertSame(get(gui, "panReferences"), gui.getCurrentPanel());
		assertEquals("0", sql("SELECT count(*) FROM repbase_review.sequences"));
	}

	@Test
	public void proteinOnTheOtherStrandIsFlippedWhenTheUserSaysYes() {
		start();
		type((TextArea) get(get(gui, "panLoad"), "textAreaPreview"), ";ID   Gypsy-2-I_DM\n;DE   Reverse.\n;AC   .\n;KW   Gypsy.\n;OC   Drosophila melanogaster\n"
				+ ";RN   [1] (bases 1 to 80)\n;RA   Smith,J.\n;RT   Reverse.\n;RL   J. Mol. Biol. 12, 100-110 (1990).\n;DR   [1] (Consensus)\n"
				+ ";FT   CDS            11..70\n;FT                  /product=\"Gypsy-2-I_DM_1p\"\n;FT                  /translation=\"MAWKERWFHPDYQCINEMLT\"\n"
				+ ";FT   CDS            1..30\n;FT                  /product=\"Gypsy-2-I_DM_2p\"\n;FT                  /translation=\"WWWWWWWWWW\"\n"
				+ "Gypsy-2-I_DM\nggcttaactaggtcagcatttcgttaatgcactgataatccggatggaaccaacgttctttccaagccatggttaaccgg1\n", false);
		next(app, 8);
		click(find(app, Button.class, "Submit"));
		// The answers go in order: No to the first question, Yes to the reverse orientation, Yes
		// to the coordinate mismatch, then Continue on success.
		assertTrue(answer("No").startsWith("Can't find protein"));
		assertTrue(answer("Yes").startsWith("Protein is in reverse orientation"));
		assertTrue(answer("Yes").startsWith("Coordinates of the protein don't match"));
		assertTrue(answer("Continue").startsWith("Sequence was submitted successfuly."));
		// The first protein is stored as 70..11, start above end for the other strand, while the
		// second keeps 1..30.
		assertEquals("70\t11\n1\t30", sql("SELECT region_start, region_end FROM repbase_review.proteins p JOIN repbase_review.sequences2proteins s ON p.id=s.protein_id ORDER BY region_start DESC"));
	}

	@Test
	public void outsideTheDatabaseNetworkTwoEqualAddressesAreNeeded() {
		// A database host other than the default makes the Submit! page ask for the address twice.
		// The finally block restores the host.
		giri.data.DatabaseShellAbstract.setDbHost("127.0.0.42");
		try {
			start("examples/entries.ig");
			next(app, 7);
			Object mail = get(get(gui, "panDBWrite"), "panelEmailConfirm");
			assertTrue(((java.awt.Component) mail).isShowing());
			type((java.awt.TextField) get(mail, "textFieldEmail1"), "me@example.org", false);
			type((java.awt.TextField) get(mail, "textFieldEmail2"), "me@example.com", false);
			click(find(app, Button.class, "Submit"));
			// Unequal addresses are reported in the preview text rather than in a message dialog.
			assertEquals("Email missmatch", ((TextArea) get(get(gui, "panDBWrite"), "textAreaPreview")).getText());
			type((java.awt.TextField) get(mail, "textFieldEmail2"), "me@example.org", false);
			click(find(app, Button.class, "Submit"));
			assertTrue(answer("Continue").startsWith("Sequence was submitted successfuly."));
			assertEquals("me@example.org", sql("SELECT email FROM repbase_review.sequences"));
		} finally {
			giri.data.DatabaseShellAbstract.setDbHost("127.0.0.1");
		}
	}
}
