/*
 * Drives the first wizard pages, Select, parse, Taxonomy, Summary and Sequence, and the labels
 * that move between them. Tests either load the example file and pick an entry, or type entry text
 * into an empty Select page and press Next. They check where the wizard stops, what each page
 * shows, and the values Next writes into the Sequence. Some tests seed review rows and delete them
 * in finally blocks.
 */
package giri.gui.submitter;

import static giri.Gui.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;

import org.junit.After;
import org.junit.Test;

import giri.data.Sequence;

/** The first pages of the wizard, as SubmitterApplication builds it, on the example file. */
public class WizardTest {

	SubmitterApplication app;
	SubmitterPanel gui;

	/**
	 * A file name fills the Select list with its entries, and no arguments start with an empty
	 * list.
	 */
	void start(String... args) {
		app = giri.Gui.start(args);
		gui = get(app, "panel");
	}

	@After
	public void close() {
		if (app != null) app.dispose();
	}

	Object page(String name) {
		return get(gui, name);
	}

	void next() {
		giri.Gui.next(app, 1);
	}

	/**
	 * Types the text into the preview of an empty Select page and presses Next once, so this text
	 * is what gets parsed.
	 */
	void load(String text) {
		start();
		PanelS01Load load = get(gui, "panLoad");
		type((TextArea) get(load, "textAreaPreview"), text, false);
		next();
	}

	@Test
	public void fileListFillsPreviewAndNextParsesToTaxonomy() {
		start("examples/entries.ig");
		Object load = page("panLoad");
		List entries = get(load, "listSequences");
		// Entries are listed in file order, and picking one shows its text in the preview.
		assertArrayEquals(new String[] {"Gypsy-1-I_DM", "Alu-1_HS", "hAT-1_AT"}, entries.getItems());
		pick(entries, "Alu-1_HS");
		assertTrue(((TextArea) get(load, "textAreaPreview")).getText().startsWith(";ID   Alu-1_HS"));
		next();
		assertSame(page("panTaxonomy"), gui.getCurrentPanel());
		Sequence seq = get(gui, "seq");
		assertEquals("Alu-1_HS", seq.getEntryName());
		// The ;OC line gives the organism, and the lineage and the HUM division come with it.
		assertEquals("Homo sapiens", ((TextField) get(page("panTaxonomy"), "textFieldSourceOrganism")).getText());
		assertEquals("Homo sapiens\nEukaryota; Metazoa; Chordata; Mammalia; Primates.",
				((TextArea) get(page("panTaxonomy"), "textAreaTaxonomy")).getText());
		assertEquals("HUM", ((java.awt.Choice) get(page("panTaxonomy"), "choiceDivision")).getSelectedItem());
	}

	@Test
	public void pasteTextAndNewSequence() {
		start();
		String text = ";ID   Alu-4_HS\n;OC   Homo sapiens\nAlu-4_HS\nacgtacgt1\n";
		// Paste Text reads the system clipboard, so the text is placed there first.
		java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(text), null);
		click(find(app, Button.class, "Paste Text"));
		Object load = page("panLoad");
		assertArrayEquals(new String[] {"Alu-4_HS"}, ((List) get(load, "listSequences")).getItems());
		assertEquals(text, ((TextArea) get(load, "textAreaPreview")).getText());
		click(find(app, Button.class, "New Sequence"));
		// New Sequence replaces the preview with a minimal entry, which Next parses with the name
		// entry_name.
		assertEquals(";\nentry_name\nacgt", ((TextArea) get(load, "textAreaPreview")).getText());
		next();
		assertEquals("entry_name", ((Sequence) get(gui, "seq")).getEntryName());
	}

	@Test
	public void parseWarningsShownThenNextGoesToTaxonomy() {
		load(";ID   Alu-2_HS\n;OC   Homo sapiens\n;KW   Alu.\n;ZZ   unknown line\n;RA   Doe,A.\nAlu-2_HS\nacgtacgt1\n");
		// The unknown ;ZZ line and the missing ;RN line stop the wizard on the parse page, and one
		// more Next continues to Taxonomy.
		assertSame(page("panSeqParse"), gui.getCurrentPanel());
		assertTrue(((TextArea) get(page("panSeqParse"), "txaParsing")).getText().contains("Missing ';RN line"));
		next();
		assertSame(page("panTaxonomy"), gui.getCurrentPanel());
		assertTrue(((java.awt.Component) page("panTaxonomy")).isShowing());
		next();
		assertSame(page("panSummary"), gui.getCurrentPanel());
	}

	@Test
	public void uracilRichEntryIsParsedAsRna() {
		load(";ID   Alu-6_HS\n;OC   Homo sapiens\n;KW   Alu.\n;RN   [1] (bases 1 to 8)\n;RA   Doe,A.\nAlu-6_HS\nacguacgu1\n");
		// Bases with u in place of t make the entry RNA.
		assertEquals("RNA", ((Sequence) get(gui, "seq")).getMoleculeType());
	}

	@Test
	public void parseErrorLeadsBackToSelect() {
		// A ;SQ line before the name is an error, so the parse page keeps << enabled for going
		// back to Select.
		load(";SQ   before the name\n;ID   X\nX\nacgt1\n");
		assertSame(page("panSeqParse"), gui.getCurrentPanel());
		assertTrue(find(app, Label.class, "<<").isEnabled());
		click(find(app, Label.class, "<<"));
		assertTrue(((java.awt.Component) page("panLoad")).isShowing());
	}

	@Test
	public void organismSearchAndPick() {
		start("examples/entries.ig");
		next();
		Object tax = page("panTaxonomy");
		type((TextField) get(tax, "textFieldSOSearch"), "tha", false);
		List found = get(tax, "listSourceOrganism");
		// Typing part of a name lists the matches by common name. The single match fills the
		// scientific name, lineage and division, and Next stores its id, 3702.
		assertArrayEquals(new String[] {"thale cress"}, found.getItems());
		assertEquals("Arabidopsis thaliana", ((TextField) get(tax, "textFieldSourceOrganism")).getText());
		assertTrue(((TextArea) get(tax, "textAreaTaxonomy")).getText().endsWith("Eukaryota; Viridiplantae."));
		assertEquals("PLN", ((java.awt.Choice) get(tax, "choiceDivision")).getSelectedItem());
		next();
		Sequence seq = get(gui, "seq");
		assertEquals(3702, seq.getSourceOrganismID());
	}

	@Test
	public void secondEntryOfSameOrganismIsSearched() {
		start("examples/entries.ig");
		pick((List) get(page("panLoad"), "listSequences"), "Alu-1_HS");
		next();
		click(find(app, Label.class, "Select"));
		// Going back to Select needs Yes to the erase question. On the second pass the same
		// organism gives exactly one match.
		answer("Yes");
		pick((List) get(page("panLoad"), "listSequences"), "Alu-1_HS");
		next();
		assertEquals(1, ((List) get(page("panTaxonomy"), "listSourceOrganism")).getItemCount());
		assertEquals("Homo sapiens\nEukaryota; Metazoa; Chordata; Mammalia; Primates.",
				((TextArea) get(page("panTaxonomy"), "textAreaTaxonomy")).getText());
		next();
		assertSame(page("panSummary"), gui.getCurrentPanel());
	}

	@Test
	public void notApplicableCarrierIsKept() {
		start("examples/entries.ig");
		next();
		// Clearing Applicable stores -2 as both carrier ids, and going back shows the box still
		// cleared.
		click(find(app, java.awt.Checkbox.class, "Applicable"));
		next();
		Sequence seq = get(gui, "seq");
		assertEquals(-2, seq.getCarrierFamID());
		assertEquals(-2, seq.getCarrierElemID());
		click(find(app, Label.class, "<<"));
		assertFalse(find(app, java.awt.Checkbox.class, "Applicable").getState());
	}

	@Test
	public void unknownOrganismKeepsTaxonomyPage() {
		load(";ID   Alu-3_XX\n;OC   Nonesuch species\n;KW   Alu.\n;RN   [1] (bases 1 to 8)\n;RA   Doe,A.\nAlu-3_XX\nacgtacgt1\n");
		assertSame(page("panTaxonomy"), gui.getCurrentPanel());
		// An organism the database does not know leaves the lineage empty, and Next keeps the
		// wizard on Taxonomy.
		assertEquals("", ((TextArea) get(page("panTaxonomy"), "textAreaTaxonomy")).getText());
		next();
		assertSame(page("panTaxonomy"), gui.getCurrentPanel());
	}

	/**
	 * Reaches Summary for the Alu example: one Next to Taxonomy and one more to Summary.
	 */
	void toSummary() {
		start("examples/entries.ig");
		pick((List) get(page("panLoad"), "listSequences"), "Alu-1_HS");
		next();
		next();
		assertSame(page("panSummary"), gui.getCurrentPanel());
	}

	@Test
	public void summaryAutoNameCountsStoredFamilyIndex() {
		// Seeds a stored Alu entry named with index 7. Auto then picks the next index, 8, and the
		// name Alu-8_HS.
		sql("INSERT INTO repbase_review.sequences (entryname, creation_date, source_organism_id, definition, comments, "
				+ "nucleotides_chain, length, molecule_type, division_code, repeat_family_id) "
				+ "VALUES ('Alu-7_HS', NOW(), 9606, 'A stored Alu.', '', 'acgtacgt', 8, 'DNA', 'HUM', 24)");
		try {
			toSummary();
			Object sum = page("panSummary");
			click(find(app, Button.class, "Auto"));
			assertEquals("Alu-8_HS", ((TextField) get(sum, "textFieldEntryname")).getText());
			assertEquals("8", ((TextField) get(sum, "textFieldENFamilyIndex")).getText());
			app.dispose();

			load(";ID   Alu-9_HS\n;OC   Homo sapiens\n;KW   Alu.\n;RN   [1] (bases 1 to 8)\n;RA   Doe,A.\nAlu-9_HS\nacgtacgt1\n");
			next();
			sum = page("panSummary");
			// Typing with the flag true lists the matching stored names, and picking one copies
			// its definition into this page.
			type((TextField) get(sum, "textFieldEntryname"), "Alu-7", true);
			java.awt.Choice names = get(sum, "choiceNames");
			assertEquals("Alu-7_HS review", names.getItem(0));
			pick(names, "Alu-7_HS review");
			assertEquals("A stored Alu.", ((TextArea) get(sum, "textAreaDefinition")).getText());
		} finally {
			sql("DELETE FROM repbase_review.sequences WHERE entryname='Alu-7_HS'");
		}
	}

	@Test
	public void keywordOver128CharsIsRefused() {
		toSummary();
		Object sum = page("panSummary");
		List keywords = get(sum, "listKeywords");
		int before = keywords.getItemCount();
		// 129 characters exceed the 128 allowed, so the keyword is refused and the list keeps its
		// count.
		type((TextField) get(sum, "textFieldKeyword"), "k".repeat(129), false);
		click(find(app, Button.class, "Add"));
		assertTrue(answer("Continue").contains("is too long (over 128 chars)"));
		assertEquals(before, keywords.getItemCount());
	}

	@Test
	public void sequenceComplementAndReferenceLengthUpdate() {
		toSummary();
		next();
		Object page = page("panSequence");
		TextArea bases = get(page, "textAreaSequenceData");
		// Upper case is lowered and the space and digit are dropped, leaving eight bases, two of
		// them a.
		type(bases, "AACCG GTT 9", false);
		assertEquals("aaccggtt", bases.getText());
		assertEquals("8", ((TextField) get(page, "ivjTEXTFIELD_DC_LEN")).getText());
		assertEquals("2", ((TextField) get(page, "ivjTEXTFIELD_DC_A")).getText());
		// aaccggtt is its own reverse complement, so the text stays the same. aaccgg gives ccggtt:
		// reversed it is ggccaa, and then each base is swapped for its pair.
		click(find(app, Button.class, "Make complementary sequence"));
		assertEquals("aaccggtt", bases.getText());
		type(bases, "aaccgg", false);
		click(find(app, Button.class, "Make complementary sequence"));
		assertEquals("ccggtt", bases.getText());
		next();
		// Leaving with a changed length asks whether references should cover it all, and Yes sets
		// the first region to 1..6.
		assertTrue(answer("Yes").contains("references covering its entire length"));
		Sequence seq = get(gui, "seq");
		assertEquals("1..6", ((giri.data.Reference) seq.getReferences().get(0)).getRegions().get(0).toString());
	}

	@Test
	public void selectLabelAsksBeforeErasing() {
		start("examples/entries.ig");
		next();
		click(find(app, Label.class, "Select"));
		// No keeps the Taxonomy page and its data, and the Summary label stays enabled.
		assertTrue(answer("No").startsWith("This will erase all your changes"));
		assertSame(page("panTaxonomy"), gui.getCurrentPanel());
		assertTrue(find(app, Label.class, "Summary").isEnabled());
		click(find(app, Label.class, "Summary"));
		assertTrue(((java.awt.Component) page("panSummary")).isShowing());
		click(find(app, Label.class, "Select"));
		answer("Yes");
		assertTrue(((java.awt.Component) page("panLoad")).isShowing());
		// Yes erases the entry, returns to Select and disables the later page labels.
		assertFalse(find(app, Label.class, "Summary").isEnabled());
	}

	@Test
	public void prevFromTaxonomyAsksBeforeErasing() {
		start("examples/entries.ig");
		next();
		// << from Taxonomy asks the same erase question, and Yes returns to Select with >>
		// enabled.
		click(find(app, Label.class, "<<"));
		answer("Yes");
		assertTrue(((java.awt.Component) page("panLoad")).isShowing());
				assertTrue(find(app, Label.class, ">>").isEnabled());
	}
}
