/*
 * Drives the Proteins page on the first example entry through its buttons. It checks the page's
 * lists and translation text, and the Sequence once the wizard leaves by >>. The region helper
 * types a start and an end and presses Add, so each call appends one region. Translate comes
 * before Save in every test that saves. The tests cover saving a new protein, one-codon
 * truncation, the save rules and the Predict dialog.
 */
package giri.gui;

import static giri.Gui.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;

import org.junit.Before;
import org.junit.Test;

import giri.data.Protein;
import giri.utils.Bio;

/** The Proteins page and its prediction dialog, reached by Next from the example's first entry. */
public class ProteinsTest extends PageTest<Panel07Proteins> {

	@Before
	public void toProteins() {
		// Four Next presses lead from Select to Proteins, and open asserts that this page is the
		// current one before any test runs.
		open("Gypsy-1-I_DM", 4, "panProteins");
	}

	void region(String start, String end) {
		type((TextField) get(page, "textFieldRegionStart"), start, false);
		type((TextField) get(page, "textFieldRegionEnd"), end, false);
		click(find(page, Button.class, "Add"));
	}

	String translation() {
		return ((TextArea) get(page, "textAreaTranslation")).getText();
	}

	@Test
	public void addTranslateSaveAndLeave() {
		List proteins = get(page, "listProteins");
		// The example entry already holds one protein, so Add new numbers the next one _2p.
		assertArrayEquals(new String[] {"Gypsy-1-I_DM_1p"}, proteins.getItems());
		click(find(page, Button.class, "Add new"));
		assertEquals("Gypsy-1-I_DM_2p", ((TextField) get(page, "textFieldProteinID")).getText());
		region("11", "34");
		region("38", "49");
		click(find(page, Button.class, "Translate"));
		assertEquals("MAWKERWFPDYQ", translation());
		click(find(page, Button.class, "Save"));
		assertEquals(2, proteins.getItemCount());
		// The Sequence is only checked after >> leaves the page, and the new protein is the second
		// in its list.
		click(find(app, Label.class, ">>"));
		assertEquals(2, seq.getProteins().size());
		assertEquals("MAWKERWFPDYQ", ((Protein) seq.getProteins().get(1)).getTranslation());
	}

	@Test
	public void truncatingRemovesOneCodonAcrossRegions() {
		click(find(page, Button.class, "Add new"));
		region("11", "15");
		region("16", "70");
		click(find(page, Button.class, "Translate"));
		// Truncating drops one codon, three bases, from the start of the first region: 11..15
		// becomes 14..15, and 16..70 is left unchanged.
		click(find(page, Button.class, "|x-->"));
		assertArrayEquals(new String[] {"14..15", "16..70"}, ((List) get(page, "listRegions")).getItems());
		assertEquals("AWKERWFHPDYQCINEMLT", translation());
	}

	@Test
	public void proteinRules() {
		click(find(page, Button.class, "Add new"));
		click(find(page, Button.class, "Save"));
		assertEquals("At least one region is needed!", answer("Continue"));

		// The single region 11..70 gives the same translation as the protein already stored, so
		// this Save is refused.
		region("11", "70");
		click(find(page, Button.class, "Translate"));
		click(find(page, Button.class, "Save"));
		assertEquals("This sequence already has a protein with the same translation.", answer("Continue"));

		List regions = get(page, "listRegions");
		pick(regions, "11..70");
		click(find(page, Button.class, "Delete"));
		// An end past the sequence is clipped to its last base, so 70..500 is listed as 70..80.
		region("70", "500");
		assertEquals("70..80", regions.getItem(0));
		pick(regions, "70..80");
		click(find(page, Button.class, "Delete"));
		// A start above the end selects the other strand. The expected text is the complement of
		// bases 11 to 70, which is substring(10, 70) in zero-based form, translated in frame 0.
		region("70", "11");
		click(find(page, Button.class, "Translate"));
		assertEquals(Bio.dna2aa(Bio.complementSequence(seq.getNucleotides().substring(10, 70)), 0), translation());
		click(find(page, Button.class, "Save"));
		assertEquals(2, ((List) get(page, "listProteins")).getItemCount());
	}

	@Test
	public void predictReplacesRegionsWithChosenOrf() throws Exception {
		click(find(page, Button.class, "Add new"));
		region("1", "3");
		click(find(page, Button.class, "Predict..."));
		java.awt.Dialog d = dialog("Done");
		List frames = all(d, List.class, null).get(0);
		assertTrue(frames.getItemCount() > 0);
		// Choosing the first frame listed replaces the single 1..3 region with 2..70.
		assertEquals("+3[2=>70]86%", frames.getItem(0));
		later(() -> frames.select(0));
		click(find(d, Button.class, "Done"));
		assertArrayEquals(new String[] {"2..70"}, ((List) get(page, "listRegions")).getItems());
		assertEquals("RLTMAWKERWFHPDYQCINEMLT", translation());
		// Truncating to Methionine moves the region start from 2 to 11, so the translation loses
		// its first three residues.
		click(find(page, Button.class, "Truncate to Methionine"));
		assertArrayEquals(new String[] {"11..70"}, ((List) get(page, "listRegions")).getItems());
		assertEquals("MAWKERWFHPDYQCINEMLT", translation());
	}
}
