/*
 * Scores local alignments of two character lists with a Smith-Waterman matrix and uses them to
 * find where a protein lies in a DNA sequence. All scoring parameters are static, so setMode,
 * whether called directly or through the constructor, changes the costs for every later call in
 * the process. smith_local_score fills the matrix, traces back from the best cell and returns
 * 1-based ranges and a score in hundredths. get_all_hits calls it again on the query parts to the
 * left and right of each hit until scores fall below a threshold. locateProtein translates the DNA
 * into three frames per strand, gathers hits from each frame, and keeps the best-scoring hits
 * until mask shows that their protein ranges together cover the whole protein.
 */
package giri.utils.align;

import giri.utils.Bio;
import giri.utils.external.MessageBox;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Implementation of Smith-Waterman local alignment algorithm for DNA/AA sequence alignment
 */

public class SWAT
{
	/**
	 * Set only by setMode(MODE_DEBUG); nothing in the class sets it back to false, so printing of
	 * alignments stays on for all later calls.
	 */
	private static boolean DEBUG = false;
	/**
	 * define constants for the matrix position states
	 * 
	 * ZIP indicates 0
	 * DIAG indicates diagonal neighbor
	 * UP indicates a gap run within the same row (consumes the first sequence only)
	 * OVER indicates a gap run within the same column (consumes the second sequence only)
	 */
	private static final int ZIP = 0;
	/**
	 * These codes, together with ZIP, are stored in traceback[i][j][0]; the step count for the
	 * move is kept in traceback[i][j][1].
	 */
	private static final int DIAG = 1;
	private static final int UP = 2;
	private static final int OVER = 3;
	
	/**
	 * Mode codes accepted by setMode and the constructor; any other value also selects the default
	 * costs.
	 */
	public static final  int MODE_IDENTITY = 0;
	public static final  int MODE_SENSITIVE = 1;
	public static final  int MODE_DEBUG = 2;

	/**
	 * When true, gap_penalty grows with the logarithm of the gap length instead of linearly, and
	 * caches its values in precalc.
	 */
	private static boolean ALTWGHT = false;
	/**
	 * Bounds the lengths cached in precalc; longer gaps are computed on every call.
	 */
	private static int _MAX_GAP_LENGTH = 1500;
	/**
	 * Default values for match score and mismatch cost; setMode changes the costs
	 *
	 */
	private static double _CHAR_MATCH_VALUE = 1.0;
	private static double _MISMATCH_COST = 1.0;
	
	/**
	 * Charged once per gap. gap_penalty(0) returns this alone, and the matrix fill uses it as a
	 * threshold when moving gap starts.
	 */
	private static double _GAP_OPENING_COST = 2.95;
	private static double _GAP_COST_PER_LETTER = 1.90;

	public static final char GAPCHR = '-';
	/**
	 * Cache of logarithmic gap penalties indexed by length; 0.0 marks an entry that has not been
	 * computed yet.
	 */
	private static double[] precalc = new double[_MAX_GAP_LENGTH];

	
	/**
	 * Only applies the mode; every field and method is static, so the chosen costs also apply to
	 * all other callers.
	 */
	public SWAT(int mode)
	{
		setMode(mode);
	}
	
	
	/**
	*  Set parameters to preset identical- or sensitive-mode, or return to defaults.
	*  Debug mode turns on debug output and uses the default parameters.
	* @param mode
	*
	*/
	public static void setMode(int mode)
	{
		// Only the mismatch and gap costs change, and the match value stays 1.0. Under
		// MODE_IDENTITY any mismatch or gap costs 10^7, so only ungapped runs of identical
		// characters score above zero, each scoring its length.
		switch(mode) {
			case MODE_IDENTITY:
				_MISMATCH_COST = 10000000;
				_GAP_OPENING_COST = 10000000;
				_GAP_COST_PER_LETTER = 10000000;
			break;
			
			case MODE_SENSITIVE:
				_MISMATCH_COST = .910;
				_GAP_OPENING_COST = 1.01;
				_GAP_COST_PER_LETTER = .91;
			break;
			
			// There is no break here: after turning on DEBUG, execution falls through to the
			// default costs.
			case MODE_DEBUG:
				SWAT.DEBUG = true;
			default:
				_MISMATCH_COST = 1;
				_GAP_OPENING_COST = 2.95;
				_GAP_COST_PER_LETTER = 1.9;
			break;
		}
	}
	
	
	
	/**
	 * 
	 * Score function if chars match or not
	 * 
	 *  @param a	a 'character'
	 *  @param b	another 'character'
	 *        */
	public static final double dist(Character a, Character b){
		// Uses Character.equals, so case matters and a null first argument throws
		// NullPointerException.
		return a.equals(b) ? _CHAR_MATCH_VALUE : -_MISMATCH_COST;
	}
	
	
	/**
	 * Score function based on gap lengths
	 * 
	 *  @param length	an integer indicating the gap length
	 *        */
	public static final double gap_penalty(int length) {
		// Length 0 returns the opening cost alone. With default costs, gap_penalty(3) = 2.95 + 1.9
		// * 3 = 8.65 in the linear branch; the log branch gives 2.95 + 1.9 * ln 3 ≈ 5.04.
		if (ALTWGHT) {
			if ( length < _MAX_GAP_LENGTH && length >= 0) {
				// Lengths from 0 to _MAX_GAP_LENGTH - 1 are stored on first use; negative and
				// longer lengths are computed directly.
				if (precalc[length]==0.0)
					precalc[length] = ( length == 0 ) ? (_GAP_OPENING_COST) : (_GAP_OPENING_COST + _GAP_COST_PER_LETTER * Math.log(length));
				return precalc[length];
			} else return ( length == 0 ) ? (_GAP_OPENING_COST) : (_GAP_OPENING_COST + _GAP_COST_PER_LETTER * Math.log(length));
		} else return ( length == 0 ) ? (_GAP_OPENING_COST) : (_GAP_OPENING_COST + _GAP_COST_PER_LETTER * length);
	}

	


	/**
	 * calculate the max score of locally aligning two sequences using Smith-Waterman 
	 * and set the aligned ranges on both sequences
	 * 
	 *  @param a	 the first sequence
	 *  @param b	 the second sequence
	 *	@return the score
	 */
	public static int smith_local_score(SubSequence<Character> a, SubSequence<Character> b, boolean overhang, boolean align) throws Exception	{
		int[] r;
		
		// Delegates to the List overload, then copies its 1-based inclusive ranges onto the
		// sequences: r[0..1] onto a and r[2..3] onto b. The returned score is in hundredths.
		r = smith_local_score((List<Character>)a, (List<Character>)b , overhang, align);
		a.setStart(r[0]);
		a.setEnd(r[1] );
		b.setStart(r[2]);
		b.setEnd(r[3]);
		return r[4];
	}

	

	/**
	 * calculate the max score of locally aligning two sequences using Smith-Waterman 
	 * 
	 *  @param seq1	 a list of 'Character' that represents the first sequence
	 *  @param seq2	 a list of 'Character' that represents the second sequence
	 *	@return int[] {start1, end1, start2, end2, score, 0}
	 */
	public static int[] smith_local_score(List<Character> seq1, List<Character> seq2, boolean overhang, boolean align)	{		
		// Rows index seq2 and columns index seq1, with an extra row and column 0 at score 0. Cell
		// m[i][j] holds the score chosen for an alignment ending at seq1[j-1] and seq2[i-1].
		double[][] m = null;      /* scoring matrix */
		int[][][] traceback = null; /* matrix of traceback information */
		
		Vector<Character> aligned1 = null;
		Vector<Character> aligned2 = null;
		// Used first as the column-gap start while filling, then as the aligned length reached at
		// the last DIAG step during traceback.
		int gapstart = -1;  // position where first gap match starts
		
		int[] result = new int[6];
		// longestStart[i] is the column where the current row-gap run in row i starts;
		// longestShutoff[j] is the row where the current column-gap run in column j starts. Both
		// begin at 0, so a gap can reach back to the zero border.
		int[] longestStart = null;
		int[] longestShutoff = null;

		// The matrices hold a double and a two-int array per cell, so long sequences can exhaust
		// memory; the references are dropped and the error is rethrown to the caller.
		try {
			m = new double[seq2.size()+1][seq1.size()+1];
			traceback = new int[seq2.size()+1][seq1.size()+1][2];
			aligned1 = new Vector<Character>(seq1.size()+seq2.size());
			aligned2 = new Vector<Character>(seq1.size()+seq2.size());
			longestStart = new int[seq2.size()+1];
			longestShutoff = new int[seq1.size()+1];
		} catch (OutOfMemoryError e) {
			System.err.println("Cought OutOfMemoryError");
			m = null;      /* scoring matrix */
			traceback = null; /* matrix of traceback information */
			aligned1 = null;
			aligned2 = null;
			longestStart = null;
			longestShutoff = null;

			System.gc();
			throw e;
		}

		// Row and column 0 stay at score 0, so every alignment may start fresh; the gap-start
		// arrays are reset here to point at that border.
		for (int filli=0; filli<m.length; filli++) {
			longestStart[filli]=0;
			m[filli][0] = 0;
			traceback[filli][0][0] = ZIP;
			traceback[filli][0][1] = 0;
		}

		for (int fillj=0; fillj<m[0].length; fillj++) {
			longestShutoff[fillj]=0;	//start at 0
			m[0][fillj] = 0;
			traceback[0][fillj][0] = ZIP;
			traceback[0][fillj][1] = 0;
		}

		/*
		 * Fill matrix with numbers indicating highest score of alignment of seq1[0:j] to seq2[0:i]
		 */

		double scheme_max = 0;
		int max_i = 0; 
		int max_j = 0;
		
		// Columns (seq1) form the outer loop and rows (seq2) the inner loop. longestShutoff[j] is
		// therefore updated while walking down column j, while longestStart[i] carries over from
		// earlier columns.
		for (int j=1; j<m[0].length; j++) {
			double tempMax;
			for (int i=1; i<m.length; i++) {
				// The default is ZIP with score 0: a cell that no move lifts above zero starts
				// over.
				tempMax = 0;
				m[i][j] = 0;
				traceback[i][j][0] = ZIP;
				traceback[i][j][1] = i;
				
				// The diagonal move pairs seq1[j-1] with seq2[i-1] and is taken only when its
				// score is positive.
				double ScoreFromDiagonal = m[i-1][j-1] + dist(seq1.get(j-1), seq2.get(i-1));
				if (ScoreFromDiagonal > 0) {
					tempMax = ScoreFromDiagonal;
					m[i][j] = ScoreFromDiagonal;
					traceback[i][j][0] = DIAG;
					traceback[i][j][1] = 1;	//move 1 over
				}

				// Only one row-gap start is tried: the one stored in longestStart[i], written only
				// at columns before j, so rowGapLength is at least 1. For example, a start of 2 at
				// j = 5 gives length 3 and, in default mode, a penalty of 8.65.
				int rowGapStart = longestStart[i];
				int rowGapLength = j - rowGapStart;
				double ScoreFromRow = m[i][rowGapStart] - gap_penalty(rowGapLength);
				// The comparison is strict, so on ties the diagonal move is kept; the column move
				// below likewise loses ties to both earlier moves.
				if ( ScoreFromRow > tempMax ) {
					tempMax = ScoreFromRow;
					m[i][j] = ScoreFromRow;
					traceback[i][j][0] = UP;
					traceback[i][j][1] = rowGapLength;	//gaps for all
				}

				// The column gap uses the same scheme down column j, using longestShutoff[j],
				// which is written only at rows above i.
				gapstart = longestShutoff[j];
				int columnGapLength = i - gapstart;
				double ScoreFromColumn = m[gapstart][j] - gap_penalty(columnGapLength);
				if ( ScoreFromColumn > tempMax ) {
					tempMax = ScoreFromColumn;
					m[i][j] = ScoreFromColumn;
					traceback[i][j][0] = OVER;
					traceback[i][j][1] = columnGapLength;	//gaps for all
				}

				// The strict comparison keeps the first maximum met in column order. max_i is a
				// seq1 index taken from j, and max_j is a seq2 index taken from i.
				if ( tempMax > scheme_max ) {
					scheme_max = tempMax;
					max_i = j -1; 
					max_j = i -1;
				}
				
				/*
				 * Track where the most recent gap runs may start, to compute gap lengths for later cells
				 */			
				
				if (tempMax == ScoreFromDiagonal || tempMax == 0) {
					if (tempMax >= ScoreFromRow + gap_penalty(0)) {
						longestStart[i] = j;
					}
					if (tempMax >= ScoreFromColumn + gap_penalty(0)) {
						longestShutoff[j] = i;
					}
				}
				
			}
		}
		
		// The aligned vectors are built from the end backwards and read in reverse later. With
		// overhang, the tails after the best cell come first, each against gaps.
		if (overhang) {	// keep the unaligned tails as well
			for (int l=seq1.size()-1; l>max_i; l--) {
				aligned1.add(seq1.get(l));
				aligned2.add(GAPCHR);
			}
			for (int m1=seq2.size()-1; m1>max_j; m1--) {
				aligned2.add(seq2.get(m1));
				aligned1.add(GAPCHR);
			}
		}

		// result[1] and result[3] are the 1-based ends of the local alignment in seq1 and seq2.
		gapstart = -1;
		result[1] = max_i+1;
		result[3] = max_j+1;
		
		// Traceback from the best cell: each pass consumes the step count stored in the current
		// cell and moves max_i and/or max_j back by that much, until either index drops below 0.
		while ( max_i>= 0 && max_j >= 0 ) {
			
			int mover = max_j+1;
			int mover2 = max_i+1;		
			
			// Both counts read the same entry: 1 for DIAG, or the gap length for UP and OVER.
			int pre_i = traceback[mover][mover2][1];
			int pre_j = traceback[mover][mover2][1];
			
			switch(traceback[mover][mover2][0]) {

			// A zero cell ends the local alignment. All remaining characters of both sequences are
			// added against gaps, which drives both indices to -1 and ends the loop; without
			// overhang these additions are cut off afterwards.
			case ZIP:		//ZIP
				
				while ( max_i >= 0 ) {
					aligned1.add(seq1.get(max_i--));
					aligned2.add(GAPCHR);
				}

				while ( max_j >= 0 ) {
					aligned2.add(seq2.get(max_j--));
					aligned1.add(GAPCHR);
				}
				
				break;
				
			case DIAG:

				while (pre_i-- > 0) {
					aligned1.add(seq1.get(max_i--));
					aligned2.add(seq2.get(max_j--));
				}
				
				// Each DIAG step overwrites the start, so the last one reached fixes it. Consuming
				// seq1[4] leaves max_i = 3, and result[0] = 3 + 2 = 5, its 1-based position. With
				// overhang, result[0] and result[2] stay 0.
				if (!overhang) {
					gapstart = aligned1.size();					
					result[0] = max_i + 2;
					result[2] = max_j + 2;
				}
				
				break;

			case UP:
				while (pre_i-- > 0) {
					aligned1.add(seq1.get(max_i--));
					aligned2.add(GAPCHR);					
				}
				break;

			case OVER:
				while ( pre_j-- > 0) {
					aligned2.add(seq2.get(max_j--));
					aligned1.add(GAPCHR);					
				}
				break;
			}
		}
		
		// With overhang, whatever a gap move left of the other sequence is added here against
		// gaps, so both sequences appear in full.
		if (overhang) {
			while ( max_i >= 0 ) {
				aligned1.add(seq1.get(max_i--));
				aligned2.add(GAPCHR);
			}

			while ( max_j >= 0 ) {
				aligned2.add(seq2.get(max_j--));
				aligned1.add(GAPCHR);
			}
		} else try {
			
			// Without overhang only the local alignment is kept: the unaligned prefixes that ZIP
			// added from gapstart on are cut off. With no DIAG step gapstart is -1, setSize throws
			// and both vectors are left as built.
			aligned1.setSize(gapstart);
			aligned2.setSize(gapstart);
			
		} catch (ArrayIndexOutOfBoundsException eas) {

		}

		// Replaces the contents of both input lists with the gapped alignment in forward order,
		// reading the vectors from the back; the lists must therefore be modifiable.
		if (align) {
			
			int i=aligned1.size();

			seq1.clear();	
			seq2.clear();
			
			while (--i >= 0) {
				seq1.add(aligned1.get(i));
				seq2.add(aligned2.get(i));	
			}
			
		}

		// Prints both rows back to front, so they read in forward order.
		if (SWAT.DEBUG) {
			for (int i=aligned1.size();  --i >= 0; ) System.err.print(aligned1.get(i));
			System.err.println("");
			for (int i=aligned1.size();  --i >= 0; ) System.err.print(aligned2.get(i));
			System.err.println("");
		}

		// The score is scaled to hundredths and truncated: 12 identical residues under
		// MODE_IDENTITY give 1200. result[5] starts at 0, which locateProtein uses to tell
		// unprocessed hits apart.
		result[4] = (int) (100 * scheme_max);
		result[5] = 0;
		return result;
	}

	/**
	 * Wraps each char of frame in a Character, in order, for use with the List-based alignment.
	 */
	public static SubSequence<Character> String2CharacterVector(String frame) {
		SubSequence<Character> v = new SubSequence<Character>(frame.length());
		for (int i=0; i<frame.length(); i++) 
			v.add(new Character(frame.charAt(i)));
		return v;
	}
	
	/**
	 * The inverse of String2CharacterVector: one char per element, in order.
	 */
	public static String CharacterVector2String(Vector<Character> v) {
		char[] ca = new char[v.size()];
		for (int i=0; i<v.size(); i++) 
			ca[i] = v.get(i).charValue();
		return new String(ca);
	}
	
	
	
	/**
	 * Bubble sort in place on column colon: passes run from the back to the front and repeat until
	 * a pass makes no swap. Strict comparisons keep rows with equal keys in their original order.
	 * A row shorter than colon + 1 throws ArrayIndexOutOfBoundsException.
	 */
	public static Vector<int[]> sort_by_column(Vector<int[]> tally, int colon, boolean downwards) throws ArrayIndexOutOfBoundsException {
		int tempCtrl;
		do {
			tempCtrl = 0;
			for ( int ii=tally.size()-1; ii>0; ii--) {
				if (downwards) {
					if (tally.get(ii)[colon] > tally.get(ii-1)[colon]) {	// sort descending C[n] > C[n-1]
						int[] O=tally.get(ii);
						tally.set(ii, tally.get(ii-1));
						tally.set(ii-1, O);
						tempCtrl=1;
					}				
				} else  if (tally.get(ii)[colon] < tally.get(ii-1)[colon]) {	// sort ascending C[n] < C[n-1]
						int[] O=tally.get(ii);
						tally.set(ii, tally.get(ii-1));
						tally.set(ii-1, O);
						tempCtrl=1;
				}
			}
		} while (tempCtrl!=0);

		return tally;
	}


	/**
	 * Records the hit of target within qry if its score in hundredths is at least S, then searches
	 * the parts of qry before and after the hit the same way. Each part is strictly shorter than
	 * its parent, and a part whose best score is below S ends that branch. With align false,
	 * neither list is changed.
	 */
	public static void get_all_hits(List<Character> qry, List<Character> target, int offset, Vector<int[]> hits, int S) {

		if (hits == null) hits = new Vector<int[]>();
	
		int[] b = SWAT.smith_local_score(qry, target, false, false);
		
		if ( b[4] >= S ) { // need to continue loop 
			List<Character> istr = null;
			List<Character> pstr = null;
			int pstr_offset = 0;
			int istr_offset = 0;
			
			// subList(0, b[0]-1) holds only the characters before the hit and keeps the current
			// offset; the right part starts just past the 1-based end. Example: a qry of length
			// 100 with a hit at 21..40 searches indices 0..19 at offset 0 and 40..99 at offset 40,
			// so a hit at 5 there is stored as 45.
			if (b[0] > 1) {
				istr = qry.subList(0,b[0]-1);
				pstr_offset = offset;
			}
			if (b[1] < qry.size()) {
				pstr = qry.subList(b[1], qry.size());
				istr_offset = offset + b[1];
			}

			// Only the qry coordinates are shifted; b[2] and b[3] remain target positions.
			b[0] += offset;
			b[1] += offset;
			hits.add(b);
				
			if (istr!=null) get_all_hits(istr, target, pstr_offset, hits, S);
			if (pstr!=null) get_all_hits(pstr, target, istr_offset, hits, S);
		} 

	}
	

	/**
	 * Removes region from the inclusive intervals in masklist. The ends of each interval may be in
	 * either order.
	 */
	public static void mask(int[] region, Vector<int[]> masklist) throws ArrayIndexOutOfBoundsException {
		Iterator<int[]> i = masklist.iterator();
		while(i.hasNext()) {
			int[] bMask = i.next();
			// The sum of both lengths exceeds the length of their joint span only when the two
			// intervals share a position. [1,5] and [5,10] give 11 > 10 and overlap; [1,5] and
			// [6,10] give 10 = 10 and are left alone.
			int mask_l = Math.abs(region[1] - region[0]) + 1 + Math.abs(bMask[1] - bMask[0]) + 1;
			
			int mask_s = Math.min(Math.min(region[0], region[1]), Math.min(bMask[0], bMask[1]));
			int mask_g = Math.max(Math.max(region[0], region[1]), Math.max(bMask[0], bMask[1])) - mask_s + 1;

			if ( mask_l > mask_g ) {
				// The parts of the mask outside region are added as new intervals, then the mask
				// itself is removed. A mask of [1,300] with region [50,120] leaves [1,49] and
				// [121,300].
				if ( Math.min(bMask[0], bMask[1]) < Math.min(region[0], region[1]) ) {
					int[] masklet = new int[2];
					masklet[0] = Math.min(bMask[0], bMask[1]);
					masklet[1] = Math.min(region[0], region[1]) - 1;
					masklist.add(masklet);
				}
				
				if ( Math.max(bMask[0], bMask[1]) > Math.max(region[0], region[1]) ) {
					int[] masklet = new int[2];
					masklet[0] = Math.max(region[0], region[1]) + 1;
					masklet[1] = Math.max(bMask[0], bMask[1]);
					masklist.add(masklet);
				}
				masklist.removeElement(bMask);
					
				// The list has changed, so a fresh iterator restarts from the front; the added
				// pieces no longer overlap region and are passed over.
				i = masklist.iterator();
			}
			
		}
	}

	/**
	 * Returns 1 if hits on the DNA as given cover the whole protein, -1 if hits on the
	 * complemented DNA do, and 0 otherwise with hitlist emptied. Switches the shared costs to
	 * MODE_IDENTITY, which stays in effect after return.
	 */
	public static int locateProtein(String dna, String protein, Vector<int[]> hitlist) throws Exception {
		setMode(MODE_IDENTITY);
		SubSequence<Character> prot;

		Vector<SubSequence<Character>> frames = new Vector<SubSequence<Character>>();
		prot = String2CharacterVector(protein);
		
		if (hitlist == null) hitlist = new Vector<int[]>(3);
		hitlist.clear();
		
		for (int i=0; i<3; i++) {
			// Each frame is the amino-acid string that Bio.dna2aa returns for offset i.
			frames.add(String2CharacterVector(Bio.dna2aa(dna, i)));
		}
		
		System.out.println("Strand 1");
		if (locateProtein(frames, prot, hitlist)) return 1;
		
		dna = Bio.complementSequence(dna);
		frames.clear();
		hitlist.clear();
		
		for (int i=0; i<3; i++) {
			frames.add(String2CharacterVector(Bio.dna2aa(dna, i)));
		}
		
		System.out.println("Strand -1");
		if (locateProtein(frames, prot, hitlist)) return -1;
		hitlist.clear();
		
		return 0;
	}
		
	/**
	 * Each frame is searched as the query against the whole protein with threshold 1000, which
	 * under MODE_IDENTITY means a run of at least 10 identical residues.
	 */
	private static boolean locateProtein(Vector<SubSequence<Character>> frames, List<Character> prot, Vector<int[]> hitlist) throws Exception {
		
		if (frames.size() != 3) throw new Exception("Expecting 3 frames per strand. Got " + String.valueOf(frames.size()));
		
		for (int i=0; i<3; i++) {
			get_all_hits(frames.get(i), prot, 0, hitlist, 1000);
			// hitlist keeps the hits of earlier frames, so result[5] == 0 marks the hits added for
			// this frame. Each gets frame number i+1, and its amino-acid range is turned into
			// nucleotide positions: start p becomes 3p - i - 2, and end q becomes 3q - i. With i =
			// 0, residues 2..5 become 4..15.
			Iterator<int[]> j = hitlist.iterator();
			while(j.hasNext()) {
				int[] bResult = j.next();
				if (bResult[5] == 0) {
					bResult[5] = i + 1;
					bResult[0] = bResult[0]*3 - i - 2;
					bResult[1] = bResult[1]*3 - i;
					System.out.printf("Frame %d\t", i);
					for (int k=0; k<4; k++) 
						System.out.printf("%d\t", bResult[k]);
					// The last value printed is the share of the protein this hit covers: (protein
					// end - start + 1) / protein length.
					System.out.printf("%.4f\n", 1.0*(bResult[3]-bResult[2]+1) / prot.size());
				}
			}
		}
		
		// cProt starts as one interval covering protein positions 1..length; hits are applied best
		// score first until nothing is left.
		Vector<int[]> cProt = new Vector<int[]>();
		cProt.add(new int[2]);
		cProt.get(0)[0] = 1;	//from protein
		cProt.get(0)[1] = prot.size();		//to protein
		
		sort_by_column(hitlist, 4, true);									// sort by score (descending)
		int[] region = new int[2];
		for (int i=0; i<hitlist.size(); i++){	
			region[0] = hitlist.get(i)[2]; 									//from protein
			region[1] = hitlist.get(i)[3];  									//to protein
			mask(region, cProt);
			// The protein is fully covered: the lower-scoring hits after i are dropped, and the
			// kept hits are ordered by protein start.
			if (cProt.size() == 0) {
				hitlist.subList(i+1, hitlist.size()).clear();
				sort_by_column(hitlist, 2, false);							// sort by protein start (ascending)
				return true;
			}
		}
		return false;
	}


	/**
	 * Runs locateProtein on literal DNA and protein strings and prints the strand result. It then
	 * asks a yes/no question through MessageBox and prints the answer to standard error.
	 */
	public static void main(String[] args)
	{
		try {
			int i = SWAT.locateProtein("tggtccttcgagccggagttgagtgtttcaatggatcaagatcaagttaatagccaatgccatgtaccaactcgttgacagtcttcaagacagaccaggcctccagtctatcttgaagactatgagagtactattcccagtttgaagtctcaaaccagtcattcagtgacctcagccccagtccagagcagtgctgtaatccatgcagagagtcatccagaaacttctgattcaatttttcaagagatgaagcagttgaagcaatgtgtaatggagtagggacaaagtgttaagcagataaacagtaaagttaatcgcatgttttcttcagcgagttcttggtcatctgaagcaagtagccaacacttatctgcaccttcctcacctaaaatggatactcttgcaccttctactgtgactggcacagttggaacattagttcaagagttacgggatcacctgcaggagaaacaaaatgagcaagctatttctgagtcacggtcacaatcttgtttgagcagacagttatctttgcctctccctccaccctctatgttaccttctcctcagtctcactcaattaaatgctgctttgactgttccactagtgaatctgccccctattgatgtgaactcccagttgcctgcccaagatggaagtttgcagcctttagccaatcggtttgtttcccctatatcgcatgcttcaaattacagggttgatatgcaccagcagcaattaccacaatcccatgcaactagagctgcaatgcaaccaccaatacctcattggagtttcaacccttcattgtttggcccagtttaccctggattttggccaccagtagcaggccatatgtatccacctcaaatgccaatcccaatgaatgcctatgaatatcaacatcaacgtccaccagatttccaagatgtttttgcttcatcccaatgtcaaccacaccctcagcaggttttacataatccaggagttggacaggaatactttaatagtcagttacactttttacctgtaccttcagcatctcacataagtaatccatcatctgcactcattacagcacaagctggaggtttgactaaccatgttcagcagcaaagtcaagtaggcataccaagaaacgtttcaactggtacaatgtgtgttcaaactacctttcatgatgttcaattttcatcccagttggctatgtcaagtccatcttcccctttgacagtgagacctacccagcaacaaagccaaattagccaagtgttacagaataatcctttgcctcatatttctgggccttcagttccattacctgtctcaggatttcaagtagaatctgagccaagatttcatgctagccttcctccaagatcttctagaattaaagggccttccttcccctatctgtgtaaagaagatcctaaacaattcattatgttgaaaatggctttggagaatttattaccaagtgatgagactgagcagtataaattccatattctcttagaccatttaaaattggattcagcacgcaacttggctttagcctattctaatcattctttgccatttagtacagcatgggcagccctccagcagaaatatggtcaaccccatcaacttgtcctgagggaaattgctgagatcatgagcctgccagccatcagaaccagtgattctcaagctttcagtgctttggcagttcgtattcgtgccctggtgggtatgctacagtctttgggtcaatgtgaatgagcagcagaattggcttgtgcttctcatgtgcaacagcttttgagtaaactcccccctgaacaagttgctaattatatccggcatggtagactcactcgaccaggacaatctcatgatttggtggacttttctgcatggctccaagaggaagcaaattgtcaagcagtagtgggacaagttggtgctgtccgtagtaagtctaatgcctaccacctggaggagaggaaaccaataaggtcatatcaaccaactgccacttttcttaatggagtaagcagtgttccagtggtaagagccgatgattttttgtaaacctaccagatccttcactaccaaagaagaaactgagtttataaagttccattgtccattttgtaagagtgatgaccatcatcttagtaaatgccaagccttcagtctattagatttggaggatataaagaagtggattaaagataatcatcgtttttggagatgtggcagagatcactatgctttccagtgtgatctaagaagaggatgtcctaagtgtaaaggtaaacatctgggagttctacatgaggtgaatcagaagaagccagattctggtgttttcttgcttagtcgtccaagctgttcccctagagttctattaaaggttgttaaagtcctattgagccataatggtaaatgtatggaaacctatgccatattggatgatggatccgaaaggacgatgcttttgtatctggcagcacagcaacttggattaaatggcacagctgagtctttggtgcttcgaactgtgcggcaagaaactgaggttctcagagggactagtgtgagcttcaccatttctgctcccaactcccagatcaggtatcaggttaaaggggcctttactgcacagcaattggagcttcctgagcaatcctatcctattccaagcctcctaaacggtttagccatcttaaggggatccaattggaaacgtttaacaaagtccagcctatgcttctgattggtgctgatcatccacatctcttggctccagtggagaaggttcgtctaagccctcaaggaggcccagctgtagttcatactagattgggatgggctcttcatggtccagtaccatcagataagtcaactgaacttgaaactcggtgtctgtttctttctggaacttctgtctcctctcagcttcagcaggatgtagaacggttgtggcaagtagatgtgctcccatataggagtgaaaaggccattacacggtctaaacaagatcaatatgcccttgattgtcttgaacagatgaggacaagagaaaatgtgaatggtgtctctagatatgttactcctttgcttcgttctaagaatgcacccttgctccatgctcctaaagaggcagttatgtcatctcttcaaagaactgagcgccagcttgctcatgatctcgagaaagcccttgtctatgaaggggagatacagaaactagtggaggctggttatgtgaaaaaattgagccctgaagaagtctcccagagccaagaatcctggtttgtacctctacacttagttaaacataatgaaaagtatagtttggtattaaactgttcgtatgttttcaaaggagactcactgaatactcatctgttacctggcccaaccttggggtcatccttattaggtgtcctccttcgctttagggaaaaccctgttgccattagctgtgatattaagtccatgtttcaccaagttcgtttactaccctcagataaacccctcgtgcgttttctatggaggaacatgagaaaagaggaaccagctgatgtatatgaatggcacgtcttaccctttggaactacttgcagtccttgctgtgctacttatgccttacaaaagcatgtacgagacctgtcggagaactgtgaggacctgaaggattctatcaccaaggccttttatgtggataactgcctgcaaagtgtctctgatatccaaaaaggtaaagagctggttgagaagttacgagcccatttgaaagagggaggctttgagattcgacagtgggccagtaatgttctggaggtggtggaagtgctaccaagtgatatgaggtctgcccacactgagctttggttgagccaagactgtgtagatcccagtgaaggtatgctgggactgacttggcactgtgcaaaagacaccttgggttacagatatcgtcctgttgaatataaagcccttactttgcgcaatgtctatagggttcttgcaactcagtatgatcctataggatttcttataccttttactactcgagccaaagtcctgctgcaacagttatgggttaaggagagacaatgggatgatccagtattaccagaaggtattcagaaagcatgggcagcataggagaatgaacttcctgacatcacttctattcaattgtctagaacatacggccctgttgaacttgacagcacatcagttaagagggagttgcatgtattttgtgatgcttcagaacaagcttatggatctgtagcttatttaaggattgtcaacgatgacaaggttctagtctcctttgtgatggcacgttcaagagttgctcctcgtaagtccatttccatacctcgtcttgagttgtgtgctgcccttactggggtccagttggcaaatctgttggagagggagcttgacctgaacattcagcgaaccatcttgtggtctgattcaatgactgtactccactggattagatccgatacttgtcgttataaagtgtttgttgcaaaccgcattactgaaatcttggagaactctagtcctgaacaatggcagtatgttgacaccacctgtaatccggctgatgatatcaccagaggtaagtgcctttctgatctagcaaagcctaaccgttggagtcaaggtcccgatttcctttattctaaacccaatcagtggcaaaaattccctgacaggattgaggactctgataccactgaactgagaaagaccttgttttgtggcctggctgagactagagaagaatgtctgaatttagatgtacatcaatataaatcatgggatgatcttatcaaagcagtggcagctcaacctggcaactcttctcttagtaaagctcagattgaactgctcttgttgcaagacgttcaaagaaaggatttcgcagaagaatatggttcactgagagccgggaagaacatgccaatgagtagtcgactgtacaatcttgttccagagtttgatcctattgccaaagtgcttcgagtaggaggacgactcagacatagtccagatctggctttagaaaccattcatccaattattcttgatcctaagaatattgtcactcaatttttgattgctgatgtggattctaagttgggacatcctggagctgatcgagtctatgctcatcttagacgttattattggattctgaaaggaagacaagctgtgaggaagtatcaacgaacaaagtgtttggattgcgtcaaattgaagggtaaaccaataattcctaaaatggcagatcttcctccgtctaagctcaatctgttcaagcctctcttctggtccactggaatggattgttttgggccatttacagtcaaaactggacgcaaaactgggaaacgatggggattactttttaagtgtcaaaccactcgctgtgtacatctagaattgttgacgggtcttgatactgacagttttttaatggcattacgtagatttgtggctcgtcgaggacagccttatgaagtgatctgtgatcaagggaccaattttcatggaggtgagagcgagttaaaaaatgcttttgaacatttaagtcctgtcttaaaagagaaattgtggaatcaccaaataaagttcacctacaatcccccttatgccccacattttggagggacgtgggagagagagattcgctctataaagtctgcacttcgctcaaccttgggaagccaaactgttaaagaagaagttcttgcaactgttttggtggaggtggaggaaattttgaattctaaacccctaggctatgtctcttctagtgctgaggatctggattcagtaactcctaatttgctccttatggggcggcgagaagctgctctacctcaagttatttattctgattcgaatatcttgattcaaaggaaatggagacacagccaggttctggcagattaattctggactagctttattcgcaattatctgactaatctacaagttcgccaaaaatggcttcaggatcaggataatttgaaaaactctgttgtggtaatggttttggaccatcgacttccacgtgctttatggcccattggtaaagtgctcaagactttctcgggcaaggatggtcgggtcagagttgcagagattgaggtcaatggaaaagcttatgtacgaccagttagccgcctcattcctttacctcctgttaaggattgacttggagcatggtggtttgatatgagattttctggaagtaaaaatatgtcatgccatattttggggcggcct",
					"ADSYLCLSLHPLCYLLLSLTQLNAALTVPLVNLPPIDVNSQLPAQDGSLQPLANRFVSPISHASNYRVDMHQQQLPQSHATRAAMQPPIPHWSFNPSLFGPVYPGFWPPVAGHMYPPQMPIPMNAYEYQHQRPPDFQDVFASSQCQPHPQQVLHNPGVGQEYFNSQLHFLPVPSASHISNPSSALITAQAGGLTNHVQQQSQVGIPRNVSTGTMCVQTTFHDVQFSSQLAMSSPSSPLTVRPTQQQSQISQVLQNNPLPHISGPSVPLPVSGFQVESEPRFHASLPPRSSRIKGPSFPYLCKEDPKQFIMLKMALENLLPSDETEQYKFHILLDHLKLDSARNLALAYSNHSLPFSTAWAALQQKYGQPHQLVLREIAEIMSLPAIRTSDSQAFSALAVRIRALVGMLQSLGQCE",
					null);
			System.out.println(i);
			
			MessageBox dlg = new MessageBox();
			dlg.askYesNo("Protein is in reverse orientation to DNA. Do you want to flop DNA sequence?", null);
			if (dlg.getLastActionCommand().equals("Yes")) System.err.println("Yes");
			else System.err.println("No");
			
		} catch (Exception s) {
			s.printStackTrace(System.err);
		}
	}

}
