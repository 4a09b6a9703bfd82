/*
 * Checks two SWAT behaviours: locateProtein reports 1, -1 or 0 for a match on the given strand,
 * the complemented strand or neither, and smith_local_score without overhang trims both input
 * vectors in place to the aligned part.
 */
package giri.utils.align;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class SWATTest {

	// codons of MAWKERWFHPDYQCINEMLT, 60 bases
	static final String CODING = "atggcttggaaagaacgttggttccatccggattatcagtgcattaacgaaatgctgacc";

	@Test
	public void locatesProteinOnEachStrand() throws Exception {
		Vector<int[]> hits = new Vector<int[]>();
		String dna = "gg" + CODING + "cccaa";
		assertEquals(1, SWAT.locateProtein(dna, "MAWKERWFHPDYQCINEMLT", hits));
		assertEquals(1, hits.size());
		// The coding region starts after "gg", so it spans DNA 3..62 (2+60) and protein 1..20;
		// only the first four values are compared.
		assertArrayEquals(new int[] {3, 62, 1, 20}, java.util.Arrays.copyOf(hits.get(0), 4));

		assertEquals(-1, SWAT.locateProtein(giri.utils.Bio.complementSequence(dna), "MAWKERWFHPDYQCINEMLT", hits));
		assertEquals(0, SWAT.locateProtein(dna, "WWWWWWWWWWWWWWWWWWWW", hits));
	}

	@Test
	public void alignWithoutOverhangKeepsOnlyTheAlignedPart() throws Exception {
		// Passing null for the hit list must not throw, or the test fails.
		SWAT.locateProtein(CODING, "MAWKERWFHPDYQCINEMLT", null);
		Vector<Character> a = SWAT.String2CharacterVector("QQMAWKERWFHP"), b = SWAT.String2CharacterVector("PMAWKERWFHP");
		// "MAWKERWFHP" sits at 3..12 in a (after "QQ") and at 2..11 in b (after "P").
		assertArrayEquals(new int[] {3, 12, 2, 11}, java.util.Arrays.copyOf(SWAT.smith_local_score(a, b, false, true), 4));
		assertEquals("MAWKERWFHP", SWAT.CharacterVector2String(a));
		assertEquals("MAWKERWFHP", SWAT.CharacterVector2String(b));
	}
}
