package giri.data;

import giri.gui.AbstractPanel;
import giri.utils.Dbg;
import giri.utils.MD5;
import giri.utils.Strings;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * If you are looking for <b>utility static methods</b> that access a MySQL
 * database (repbase_review, repbase_approved, etc) to simplify working with
 * reusable data or domain objects then this is the place. The
 * DatabaseShellLookups class contains static methods which may simplify you life
 * as a programmer.
 * <p>
 * In addition to that in case you need to provide Graphical User interface
 * elements you are likely to need many methods which some how facilitate user
 * input from database. For example JComboBoxes need selectable items, List
 * controls need arrays or Vectors, Tables need 2-D Objects arrays or
 * Vector-of-Vectors representation. So again most of static methods for
 * GUI-related tasks are here.
 * <p>
 * <a href = "DatabaseShellSeqWriter.html">DatabaseShellSeqWriter</a>
 * is used to
 * save data to DB and <a href = "DatabaseShellSeqReader.html">DatabaseShellSeqReader</a>
 * is intended to retrieve both single Sequence and a collection of Sequences.
 * However none of them can handle lookup for stored data item, which is quiet
 * straightforward and do not fit either main Reader or Writer classes. They are
 * collected here.
 * 
 */
public class DatabaseShellLookups extends DatabaseShellAbstract {
	private static String DBG_LOCALIZATION = "DatabaseShellSeqWriter";

	public static final int PARAM_INT_LIMIT_JOURNALS_LIKE = 100; // Maximum records which could be returned by Journals like method
	public static final int PARAM_INT_LIMIT_SEQUENCES_LIKE = 100;
	private static final String CMD_PREFIX = "Lookups::";

	// LOOK_FOR Statements and commands section:

	private static final String SQL_LOOK_FOR_KEYWORD_ID = "SELECT id FROM keywords WHERE keyword=?";
	protected static final String CMD_LOOK_FOR_KEYWORD_ID = CMD_PREFIX + "1";
	private static final String SQL_LOOK_FOR_AUTHOR_ID = "SELECT id FROM authors WHERE last=? and initials = ?";
	protected static final String CMD_LOOK_FOR_AUTHOR_ID = CMD_PREFIX + "2";
	private static final String SQL_LOOK_FOR_PROTEIN_ID = "SELECT id FROM proteins WHERE md5=?";
	protected static final String CMD_LOOK_FOR_PROTEIN_ID = CMD_PREFIX + "3";
	private static final String SQL_LIST_DIVISIONS = "SELECT code,name FROM divisions ORDER BY code";
	private static final String CMD_LIST_DIVISIONS = CMD_PREFIX + "4";
	private static final String SQL_LIST_ENTRYNAME_ALPHABET = "SELECT UPPER(LEFT(entryname, 1)) AS idx FROM sequences GROUP BY idx ORDER BY idx";
	private static final String CMD_LIST_ENTRYNAME_ALPHABET = CMD_PREFIX + "5";
	private static final String SQL_LOOK_FOR_SIMILAR_SEQUENCES = "SELECT DISTINCT entryname, is_in_repbase_reports, id , "
			+ "update_version, update_release, ip_addr, email FROM sequences JOIN repbase_approved.names ON "
			+ "source_organism_id=node WHERE name like ? AND entryname LIKE ? ORDER BY entryname";
	private static final String CMD_LOOK_FOR_SIMILAR_SEQUENCES = CMD_PREFIX
			+ "6";
	private static final String SQL_LOOK_FOR_SIMILAR_JOURNALS = "SELECT name FROM journals WHERE name LIKE ? AND is_databank=? ORDER BY name LIMIT "
			+ Integer.toString(PARAM_INT_LIMIT_JOURNALS_LIKE + 1);
	private static final String CMD_LOOK_FOR_SIMILAR_JOURNALS = CMD_PREFIX
			+ "7";
	private static final String SQL_LOOK_FOR_DUPLICATES = "SELECT id, entryname, simple_md5, compl_md5 "
			+ "FROM sequences WHERE entryname=? or simple_md5=? or compl_md5=?"; // For Review, Approved & Taxonomy DB.
	private static final String CMD_LOOK_FOR_DUPLICATES = CMD_PREFIX + "8";
	protected static final String SQL_LOOK_FOR_DUPLICATES_APPENDIX = "SELECT id, entryname FROM sequences WHERE entryname=?"; // For Appendix DB.
	private static final String CMD_LOOK_FOR_DUPLICATES_APPENDIX = CMD_PREFIX
			+ "8a";
	protected static final String SQL_LOOK_FOR_DUPLICATES_RMLIB = "SELECT id, name FROM rmsequences "
			+ "WHERE name=? && direct_md5!=? && compl_md5!=?"; // For RM library in Taxonomy Database!
	private static final String CMD_LOOK_FOR_DUPLICATES_RMLIB = CMD_PREFIX
			+ "8b";
	private static final String SQL_LOOK_FOR_PROTEIN_DUPES = "SELECT entryname, product, md5 "
			+ "FROM sequences, proteins, sequences2proteins "
			+ "WHERE proteins.id= protein_id AND sequences.id = seq_id AND md5=?";
	private static final String CMD_LOOK_FOR_PROTEIN_DUPES = CMD_PREFIX + "9";
	private static final String SQL_LOOK_FOR_JOURNAL_ID = "SELECT id FROM journals WHERE name=? and is_databank=?";
	private static final String CMD_LOOK_FOR_JOURNAL_ID = CMD_PREFIX + "10";
	private static final String SQL_GET_PROTEINS = "SELECT protein_id FROM sequences2proteins "
			+ "WHERE seq_id=? GROUP BY protein_id";
	private static final String CMD_GET_PROTEINS = CMD_PREFIX + "11";
	private static final String SQL_GET_SPELL_DICT = "SELECT REPLACE(CAST(word AS CHAR), '\0', '') FROM spell_dict_en_US";
	private static final String CMD_GET_SPELL_DICT = CMD_PREFIX + "12";
	private static final String SQL_GET_SPELL_PHON = "SELECT * FROM spell_phon_en_US";
	private static final String CMD_GET_SPELL_PHON = CMD_PREFIX + "13";
	private static final String SQL_GET_ACCESS_RECORD = "SELECT email FROM editors WHERE user_name=? && user_passwd=?";
	private static final String CMD_GET_ACCESS_RECORD = CMD_PREFIX + "14";
	private static final String SQL_GET_RR_SUBMISSIONS = "select entryname, ip_addr, email from sequences where is_in_repbase_reports>0 "
			+ " ORDER BY email, entryname";
	private static final String CMD_GET_RR_SUBMISSIONS = CMD_PREFIX + "15";
	private static final String SQL_GET_LOG = "select dbLog.id as ID, time as Time, entryname as Name, ip_addr as IP, description as Action, editor_name as Editor, reason as Comments from dbLog, loged_actions where action=loged_actions.id ORDER BY time DESC";
	private static final String CMD_GET_LOG = CMD_PREFIX + "16";
	private static final String SQL_GET_NAMES_LIKE = "SELECT entryname, 'review', update_date FROM repbase_review.sequences WHERE entryname LIKE ? "
			+ "UNION SELECT entryname, 'approved', update_date FROM repbase_approved.sequences "
			+ "WHERE entryname LIKE ? ORDER BY update_date DESC";
	private static final String CMD_GET_NAMES_LIKE = CMD_PREFIX + "17";
	private static final String SQL_FF_GET_SEQUENCES_VIA_SQL = "SELECT DISTINCT entryname, is_in_repbase_reports, id, "
			+ "update_version, update_release , ip_addr, email "
			+ "FROM sequences JOIN repbase_approved.names ON source_organism_id=node WHERE name like ?";
	private static final String CMD_FF_GET_SEQUENCES_VIA_SQL = CMD_PREFIX
			+ "18";
	private static final String SQL_REPEAT_CLASS = "SELECT F2S.superfamily_id AS class, SF.name "
			+ "FROM repeat_families RF JOIN family2superfamilies F2S ON id=family_id "
			+ "JOIN repeat_families SF ON F2S.superfamily_id=SF.id "
			+ "WHERE F2S.superfamily_id<19 && RF.name=? ORDER BY class DESC LIMIT 1";
	private static final String CMD_REPEAT_CLASS = CMD_PREFIX + "19";
	private static final String SQL_GET_SPECIES_FOR_REPEAT_LIKE = "SELECT DISTINCT source_organism_id, name, entryname "
			+ "FROM sequences JOIN "
			+ "repbase_approved.nodes ON source_organism_id=node WHERE entryname REGEXP CONCAT('[-_]',?,'([-_].+)?$')";
	private static final String CMD_GET_SPECIES_FOR_REPEAT_LIKE = CMD_PREFIX
			+ "20";

	private static final String SQL_LAST_FAMILY_NAME = "SELECT entryname FROM sequences "
			+ "WHERE entryname REGEXP CONCAT('^',?,'[-_]?[[:digit:]]+') && (entryname REGEXP CONCAT('[-_]',?,'([-_].+)?$') "
			+ "|| source_organism_id=?) ORDER BY CAST(zeropad(replace(replace(entryname, '-', ''), '_', ''), 5) AS CHAR) DESC"
			+ " LIMIT 1";
	private static final String CMD_LAST_FAMILY_NAME = CMD_PREFIX + "21";

	private static final String SQL_LAST_SUBFAMILY_NAME = "SELECT entryname FROM sequences WHERE entryname REGEXP CONCAT('^',?,'[-_]?',?,'[[:alpha:]]+') "
			+ "&& (entryname REGEXP CONCAT('[-_]',?,'([-_].+)?$') || source_organism_id=?) "
			+ "ORDER BY entryname DESC LIMIT 1";

	private static final String CMD_LAST_SUBFAMILY_NAME = CMD_PREFIX + "22";
	private static final String SQL_GET_ANNOTATED_ORGANISMS_LIKE = "SELECT DISTINCT name FROM sequences JOIN "
			+ "repbase_approved.names ON source_organism_id=node WHERE name LIKE ? ORDER BY name";
	private static final String CMD_GET_ANNOTATED_ORGANISMS_LIKE = CMD_PREFIX
			+ "23";

	// **********************************************************************************
	// Members.
	// **********************************************************************************/

	private static AbstractPanel contextProvider = null;

	// **********************************************************************************
	// Methods.
	// **********************************************************************************/

	private DatabaseShellLookups() {
		// No public constructor for static class.
	}

	/**************************************************************************/
	/**
	 * Initializes database shell. Loads basic and editing available statements
	 * for particular {@link AbstractPanel context provider}.
	 * 
	 * @param provider
	 *            A panel, which {@link AbstractPanel#isContextSubmitter()
	 *            provides context for editing} or only for
	 *            {@link AbstractPanel#isContextBrowser() searching}
	 */
	public static void initialize(AbstractPanel provider) {
		contextProvider = provider;
		if (contextProvider.isContextSubmitter())
			createStatements(true, false, false, false); // Review DB.
		if (contextProvider.isContextBrowser())
			createStatements(true, true, true, false);
	}

	/**************************************************************************/
	/**
	 * Initializes available statements. Uses standard method from
	 * {@link DatabaseShellAbstract#createStatements(String[], String[], boolean,
	 * boolean, boolean,boolean) the base class}.
	 * 
	 * @param active_45h
	 *            <code>true</code> if the statements should be created for
	 *            the Review DB.
	 * @param active_app
	 *            <code>true</code> if the statements should be created for
	 *            the Approved DB.
	 * @param active_notapp
	 *            <code>true</code> if the statements should be created for
	 *            the Appendix DB.
	 * @param activateEditingStatements
	 *            If <code>true</code>, activates editing statements when General
	 *            statements are created.
	 * @see DatabaseShellAbstract#createStatements(String[], String[], boolean,
	 *      boolean, boolean,boolean)
	 */
	private static void createStatements(boolean active_45h,
			boolean active_app, boolean active_notapp, boolean activateEditingStatements) {
		String[] commands = { SQL_LOOK_FOR_KEYWORD_ID,
				SQL_LOOK_FOR_AUTHOR_ID, SQL_LOOK_FOR_PROTEIN_ID,
				SQL_LIST_DIVISIONS, SQL_LIST_ENTRYNAME_ALPHABET,
				SQL_LOOK_FOR_SIMILAR_JOURNALS, SQL_LOOK_FOR_SIMILAR_SEQUENCES,
				SQL_LOOK_FOR_PROTEIN_DUPES, SQL_LOOK_FOR_JOURNAL_ID,
				SQL_GET_PROTEINS, SQL_LAST_FAMILY_NAME, SQL_LAST_SUBFAMILY_NAME,
				SQL_GET_SPECIES_FOR_REPEAT_LIKE,
				SQL_GET_ANNOTATED_ORGANISMS_LIKE };
		String[] commandIDs = { CMD_LOOK_FOR_KEYWORD_ID,
				CMD_LOOK_FOR_AUTHOR_ID, CMD_LOOK_FOR_PROTEIN_ID,
				CMD_LIST_DIVISIONS, CMD_LIST_ENTRYNAME_ALPHABET,
				CMD_LOOK_FOR_SIMILAR_JOURNALS, CMD_LOOK_FOR_SIMILAR_SEQUENCES,
				CMD_LOOK_FOR_PROTEIN_DUPES, CMD_LOOK_FOR_JOURNAL_ID,
				CMD_GET_PROTEINS, CMD_LAST_FAMILY_NAME, CMD_LAST_SUBFAMILY_NAME,
				CMD_GET_SPECIES_FOR_REPEAT_LIKE,
				CMD_GET_ANNOTATED_ORGANISMS_LIKE };
		createStatements(commands, commandIDs, active_45h, active_app,
				active_notapp, activateEditingStatements);
		if (active_45h)
			addStatement("Review DB", CMD_LOOK_FOR_DUPLICATES,
					SQL_LOOK_FOR_DUPLICATES);
		if (active_app)
			addStatement("Approved DB", CMD_LOOK_FOR_DUPLICATES,
					SQL_LOOK_FOR_DUPLICATES);
		if (active_notapp)
			addStatement("Appendix  DB",
					CMD_LOOK_FOR_DUPLICATES_APPENDIX,
					SQL_LOOK_FOR_DUPLICATES_APPENDIX);
		if (active_45h && !active_app) {
			addStatement("Taxonomy DB", CMD_LOOK_FOR_DUPLICATES,
					SQL_LOOK_FOR_DUPLICATES);
			addStatement("Taxonomy DB", CMD_LOOK_FOR_DUPLICATES_RMLIB,
					SQL_LOOK_FOR_DUPLICATES_RMLIB);
			addStatement("Taxonomy DB", CMD_LOOK_FOR_PROTEIN_DUPES,
					SQL_LOOK_FOR_PROTEIN_DUPES);
		}
		addStatement("Taxonomy DB",
		CMD_LOOK_FOR_SIMILAR_SEQUENCES, SQL_LOOK_FOR_SIMILAR_SEQUENCES);
		addStatement("Taxonomy DB", CMD_GET_SPELL_DICT, SQL_GET_SPELL_DICT);
		addStatement("Taxonomy DB", CMD_GET_SPELL_PHON, SQL_GET_SPELL_PHON);
		addStatement("Taxonomy DB", CMD_GET_ACCESS_RECORD,
				SQL_GET_ACCESS_RECORD);
		addStatement("Review DB", CMD_GET_RR_SUBMISSIONS, SQL_GET_RR_SUBMISSIONS);
		addStatement("Taxonomy DB", CMD_GET_LOG, SQL_GET_LOG);
		addStatement("Taxonomy DB", CMD_GET_NAMES_LIKE, SQL_GET_NAMES_LIKE);
		addStatement("Taxonomy DB", CMD_REPEAT_CLASS, SQL_REPEAT_CLASS);
		addStatement("Taxonomy DB", CMD_LAST_FAMILY_NAME, SQL_LAST_FAMILY_NAME);
		addStatement("Taxonomy DB", CMD_LAST_SUBFAMILY_NAME, SQL_LAST_SUBFAMILY_NAME);
		addStatement("Taxonomy DB", CMD_GET_SPECIES_FOR_REPEAT_LIKE,
				SQL_GET_SPECIES_FOR_REPEAT_LIKE);
		addStatement("Taxonomy DB", CMD_GET_ANNOTATED_ORGANISMS_LIKE,
				SQL_GET_ANNOTATED_ORGANISMS_LIKE);
	}

	// **********************************************************************************/
	// *******************************PRINCIPAL code**************************************/
	// **********************************************************************************/

	/**************************************************************************/
	/**
	 * Retrieves list of available divisions(available values for division
	 * field).
	 * 
	 * @return 2-Dimensional data table of Division short and full names or
	 *         <code>null</code> if user to database communication failed.
	 */
	public static Vector[] listDivisions() {
		PreparedStatement stmnt = null;
		Vector[] divisions = new Vector[2];
		divisions[0] = null;
		divisions[1] = null;
		try {
			if (contextProvider.isContextSubmitter()) {
				stmnt = getStatement("Review DB", CMD_LIST_DIVISIONS);
			} else {
				stmnt = getStatement("Approved DB", CMD_LIST_DIVISIONS);
			}
			Vector columnNames = new Vector(2, 1);
			columnNames.add("code");
			columnNames.add("name");
			Vector columnTypes = new Vector(2, 1);
			columnTypes.add(new Integer(1));
			columnTypes.add(new Integer(1));
			divisions = DatabaseShellTools.toVectors(stmnt.executeQuery(), true,
					columnTypes, columnNames);
			return (divisions);
		} catch (SQLException exc) {
			Dbg.unexpectedException(exc, DBG_LOCALIZATION + "::listDivisions");
		}
		return (null);
	}

	/**************************************************************************/

	/**
	 * Returns full list of <code>entryname</code> field starting letters for
	 * particular database.
	 * <p>
	 * <b>Note:</b> <tt>"UPPER(LEFT(entryname, 1)) AS idx"</tt> should be the
	 * same as <tt>"idx"</tt>, but MySQL always uses native case-sensitive sorting;
	 * so, at least UPPER() required to provide sorting in DBMS side.
	 * 
	 * @param dbName
	 *            Name of database, which should be used as a source.
	 * @return Sorted list of first letters used in <code>entryname</code>
	 *          fields through the selected database or <code>null</code> on
	 *          database access error.
	 */
	public static Vector getEntrynameAlphabet(String dbName) {
		PreparedStatement stmnt = null;
		Vector retVector = new Vector();
		ResultSet results = null;
		try {
			stmnt = getStatement(dbName, CMD_LIST_ENTRYNAME_ALPHABET);
			results = stmnt.executeQuery();
			while (results.next())
				retVector.add(results.getString(1));
			results.close();
			return (retVector);
		} catch (SQLException exc) {
			Dbg.unexpectedException(exc, DBG_LOCALIZATION + "::getEntrynameAlphabet");
		}
		return (null);
	}

	/**************************************************************************/
	/**
	 * Finds all IDs of proteins connected with a Sequence through the
	 * sequences2proteins table.
	 * 
	 * @param dbName
	 *            Database, from which IDs to be retrieved.
	 * @param seqID
	 *            ID of {@link Sequence}, dependent proteins to be retrieved.
	 * @return Collection (vector) of protein IDs or <code>null</code> when
	 *         database access error occurred.
	 */
	public static Vector getProteinsOfSequence(String dbName, int seqID) {
		PreparedStatement stmnt = null;
		Vector retVector = new Vector();
		ResultSet results = null;
		try {
			stmnt = getStatement(dbName, CMD_GET_PROTEINS);
			stmnt.setInt(1, seqID);
			results = stmnt.executeQuery();
			while (results.next())
				retVector.add(new Integer(results.getInt(1)));
			results.close();
			return (retVector);
		} catch (SQLException exc) {
			Dbg.unexpectedException(exc, DBG_LOCALIZATION + "::getProteinsOfSequence");
		}
		return (null);
	}

	/**************************************************************************/
	/**
	 * Returns all sequences which organism matches the given one and which
	 * entry name begins with the given prefix.
	 * 
	 * @param searchKeywords Expected beginning of the entry name.
	 * @param organOrDiv Organism name; <code>null</code>, empty or "All" matches any organism.
	 * @param dbName Name of the database, which "link" will be used.
	 * @return Value array of resultset table with tuples of {@link Vector}s for
	 *         each field of retrieved rows.
	 * 
	 *         returnedVector[0]: Vector of entry names, [1]:3rd party
	 *         availability sign, [2]: Vector of record IDs, [3] update version,
	 *         [4] update release, [5] IP address, [6] email
	 * 
	 *         <b>or</b> <code>null</code> if an error occurred
	 */
	public static Vector[] getSequencesLike(String searchKeywords,
			String organOrDiv, String dbName) {
		PreparedStatement stmnt = null;
		try {
				stmnt = getStatement(dbName, CMD_LOOK_FOR_SIMILAR_SEQUENCES);
			if (organOrDiv != null && !organOrDiv.equalsIgnoreCase("All")
					&& !organOrDiv.equals("")) {
				stmnt.setString(1, organOrDiv); // Name of the organism
			} else {
				stmnt.setString(1, "%"); // Any name.
			}
			stmnt.setString(2, searchKeywords + "%"); // Sequence name starts with
														// searchKeywords.
			Vector columnNames = new Vector(5, 1);
			columnNames.add("entryname"); // name
			columnNames.add("is_in_repbase_reports"); // availability notice
			columnNames.add("id"); // well, ID
			columnNames.add("update_version"); // and version.
			columnNames.add("update_release"); // release
			columnNames.add("ip_addr");
			columnNames.add("email");
			Vector columnTypes = new Vector(5, 1);
			columnTypes.add(new Integer(1)); // name
			columnTypes.add(new Integer(2)); // availability notice
			columnTypes.add(new Integer(2)); // well, ID
			columnTypes.add(new Integer(2)); // and version.
			columnTypes.add(new Integer(1)); // release
			columnTypes.add(new Integer(1));
			columnTypes.add(new Integer(1));
			return (DatabaseShellTools.toVectors(stmnt.executeQuery(), true,
					columnTypes, columnNames));
		} catch (SQLException exc) {
			Dbg.unexpectedException(exc, DBG_LOCALIZATION + "::getSequencesLike");
		}
		return (null);
	}

	/**************************************************************************/
	/**
	 * Returns all journals which title begin with given, using the current
	 * sequence source DB. Uses {@link #PARAM_INT_LIMIT_JOURNALS_LIKE} global
	 * constant to limit records. Just calls
	 * {@link DatabaseShellTools#toVector(java.sql.ResultSet, int, int, boolean, int, int)}
	 * function which converts resultset to Vector.
	 * 
	 * @param name
	 *            Expected journal name part.
	 * @param isDatabank
	 *            Value of the <code>is_databank</code> flag to match.
	 * @return Vector of journal names or <code>null</code> on database error.
	 */
	public static Vector getJournalsLike(String name, boolean isDatabank) {
		PreparedStatement stmnt = null;
		try {
			stmnt = getStatement(getSequenceSourceDB(), CMD_LOOK_FOR_SIMILAR_JOURNALS);
			stmnt.setString(1, name + "%"); // Journal name begin with
			stmnt.setBoolean(2, isDatabank);
			return (DatabaseShellTools.toVector(stmnt.executeQuery(),
					PARAM_INT_LIMIT_JOURNALS_LIKE,
					DatabaseShellLookups.PARAM_INT_LIMIT_JOURNALS_LIKE / 5,
					true, 1, 1));
		} catch (SQLException exc) {
			Dbg.unexpectedException(exc, DBG_LOCALIZATION + "::getJournalsLike");
		}
		return (null);

	}

	/**************************************************************************/
	/**
	 * Returns all sequences matching given SQL condition, which is given
	 * directly to MySQL kernel. Connects to "link" which name specified by
	 * <code>dbName</code> parameter.
	 * <p>
	 * Uses {@link #SQL_FF_GET_SEQUENCES_VIA_SQL} as SQL statement, which is
	 * joined with the given condition into a free-form statement.
	 * 
	 * @param sqlQuery
	 *            SQL expression explicitly searched by user; its first
	 *            character is skipped and the rest is appended after "AND".
	 * @param organOrDiv
	 *            Organism name; <code>null</code>, empty or "All" matches any
	 *            organism.
	 * @param dbName
	 *            Name of the database, which "link" should be used for
	 *            retrieving data.
	 * @return Value array of resultset table with tuples of {@link Vector}s for
	 *         each field of retrieved rows.
	 * 
	 *         returnedVector[0]: Vector of entry names, [1]:3rd party
	 *         availability sign, [2]: Vector of record IDs, [3]: update
	 *         version, [4]: update release, [5]: IP address, [6]: email.
	 *         On database error an "::ERROR::" row with the error message is
	 *         returned.
	 */
	public static Vector[] getSequencesViaSQL(String sqlQuery,
			String organOrDiv, String dbName) {
		String query = SQL_FF_GET_SEQUENCES_VIA_SQL;
		String condition = sqlQuery.substring(1).trim(); // Skip the first character of the user condition.
		if (condition.length() > 0)
			query = query + " AND " + condition + " ORDER BY entryname;";
		try {
			PreparedStatement stmnt = getFreeFormStatement(dbName, query,
					"getSequencesViaSQL");
			if (organOrDiv != null && !organOrDiv.equalsIgnoreCase("All")
					&& !organOrDiv.equals("")) {
				stmnt.setString(1, organOrDiv); // Name of the organism
			} else
				stmnt.setString(1, "%"); // Any name
			Vector columnNames = new Vector(5, 1);
			columnNames.add("entryname"); // name
			columnNames.add("is_in_repbase_reports"); // availability notice
			columnNames.add("id"); // well, ID
			columnNames.add("update_version"); // and version.
			columnNames.add("update_release"); // release
			columnNames.add("ip_addr");
			columnNames.add("email");
			Vector columnTypes = new Vector(5, 1);
			columnTypes.add(new Integer(1)); // name
			columnTypes.add(new Integer(2)); // availability notice
			columnTypes.add(new Integer(2)); // well, ID
			columnTypes.add(new Integer(2)); // and version.
			columnTypes.add(new Integer(1)); // release
			columnTypes.add(new Integer(1));
			columnTypes.add(new Integer(1));
			return (DatabaseShellTools.toVectors(stmnt.executeQuery(), true,
					columnTypes, columnNames));
		} catch (SQLException exc) {
			Vector[] results = new Vector[] { new Vector(2, 1),
					new Vector(2, 1), new Vector(2, 1), new Vector(2, 1),
					new Vector(2, 1), new Vector(2, 1), new Vector(2, 1) };
			results[0].add("::ERROR::");
			results[0].add(Strings.chopString(
					exc.getLocalizedMessage(), " ", "\n", 20, 70));
			results[1].add("0");
			results[1].add("0");
			results[2].add("0");
			results[2].add("0");
			results[3].add("0");
			results[3].add("0");
			results[4].add("");
			results[4].add("");
			results[5].add("");
			results[5].add("");
			results[6].add("");
			results[6].add("");
			return (results);
		}
	}

	// ********************* GENERAL GET metods family ***********************************************

	protected static int getJournalID(String jName, String dbName,
			boolean isDatabank) throws SQLException {
		PreparedStatement insStmnt = getStatement(dbName, "SeqWr::5"),
				srchStmnt = getStatement(dbName, CMD_LOOK_FOR_JOURNAL_ID);
		srchStmnt.setString(1, jName);
		srchStmnt.setBoolean(2, isDatabank);
		insStmnt.setString(1, jName);
		insStmnt.setBoolean(2, isDatabank);
		return (DatabaseShellTools.executeDictionaryInsert(insStmnt,
				srchStmnt));
	}

	/**************************************************************************/
	/**
	 * Checks the sequence for uniqueness in internal Repbase databases. Checks
	 * if this sequence is already written to database. Match is performed on
	 * name first, then on simple and complementary nucleotide chain MD5 hashes,
	 * then on proteins. If some similar sequence is already in DB then returns
	 * <code>true</code>.
	 * <p>
	 * <b>Note:</b> If <code>dbName</code> <> "Review DB" then only the given
	 * database is checked.
	 * 
	 * @param seq The sequence to check
	 * @param dbName Name of destination database.
	 * @return <code>true</code> if a duplicate was found (or the check failed),
	 *         else <code>false</code>
	 */
	protected static boolean isDuplicate(Sequence seq, String dbName) {
		if (isDuplicateBody(seq, dbName)) return true;
		if (dbName.equals("Review DB")) {
			if (contextProvider.isContextSubmitter()) {
				if (isDuplicateBody(seq, "Taxonomy DB")) return true;
				if (isDuplicateNameRM(seq)) return true;
			} else 
				if (isDuplicateBody(seq, "Approved DB")) return true;
		}
		if (seq.getProteins().size() > 0) // And with proteins.
		{
			if (isDuplicateProtein(seq, dbName))
				return true;
			if (dbName.equals("Review DB")) {
				if (contextProvider.isContextSubmitter()) {
					if (isDuplicateProtein(seq,
							"Taxonomy DB")) return true;
				} else
					if (isDuplicateProtein(seq, "Approved DB")) return true;
			}
		}

		return false;
	}

	/**************************************************************************/
	/**
	 * Checks the proteins within the sequence for uniqueness in current
	 * Repbase database. Checks if this protein is already written to database.
	 * Match is performed on protein translation and product. If some
	 * conflicting protein is already in DB then returns true.
	 * 
	 * @param seq
	 *            The sequence to check for at least 1 protein
	 * @param dbName
	 *            Name of the MySQL database.
	 * @return <code>true</code> if a conflicting protein was found (or the
	 *         check failed), <code>false</code> if proteins are unique, the
	 *         sequence has none or <code>dbName</code> is the Appendix DB
	 */
	private static boolean isDuplicateProtein(Sequence seq, String dbName) {
		ResultSet res = null;
		PreparedStatement stmnt = null;
		String checkedDB = "";
		if (dbName == "Appendix  DB") {
			lastStatus += "Appendix DB - skipping protein uniqueness check.\n";
			return false;
		}
		if (seq.getProteins().size() == 0)
			return false;
		try {
			stmnt = getStatement(dbName, CMD_LOOK_FOR_PROTEIN_DUPES);
			for (int ind = 0; ind < seq.getProteins().size(); ind++) {
				Protein tmpProt = (Protein) seq.getProteins().get(
						ind);
				String tmpHash = MD5.getHashString(tmpProt
						.getTranslation());
				stmnt.setString(1, tmpHash);
				res = stmnt.executeQuery();
				while (res.next()) {
					if (res.getString("product").equalsIgnoreCase(
							tmpProt.getProduct())) // Same product
					{
						if (res.getString("md5").equalsIgnoreCase(tmpHash)) // Same translation too - it's a match.
						{
							continue;
						}
						lastStatus += "WARNING: A protein with same product ["
								+ tmpProt.getProduct()
								+ "] and different translation was found in "
								+ checkedDB + " database.\n";
						res.close();
						return true;
					} // Same translation with different product
					if (res.getString("md5")
							.equalsIgnoreCase(tmpHash)) {
						lastStatus += "WARNING: A protein ["
								+ tmpProt.getProduct()
								+ "] has translation that is already listed in "
								+ checkedDB + " database having different "
								+ "protein product: ["
								+ res.getString("product") + "].\n";
						res.close();
						return true;
					}
					lastStatus += "WARNING: Internal error while trying to check protein ["
							+ tmpProt.getProduct()
							+ "] uniqueness in "
							+ checkedDB + " database.\n";
					res.close();
					return true;
				}
				res.close();
				lastStatus += "OK! Protein is unique or match database.\n";
			}
		} catch (SQLException sqle) {
			lastStatus += "Database error: " + sqle.getMessage() + "\n";
			try {
				if (res != null)
					res.close();
			} catch (SQLException sqle2) {
			}
			return true; // Bad reaction but better then nothing.
		}
		return false;
	}

	/**************************************************************************/
	/**
	 * Checks the sequence for uniqueness in internal Repbase databases. Checks
	 * if this sequence is already written to database. Match is performed on
	 * name first, then on simple and complementary nucleotide chain MD5 hashes.
	 * If some similar sequence is already in DB then returns <code>true</code>.
	 * 
	 * @param seq
	 *            The sequence to check
	 * @param dbName
	 *            Name of the MySQL database.
	 * @return <code>true</code> if a similar record was found in DB (or the
	 *         check failed), <code>false</code> if it is unique or
	 *         <code>dbName</code> is the Appendix DB (no rules for Appendix DB
	 *         created yet)
	 */
	private static boolean isDuplicateBody(Sequence seq, String dbName) {
		ResultSet res = null;
		PreparedStatement stmnt = null;
		String checkedDB = dbName; // Database name shown to the user.
		if (checkedDB.equals("Taxonomy DB")) checkedDB = "Approved DB";
		if ("Appendix  DB".equals(dbName)) 
			return false; // No rules were developed for Appendix DB yet.
		try {
			stmnt = getStatement(dbName, CMD_LOOK_FOR_DUPLICATES);
			stmnt.setString(1, seq.getEntryName());
			if (!"Appendix  DB".equals(dbName)) {
				stmnt.setString(2, seq.getNucleotidesDirectMD5());
				stmnt.setString(3, seq.getNucleotidesDirectMD5());
			}
			res = stmnt.executeQuery();
			if (res.next()) { // Only the first row is checked.
				if (seq.getEntryName().equalsIgnoreCase(
						res.getString(2))) // Same name
				{
					lastStatus += "WARNING: A sequence with same entry name was found in "
							+ checkedDB + " database.\n";
				}
				if (!"Appendix  DB".equals(dbName)) {
					if (seq.getNucleotidesDirectMD5().equalsIgnoreCase(
							res.getString(3))) { // Same nucleotide chain
						lastStatus += "WARNING: A sequence with same nucleotides chain was found in "
								+ checkedDB + " database.\n";
					}
					if (seq.getNucleotidesDirectMD5().equalsIgnoreCase(
							res.getString(4))) { // Same COMPLEMENT!
						// nucleotide chain
						lastStatus += "WARNING: A sequence with same (complementary) nucleotides chain was found in "
								+ checkedDB + " database.\n";
					}
				}
				res.close();
				return true;
			}
			lastStatus += "OK! Entry name and nucleotides chain are unique.\n";
			res.close();
		} catch (SQLException sqle) {
			lastStatus += "Database error: " + sqle.getMessage() + "\n";
			try {
				if (res != null)
					res.close();
			} catch (SQLException sqle2) {
			}
			return true; // Bad reaction but better then nothing.
		}
		return false;
	}

	/**************************************************************************/
	/**
	 * Checks the sequence name for uniqueness in the RepeatMasker library of
	 * the Taxonomy DB. A record is matched by name when its direct and
	 * complementary MD5 hashes differ from the sequence's one.
	 * 
	 * @param seq
	 *            The sequence to check against validity of the name
	 * @return <code>true</code> if a similar name was found in RM DB (or the
	 *         check failed); <code>false</code> otherwise
	 */
	private static boolean isDuplicateNameRM(Sequence seq) {
		ResultSet res = null;
		PreparedStatement stmnt = null;
		String checkedDB = "Taxonomy DB";
		try {
			stmnt = getStatement(checkedDB, CMD_LOOK_FOR_DUPLICATES_RMLIB);
			stmnt.setString(1, seq.getEntryName());
			stmnt.setString(2, seq.getNucleotidesDirectMD5());
			stmnt.setString(3, seq.getNucleotidesDirectMD5());
			res = stmnt.executeQuery();
			if (res.next()) { // Only the first row is checked.
				if (seq.getEntryName().equalsIgnoreCase(
						res.getString(2))) // Same name
				{
					lastStatus += "\nWARNING: A sequence with same entry name was found in RepeatMasker's edition.\n\n";
				}
				res.close();
				return true;
			}
			lastStatus += "OK! Entry name and nucleotides chain are unique.\n";
			res.close();
		} catch (SQLException sqle) {
			lastStatus += "Database error: " + sqle.getMessage() + "\n";
			try {
				if (res != null)
					res.close();
			} catch (SQLException sqle2) {
			}
			return true;
		}
		return false;
	}

	public static ResultSet getSpellDistionary() {
		ResultSet res = null;
		PreparedStatement stmnt = getStatement(
				"Taxonomy DB", CMD_GET_SPELL_DICT);
		try {
			res = stmnt.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace(System.err);
		}
		return (res);
	}

	public static ResultSet getSpellPhonetics() {
		ResultSet res = null;
		PreparedStatement stmnt = getStatement(
				"Taxonomy DB", CMD_GET_SPELL_PHON);
		try {
			res = stmnt.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace(System.err);
		}
		return (res);
	}

	/**************************************************************************/
	/**
	 * Retrieves contact e-mail for particular editor found by user login and
	 * password.
	 * 
	 * @param userName
	 *            The login
	 * @param pass
	 *            The password
	 * @return E-mail from editors table or <code>null</code> if user not
	 *         found.
	 */
	public static String getContactEmail(String userName, String pass) {
		ResultSet res = null;
		PreparedStatement stmnt = getStatement(
				"Taxonomy DB", CMD_GET_ACCESS_RECORD);
		try {
			stmnt.setString(1, userName);
			stmnt.setString(2, pass);
			res = stmnt.executeQuery();
			if (!res.next()) {
				res.close();
				return (null);
			} else {
				String tmpStr = res.getString(1);
				res.close();
				return (tmpStr);
			}
		} catch (SQLException e) {
			e.printStackTrace(System.err);
		}
		return (null);
	}

	public static boolean isExternalSubmission(String ip, String email) {
		if (email != null && !email.endsWith("lab.example"))
			return (true);
		else
			return (false);
	}

	public static Vector<String> getExternalRRSubmissions(Hashtable<String, String> emails) {
		ResultSet res = null;
		PreparedStatement stmnt = getStatement(
				"Review DB", CMD_GET_RR_SUBMISSIONS);
		try {
			res = stmnt.executeQuery();
			Vector<String> names = new Vector<String>();
			while (res.next())
				if (isExternalSubmission(res.getString(2), res.getString(3))) {
					names.add(res.getString(1));
					if (emails != null)
						emails.put(res.getString(1), res.getString(3));
				}
			return (names);

		} catch (SQLException e) {
			e.printStackTrace(System.err);
		}
		return (null);
	}

	/**************************************************************************/
	/**
	 * Just wraps dbLog table reader.
	 * 
	 * @return {@link ResultSet} with the log. Caller must close the set upon its processing.
	 */
	public static ResultSet getDbLog() {
		ResultSet res = null;
		try {
			PreparedStatement stmnt = getStatement(
					"Taxonomy DB", CMD_GET_LOG);
			return (stmnt.executeQuery());
		} catch (SQLException exc) {
			Dbg.unexpectedException(exc, DBG_LOCALIZATION + "::getDbLog");
		}
		return (res);
	}

	/**************************************************************************/
	/**
	 * Let searching the sequences names in available databases. Query to both
	 * review and approved databases.
	 * 
	 * @param namePart A part of sequence name to find
	 * @return {@link ResultSet} with matching names. Caller must close the set upon its processing.
	 */
	public static ResultSet getNamesLike(String namePart) {
		ResultSet res = null;
		try {
			PreparedStatement stmnt = getStatement(
					"Taxonomy DB", CMD_GET_NAMES_LIKE);
			stmnt.setString(1, namePart);
			stmnt.setString(2, namePart);
			return (stmnt.executeQuery());
		} catch (SQLException exc) {
			Dbg.unexpectedException(exc, DBG_LOCALIZATION + "::getNamesLike");
		}
		return (res);
	}
	
	/**************************************************************************/
	/**
	 * Returns repeat family class name for family in RM DB. 
	 * 
	 * @param familyName Expected family name.
	 * @return The class name, or <code>null</code> if not found or on database error.
	 */
	public static String getRepeatClassName(String familyName) {
		ResultSet res = null;
		String result = null;
		try {
			PreparedStatement stmnt = getStatement(
					"Taxonomy DB", CMD_REPEAT_CLASS);
			stmnt.setString(1, familyName);
			res = stmnt.executeQuery();
			if (res.next()) result = res.getString(2);
			res.close();
			return (result);
		} catch (SQLException exc) {
			Dbg.unexpectedException(exc, DBG_LOCALIZATION + "::getEntrynameAlphabet");
		}
		return (null);
	}

	/**************************************************************************/
	/**
	 * Returns the highest index of entry name in existing family.
	 * 
	 * @param speName
	 *            Expected family name.
	 * @param oldName
	 *            Expected alias of family name
	 * @param organism
	 *            Default organism. NCBI taxonomy ID.
	 * @return The highest counted index or <code>0</code> if no matches found
	 *         or on database error.
	 */
	public static int getLastFamilyIndex(String speName, String oldName, int organism) {
		ResultSet res = null;
		int tmpInd = 0, bestInd = 0;
		String tmpStr, bases[] = { "Taxonomy DB", "Review DB" };
		try {
			for (int ind = 0; ind < bases.length; ind++) {
				PreparedStatement stmnt = getStatement(bases[ind],
						CMD_LAST_FAMILY_NAME);
				stmnt.setString(1, speName);
				stmnt.setString(2, oldName);
				stmnt.setInt(3, organism);
				res = stmnt.executeQuery();
				if (res.next()) {
					tmpStr = res.getString(1).toUpperCase().
							replaceFirst(speName.toUpperCase().concat("[-_]?"),
								"");
					if (tmpStr.matches("^\\d.*")) {
						tmpInd = Integer.parseInt(tmpStr.replaceFirst("\\D.*$",
								""));
						if (tmpInd > bestInd)
							bestInd = tmpInd;
					} else
						System.err
								.println(tmpStr
										.concat(" does not start with digit"));
				}
				res.close();
			}
		} catch (SQLException e) {
			e.printStackTrace(System.err);
			return (0);
		}
		return (bestInd);
	}

	/**************************************************************************/
	/**
	 * Returns the highest string as a subfamily index in existing family.
	 * <p>
	 * A longer index wins; indexes of the same length are compared
	 * case-insensitively.
	 * 
	 * @param speName
	 *            Expected family name.
	 * @param oldName
	 *            Expected alias of family name
	 * @param speNameS
	 *            Expected subfamily name.
	 * @param organism
	 *            Default organism. NCBI taxonomy ID.
	 * @return The highest subfamily string or <code>null</code> if no matches
	 *         found.
	 * @see RepeatNameManipulator
	 */
	public static String getLastSubfamilyIndex(String speName, String oldName,
			String speNameS, int organism) {
		ResultSet res = null;
		String tmpStr, maxStr = null, bases[] = { "Taxonomy DB",
				"Review DB" };
		RepeatNameManipulator nameCtrl = new RepeatNameManipulator();

		try {
			for (int ind = 0; ind < bases.length; ind++) {
				PreparedStatement stmnt = getStatement(bases[ind],
						CMD_LAST_SUBFAMILY_NAME);
				stmnt.setString(1, speName);
				stmnt.setString(2, oldName);
				stmnt.setString(3, speNameS);
				stmnt.setInt(4, organism);
				res = stmnt.executeQuery();
				if (res.next()) {
					tmpStr = res.getString(1);
					try {
						nameCtrl.setRepeatName(tmpStr);
						if (maxStr == null
								|| maxStr.length() < nameCtrl
										.getRepeatSubFamilyIndex().length()
								|| (maxStr.length() == nameCtrl
										.getRepeatSubFamilyIndex().length() && maxStr
										.compareToIgnoreCase(nameCtrl
												.getRepeatSubFamilyIndex()) < 0))
							maxStr = nameCtrl.getRepeatSubFamilyIndex();
					} catch (InvalidFamilyNameFormat ex) {
						System.err.println(ex.getMessage());
					}
				}
				res.close();
			}
		} catch (SQLException e) {
			e.printStackTrace(System.err);
		}
		return (maxStr);
	}

	/**************************************************************************/
	/**
	 * Retrieves a hash of defined sequences entry names and organisms, names of
	 * which possess a <i>text</i> given as a substring.
	 * <p>
	 * This method is intended for selecting the most similar species names
	 * given as a source to use as proper organism name in case when the current
	 * one could not be selected reliably.
	 * 
	 * @param text
	 *            Fragment(s) of name want to search for.
	 * @return Hash where keys are names and values are matched sequence entry
	 *         names. Hash could be empty if nothing found.
	 */
	public static HashMap<String, String> getSpeciesNamesForSequencesLike(
			String text) {
		ResultSet res = null;
		HashMap<String, String> speciesVec = new HashMap<String, String>();
		String bases[] = { "Taxonomy DB", "Review DB" };
		try {
			for (int ind = 0; ind < bases.length; ind++) {
				PreparedStatement stmnt = getStatement(bases[ind],
						CMD_GET_SPECIES_FOR_REPEAT_LIKE);
				stmnt.setString(1, text); // Expected family name part.
				res = stmnt.executeQuery();
				while (res.next())
					speciesVec.put(res.getString(2), res.getString(3));
				res.close();
			}
		} catch (SQLException exc) {
			Dbg.unexpectedException(exc,
					DBG_LOCALIZATION + "::getNamesLike");
		}
		return (speciesVec);
	}

	/**************************************************************************/
	/**
	 * Returns all organisms which names begin with given. The names originated
	 * from organisms listed at least in one sequence, thereby there will be no
	 * junk or un-needed names in database.
	 * <p>
	 * Just calls {@link DatabaseShellTools#toVector(java.sql.ResultSet, int, int, boolean, int, int)}
	 * function which converts resultset to Vector.
	 * 
	 * @param text
	 *            Expected organism name part.
	 * @return Vector of organism names.
	 * @see DatabaseShellTools#toVector(java.sql.ResultSet, int, int, boolean,
	 *      int, int)
	 */
	public static Vector<String> getAnnotatedOrganismsLike(String text) {
		PreparedStatement stmnt = null;
		try {
			stmnt = getStatement(DatabaseShellAbstract.getSequenceSourceDB(),
					CMD_GET_ANNOTATED_ORGANISMS_LIKE);
			stmnt.setString(1, text + "%"); // Organism names starts with
			// retrieved.
			return (DatabaseShellTools.toVector(stmnt.executeQuery(), 20, 20,
					true, 1, 1));
		} catch (SQLException exc) {
			Dbg.unexpectedException(exc,
					DBG_LOCALIZATION + "::getAnnotatedOrganismsLike");
		}
		return (null);

	}

}
