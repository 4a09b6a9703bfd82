/*
 * Decodes and checks IUPAC nucleotide and amino-acid strings and runs PubMed searches. Codon
 * translation expands each ambiguity letter through translateAmbiguityCode into the bases it
 * allows, maps each base to a table index with dna2index, and reports one residue only when every
 * expansion agrees. complementSequence maps characters through complementNucleotide, and the
 * filters and validators test characters against fixed alphabets. searchPubMed builds one shared
 * Query lazily in getPubmedQuery, then searchNCBI sets its text, submits it and parses the XML
 * reply with JDOM.
 */
package giri.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

import org.calsalix.query.InvalidQueryLineException;
import org.calsalix.query.Query;
import org.calsalix.query.QueryException;
import org.calsalix.query.QueryFactory;
import org.calsalix.query.QuerySubmitter;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Static helpers for IUPAC nucleotide and amino-acid strings, plus a PubMed search through the
 * calsalix library.
 */
public class Bio
{
	private static String DB_NCBI_PUBMED = "NCBI PubMed"; 
	/**
	 * Shared by every searchPubMed call. getPubmedQuery builds it once and leaves it null after a
	 * failed build, so the next call retries.
	 */
	private static Query pubmedQuery = null;
	
	////////////////////////////////////////////////////////////
	// 	Translate ambiguity code into string of possible chars 
	////////////////////////////////////////////////////////////
	private static String translateAmbiguityCode(
		char code)
	{
		// Both cases of each letter map to the same uppercase bases, U folds into T, and N and X
		// allow all four bases; any other character yields null.
		switch (code) 
		{
			case 'a':
			case 'A':
				return "A";
			case 'c':
			case 'C':
				return "C";
			case 'g':
			case 'G':
				return "G";
			case 't':
			case 'u':
			case 'T':
			case 'U':
				return "T";
			case 'R':
			case 'r':
				return "AG";
			case 'Y':
			case 'y':
				return "CT";
			case 'k':
			case 'K':
				return "GT";
			case 'M':
			case 'm':
				return "AC";
			case 's':
			case 'S':		
				return "CG";
			case 'w':
			case 'W':	
				return "AT";	
			case 'b':
			case 'B':		
				return "CGT";
			case 'd':
			case 'D':		
				return "AGT";
			case 'h':
			case 'H':		
				return "ACT";
			case 'v':
			case 'V':		
				return "ACG";
			case 'n':
			case 'N':
			case 'x':
			case 'X':
				return "ACGT";
				
			default  : return null;
		}
	}
	
	////////////////////////////////////////////////////////////////////////
	// 	Get array index for nucleotide symbol (for the codons table)
	////////////////////////////////////////////////////////////////////////
	private static int dna2index(
		char nucl)
	{
		// Indices follow the T, C, A, G order used on each axis of the codon table in dna2aa;
		// callers pass only A, C, G or T, as produced by translateAmbiguityCode.
		switch (nucl) 
		{
			case 'a':
			case 'A': 
				return 2;
			case 'c':
			case 'C': 
				return 1;
			case 'g':
			case 'G': 
				return 3;
			case 't':
			case 'u':
			case 'T':
			case 'U':
				return 0;
		}
		return -1;
	}
	/////////////////////////////////////////////
	// Translate codon into single aminoacid 
	// (returns 'X' when ambiguity codes allow different aminoacids)
	/////////////////////////////////////////////
	public static char dna2aa(
		String codon)
	{
		while (codon.length() < 3) codon = codon.concat("n");
		// Indexed as codonTable[first][second][third] with T=0, C=1, A=2, G=3, so ATG reads
		// codonTable[2][0][3] = 'M', and stop codons hold '*'.
		final char codonTable[][][] = new char[][][] 
			{
				{{'F', 'F', 'L', 'L'},
				 {'S', 'S', 'S', 'S'},
				 {'Y', 'Y', '*', '*'},
				 {'C', 'C', '*','W'}},
				{{'L', 'L', 'L', 'L'},
				 {'P', 'P', 'P', 'P'},
				 {'H', 'H', 'Q', 'Q'},
				 {'R', 'R', 'R', 'R'}},
				{{'I', 'I', 'I', 'M'},
				 {'T', 'T', 'T', 'T'},
				 {'N', 'N', 'K', 'K'},
				 {'S', 'S', 'R', 'R'}},
				{{'V', 'V', 'V', 'V'},
				 {'A', 'A', 'A', 'A'},
				 {'D', 'D', 'E', 'E'},
				 {'G', 'G', 'G', 'G'}}
			};   
		char previous_character = 0;
		char output_character = 0;
		// Short codons were padded with n above, so 'AT' becomes 'ATn'; characters past the third
		// are ignored.
		String first_characters = translateAmbiguityCode(codon.charAt(0));
		String second_characters = translateAmbiguityCode(codon.charAt(1));
		String third_characters = translateAmbiguityCode(codon.charAt(2));
	    
		// Tries every combination of allowed bases. For ATN the third base expands to A, C, G, T,
		// giving I, I, then M at ATG; M differs, so 'X' returns. CTN gives L four times and
		// returns 'L'.
		for(int i = 0; i < first_characters.length(); i++)
		{
			for(int j = 0; j < second_characters.length(); j++)
			{
				for(int k = 0; k < third_characters.length(); k++)
				{
					output_character = codonTable
											[dna2index(first_characters.charAt(i))]
											[dna2index(second_characters.charAt(j))]
											[dna2index(third_characters.charAt(k))];
					// The zero check skips the comparison on the first combination, when nothing
					// has been recorded yet.
					if((previous_character != 0) && (previous_character != output_character)) 
						return 'X';
					previous_character = output_character;
				}
			}
		}
		return output_character;
	}
	////////////////////////////////////////////////////////////
	// Translate DNA string starting at specified frame to String 
	////////////////////////////////////////////////////////////
	public static String dna2aa(
		String text,
		int frame)
	{
		String s = "";
		// Shifts the reading frame by prepending frame % 3 n characters; frame 4 acts as 1, and
		// zero or negative frames prepend nothing.
		for(frame = frame % 3; frame > 0; frame--) text = "n".concat(text);
		for (int i = 0; i < text.length(); i = i + 3) 
		{
			// Steps in threes, and a final one- or two-character piece is padded by the codon
			// overload. For frame 1 and ATGCC the text becomes nATGCC, read as nAT (ambiguous, X)
			// and GCC (A), giving XA.
			s = s.concat(String.valueOf(dna2aa(text.substring(i, Math.min(i + 3, text.length())))));
		}
		return s;
	}
	
	////////////////////////////////////////////////////////////
	// Determine if this is valid nucleotide character 
	////////////////////////////////////////////////////////////
 	public static boolean isNucleotide(
 		char	ch)
 	{
 		// Lowercases first so both cases pass; the letters match exactly those
 		// translateAmbiguityCode accepts.
 		if ("atcgkywsrmdbhvxnu".indexOf(Character.toLowerCase(ch)) == -1) return false;
		return true;
 	}
 	
 	////////////////////////////////////////////////////////////
	// Determine if this is valid aminoacid code
	////////////////////////////////////////////////////////////	
 	public static boolean isAminoacid(
 		char	ch)
 	{
 		// Uppercases first. Besides the twenty residue letters it accepts B, Z and X, but not the
 		// '*' stop symbol that dna2aa emits.
 		if ("ARNDBCQEZGHILKMFPSTWYVX".indexOf(Character.toUpperCase(ch)) == -1) return false;
		return true;
 	}
 	
 	////////////////////////////////////////////////////////////
 	// Returns a sequence's complement including ambiguous 
 	// characters. Only for DNA/RNA.
	////////////////////////////////////////////////////////////
 	public static String complementSequence(
 		String	s)
 	{
 		String r = "";
 		char temp;
 		StringBuffer	revcompl = new StringBuffer();
 		for(int i = 0; i < s.length(); i++)
		{
			// complementNucleotide handles lowercase letters only, so nucleotideFilter's lowercase
			// output fits here.
			temp = complementNucleotide(s.charAt(i));
			if(temp == 0) return null;
			revcompl.append(temp);
		}
        return Strings.reverse(revcompl.toString());
 	}
 	
 	////////////////////////////////////////////////////////////
 	// Return corresponding nucleotide at complementary strand
	////////////////////////////////////////////////////////////
 	private static char complementNucleotide(
 		char	ch)
 	{
 		char result = 0;
 		// s and w map to themselves, n and x both become x, and t and u both pair with a.
 		switch (ch)
 		{
 			case 'a': result = 't'; break;
 			case 'c': result = 'g'; break;
 			case 'g': result = 'c'; break;
 			case 't':
 			case 'u':result = 'a'; break;
 			case 'k': result = 'm'; break;
 			case 'm': result = 'k'; break;
 			case 'n':
 			case 'x':result = 'x'; break;
 			case 's': result = 's'; break;
 			case 'y': result = 'r'; break;
 			case 'w': result = 'w'; break;
 			case 'r': result = 'y'; break;
 			case 'b': result = 'v'; break;
 			case 'd': result = 'h'; break;
 			case 'h': result = 'd'; break;
 			case 'v': result = 'b'; break;
 			// Uppercase letters and any other character land here: the character is printed,
 			// reported through Dbg.unexpectedCase as its numeric code, and replaced by 'x'.
 			default: 
 				System.err.println(String.valueOf(ch));
 				Dbg.unexpectedCase(ch, "Sequence::complementNucleotide");
 				result = 'x';
 		}
 		return result;
 	}
 	
 	////////////////////////////////////////////////////////////
	//* Determine if the string is all IUPAC nucleotide codes
	////////////////////////////////////////////////////////////	
 	public static boolean isValidNucleotideString(
 		String	seq)
 	{
 		for(int i = 0; i < seq.length(); i++)
 		{
 			if(!isNucleotide(seq.charAt(i))) return false;
 		}
 		return true;
 	}
 	
 	
 	////////////////////////////////////////////////////////////
 	// From string shows only characters that are valid aminoacis
 	////////////////////////////////////////////////////////////
 	public static String proteinFilter(
 		String 	seq)
 	{
 		// Uppercasing first makes the output uppercase regardless of input case.
 		seq = seq.toUpperCase();
 		String filtered = "";
 		char	tempC;
 		StringBuffer sb = new StringBuffer();
 		
 		for(int i = 0; i < seq.length(); i++)
 		{
 			tempC = seq.charAt(i);
 			if(isAminoacid(tempC))
 				sb.append(seq.charAt(i));
 		}
 		return sb.toString();
 	}
 	
 	////////////////////////////////////////////////////////////
 	// From string shows only characters that are valid nucleotides
 	////////////////////////////////////////////////////////////
 	public static String nucleotideFilter(
 		String seq)
 	{
 		// Lowercasing first gives lowercase output, the form complementNucleotide accepts.
 		seq = seq.toLowerCase();
 		String filtered = "";
 		char	tempC;
 		StringBuffer sb = new StringBuffer();
 		
 		for(int i = 0; i < seq.length(); i++)
 		{
 			tempC = seq.charAt(i);
 			if(isNucleotide(tempC))
 				sb.append(seq.charAt(i));
 		}
 		return sb.toString();
 	}
 	
 	/////////////////////////////////////////////////////////////
	// Creates the NCBI PubMed query on first use
	/////////////////////////////////////////////////////////////
	private static Query getPubmedQuery()
	{
		// Builds the query only on first use. Later calls reuse the same object, including
		// whatever submit-line text the previous search left.
		if(pubmedQuery == null)
		{
			try
			{
				pubmedQuery  = QueryFactory.createQuery(DB_NCBI_PUBMED);
				pubmedQuery.setName(DB_NCBI_PUBMED);
				pubmedQuery.addQueryLine();
				try
				{
					pubmedQuery.setSubmitLine(1);
				}
				catch(InvalidQueryLineException e)
				{
					e.printStackTrace(System.err);
					// Resetting to null on either failure keeps a half-configured query from being
					// reused and lets the next call retry.
					pubmedQuery = null;
					return null;
				}
				pubmedQuery.setEndDisplayNum(1000);
			}
			catch(IOException e)
			{
				e.printStackTrace(System.err);
				pubmedQuery = null;
			}
		}
		return pubmedQuery;
	}
	
	/////////////////////////////////////////////////////////////
	// Runs the query and returns the PubmedArticle entries of the XML result
	/////////////////////////////////////////////////////////////
	private static List searchNCBI(
		String	queryText,
		Query	query)
	{
		List list = null;
		// Create a query
		if(queryText.trim().length() == 0) return list;
		// Blank or whitespace-only text has already returned null, so only real text is written
		// into the shared query's submit line.
		query.getSubmitLine().setQueryText(queryText);
		BufferedReader buff = null;
		QuerySubmitter subm = query.getQuerySubmitter();
		String tmp = "";
		
		SAXBuilder builder = null;
		Document doc = null;
		try
		{
			buff = subm.getQueryResults();
			if(buff == null) return null;
			// skip everything before the XML declaration
			buff.mark(1024);
			// Marks before each read so that reset rewinds to the start of the line holding the
			// XML declaration, dropping any text before it. A marked line longer than 1024
			// characters may make reset throw an IOException, which returns null below.
			while( ((tmp = buff.readLine()) != null) &&	(tmp.indexOf("<?xml") == -1))
			{
				buff.mark(1024);
			}
			
			buff.reset();			
			builder = null;
			doc = null;
			builder = new SAXBuilder();
			// Both external-entity features are turned off, so the parser does not resolve
			// entities that point outside the response.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			try
			{
				doc = builder.build(buff);
			}
			catch(JDOMException e)
			{
				e.printStackTrace(System.err);
				return list;
			}
			// Takes the root's direct PubmedArticle children as JDOM elements; a reply with none
			// gives an empty list, not null.
			list = (doc.getRootElement()).getChildren("PubmedArticle");
		}
		catch(QueryException e)
		{
			e.printStackTrace(System.err);
			return list;
		}
		catch(IOException e)
		{
			e.printStackTrace(System.err);
			return list;
		}
		finally
		{
			// Runs on every exit, including the early returns, so a reader that was obtained is
			// closed; close failures are ignored.
			if(buff != null)
			{
				try { buff.close(); } catch(IOException e) { }
			}
		}
		return list;
	}
	
	/**
	 * Returns null when the query cannot be built, the text is blank, or the search or parse
	 * fails; otherwise returns the possibly empty PubmedArticle list.
	 */
	public static List searchPubMed(
		String	queryText)
	{
		Query query = getPubmedQuery();
		if(query == null) return null;
		return searchNCBI(queryText, query);
	}
	
	/**
	 * Matches the '*' entries dna2aa reads from the codon table for stop codons.
	 */
	public static char STOP_CODON_SYMBOL = '*';
}
