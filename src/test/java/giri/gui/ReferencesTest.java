/*
 * Drives the References page on the first example entry, five Next presses from Select. It adds
 * references by hand, with a journal or as a submission, and checks the rules that refuse a save.
 * It also imports references through the Import dialog, from a publication search and from entries
 * stored in the review database. The Sequence is read through last(), which leaves by >> first so
 * the page's references reach seq. newReference fills the author, coverage and title fields and
 * leaves the location to each test.
 */
package giri.gui;

import static giri.Gui.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;

import org.junit.Before;
import org.junit.Test;

import giri.data.Reference;

/** The References page and its Import dialog, on the example's first entry. */
public class ReferencesTest extends PageTest<Panel08References> {

	@Before
	public void toReferences() {
		// Five Next presses lead from Select to References, and open checks that this page is
		// current.
		open("Gypsy-1-I_DM", 5, "panReferences");
	}

	<T> T field(Object panel, String name) {
		// Generic so that the result takes whatever type the caller assigns it to, such as
		// TextField or List, without a cast.
		return get(panel, name);
	}

	/** Add New with authors "A, B and C", whole coverage and a title; the location is left to the caller. */
	void newReference(String authors) {
		// All the authors go in as one string, and Add splits them into separate list entries.
		click(find(page, Button.class, "Add new"));
		type(field(page, "textFieldLastName"), authors, false);
		click(all(page, Button.class, "Add").get(0));
		click(find(page, Checkbox.class, "Covers entire sequence"));
		type(field(page, "textAreaTitle"), "Repeats of the fruit fly", false);
	}

	Reference last() {
		click(find(app, Label.class, ">>"));
		// Reads the references only after >> leaves the page, and takes the one with the highest
		// index as the newest.
		return (Reference) seq.getReferences().get(seq.getReferences().size() - 1);
	}

	@Test
	public void saveWithJournal() {
		newReference("Kim,H., Lee,S. and Park,J.");
		// Each author written Last,I. is listed as Last, I., one item per author.
		assertArrayEquals(new String[] {"Kim, H.", "Lee, S.", "Park, J."}, ((List) field(page, "listAuthors")).getItems());
		Object journal = field(page, "subPanelJournal");
		type(field(journal, "textFieldJournal"), "Nucleic", false);
		// Typing the start of a journal name fills the choice with matches, and << takes the first
		// one into the journal field.
		assertEquals("Nucleic Acids Res.", ((Choice) field(journal, "choiceAutofillJournal")).getItem(0));
		click(find((java.awt.Container) journal, Button.class, "<<"));
		type(field(journal, "textFieldYear"), "2003", false);
		type(field(journal, "textFieldVolume"), "31", false);
		type(field(journal, "textFieldPageStart"), "10", false);
		type(field(journal, "textFieldPageEnd"), "20", false);
		click(find(page, Button.class, "Save new"));
		assertEquals(2, ((List) field(page, "listReferences")).getItemCount());
		Reference r = last();
		assertEquals(2, seq.getReferences().size());
		assertEquals("Nucleic Acids Res.", r.getJournalName());
		assertEquals(31, r.getJournalVol());
		// Covers entire sequence stores the region 1..80, the whole entry.
		assertEquals("1..80", r.getRegions().get(0));
		assertEquals(3, r.getAuthors().size());
	}

	@Test
	public void unpublishedJournalReferenceReloadsUnpublished() {
		newReference("Kim,H.");
		Object journal = field(page, "subPanelJournal");
		Checkbox published = field(journal, "checkboxIsPublished");
		click(published);
		type(field(journal, "textFieldJournal"), "Genetica", false);
		type(field(journal, "textFieldYear"), "2003", false);
		click(find(page, Button.class, "Save new"));
		List refs = field(page, "listReferences");
		// Selecting the first reference and then the saved one makes the page reload the saved
		// reference. The unchecked Published box and the read-only page start must therefore come
		// from what was stored.
		pick(refs, refs.getItem(0));
		pick(refs, refs.getItem(1));
		idle();
		assertFalse(published.getState());
		assertFalse(((TextField) field(journal, "textFieldPageStart")).isEditable());
	}

	@Test
	public void referenceRules() {
		click(find(page, Button.class, "Add new"));
		Object journal = field(page, "subPanelJournal");
		type(field(journal, "textFieldJournal"), "Genetica", false);
		type(field(journal, "textFieldYear"), "2003", false);
		type(field(journal, "textFieldVolume"), "31", false);
		type(field(journal, "textFieldPageStart"), "10", false);
		type(field(journal, "textFieldPageEnd"), "20", false);
		click(find(page, Button.class, "Save new"));
		// With neither an author nor a group, Save new is refused. The expected message starts
		// with a space, exactly as the page writes it.
		assertEquals(" At least one author (or an author group defined) is needed!", answer("Continue"));

		type(field(page, "textFieldAuthorGroup"), "Fly Genome Group", false);
		// The group now satisfies the author rule, so the next refusal comes from the year, which
		// must parse as an integer.
		type(field(journal, "textFieldYear"), "MMIII", false);
		click(find(page, Button.class, "Save new"));
		assertEquals("Journal year  should be an integer value.", answer("Continue"));

		// Switching to a submission reference moves the check to its date, which must match one of
		// the listed formats. After the three refusals the list still holds only the example's own
		// reference.
		click(find(page, Checkbox.class, "Submission"));
		Object submission = field(page, "subPanelSubmission");
		type(field(submission, "textFieldSubmissionDate"), "yesterday", false);
		click(find(page, Button.class, "Save new"));
		assertEquals("Wrong date format, use DD-MMM-YYYY, MMM-YYYY or YYYY!", answer("Continue"));
		assertEquals(1, ((List) field(page, "listReferences")).getItemCount());
	}

	@Test
	public void importFromPubMedThroughTheStandIn() {
		click(find(page, Button.class, "Import..."));
		java.awt.Dialog d = dialog("Done");
		Panel08x3PubMedSearch search = all(d, Panel08x3PubMedSearch.class, null).get(0);
		List found = field(search, "listQueryResults");
		// A query with no hits leaves the result list empty. The second query gives two hits,
		// numbered from 1.
		type(field(search, "textFieldQuery"), "nonesuchword", false);
		click(find(d, Button.class, "Submit"));
		assertEquals(0, found.getItemCount());
		type(field(search, "textFieldQuery"), "gypsy", false);
		click(find(d, Button.class, "Submit"));
		assertEquals(2, found.getItemCount());
		assertTrue(found.getItem(0), found.getItem(0).startsWith("1. Gypsy retrotransposons in the fruit fly genome."));
		later(() -> found.select(0));
		click(find(d, Button.class, "Done"));
		assertEquals(2, ((List) field(page, "listReferences")).getItemCount());
		Reference r = last();
		// Done imports the selected hit with its identifier, journal, volume, end page and
		// authors.
		assertEquals(900001, r.getPubmedId());
		assertEquals("J Repeat Stud", r.getJournalName());
		assertEquals(12, r.getJournalVol());
		assertEquals("1245", r.getJournalPageEnd());
		assertEquals("Miller,J.A.", r.getAuthors().get(0));
	}

	@Test
	public void importFromStoredEntries() {
		// Removes any earlier row with this name so the inserts below do not collide. The finally
		// block deletes the row by id 9001 whatever the outcome.
		sql("DELETE FROM repbase_review.sequences WHERE entryname='Alu-1_HS'");
		// Seeds one stored entry with a reference to an existing journal, its 1..59 region and one
		// author, so the stored-entry search below finds exactly one match.
		sql("INSERT INTO repbase_review.sequences (id, entryname, creation_date, source_organism_id) VALUES (9001, 'Alu-1_HS', NOW(), 9606);"
				+ "INSERT INTO repbase_review.refs (id, number, seq_id, title, journal_id, journal_vol, journal_issue, "
				+ "journal_page_start, journal_page_end, reference_date) "
				+ "SELECT 9001, 1, 9001, 'Alu elements of man.', id, 5, '2', '10', '20', '2001-01-01' FROM repbase_review.journals WHERE name='Nucleic Acids Res.';"
				+ "INSERT INTO repbase_review.references_regions VALUES (9001, 1, 59);"
				+ "INSERT IGNORE INTO repbase_review.authors (last, initials) VALUES ('Doe', 'A.');"
				+ "INSERT INTO repbase_review.authors2refs SELECT id, 9001, 1 FROM repbase_review.authors WHERE last='Doe'");
		try {
			click(find(page, Button.class, "Import..."));
			java.awt.Dialog d = dialog("Done");
			// The checkbox switches the same search panel from the publication search to stored
			// entries.
			click(find(d, Checkbox.class, "Import from RepBase"));
			Panel08x3PubMedSearch search = all(d, Panel08x3PubMedSearch.class, null).get(0);
			type(field(search, "textFieldQuery"), "Alu-1", false);
			click(find(d, Button.class, "Submit"));
			List found = field(search, "listQueryResults");
			assertEquals(1, found.getItemCount());
			assertTrue(found.getItem(0), found.getItem(0).startsWith("Alu-1_HS; Alu elements of man."));
			later(() -> found.select(0));
			click(find(d, Button.class, "Done"));
			assertEquals("Alu elements of man.", last().getTitle());
		} finally {
			sql("DELETE FROM repbase_review.sequences WHERE id=9001");
		}
	}
}
