/*
 * Static helpers run named prepared statements against the "Taxonomy DB" connection to look up
 * organisms, division codes, repeat families, autonomous elements and superfamilies. initialize
 * registers each SQL text under a "Txnm::" key, and every query method fetches its statement again
 * by that key. getTaxonomyForOrganism is the central path: it climbs supernode links from an
 * organism to the root, builds a readable lineage with a division code, and can also write the
 * climbed path into node2supernodes inside a transaction. SQL errors are reported through Dbg and
 * turned into "", -1 or null rather than thrown, except in fastTaxonomyInsert.
 */
package giri.data;

import giri.utils.Dbg;
import giri.utils.Msg;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class DatabaseShellTaxonomy extends DatabaseShellAbstract {

	//ERROR REPORT
	private final static String DBG_LOCALIZATION = "DatabaseTools";

	/**
	 * The upward walk in getTaxonomyForOrganism stops once upCount exceeds this value, so the 41st
	 * lookup ends it and clears the lineage text.
	 */
	private final static int PARAM_INT_TAXONOMY_LINK_UP_LIMIT = 40;
	/**
	 * The LIKE query is built with LIMIT set to this value plus one, so it returns at most 101
	 * rows.
	 */
	public final static int PARAM_INT_LIMIT_ORGANISMS_LIKE = 100;

	private DatabaseShellTaxonomy() {
	}


	/**
	 * Each CMD key is this prefix plus a number, and createStatements pairs it with the SQL text
	 * declared just above it.
	 */
	private final static String CMD_PREFIX = "Txnm::";

	private final static String SQL_GET_SOURCE_ORGANISM_BY_ID =
		"SELECT name FROM nodes WHERE node=?";
	private final static String CMD_GET_SOURCE_ORGANISM_BY_ID =
		CMD_PREFIX + "1";

	private final static String SQL_GET_DEFAULT_DIV_CODE =
		"SELECT code FROM nodes, division WHERE nodes.division=division.id && nodes.name=?";
	private final static String CMD_GET_DEFAULT_DIV_CODE =
		CMD_PREFIX + "2";

	private final static String SQL_GET_SOURCE_ORGANISM_ID =
		"SELECT node FROM nodes WHERE name=?";
	private final static String CMD_GET_SOURCE_ORGANISM_ID =
		CMD_PREFIX + "3";

	private final static String SQL_SELECT_REPEAT_FAMILY =
		"SELECT name FROM repeat_families WHERE id=?";
	private final static String CMD_SELECT_REPEAT_FAMILY =
		CMD_PREFIX + "4";

	private final static String SQL_SELECT_TAXONOMY_START =
		"SELECT node, supernode, rank, division, hidden FROM nodes WHERE name=?";
	private final static String CMD_SELECT_TAXONOMY_START =
		CMD_PREFIX + "5";

	private final static String SQL_SELECT_TAXONOMY_LINK_UP =
		"SELECT name, supernode, rank, division, hidden FROM nodes WHERE node=?";
	private final static String CMD_SELECT_TAXONOMY_LINK_UP =
		CMD_PREFIX + "6";

	private final static String SQL_GET_FAST_TAXONOMY_COUNT =
		"SELECT count(*) FROM node2supernodes WHERE node_id=?";
	private final static String CMD_GET_FAST_TAXONOMY_COUNT =
		CMD_PREFIX + "7";

	/**
	 * INSERT IGNORE makes the database skip a row that would duplicate an existing key instead of
	 * failing, and every inserted row gets devel set to 1.
	 */
	private final static String SQL_INSERT_FAST_TAXONOMY =
		"INSERT IGNORE INTO node2supernodes ( node_id, supernode_id, ord, devel) SELECT ?,?,?,1";
	private final static String CMD_INSERT_FAST_TAXONOMY =
		CMD_PREFIX + "8";

	private final static String SQL_SELECT_LIKE_ORGANISMS =
		"SELECT nodes.name AS name_s, names.name AS name_c,  nodes.node AS name_id FROM nodes, names WHERE nodes.node=names.node AND names.name LIKE ? ORDER BY names.name LIMIT "
			+ Integer.toString(PARAM_INT_LIMIT_ORGANISMS_LIKE + 1);
	private final static String CMD_SELECT_LIKE_ORGANISMS =
		CMD_PREFIX + "9";

	private final static String SQL_SELECT_REPEAT_FAMILIES =
		"SELECT * FROM repeat_families WHERE active=true ORDER BY name DESC";
	private final static String CMD_SELECT_REPEAT_FAMILIES =
		CMD_PREFIX + "10";

	private final static String SQL_LIST_AUTONOMOUS_ELEMENTS =
		"SELECT entryname, permanent_id FROM sequences WHERE autonomous = 1 AND hidden!=1 ORDER BY entryname";
	private final static String CMD_LIST_AUTONOMOUS_ELEMENTS =
		CMD_PREFIX + "11";

	private final static String SQL_LIST_SUPERFAMILIES =
		"SELECT entryname, permanent_id, autonomous FROM repeat_families JOIN family2superfamilies ON repeat_families.id=family_id JOIN sequences ON family2superfamilies.superfamily_id=repeat_family_id WHERE hidden!=1 && name=? ORDER BY entryname";
	private final static String CMD_LIST_SUPERFAMILIES =
		CMD_PREFIX + "12";
		
		private final static String SQL_SELECT_REPEAT_FAMILY_SHORT =
			"SELECT short_name FROM repeat_families WHERE id=?";
		private final static String CMD_SELECT_REPEAT_FAMILY_SHORT =
			CMD_PREFIX + "13";

	public final static int FAMILIES_NON_MEMBERS = 2;
	
	/**
	 * Holds the name vector built by getRepeatFamilies with the id and superfamily_id vectors
	 * appended as its last two elements; it stays null until that method succeeds.
	 */
	private static Vector cachedRepeatFamilies = null;
	/**
	 * Family ids in the same order as the names at the start of cachedRepeatFamilies, so an index
	 * found here selects the matching name there.
	 */
	private static Vector cachedRepeatFamiliesIDs = null;

	public static void initialize() {
		createStatements();
	}

	private static void createStatements() {
		// cmdTxnm and cmdTxnmName are parallel arrays, so the i-th SQL is registered under the
		// i-th key; a new statement must be added to both at the same position.
		String[] cmdTxnm = {
			SQL_GET_SOURCE_ORGANISM_BY_ID,
			SQL_GET_DEFAULT_DIV_CODE,
			SQL_GET_SOURCE_ORGANISM_ID,
			SQL_SELECT_REPEAT_FAMILY,
			SQL_SELECT_TAXONOMY_START,
			SQL_SELECT_TAXONOMY_LINK_UP,
			SQL_GET_FAST_TAXONOMY_COUNT,
			SQL_INSERT_FAST_TAXONOMY,
			SQL_SELECT_LIKE_ORGANISMS,
			SQL_SELECT_REPEAT_FAMILIES,
			SQL_LIST_AUTONOMOUS_ELEMENTS,
			SQL_LIST_SUPERFAMILIES,
			SQL_SELECT_REPEAT_FAMILY_SHORT,
		};

		String[] cmdTxnmName = {
			CMD_GET_SOURCE_ORGANISM_BY_ID, CMD_GET_DEFAULT_DIV_CODE,
			CMD_GET_SOURCE_ORGANISM_ID, CMD_SELECT_REPEAT_FAMILY,
			CMD_SELECT_TAXONOMY_START, CMD_SELECT_TAXONOMY_LINK_UP,
			CMD_GET_FAST_TAXONOMY_COUNT, CMD_INSERT_FAST_TAXONOMY,
			CMD_SELECT_LIKE_ORGANISMS, CMD_SELECT_REPEAT_FAMILIES,
			CMD_LIST_AUTONOMOUS_ELEMENTS, CMD_LIST_SUPERFAMILIES, 
			CMD_SELECT_REPEAT_FAMILY_SHORT,
		};

		for (int i = 0; i < cmdTxnm.length; i++) {
			addStatement("Taxonomy DB", cmdTxnmName[i], cmdTxnm[i]);
		}
	}

	//===== getSourceOrganism();

	protected static String getSourceOrganism(Sequence s, int nodeId) {
		PreparedStatement ps;
		String ret = "";

		try {
			// Returns the name of the node with the given id; it returns "" when no row is found
			// or the query fails.
			ps = getStatement("Taxonomy DB", CMD_GET_SOURCE_ORGANISM_BY_ID);
			ps.setInt(1, nodeId);

			ret =
				(String) DatabaseShellTools
					.executeSelectFirstOnly(ps, 1, 1);

		} catch (SQLException ex1) {
			Dbg.unexpectedException(ex1, DBG_LOCALIZATION + "::getSourceOrganism");
		}
		
		if (ret == null) ret = "";

		return ret;
	}

	//===== getDefaultDivisionCode();

	protected static String getDefaultDivisionCode(String orgName) {
		PreparedStatement ps;
		String ret = null;
		try {
			ps = getStatement("Taxonomy DB", CMD_GET_DEFAULT_DIV_CODE);
			ps.setString(1, orgName);

			ret =
				(String) DatabaseShellTools
					.executeSelectFirstOnly(ps, 1, 1);

		} catch (SQLException ex1) {
			Dbg.unexpectedException(ex1, DBG_LOCALIZATION + "::getDefaultDivisionCode");
		}
		if (ret == null) ret = "";
		return ret;
	}

	//===== getSourceOrganismID();

	public static int getSourceOrganismID(String sourceOrganism) {
		int ret = -1;
		PreparedStatement ps;
		Integer retInt = null;
		try {
			ps = getStatement("Taxonomy DB", CMD_GET_SOURCE_ORGANISM_ID);
			ps.setString(1, sourceOrganism);

			retInt =
				(Integer) DatabaseShellTools
					.executeSelectFirstOnly(ps, 1, 2);

			if (retInt == null)
				ret = -1;
			else
				ret = retInt.intValue();

		} catch (SQLException ex1) {
			Dbg.unexpectedException(ex1, DBG_LOCALIZATION + "::getSourceOrganismID");
		}
		if (ret < 1)
			ret = -1;

		return ret;
	}

	protected static String getRepeatFamily(int id, boolean refresh) {

		PreparedStatement ps;
		String ret = "";

		// With no cache, or when refresh is set, one row is queried by id; this path neither reads
		// nor fills the cache.
		if (cachedRepeatFamilies == null || refresh) {
			try {
				ps = getStatement("Taxonomy DB", CMD_SELECT_REPEAT_FAMILY);
				ps.setInt(1, id);

				ret =
					(String) DatabaseShellTools
						.executeSelectFirstOnly(ps, 1, 1);

			} catch (SQLException ex1) {
				Dbg.unexpectedException(
					ex1,
					DBG_LOCALIZATION + "::getSourceOrganismID");
			}

			if (ret == null)
				ret = "";
		} else {
			// Cache path: the position of the id in the id vector selects the name, e.g. ids [7,
			// 3] and names ["A", "B"] give "B" for id 3 and "" for id 9.
			int ix = cachedRepeatFamiliesIDs.indexOf(new Integer(id));
			if (ix == -1)
				ret = "";
			else
				ret = cachedRepeatFamilies.get(ix).toString();
		}

		return ret;
	}
	
	/**
	 * Always queries the database, because short names are not cached; a missing row or an error
	 * gives "".
	 */
	protected static String getRepeatFamilyShort(int id) {

		PreparedStatement ps;
		String ret = "";
			try {
				ps = getStatement("Taxonomy DB", CMD_SELECT_REPEAT_FAMILY_SHORT);
				ps.setInt(1, id);

				ret =
					(String) DatabaseShellTools
						.executeSelectFirstOnly(ps, 1, 1);

			} catch (SQLException ex1) {
				Dbg.unexpectedException(
					ex1,
					DBG_LOCALIZATION + "::getSourceOrganismID");
			}

			if (ret == null)
				ret = "";
		return ret;
	}

	/**
	 * Returns the organism name, a newline and its non-hidden ancestors from top to bottom
	 * separated by "; " and ending in ".", followed by "[division]". For example, X under P under
	 * A, where A's supernode is 1, gives "X\nA; P.[code]". Node 1 itself is never fetched. If the
	 * organism is missing or no ancestor is visible, only "[division]" is returned.
	 */
	public static String getTaxonomyForOrganism(String orgName, boolean fastTaxon, boolean showMessages) {

		PreparedStatement ps;
		ResultSet rsStart = null;
		ResultSet rsUp = null;
		Object rsRankName = null;
		Object rsSupName = null;

		int supernode = -1;
		
		String ret = "";
		String ret2 = "";

		String retDivisionId = "";
		String retDefaultDiv = "";

		Hashtable hashHow2Supernodes  = new Hashtable();
		Vector listIds = new Vector(20);

		int upCount = 0;
		int insertCount = 0;

		if (orgName == null) {
			return ("");
		}

		Vector[] divisions = DatabaseShellLookups.listDivisions();

		try {

			// division code of the organism's node, used when no division is found in the tree
			retDefaultDiv = getDefaultDivisionCode(orgName);

			// contains is case-sensitive, but the loop compares case-insensitively, and the last
			// matching entry sets the division id; divisions[0] holds ids parallel to the names in
			// divisions[1].
			if (divisions[1].contains(orgName)) {
				for (int ii = 0; ii < divisions[1].size(); ii++) {
					if (divisions[1].get(ii).toString().equalsIgnoreCase(orgName))
						retDivisionId = divisions[0].get(ii).toString();
				}
			}

			ps = getStatement("Taxonomy DB", CMD_SELECT_TAXONOMY_START);

			ps.setString(1, orgName);

			rsStart = ps.executeQuery();
			if (rsStart.next()) {
				supernode = rsStart.getInt(2);

				PreparedStatement psUp =getStatement("Taxonomy DB", CMD_SELECT_TAXONOMY_LINK_UP);
				int nodeId = rsStart.getInt("node");
				// The name-to-node map and listIds record every node on the path, hidden ones too.
				// Each add(0, ...) puts the newer, higher node first, so listIds ends with
				// orgName.
				hashHow2Supernodes.put(orgName, new Integer(nodeId)); 
				listIds.add(0, orgName);

				// walk up the tree until the root node (1) is reached
				while (supernode != 1) {

					psUp.setInt(1, supernode);
					rsUp = psUp.executeQuery();
					// Each step reads name, supernode and hidden for the current node, then moves
					// to its supernode; the loop ends when a supernode of 1 is read.
					rsUp.next();
					hashHow2Supernodes.put(rsUp.getString("name"), new Integer(supernode ));
					listIds.add(0, rsUp.getString("name"));

					// Only nodes with hidden equal to 0 enter the lineage text and can supply a
					// division; walking upward, the nearest visible ancestor found in the division
					// list wins when the organism itself was not in it.
					if (rsUp.getInt(5)==0) {
						ret =rsUp.getString(1) +"; "+ ret;

						if ("".equalsIgnoreCase(retDivisionId)
							&& divisions[1].contains(rsUp.getString(1))) {
							for (int ii = 0; ii < divisions[1].size(); ii++) 
								if (divisions[1].get(ii).toString().equalsIgnoreCase(rsUp.getString(1)))
									retDivisionId = divisions[0].get(ii).toString();
						}
					}

					supernode = rsUp.getInt(2);
					upCount++;
					if (upCount > PARAM_INT_TAXONOMY_LINK_UP_LIMIT) {
						Msg.MsgBoxInfo(
							"Too many links in tree followed (" + PARAM_INT_TAXONOMY_LINK_UP_LIMIT + "). Loop?", null);
						// Setting supernode to 1 ends the loop, and clearing ret drops the lineage
						// text for this call.
						supernode = 1;
						ret = "";
					}

				}
				
				// ret has the form "A; P; ". Cutting at the last ';' and adding "." turns "X\nA;
				// P; " into "X\nA; P.".
				if (!"".equalsIgnoreCase(ret)) {
					ret2 = new String("").concat(orgName) + "\n" +ret;  
					ret = ret2.substring(0, ret2.lastIndexOf(';'));
					ret = ret.concat(".");
				}
				
				// The fast table is filled only when it has no rows for this node. Insertion uses
				// ord k+1, so the topmost fetched ancestor gets 1 and the organism itself gets
				// listIds.size().
				if (fastTaxon && fastTaxonomyMissing(nodeId)) {
					DatabaseShellTools.transStart("Taxonomy DB");
					boolean update = true;
				
					try {
						for (int k=0; k < listIds.size();k++) {
							fastTaxonomyInsert(nodeId, ((Integer)hashHow2Supernodes.get(listIds.get(k))).intValue(), k+1 );
						}

					} catch (SQLException ex1) {
						Dbg.unexpectedException(
							ex1,
							DBG_LOCALIZATION
								+ "::getTaxonomyForOrganism");
						update = false;
					}

					// All inserts for the node are committed together; a SQL error in any of them
					// ends the transaction through transStop instead of a commit and is reported.
					if (update) {
						DatabaseShellTools.transCommit("Taxonomy DB");
					} else {
						DatabaseShellTools.transStop("Taxonomy DB");
						Dbg.unexpectedBehaviour("Can't update FastTaxonomyTable!", DBG_LOCALIZATION + "::getTaxonomyForOrganism");
					}

				}

			} else {
				if (showMessages)
					Msg.MsgBoxInfo("Unable to find organism in database!", null);
			}
			rsStart.close();
			if (rsUp != null) rsUp.close();
		} catch (SQLException ex1) {
			Dbg.unexpectedException(ex1, DBG_LOCALIZATION + "::getTaxonomyForOrganism");
			ret = "";
		} finally {
			// The finally block closes the result sets again on every path; exceptions from
			// closing a null or already closed set are ignored.
			try {
				rsUp.close();
			} catch (Exception ign) {
			}
			try {
				rsStart.close();
			} catch (Exception ign) {
			}
		}

		// Falls back to the code from the organism's own node when neither the organism nor any
		// visible ancestor matched the division list.
		if ("".equalsIgnoreCase(retDivisionId)) { retDivisionId = retDefaultDiv;}
		ret += "[" + retDivisionId + "]";

		return (ret);
	}
	
	/**
	 * Returns true only when node2supernodes has no rows for the node; a SQL error returns false,
	 * so no insert is attempted.
	 */
	protected static boolean fastTaxonomyMissing(int nodeId) {
		PreparedStatement psFastTaxCount;
		int count = 0;
		try {
			psFastTaxCount = getStatement("Taxonomy DB", CMD_GET_FAST_TAXONOMY_COUNT);
			psFastTaxCount.setInt(1, nodeId);
			count =
				((Integer) DatabaseShellTools.executeSelectFirstOnly(psFastTaxCount, 1, 2)).intValue();

		} catch (SQLException ex1) {
			Dbg.unexpectedException(ex1, DBG_LOCALIZATION + "::fastTaxonomyMissing");
			return(false);
		}
		return (count == 0);
	}
	
	/**
	 * SQLException is passed on so the caller's insert loop stops and its transaction is not
	 * committed. The return value is true only when executeInsert reports 1, which an ignored
	 * duplicate does not produce.
	 */
	protected static boolean fastTaxonomyInsert(int origNode, int supernode, int level ) throws SQLException {
		Integer update = null;
		PreparedStatement psFastTaxCount;
		
		psFastTaxCount = getStatement("Taxonomy DB", CMD_INSERT_FAST_TAXONOMY);
		psFastTaxCount.setInt(1, origNode);
		psFastTaxCount.setInt(2, supernode);
		psFastTaxCount.setInt(3, level);
			
		if (DatabaseShellTools.executeInsert(psFastTaxCount, false, true)==1) return(true);
		else return(false);
	}
	
	
	/**
	 * Appends "%" so the pattern works as a prefix match, e.g. "Homo" becomes "Homo%"; wildcards
	 * inside the pattern pass through. Returns null on a SQL error.
	 */
	public static Vector[] getOrganismsLike(String pattern) {

		ResultSet rset;

		PreparedStatement ps;
		try {
			ps = getStatement("Taxonomy DB", CMD_SELECT_LIKE_ORGANISMS);
			ps.setString(1, pattern + "%");

			rset = ps.executeQuery();
			// vecColumIndexes is parallel to vecColumNames, with one entry for each result column
			// passed to toVectors.
			Vector vecColumNames = new Vector(3, 1);
			vecColumNames.add("name_s");
			vecColumNames.add("name_c");
			vecColumNames.add("name_id");
			Vector vecColumIndexes = new Vector(3, 1);
			vecColumIndexes.add(new Integer(1));
			vecColumIndexes.add(new Integer(1));
			vecColumIndexes.add(new Integer(2));

			return DatabaseShellTools.toVectors(
				rset,
				true,
				vecColumIndexes,
				vecColumNames);

		} catch (SQLException ex1) {
			Dbg.unexpectedException(ex1, DBG_LOCALIZATION + "::getOrganismsLike");
		}
		return null;

	}
	
	/**
	 * The returned vector is the cached object itself, so changes made by a caller also change
	 * what later calls and getRepeatFamily see; refresh forces a reload.
	 */
	public static Vector getRepeatFamilies(boolean refresh) {

		Vector ret = null;

		PreparedStatement ps;
		if (cachedRepeatFamilies == null || refresh) {

			try {
				ps = getStatement("Taxonomy DB", CMD_SELECT_REPEAT_FAMILIES);
	
				Vector vecColumNames = new Vector(3, 1);
				vecColumNames.add("id");
				vecColumNames.add("name");
				vecColumNames.add("superfamily_id");
				Vector vecColumIndexes = new Vector(3, 1);
				vecColumIndexes.add(new Integer(2));
				vecColumIndexes.add(new Integer(1));
				vecColumIndexes.add(new Integer(2));
	
				Vector[] vec =
					DatabaseShellTools.toVectors(
						ps.executeQuery(),
						true,
						vecColumIndexes,
						vecColumNames);
	
				ret = vec[1];
	
				Vector vecIDs = vec[0];
				Vector vecIDs2 = vec[2];
	
				// The names vector gets the id vector and the superfamily_id vector appended as
				// two extra elements, so it is two longer than the number of families.
				ret.add(vecIDs);
				ret.add(vecIDs2);
	
				cachedRepeatFamilies = ret;
				cachedRepeatFamiliesIDs = vecIDs;
	
			} catch (SQLException ex1) {
				Dbg.unexpectedException(ex1, DBG_LOCALIZATION + "::getRepeatFamilies");
				return null;
			}
		} else {
			ret = cachedRepeatFamilies;
		}
		return ret;
	}

	/**
	 * Lists visible sequences marked autonomous, sorted by entryname, as column vectors for
	 * entryname and permanent_id; returns null on error.
	 */
	public static Vector[] getAutonomousElements() {

		PreparedStatement ps;
		Vector ret = null;

		try {
			ps =
				getStatement(
					"Taxonomy DB",
					CMD_LIST_AUTONOMOUS_ELEMENTS);

			Vector vecColumNames = new Vector(2, 1);
			vecColumNames.add("entryname");
			vecColumNames.add("permanent_id");

			Vector vecColumIndexes = new Vector(2, 1);
			vecColumIndexes.add(new Integer(1));
			vecColumIndexes.add(new Integer(2));

			return (
				DatabaseShellTools.toVectors(
					ps.executeQuery(),
					true,
					vecColumIndexes,
					vecColumNames));
		} catch (SQLException ex1) {
			Dbg.unexpectedException(ex1, DBG_LOCALIZATION + "::getAutonomousElements");
			return null;
		}

	}

	/**
	 * For the repeat family with this name, lists visible sequences linked to its superfamilies
	 * through family2superfamilies, with entryname, permanent_id and autonomous columns; returns
	 * null on error.
	 */
	public static Vector[] getSuperFamilies(String name) {

		PreparedStatement ps;
		Vector ret = null;

		try {
			ps = getStatement("Taxonomy DB", CMD_LIST_SUPERFAMILIES);
			ps.setString(1, name);

			Vector vecColumNames = new Vector(2, 1);
			vecColumNames.add("entryname");
			vecColumNames.add("permanent_id");
			vecColumNames.add("autonomous");

			Vector vecColumIndexes = new Vector(2, 1);
			vecColumIndexes.add(new Integer(1));
			vecColumIndexes.add(new Integer(2));
			vecColumIndexes.add(new Integer(2));

			return (
			DatabaseShellTools.toVectors(
					ps.executeQuery(),
					true,
					vecColumIndexes,
					vecColumNames));

		} catch (SQLException ex1) {
			Dbg.unexpectedException(ex1, DBG_LOCALIZATION + "::getSuperFamilies");
			return null;
		}

	}
}
