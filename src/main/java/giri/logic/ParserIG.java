package giri.logic;

import giri.data.DatabaseShellTaxonomy;
import giri.data.DateV2;
import giri.data.Protein;
import giri.data.Reference;
import giri.data.Sequence;
import giri.data.VectorV2;
import giri.gui.UpdateableStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a sequence object, initially provided as unprocessed string in "raw" IG format.
 */
public class ParserIG extends SequenceFormatParser {
	// specifies which section of entry we're in, so that methods can change behaviour depending on that
	private int internalState = 0;
	// the following constants are used in above internalState variable
	private static final int STATE_EXPECTING_WHATEVER = 1;
	/**
	 * ;RN has no state of its own; it sets STATE_EXPECTING_RA.
	 */
	private static final int STATE_EXPECTING_RA = 20;
	private static final int STATE_EXPECTING_RT = 21;
	private static final int STATE_EXPECTING_RL = 22;
	private static final int STATE_EXPECTING_RG = 23;
	private static final int STATE_EXPECTING_NUCLEO = 31;
	// The following are commands recognized while parsing sequence entry
	private static final int COMMAND_ID = 1;
	private static final int COMMAND_DE = 2;
	private static final int COMMAND_AC = 3;
	private static final int COMMAND_DT = 4;
	private static final int COMMAND_KW = 5;
	private static final int COMMAND_OS = 6;
	private static final int COMMAND_OC = 7;
	private static final int COMMAND_DR = 8;
	private static final int COMMAND_SQ = 9;
	private static final int COMMAND_RN = 20;
	private static final int COMMAND_RA = 21;
	private static final int COMMAND_RT = 22;
	private static final int COMMAND_RL = 23;
	private static final int COMMAND_RG = 24;
	private static final int COMMAND_FT = 30;
	private static final int COMMAND_CC = 100;
	private static final int COMMAND_XX = 101;
	private static final int COMMAND_NONE = -1; // no command is recognized
	private static final int COMMAND_NOP = -2;  // line ";" was spotted
	private static final int COMMAND_UNKNOWN = -3; // command (beginning of line) is not recognized
	private boolean hasID = false; // ID line already encountered - it should be only one per entry
	private boolean hasAC = false; // same for AC line
	private boolean hasDR = false; // same for DR line
	private boolean hasSQ = false; // same for SQ line
	private boolean hasOC = false; // same for OC line
	private boolean has1AtEnd = false; // indicates whether 1 symbol ending nucleotide chain was found (MUST be)
	private boolean commandNoneSpotted = false; // indicates that first nucleotide or sequence limiter has been found
	private boolean isConsensus = false; // true if consensus was encountered
	private Vector comments = null;
	private Vector proteins = null;
	private VectorV2 references = null;
	private Reference curRef = null;
	// string having final description of the sequence - assembled from all ;DE lines
	String sequenceDescription = "";
	UpdateableStatus outputObj = null;

	public ParserIG(Sequence sequence) {
		super(sequence);
	}

	/**
	 * initializes all memory area allocated inside the object so that it can be used safely for parsing
	 */
	protected void initializeParser() {
		super.initializeParser();
		hasID = false;
		hasAC = false;
		hasDR = false;
		hasSQ = false;
		hasOC = false;
		has1AtEnd = false;
		commandNoneSpotted = false;
		isConsensus = false;
		sequenceDescription = "";
		references = new VectorV2(3, 3);
		curRef = null;
		// set the most preferable state for Automaton
		internalState = STATE_EXPECTING_WHATEVER;
	}

	/*
	 * Parses the cached text line by line (with help of helper methods);
	 * throws ParserException when a line cannot be parsed
	 */
	public void parse() throws ParserException {
		Object l = null;
		Object curLine = null;
		String nextLine = "";
		StringReader stringReader = new StringReader(cache);
		BufferedReader bufferedReader = new BufferedReader(stringReader);
		if ("".equalsIgnoreCase(cache)) {
			addStatus("ERROR: nothing to parse.\n", 20);
			throw new ParserException();
		}
		try {
			parseSuccessful = false;
			// now - begin actual processing of format
			while (null != (l = preprocessLine(bufferedReader.readLine()))) {
				curLine = (String) l;
				if (!parseLine((String) curLine)) {
					parseSuccessful = false;
					throw new ParserException();
				}
				output();
			}
			parseSuccessful = true;
		} catch (IOException err) {
			giri.utils.Dbg.unexpectedException(err, "ParserIG::parse()");
			addStatus("ERROR: unexpected IOException caught.\n", 20);
			parseSuccessful = false;
		} catch (ParserException err) {
			parseSuccessful = false;
			System.err.println(getParserStatus());
			throw new ParserException(err);
		} catch (Exception err) {
			giri.utils.Dbg.unexpectedException(err, "ParserIG::parse()");
			addStatus("ERROR: unexpected exception caught.\n\n" + "Exception: " + err.getMessage() + "\n\n",
					20);
			parseSuccessful = false;
		}
	}

	//////////////////////////////////////////////////////////////////
	//
	//
	//			HELPER METHODS USED BY MAIN PARSER METHOD
	//
	//
	//////////////////////////////////////////////////////////////////

	/*
	* Gets line and returns command that line represents
	* Note that only purely alphabetic and letter-containing commands are allowed and recognized
	*/
	private int isolateCommand(String line) {
		// treat ; as ;; - meaning - just spacer character
		if (";".equalsIgnoreCase(line.trim())) return COMMAND_NOP;
		// all commands consist of two characters at the beginning, and then a till-the-end-str
		if (line.length() < 3) return COMMAND_NONE;
		// Commands are matched case-insensitively on the first three characters only, so ";idx
		// ..." counts as ;ID. Lines shorter than three characters, other than ";", fall to
		// COMMAND_NONE and are read as a name or nucleotides.
		String commandStr = line.substring(0, 3);
		if (commandStr.equalsIgnoreCase(";ID")) return COMMAND_ID;
		if (commandStr.equalsIgnoreCase(";CC")) return COMMAND_CC;
		if (commandStr.equalsIgnoreCase(";DE")) return COMMAND_DE;
		if (commandStr.equalsIgnoreCase(";AC")) return COMMAND_AC;
		if (commandStr.equalsIgnoreCase(";DT")) return COMMAND_DT;
		if (commandStr.equalsIgnoreCase(";KW")) return COMMAND_KW;
		if (commandStr.equalsIgnoreCase(";OS")) return COMMAND_OS;
		if (commandStr.equalsIgnoreCase(";OC")) return COMMAND_OC;
		if (commandStr.equalsIgnoreCase(";RN")) return COMMAND_RN;
		if (commandStr.equalsIgnoreCase(";RA")) return COMMAND_RA;
		if (commandStr.equalsIgnoreCase(";RG")) return COMMAND_RG;
		if (commandStr.equalsIgnoreCase(";RT")) return COMMAND_RT;
		if (commandStr.equalsIgnoreCase(";RL")) return COMMAND_RL;
		if (commandStr.equalsIgnoreCase(";DR")) return COMMAND_DR;
		if (commandStr.equalsIgnoreCase(";SQ")) return COMMAND_SQ;
		if (commandStr.equalsIgnoreCase(";FT")) return COMMAND_FT;
		if (commandStr.equalsIgnoreCase(";XX")) return COMMAND_XX;
		// if we get further, it means, that the command in line wasn't recognized
		// the classification below is just for convenience, but we can just as well return COMMAND_UNKNOWN here
		if (commandStr.startsWith(";")) return COMMAND_UNKNOWN;
		// otherwise - no command/letter command was encountered
		return COMMAND_NONE;
	}

	// function parses a line of text, using various helper methods
	private boolean parseLine(String line) {
		int command = isolateCommand(line);
		switch (command) {
			case COMMAND_UNKNOWN:
				internalState = STATE_EXPECTING_WHATEVER;
				addStatus("WARNING: Unrecognized command in line:\n" + line, 10);
				return true;
			case COMMAND_NOP:
				return true;
			case COMMAND_NONE:
				return parseCommandNONE(line);
			case COMMAND_ID:
				return parseCommandID(line);
			case COMMAND_DE:
				internalState = STATE_EXPECTING_WHATEVER;
				// Consecutive ;DE texts are joined with one space, so ";DE foo" and ";DE bar" give
				// "foo bar".
				if (!"".equals(sequenceDescription) && sequenceDescription != null) sequenceDescription += " ";
				sequenceDescription += line.substring(3).trim();
				addStatus(";DE line parsed\n", 10);
				return true;
			case COMMAND_AC:
				return parseCommandAC(line);
			case COMMAND_DT:
				return parseCommandDT(line);
			case COMMAND_KW:
				internalState = STATE_EXPECTING_WHATEVER;
				// Periods also count as separators, so "a; b." splits the same way as "a; b;".
				seq.addKeywordList(java.util.Arrays.asList(giri.utils.Strings.split(line.substring(3).replace('.', ';'), ";")));
				addStatus(";KW line parsed\n", 10);
				return true;
			case COMMAND_OS:
				// the content of ;OS line is not stored
				internalState = STATE_EXPECTING_WHATEVER;
				if (line.length() < 4) {
					addStatus("Empty ;OS line encountered - ignoring\n", 10);
					return true;
				}
				line = line.substring(3).trim();
				addStatus(";OS line parsed\n", 10);
				return true;
			case COMMAND_OC:
				internalState = STATE_EXPECTING_WHATEVER;
				// Only the first ;OC line sets the source organism; later ones are accepted and
				// dropped.
				if (hasOC) {
					addStatus(";OC line parsed\n", 10);
					return true;
				} else {
					hasOC = true;
					seq.setSourceOrganism(line.substring(3).trim());
					addStatus(";OC line parsed\n", 10);
					return true;
				}
			case COMMAND_DR:
				return parseCommandDR(line);
			case COMMAND_SQ:
				return parseCommandSQ(line);
			case COMMAND_RN:
				return parseCommandRN(line);
			case COMMAND_RA:
				return parseCommandRA(line);
			case COMMAND_RG:
				return parseCommandRG(line);
			case COMMAND_RT:
				return parseCommandRT(line);
			case COMMAND_RL:
				return parseCommandRL(line);
			case COMMAND_FT:
				// ;FT lines are only collected here; postParseProteins interprets them in
				// endParsing.
				proteins.add(line.substring(3).trim());
				addStatus(";FT line read\n", 10);
				return true;
			case COMMAND_CC:
				// Up to three leading spaces after ";CC" are removed; any deeper indentation is
				// kept.
				line = line.substring(3);
				if (line.startsWith(" ")) line = line.substring(1, line.length());
				if (line.startsWith(" ")) line = line.substring(1, line.length());
				if (line.startsWith(" ")) line = line.substring(1, line.length());
				comments.add(line);
				addStatus(";CC line parsed\n", 10);
				return true;
			case COMMAND_XX:
				// ignore XX line
				addStatus(";XX line ignored\n", 10);
				return true;
			default:
				internalState = STATE_EXPECTING_WHATEVER;
				giri.utils.Dbg.unexpectedCase(isolateCommand(line), "ParserIG::parseLine");
				addStatus("ERROR: Unexpected command in line:\n" + line, 20);
				return false;
		}
	}


	// function parses a line without a ";" command (entry name or nucleotides)
	private boolean parseCommandNONE(String line) {
		// it could be just short entry name at beginning or 1st nucleotides
		// sort the boolean-only case first
		if (!commandNoneSpotted) {
			// only if this piece of text is different that current seq entry name
			if (!line.equalsIgnoreCase(seq.getEntryName())) {
				while (line.startsWith(">")) line = line.substring(1);
				line = (line.split("\\s"))[0];
				if (!"".equalsIgnoreCase(seq.getEntryName())) {
					addStatus(
							"WARNING: Expected entryname '" + seq.getEntryName() +
									"' before sequence starts, and encountered: '" +
									line + "'\nWill use the latter.\n",
							20);
				}
				seq.setEntryName(line.trim());
			}
			internalState = STATE_EXPECTING_NUCLEO;
			commandNoneSpotted = true;
		} else {
			// now, spotting second line of something, which could be proper order
			if (internalState == STATE_EXPECTING_NUCLEO) {
				commandNoneSpotted = true;
				// check if sequence ends with a 1 character
				if (line.endsWith("1")) {
					has1AtEnd = true;
					// then isolate 1 character
					line = line.substring(0, line.length() - 1);
					seq.addNucleotides(line, true);
					// no more nucleotide lines are expected - finish the nucleotide chain
					if (!parseSquenceEnd()) return false;
				} else {
					seq.addNucleotides(line, true);
				}
			} else {
				addStatus("ERROR: line without valid command encountered:\n" + line, 20);
				return false;
			}
		}
		return true;
	}

	// line parser for ;SQ command
	private boolean parseCommandSQ(String line) {
		if (hasSQ) {
			addStatus("ERROR: Duplicate ;SQ line in sequence file\n", 20);
			return false;
		}
		// previous lines are needed for ;SQ command
		if (!hasID) {
			addStatus("ERROR: ;SQ line before ;ID line\n", 20);
			return false;
		}
		hasSQ = true;
		return true;
	}

	private boolean parseCommandAC(String line) {
		internalState = STATE_EXPECTING_WHATEVER;
		String accLine = line.substring(3).trim();
		if ("".equalsIgnoreCase(accLine)) {
			addStatus("WARNING: Empty AC line was found:\n" + line, 15);
			return true;
		}
		// A lone "." marks a consensus entry and counts as the AC line without setting any
		// accession number.
		if (".".equalsIgnoreCase(accLine)) {
			hasAC = true;
			isConsensus = true;
			return true;
		}
		if (!hasAC) {
			seq.clearAccessionNumbers();
			// Splits on runs of ';', ',' or whitespace. "AB030547; AB000001;" gives primary
			// "AB030547" and both numbers, with no empty entry for the trailing separator. Only
			// the first AC line replaces the list and sets the primary; later ones append.
			String[] accTab = Pattern.compile("[;,\\s]+").split(accLine);
			seq.setPrimaryAccessionNumber(accTab[0]);
			seq.addAccessionNumbersList(java.util.Arrays.asList(accTab));
			addStatus(";AC line parsed\n", 10);
			hasAC = true;
			return true;
		} else {
			String[] accTab = Pattern.compile("[;,\\s]+").split(accLine);
			seq.addAccessionNumbersList(java.util.Arrays.asList(accTab));
			addStatus(";AC line parsed\n", 10);
			return true;
		}
	}

	// line parser for ;RL comand
	private boolean parseCommandRL(String line) {
		if (curRef == null) {
			addStatus("WARNING: Missing ';RN line - substituting ;RN [1]\n\n", 20);
			// The synthesized ;RN line has no parentheses, so it also adds the "0..0" region with
			// its own warning. Its return value is ignored.
			parseCommandRN(";RN [1]");
		}
		// For ;RN, ;RA, ;RL with no ;RT, the title becomes the entry name. Consecutive ;RL lines
		// keep STATE_EXPECTING_RL and are all appended.
		if ((internalState != STATE_EXPECTING_RT) && (internalState != STATE_EXPECTING_RL)) {
			addStatus("WARNING: No ;RT line before ;RL line. Substituting entry name as reference title.\n\n",
					15);
			curRef.setTitle(seq.getEntryName());
		}
		// the reference location is not parsed here - the text is stored and parsed after all lines are read
		curRef.addReferenceAllTxt(giri.utils.Strings.removeDoubleSpaces(line.substring(3)));
		addStatus(";RL line stored for further processing\n", 10);
		internalState = STATE_EXPECTING_RL;
		return true;
	}

	// line parser for ;RT command
	private boolean parseCommandRT(String line) {
		// This checks the state, not curRef. An ;RT line that follows anything other than ;RN,
		// ;RA, ;RG or ;RT (for example an ;RL) starts a new reference numbered 1. The same holds
		// for ;RA and ;RG.
		if ((internalState != STATE_EXPECTING_RG) && (internalState != STATE_EXPECTING_RA)
				&& (internalState != STATE_EXPECTING_RT)) {
			addStatus("WARNING: Missing ';RN line - substituting ;RN [1]\n\n", 20);
			parseCommandRN(";RN [1]");
		}
		curRef.addTitlePart(giri.utils.Strings.removeDoubleSpaces(line.substring(3)));
		addStatus(";RT line parsed\n", 10);
		internalState = STATE_EXPECTING_RT;
		return true;
	}


	// line parser for ;RG command
	private boolean parseCommandRG(String line) {
		if ((internalState != STATE_EXPECTING_RG) && (internalState != STATE_EXPECTING_RA)
				&& (internalState != STATE_EXPECTING_RT)) {
			addStatus("WARNING: Missing ';RN line - substituting ;RN [1]\n\n", 20);
			parseCommandRN(";RN [1]");
		}
		// Author groups are stored in the current Reference
		curRef.addAuthorsGroup(giri.utils.Strings.removeDoubleSpaces(line.substring(3)));
		addStatus(";RG line parsed\n", 10);
		internalState = STATE_EXPECTING_RG;
		return true;
	}

	/**
	 * returns an array list with one author list element per author
	 *
	 * @param authors String with authors
	 * @return List with authors
	 */
	public static List<String> parseAuthors(String authors) {
		authors = authors.replaceAll(" and ", ", ");
		authors = authors.trim();
		String[] tab = giri.utils.Strings.split(authors, ", ");
		return java.util.Arrays.asList(tab);
	}

	/**
	 * returns an array list with one author list element per author
	 *
	 * @param line input ;RA line
	 * @return List with authors
	 */
	public static List<String> parseLineRA(String line) {
		line = line.substring(3);
		return parseAuthors(line);
	}

	// line parser for ;RA command
	private boolean parseCommandRA(String line) {
		if ((internalState != STATE_EXPECTING_RG) && (internalState != STATE_EXPECTING_RA)
				&& (internalState != STATE_EXPECTING_RT)) {
			addStatus("WARNING: Missing ';RN line - substituting ;RN [1]\n\n", 20);
			parseCommandRN(";RN [1]");
		}
		// Authors are stored in the current Reference
		curRef.addAuthors(parseLineRA(line));
		addStatus(";RA line parsed\n", 10);
		return true;
	}

	// line parser for ;RN command
	private boolean parseCommandRN(String line) {
		internalState = STATE_EXPECTING_RA;
		curRef = new Reference();
		try {
			// get reference number, and store it in object Reference
			curRef.setRefNumber(Integer.valueOf(line.substring(line.indexOf('[') + 1, line.indexOf(']'))));
			// add this reference to sequence - do it here, to be sure that any reference added to sequence
			// has a reference number assigned (next few lines can throw exception)
			references.add(curRef);
			//
			// now read bases and store them as string
			//
			int begIndex = line.indexOf('(');
			int endIndex = line.indexOf(')');
			if (((line.indexOf("bases") == -1) && (line.indexOf("..") == -1)) || (begIndex == -1) || (endIndex == -1)) {
				// no "bases" word in RN line - invalid format
				addStatus("WARNING: Missing '(bases x to y)' section in ;RN line:\n" + line +
						"\nSubstituting entire declared sequence as covered range.\n\n", 20);
				// store this line as present range
				curRef.addRegion("0..0");
			} else {
				// string to remove: '<' '>'
				if (line.indexOf("bases") > -1) {
					// Takes the text inside the first parentheses, removes brackets and splits on
					// spaces. "(bases 1 to 500)" gives ["bases","1","to","500"], and words 1 and 3
					// become region "1..500". Non-digits are stripped, so "<1" becomes "1", and an
					// empty result becomes "0". Fewer than four words throws
					// IndexOutOfBoundsException, which the catch below reports as a format error.
					String[] rangeTab = giri.utils.Strings.split(line.substring(begIndex + 1, endIndex).replaceAll("[\\[\\]]", ""), " ");
					rangeTab[1] = rangeTab[1].toString().replaceAll("[^\\d]", "");
					if (rangeTab[1].equals("")) rangeTab[1] = "0";
					rangeTab[3] = rangeTab[3].toString().replaceAll("[^\\d]", "");
					if (rangeTab[3].equals("")) rangeTab[3] = "0";
					curRef.addRegion("" + rangeTab[1].toString() + ".." + rangeTab[3].toString());
				} else {
					// read all possible ranges, in X..Y format, separated by commas
					Pattern patt = Pattern.compile("(\\d+\\.\\.\\d+)",Pattern.MULTILINE|Pattern.DOTALL);
					Matcher matcher = patt.matcher(line);
					StringBuffer sb = new StringBuffer("");
					int beginIndex = 0;
					while (matcher.find()) {
						try {
							String rangeToAdd = line.substring(matcher.start(), matcher.end());
							curRef.addRegion(rangeToAdd);
						} catch (Exception e) {
							// syntax error, cry...
						}
					}
					// printout problem in case of erroneous or empty syntax
					if (!(curRef.getRegions().size() > 0)) {
						addStatus("WARNING: Empty or misformatted list of regions covered by a reference in ;RN line:\n" + line + "\n\n",
								20);
					}
				}
			}
		} catch (NumberFormatException err) {
			addStatus("ERROR: Wrong format of ;RN line:\n" + line + "\n", 20);
			return false;
		} catch (IndexOutOfBoundsException err) {
			addStatus("ERROR: Wrong format of ;RN line:\n" + line + "\n", 20);
			return false;
		}
		addStatus(";RN line parsed\n", 10);
		return true;
	}

	// line parser for ;DR command
	private boolean parseCommandDR(String line) {
		internalState = STATE_EXPECTING_WHATEVER;
		// only ONE ;DR line is allowed, otherwise it's an error
		if (hasDR) {
			// multiple ;DR lines in one file
			addStatus("ERROR: Duplicate ;DR line in sequence file\n", 20);
			return false;
		}
		// parsing shall pertain both normal IG files, and consensus ";DR [1]" files
		String[] drTab = giri.utils.Strings.split(line.substring(3), " ");
		if (drTab.length < 2) {
			// at least 2 words required in line
			addStatus("ERROR: Unrecognized format of ;DR line:\n" + line + "\n", 20);
			return false;
		}
		// The expected words are: Positions, start, end, accession, No, ACC, BANK, and optionally
		// "(rel." and "63)", at indexes 0 to 8.
		if ("Positions".equalsIgnoreCase(drTab[0].toString())) {
			// we have a real DR line
			// first we encounter it, we get real base positions information from this line:
			try {
				// Integer.decode also reads "0x" and "#" prefixes as hex and a leading 0 as octal,
				// so "010" becomes 8.
				seq.setBasePositionStart(Integer.decode(drTab[1].toString()));
				seq.setBasePositionEnd(Integer.decode(drTab[2].toString()));
			} catch (NumberFormatException err) {
				addStatus("ERROR: Unrecognized base positions format in ;DR line:\n" + line + "\n", 20);
				return false;
			} catch (ArrayIndexOutOfBoundsException err) {
				addStatus("ERROR: Unrecognized base positions format in ;DR line:\n" + line + "\n", 20);
				return false;
			}
			// if proper format, next word should be 'accession', next one 'No','the next one is bank accession no,
			// and then - optional bank release in parentheses, after it
			if (drTab.length < 7) {
				addStatus("ERROR: Unrecognized format of ;DR line:\n" + line + "\n", 20);
				return false;
			}
			if (!("accession".equalsIgnoreCase(drTab[3].toString()))) {
				addStatus("ERROR: no 'accession' word in ;DR line: \n" + line + "\n", 20);
				return false;
			}
			if (!("no".equalsIgnoreCase(drTab[4].toString()))) {
				addStatus("ERROR: no 'No' word in ;DR line: \n" + line + "\n", 20);
				return false;
			}
			seq.setBank(drTab[6].toString());
			if (hasAC) {
				// just compare if accession NO in AC line and in DR line are the same - if not - throw error
				if (!drTab[5].toString().equalsIgnoreCase(seq.getPrimaryAccessionNumber())) {
					// if accession numbers don't match - throw error
					addStatus("ERROR: Accession number in ;DR field (" + drTab[5].toString() + ") does not match primary accession number declared in ;AC (" +
							seq.getPrimaryAccessionNumber() + ")" + "line: \n" + line + "\n", 20);
					return false;
				} else addStatus("OK: Accession number in ;DR field matches one declared in ;AC line\n", 10);
			} else {
				// AC line wasn't encountered, so we take the accession no from here as primary accession number
				seq.setPrimaryAccessionNumber(drTab[5].toString());
				// With no earlier AC line, this accession becomes the primary one, and a later AC
				// line only appends.
				hasAC = true;
			}

			// finally, parse optional release no
			if (drTab.length == 9) {
				// next parameter is "(rel.", and last is release no close with ")"
				if (!("(rel.".equalsIgnoreCase(drTab[7].toString()))) {
					addStatus("ERROR: Unrecognized release format in ;DR line:\n" + line + "\n", 20);
					return false;
				}
				String release = drTab[8].toString();
				seq.setBankRel(release.substring(0, release.length() - 1)); // strip the ending ")"

			}
		} else {
			if (drTab[0].toString().trim().startsWith("[")) {
				// it's a consensus reference number
				String consRef = drTab[0].toString().trim();
				// Strips the first and last characters, so "[3]" becomes "3".
				consRef = consRef.substring(1, consRef.length() - 1);
				if (!giri.utils.Strings.isInteger(consRef)) {
					addStatus("ERROR: Consensus reference number cannot be read in line:\n" + line + "\n", 20);
					return false;
				}
				// if consensus reference number is read, store it
				seq.setConsensus(Integer.parseInt(consRef));
			} else {
				addStatus("ERROR: Unrecognized ;DR line format:\n" + line + "\n", 20);
				return false;
			}
		}
		hasDR = true;
		addStatus(";DR line parsed\n", 10);
		return true;
	}

	/**
	 * Assign date and related attributes
	 *
	 * @seq sequence to store to
	 * @updatedVersion true if should update *updated* fields, or create one, otherwise
	 * @date date in text format
	 * @release release with decimal point (may be null)
	 * @version update version (may be null)
	 */
	private static boolean assignDT(Sequence seq, boolean updatedVersion, String date, String release, String version) {
		try {
			// just make proper assignmnets to Dates etc.
			if (updatedVersion) {
				if (!(seq.setUpdateDate(date))) {
					System.err.println("Failed to set update date");
					return false;
				}
				// The release is parsed as a float, so "63" gives 63.0. A malformed number ends in
				// the catch below and returns false, which callers report as a wrong date format.
				if (release != null) seq.setUpdatedRelease(Float.parseFloat(release));
				if (version != null) seq.setUpdatedVersion(Integer.parseInt(version));
				return true;
			} else {
				if (!(seq.setCreationDate(date))) {
					System.err.println("Failed to set creation date");

					return false;
				}
				// only creation release
				if (release != null) seq.setCreationRelease(Float.parseFloat(release));
			}
			return true;
		} catch (NumberFormatException e) {
			e.printStackTrace(System.err);
		}
		return false;
	}

	// line parser for ;DT command
	private boolean parseCommandDT(String line) {
		internalState = STATE_EXPECTING_WHATEVER;
		// Splits on spaces, commas and parentheses. ";DT 01-JAN-2000 (Rel. 63, Created)" gives
		// [";DT", "01-JAN-2000", "Rel.", "63", "Created"], so tab[1] is the date and tab[3] the
		// release. In the "Last updated, Version 5" form, tab[7] is "5".
		String[] tab = Pattern.compile("[,\\)]*\\s+[\\(]*|\\)").split(line);
		if (Pattern.matches("^;DT\\s+\\d{2}-[A-Z]{3}-\\d{4}\\s+\\(Rel. [\\d.]+, Created\\)", line)) {
			if (!assignDT(seq, false, tab[1], tab[3], null /*version*/)) {
				addStatus("ERROR: wrong date format in DT line:\n" + line + "\n", 20);
				return false;
			}
		} else if (Pattern.matches("^;DT\\s+\\d{2}-[A-Z]{3}-\\d{4}\\s+\\(Rel. [\\d.]+, Last updated, Version \\d+\\)", line)) {
			if (!assignDT(seq, true, tab[1], tab[3], tab[7])) {
				addStatus("ERROR: wrong date format in DT line:\n" + line + "\n", 20);
				return false;
			}
		} else if (Pattern.matches("^;DT\\s+\\d{2}-[A-Z]{3}-\\d{4}\\s+\\(Created\\)", line)) {
			if (!assignDT(seq, false, tab[1], null /*release*/, null)) {
				addStatus("ERROR: wrong date format in DT line:\n" + line + "\n", 20);
				return false;
			}
		}
		// A ;DT line that matches none of the three forms stores nothing and is still reported as
		// parsed.
		addStatus(";DT line parsed\n", 10);
		return true;
	}

	// line parser for ;ID command
	private boolean parseCommandID(String line) {
		internalState = STATE_EXPECTING_WHATEVER;
		if (hasID) {
			// multiple ;ID lines in one file
			addStatus("ERROR: Duplicate ;ID line in sequence file\n", 20);
			return false;
		}
		//
		// BEGIN: PROCESS ;ID LINE TO OBTAIN VARIOUS ENTRY INFO
		//
		hasID = true;
		line = line.substring(3).trim();
		// get string from beginning to ";"
		String pureID = giri.utils.Strings.split(line, ";")[0].toString().trim();
		// split pureID consisting of a number of words separated by whitespaces (but each of those consiting
		// of words!)
		String[] wordsTab = giri.utils.Strings.split(pureID, " ");
		// then - set fields of the sequence like this:
		// ";ID AB030547"  -  entry name "AB030547"
		seq.setEntryName(wordsTab[0].toString());
		addStatus(";ID line parsed (only entryname is parsed)\n", 10);
		return true;
	}

	/**
	 * prepares the parser for a new parsing run
	 */
	public void beginParsing(){
		initializeParser(); // must be called, to make sure the parser is in correct state for next parsing
		// comments and proteins are created here, not in initializeParser, so beginParsing must
		// run before parse, or ;FT and ;CC lines will throw.
		comments = new Vector(10, 5);
		proteins = new Vector(20, 10);
		addStatus("Parsing starts...\n", 10);
	}

	/**
	 * Ends parsing
	 */
	public void endParsing() throws ParserException{
		Object q = null;
		if (!has1AtEnd) {
			addStatus("WARNING: sequence should end with a '1'.\n", 10);
			// if no 1 at end was found - call the mehod in fallback mode, and let it take as much nucleotide as it can...
			if (!parseSquenceEnd()) {
				addStatus("ERROR: Can't parse nucleotide chain.\n", 20);
				parseSuccessful = false;
				throw new ParserException();
			}
		}
		seq.setDefinition(sequenceDescription);
		seq.setComments(comments);
		addStatus("Post-parsing references.\n", 10);
		for (int i = 0; i < references.size(); i++) {
			Reference ref = (Reference)references.get(i);
			// Base positions are corrected before the location is parsed. A single failed location
			// aborts with ParserException, even though every line parsed.
			ref.correctBasePos(seq.getBasePositionCount());
			//
			// Parse this reference's location information
			//
			if (!parseReferenceLocation(ref)) {
				// stop parsing entirely, if parsing the reference was erroneous - it's serious sign
				// of whole format's invalidity
				addStatus("ERROR: can't parse reference [" + ref.getRefNumber() + "] location:\n" + ref.getReferenceAllTxt(), 20);
				parseSuccessful = false;
				throw new ParserException();
			}
		}
		// if 'consensus reference' number has been provided in ;DR line, set appropriate reference as consensus,
		// and set this number in sequence
		boolean refFound = false;
		// This runs only for a positive consensus number. Exactly the references with that number
		// are flagged, and every other one is explicitly cleared.
		if (seq.getConsensus() > 0) {
			for (int i = 0; i < references.size(); i++) {
				if (((Reference)references.get(i)).getRefNumber() == seq.getConsensus()) {
					refFound = true;
					((Reference)references.get(i)).setIsConsensus(true);
				} else ((Reference)references.get(i)).setIsConsensus(false);
			}
			if (!refFound) {
				addStatus("ERROR: Can't find reference with number declared as consensus reference number: ([" +
						seq.getConsensus() + "])\n", 20);
				parseSuccessful = false;
				throw new ParserException();
			}
		}
		// now, set references in Sequence, use .clear() first, if this is reused instance of parser
		seq.clearReferences();
		// Vector references, assigned with parsed Reference objects, will be assigned to sequence in one shot
		seq.addReferencesList(references);
		// OK, now, for already completed Sequence object - it's time to check/assign keywords to entry: if they
		// match any name of repeatfamilies - assign repeat family accordinly
		Vector repeatVect = DatabaseShellTaxonomy.getRepeatFamilies(true);
		String repeatFamily = "";
		// if repeat families Vector is not null - we should do this check
		if (null != repeatVect) {
			for (int i = 0; i < seq.getKeywords().size(); i++) {
				String iKeyword = seq.getKeywords().get(i).toString();
				// Family names occupy indexes 0 to size-3. The element at size-2 is a Vector of
				// IDs, read at the same index as the matched name.
				for (int j = 0; j < repeatVect.size() - 2; j++) {
					// the last two elements are not family names - the one before last holds the family IDs
					if (iKeyword.equals(repeatVect.get(j).toString())) {
						seq.setRepeatFamily(iKeyword);
						int curIndex = repeatVect.indexOf(iKeyword.trim());
						seq.setRepeatFamilyID((Integer) ((Vector) repeatVect.get(repeatVect.size() - 2)).get(curIndex));
						// Pushing both counters past their bounds exits both loops, so only the
						// first keyword that matches a family name is used.
						j = repeatVect.size() + 1;
						i = seq.getKeywords().size() + 1;
					}
				}
			}
		}

		// delete any non-nucleotide symbols from the nucleotide chain
		seq.enforceNucleotides();

		addStatus("References parsed.\n", 10);
		// Protein failures are only logged; endParsing still reports success.
		if (postParseProteins()) {
			addStatus("Proteins parsed.\n", 10);
		} else {
			addStatus("Problems while parsing proteins.\n", 20);
			// do NOT throw Exceptions else than required
			// this shall let the whole parser to work, and get as much possible information
			// but warnings shall have been posted by postParseProteins()
		}
		addStatus("Parsing finished successfully.\n", 10);
	}

	/**
	 * parses a reference location
	 *
	 * @param ref reference to be parsed
	 * @return true on success
	 */
	private boolean parseReferenceLocation(Reference ref) {
		String line = ref.getReferenceAllTxt().trim();
		String freeText = "";
		int volNumIndex = 0;
		int volPageIndex = 0;
		int pageNumbIndex = 0;
		int nextIndex = 0;
		//
		// Check for different possible ways of storing information
		//
		if (line.matches(".* \\d*, \\d*-\\d* \\(\\d*\\).*")) pageNumbIndex = 1;
		if (line.matches(".* \\d*, \\d*-\\d*\\(\\d*\\).*")) pageNumbIndex = 1;
		if (line.matches(".* \\d*\\(.*\\), \\d*-\\d* \\(\\d*\\).*")) pageNumbIndex = 2;
		if (line.matches(".* \\d*\\(.*\\), \\d*-\\d*\\(\\d*\\).*")) pageNumbIndex = 2;
		//
		// BEGIN READING
		//
		if (pageNumbIndex > 0) {
			// PART ONE: find the journal name
			// Journal name generally is one "word", but there are upto two words exceptions, e.g.:
			// J. Biol. Chem. 281 (48), 37291-37299 (2006).

			// we find ",", just because it's one of the few rather surely-to-be parts of journal name row
			int separatorIndex = line.indexOf(",");
			if (pageNumbIndex == 2) {
				// For "J. Biol. Chem. 281 (48), ..." this brackets "48" as the issue, and the
				// volume then ends at that '('.
				volPageIndex = line.lastIndexOf(")", separatorIndex);
				volNumIndex = line.lastIndexOf("(", volPageIndex);
				if ((volNumIndex == -1) || (volPageIndex == -1)) {
					addStatus("ERROR: can't extract journal issue in RL line:\n" + line, 20);
					return false;
				}
				ref.setJournalIssue(line.substring(volNumIndex + 1, volPageIndex).trim());
			}
			// find where the journal name ends
			int jName = 0;
			if (pageNumbIndex == 1) {
				// The last space before the volume separates name from volume. "J. Mol. Biol. 12,
				// 100-110 (1990)." gives name "J. Mol. Biol." and volume "12".
				jName = line.lastIndexOf(" ", separatorIndex);
			} else {
				volPageIndex = volNumIndex;
				jName = (line.substring(0, volNumIndex).trim()).lastIndexOf(" ", volPageIndex);
			}
			if (jName == -1) {
				addStatus("ERROR: can't extract journal name in RL line:\n" + line, 20);
				return false;
			}
			ref.setJournalName(line.substring(0, jName).trim());

			// PART TWO: Find the volume, and then linear pages range, and finally year and additoan note text
			if (pageNumbIndex == 1) {
				volPageIndex = separatorIndex;
			}
			if ((jName != -1) && (volPageIndex != -1)) {
				String jVolWord = line.substring(jName, volPageIndex).trim();
				if (!giri.utils.Strings.isInteger(jVolWord)) {
					addStatus("ERROR: wrong volume format - '" + jVolWord + "' - in RL line:\n" + line, 20);
					return false;
				}
				ref.setJournalVol(Integer.parseInt(jVolWord));
				//
				// BEGINNING: Parse the pages range
				//
				pageNumbIndex = separatorIndex + 1;
				int pageNumbEndIndex = line.indexOf("-", pageNumbIndex);
				String journalStartPageStr = line.substring(pageNumbIndex, pageNumbEndIndex).trim();
				if (!giri.utils.Strings.isInteger(journalStartPageStr)) {
					addStatus("ERROR: wrong journal start page format - '" + journalStartPageStr + "' - in RL line:\n" + line, 20);
					return false;
				}
				ref.setJournalPageStart(journalStartPageStr);
				nextIndex = pageNumbEndIndex + 1;
				pageNumbEndIndex = line.indexOf("(", nextIndex);
				String journalEndPageStr = line.substring(nextIndex, pageNumbEndIndex).trim();
				if (!giri.utils.Strings.isInteger(journalEndPageStr)) {
					addStatus("ERROR: wrong journal end page format - '" + journalEndPageStr + "' - in RL line:\n" + line, 20);
					return false;
				}
				ref.setJournalPageEnd(journalEndPageStr);
				//
				// END: Pages range parsed
				//
				nextIndex = pageNumbEndIndex + 1;
				pageNumbEndIndex = line.indexOf(")", nextIndex);
				//
				// BEGINNING: Parse the journal year and additional text
				String journalYearStr = line.substring(nextIndex, pageNumbEndIndex).trim();
				if (!giri.utils.Strings.isInteger(journalYearStr)) {
					addStatus("ERROR: wrong journal year format - (" + journalYearStr + ") - in RL line:\n" + line, 20);
					return false;
				}
				ref.setJournalYear(Integer.parseInt(journalYearStr));
				freeText = line.substring(pageNumbEndIndex + 1).trim();
				ref.setFreeText(freeText);
				// finally
				ref.setReferenceLocationType(20);
				addStatus("OK: Reference location of ref [" + ref.getRefNumber() + "] parsed.\n", 10);
				return true;

			} else {
				addStatus("ERROR: can't extract volume in RL line:\n" + line, 20);
				return false;
			}
		} else if (line.matches("Submitted \\(\\d\\d-[A-Z]{3}-\\d\\d\\d\\d\\).*")) {
			// it's a "submitted" type RL line
			ref.setReferenceLocationType(30);
			DateV2 subDate = new DateV2();
			// we want to be ABSOLUTELY sure that date format is correct!
			try {
				// "Submitted (" is 11 characters, so 11..22 is an 11-character date such as
				// "01-JAN-2000". The free text starts after the ')' at index 22.
				subDate.setFromIGString(line.substring(11, 22));
			} catch (Exception err) {
				// a wrong date is reported as a reference location parsing failure
				addStatus("ERROR: wrong date format in RL line:\n" + line, 20);
				return false;
			}
			ref.setSubmittedDate(subDate);
			freeText = line.substring(23).trim();
			ref.setFreeText(freeText);
			ref.setReferenceLocationType(30);
			addStatus("OK: Reference location of ref [" + ref.getRefNumber() + "] parsed.\n", 10);
			return true;
		} else if (line.toLowerCase().matches("direct submission to .*\\(\\d\\d-[a-z]{3}-\\d\\d\\d\\d\\).*")) {
			// it's a "direct submission" type RL line
			ref.setReferenceLocationType(30);
			DateV2 subDate = new DateV2();
			// we want to be ABSOLUTELY sure that date format is correct!
			try {
				subDate.setFromIGString(line.substring(line.lastIndexOf("(") + 1, line.lastIndexOf(")")));
			} catch (Exception err) {
				// a wrong date is reported as a reference location parsing failure
				addStatus("ERROR: wrong date format in RL line:\n" + line, 20);
				return false;
			}
			ref.setSubmittedDate(subDate);
			if (line.length() > (line.lastIndexOf(")") + 1)) {
				freeText = line.substring(line.lastIndexOf(")") + 1).trim();
				ref.setFreeText(freeText);
			} else {
				ref.setFreeText("");
			}
			ref.setReferenceLocationType(30);
			// extract journal name
			String journal = line.substring("Direct submission to ".length(), line.lastIndexOf("(") - 1);
			journal = journal.trim();
			if ("RR".equals(journal)) {
				journal = "Direct Submission to RR";
			}
			ref.setJournalName(journal);
			System.err.println("Journal=" + journal);
			addStatus("OK: Reference location of ref [" + ref.getRefNumber() + "] parsed.\n", 10);
			return true;
		} else {
			// treat entire line as free text
			ref.setReferenceLocationType(1);
			ref.setFreeText(line);
			addStatus("OK: Reference location of ref [" + ref.getRefNumber() + "] parsed.\n", 10);
			return true;
		}
	}

	/**
	 * sets the UpdateableStatus object which will be updated
	 *
	 * @param output
	 */
	public void setOutput(UpdateableStatus output){
		outputObj = output;
	}
	/**
	 * passes the current parser status to the output object
	 */
	protected void output(){
		if (outputObj != null) {
			outputObj.updateStatus(super.getParserStatus());
		}
	}

	/**
	 * Call the proper method in Sequence object, to tidy up the nucleotide chain, and adjust the molecule type
	 */
	private boolean parseSquenceEnd() {
		seq.enforceNucleotides();

		String error = seq.finalizeNucleotidesChain(true);
		if(error != null) {
			addStatus(error + "\n", 20);
			return false;
		} else {
			String seqStr = seq.getNucleotides();
			// Counts lowercase 'u' by how much the string grows when each one is doubled. For
			// "acgu" that is 5-4 = 1, and 1*100/4 = 25, which is above 5, so the type becomes RNA.
			// Integer division means 5 'u' in 100 bases gives exactly 5 and changes nothing.
			if (((seqStr.replaceAll("u", "uu").length() - seqStr.length()) * 100) / (seqStr.length()) > 5) {
				// sequence has more than (over) 5% of "u" nucleotides - make it RNA
				addStatus("More than 5% of 'u' nucleotides found in sequence - changing molecule type to RNA.\n", 15);
				seq.setMoleculeType("RNA");
			}

			if (!(seqStr.indexOf("t") == -1)) {
				// if sequence has 't' nucleotides & has been set MoleculeType RNA - change it to DNA
				if (seq.getMoleculeType().equalsIgnoreCase("RNA")) {
					addStatus("Sequence declared as RNA, but 't' nucleotides were found in sequence - changing to DNA.\n", 15);
					seq.setMoleculeType("DNA");
				}
			}
			if ("".equalsIgnoreCase(seq.getMoleculeType())) {
				// if MoleculeType was not set - make it "DNA"
				seq.setMoleculeType("DNA");
			}
		}
		return true;
	}

	/**
	 * iterates over proteins vector, reading it
	 * this method must NOT throw Exceptions!
	 */
	private boolean postParseProteins() {
		Protein curProtein = null;
		// -1 - means - not yet read
		// 1 - product
		// 2 - note
		// 3 - translation
		int propertyType = -1;
		String protLine = "";
		String protStr = "";
		String line = "";
		try {
			for (int i = 0; i < proteins.size(); i++) {
				protLine = proteins.get(i).toString();
				if (protLine.startsWith("CDS")) {
					propertyType = -1;
					//
					// JOIN CDS REGION LINES IF NECESSARY - the region list may be split over several lines
					//
					// remove "join" and all parentheses

					// finish previous protein if any and start new one
					if (null != curProtein) {
						// A protein is added to the sequence only when the next CDS line or the
						// end of the list is reached.
						seq.addProtein(curProtein);
					}
					curProtein = new Protein();
					protLine = protLine.replaceAll("join", "");
					protLine = protLine.replaceAll("[()]", "");
					VectorV2 curRegion = null;
					// "CDS join(1..10,20..30)" becomes "CDS 1..10,20..30". substring(3) then drops
					// "CDS", giving regions "1..10" and "20..30".
					if (!protLine.endsWith(",")) {

						curRegion = new VectorV2(java.util.Arrays.asList(giri.utils.Strings.split(protLine.substring(3).trim(), ",")));
					} else {
						protStr = protLine.substring(3).trim();
						// Region lines ending with "," are joined with no separator. If the last
						// stored line still ends with ",", get(i) runs past the end and the outer
						// catch reports a failure.
						while (protLine.endsWith(",")) {
							i++;
							protLine = proteins.get(i).toString();
							protStr += protLine;
						}
						curRegion = new VectorV2(java.util.Arrays.asList(giri.utils.Strings.split(protStr.trim(), ",")));
					}
					curProtein.setRegions(curRegion);
				} else if (protLine.startsWith("/product") || protLine.startsWith("/note") || protLine.startsWith("/translation")) {
					// determine property part we're reading now - if "/product", "/note" or "/translation"-related
					if (protLine.startsWith("/product")) {
						propertyType = 1;
					}
					if (protLine.startsWith("/note")) {
						propertyType = 2;
					}
					if (protLine.startsWith("/translation")) {
						propertyType = 3;
					}
					// read in the protein's property
					// if the whole thing is in a single line, just copy everything from after
					// the first quatation mark to the last one
					// else (protLine doesn't end with quatation mark) - iterate until you reach line ending
					// with quatation mark, and concatenate line to protein property
					// if this is "translation" property - DON'T add whitespaces
					// it it's note or product - add one space before each next line
					if (protLine.endsWith("\"")) {
						// For a single-line value this takes the text between the first and last
						// quote, so /product="abc" gives abc.
						protStr = protLine.substring(protLine.indexOf('\"') + 1, protLine.lastIndexOf('\"'));
					} else {
						protStr = protLine.substring(protLine.indexOf('\"') + 1, protLine.length()).trim();
						// A value with no closing quote runs past the end of the list; the outer
						// catch reports that as a failure.
						while (!protLine.endsWith("\"")) {
							i++;
							protLine = proteins.get(i).toString();
							if (propertyType == 3) protStr += protLine;
							else protStr += " " + protLine;
						}
					}
					// remove last quatation mark, if it has remained
					if (protStr.endsWith("\"")) {
						protStr = protStr.substring(0, protStr.length() - 1);
					}
					if (propertyType == 1) {
						// A property line before the first CDS line finds curProtein null; the
						// resulting exception is caught and reported below.
						curProtein.setProduct(protStr);
					}
					if (propertyType == 2) {
						curProtein.setNote(protStr);
					}
					if (propertyType == 3) {
						curProtein.setTranslation(protStr);
					}

				} else {
					// Any other feature line stops protein parsing. Proteins already added stay;
					// the one in progress is dropped.
					addStatus("Unable to parse protein line: " + protLine + "\nReason: unknown protein format.\n", 20);
					return false;
				}
			}
			// finish last protein if any
			if (null != curProtein) {
				seq.addProtein(curProtein);
			}
			return true;
		} catch (Exception err) {
			addStatus("Unable to parse protein line: " + protLine + "\nReason: " + err.getMessage(), 20);
			return false;
		}
	}

	public Sequence getSeq(){
		return seq;
	}
}
