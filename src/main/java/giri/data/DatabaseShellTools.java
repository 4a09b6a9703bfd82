/*
 * Registers transaction statements and a settings lookup for each database section, then runs
 * prepared statements. initialize must run first: based on the panel's submitter or browser
 * context, it registers the statements that transCommit, transStop, transStart and getDBOption
 * later fetch by section name and command key. The insert, delete and update wrappers all go
 * through executeInsert. executeDictionaryInsert falls back to a select when its insert fails. The
 * vector helpers copy result set columns into Vectors, typed by small integer codes.
 */
package giri.data;

import giri.gui.AbstractPanel;
import giri.utils.Dbg;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DatabaseShellTools extends DatabaseShellAbstract {
	
	//Localization labels
	private static final String DBG_LOCALIZATION = "DatabaseTools";
	
	//Parameter strings
	private static final String PARAM_STR_SQL_SUBMITTER_VERSION = "SubmitterVer";
	private static final String PARAM_STR_SQL_BROWSER_VERSION = "BrowserVer";
	
	/**
	 * Each command key is this prefix plus a digit, such as "Tools::1". addStatement registers a
	 * statement under that key and getStatement fetches it.
	 */
	private static final String CMD_PREFIX = "Tools::";
	
	//Start transaction 
	protected final static String SQL_TRANS_START = "START TRANSACTION";
	private static final String CMD_TRANS_START = CMD_PREFIX +  "1";
	
	//Commit
	protected final static String SQL_TRANS_COMMIT = "COMMIT";
	private static final String CMD_TRANS_COMMIT = CMD_PREFIX +  "2";
	
	//Cancel transaction 
	protected final static String SQL_TRANS_CANCEL = "ROLLBACK";
	private static final String CMD_TRANS_CANCEL = CMD_PREFIX +  "3";

	//Select From System
	private static final String SQL_SELECT_FROM_SYSTEM =
	"SELECT value" +
	" FROM system" +
	" WHERE name=?";
	private static final String CMD_SELECT_FROM_SYSTEM = CMD_PREFIX +  "4";

	/**
	 * Set by initialize and read only there, to choose which sections get statements.
	 */
	private static AbstractPanel contextProvider = null;
	
	//Prevents instantiation
	private DatabaseShellTools(){}
	
	/**
	 * cntProvider must be non-null. A submitter context registers the Review and Taxonomy
	 * sections, and a browser context registers all four. The two checks are independent, so a
	 * panel reporting both contexts runs createStatements twice.
	 */
	public static void initialize(AbstractPanel cntProvider) {
		contextProvider = cntProvider; 
		
		//Create the statements
		if(contextProvider.isContextSubmitter()) createStatements(true, false, false);
		if(contextProvider.isContextBrowser()) createStatements(true, true, true);
	}
	
	/**
	 * rev, app and apx decide whether the Review, Approved and Appendix sections get the three
	 * transaction statements. The Taxonomy section always gets them. The settings select goes only
	 * under Review DB, which is the section getDBOption reads.
	 */
	private static void createStatements(boolean rev, boolean app,
			boolean apx) {
		String[] statements = new String[] {
				SQL_TRANS_CANCEL,
				SQL_TRANS_COMMIT,
				SQL_TRANS_START};

		String[] commands = new String[] {
				CMD_TRANS_CANCEL,
				CMD_TRANS_COMMIT,
				CMD_TRANS_START};
	
		// The two arrays are parallel, so index i pairs a command key with its SQL; index 0 pairs
		// CMD_TRANS_CANCEL with ROLLBACK.
		for(int i = 0; i < statements.length; i++) { 
			if(rev) addStatement("Review DB",
					commands[i], statements[i]);
	
			if(app) addStatement("Approved DB",
					commands[i], statements[i]);
	
			if(apx) addStatement("Appendix  DB",
					commands[i], statements[i]);
	
			addStatement("Taxonomy DB",
					commands[i], statements[i]);
			
		}
		addStatement("Review DB", CMD_SELECT_FROM_SYSTEM,
				SQL_SELECT_FROM_SYSTEM);
	}

	/**
	 * Returns the affected-row count when returnAffectedRows is set, -1 when neither flag is set,
	 * or the first generated key as an int when addedGeneratedKey is set. Asking for both fails
	 * before the statement runs. An empty key set throws the 'No rows added' message that
	 * executeDictionaryInsert matches on.
	 */
	protected static int executeInsert(PreparedStatement p, boolean addedGeneratedKey, boolean returnAffectedRows) throws SQLException {
		if(returnAffectedRows && addedGeneratedKey) throw new SQLException("Internal error. Unable to return both affected rows and generated key.");
		ResultSet rs = null;
		int e2 = -1;
		
			e2 = p.executeUpdate();

			if(returnAffectedRows) return e2;

			//Return primary key of the added row
			if(!addedGeneratedKey) return -1;

			rs = p.getGeneratedKeys();
			// The key result set is closed in finally whether or not a row is found, before the
			// final throw.
			try {
			if(rs.next()) {
				int enk = rs.getInt(1);
				return enk;
			}
			} finally { rs.close(); }
		throw new SQLException("No rows added at 'executeInsert'");
	}

	//Output types: 1 - string, 2 - integer
	protected static Vector toVector(ResultSet r, int capacity, int increment, boolean close, int type, int column) throws SQLException {
		// Code 1 reads the column as a String and code 2 as an Integer. Any other code is reported
		// through Dbg and adds nothing for that row. The result set is closed only when close is
		// true.
		Vector result = new Vector(capacity, increment);
		
		while (r.next()) {
			if(type == 1) result.add(r.getString(column));
			else if(type == 2)
			result.add(new Integer(r.getInt(column)));
			else Dbg.unexpectedCase(type, DBG_LOCALIZATION + "::toVector");
		}
		
		if(close) r.close();
		
		return result;
	}

	//Output types: 1 - string, 2 - integer, 3 - date
	protected static Vector[] toVectors(ResultSet r, boolean close, Vector columns, Vector types) throws SQLException {
		// columns holds the Integer type codes and types holds the column labels, read via
		// toString. Entry j of each describes output Vector j: columns [1, 3] with types ["name",
		// "date"] gives one Vector of Strings and one of dates, with one entry per row.
		Vector[] result = new Vector[types.size()];
		
		for(int i = 0; i < types.size(); i++) result[i] = new Vector();
		
		while (r.next()) {
			for(int j = 0; j < types.size(); j++) {
				int type = ((Integer)columns.get(j)).intValue();
				
				if(type == 1)
					result[j].add(r.getString(types.get(j).toString()));
				else if(type == 2)
					result[j].add(new Integer(r.getInt(types.get(j).toString())));
				else if(type == 3)
					result[j].add(r.getDate(types.get(j).toString()));
				else Dbg.unexpectedCase(type, DBG_LOCALIZATION + "::toVectors");
			}
		}
		
		if(close) r.close();
		
		return result;
	}

	/**
	 * Replaces nulls with "" in place, but only in Vectors whose code is 1. data must hold at
	 * least columns.size() Vectors, and the same array is returned.
	 */
	protected static Vector[] replaceNullStrings(Vector columns, Vector[] data) {
		for(int j = 0; j < columns.size(); j++) {
			int type = ((Integer)columns.get(j)).intValue();
		
			if(type == 1) for(int k = 0; k < data[j].size(); k++) {
				if(null == data[j].get(k)) data[j].set(k, "");
			}
		}
		return data;
	}

	/**
	 * Inserts with p and returns the generated key. If the insert throws, ps is run to read the
	 * existing row's key from column 1 as an integer.
	 */
	protected static int executeDictionaryInsert(PreparedStatement p, PreparedStatement ps) throws SQLException {
		String extraMessage = "";
		
		try {
			return executeInsert(p, true, false);
		}
		catch(SQLException e) {
			//Error code 1062 means the element is already in the database
			if(e.getErrorCode() != 1062) {
				// Only failures other than 1062 are logged, and their message is kept for the
				// final error.
				Dbg.unexpectedException(e, DBG_LOCALIZATION + "::executeDictionaryInsert");
				extraMessage = e.getMessage();
			}
			
			// The empty-key failure from executeInsert is rethrown as it is, without trying the
			// lookup.
			if(e.getMessage().equalsIgnoreCase("No rows added at 'executeInsert'")) throw e;
			
			//Return primary key of the selected row (already in DB)
			Object result = executeSelectFirstOnly(ps, 1, 2);
			
			// A null result means the select found no row or failed, because
			// executeSelectFirstOnly returns null in both cases.
			if(null == result)
				if("".equals(extraMessage))
					throw new SQLException("Internal error - element supposed to be in the database, and couldn't be selected.");
				else
					throw new SQLException("Internal error - element supposed to be in the database, and couldn't be selected.\n" +
					"Extra information is available: " + extraMessage);
			else return ((Integer)result).intValue();
		}
	}

	/**
	 * Returns the affected-row count, the same as executeUpdate.
	 */
	protected static int executeDelete(PreparedStatement p) throws SQLException {
		return executeInsert(p, false, true);
	}

	//Output types: 1 - string, 2 - integer
	protected static Object executeSelectFirstOnly(PreparedStatement p, int column, int outputType) {
		// Returns the first row's column as a String (type 1) or an Integer (type 2), or null when
		// there is no row. Every SQLException, including the one for an unknown type, is caught
		// here and ends in null, so callers can't tell failure from emptiness.
		ResultSet rs = null;
		
		try {
			rs = p.executeQuery();

			String result = null;
			int result1 = -1;
			
			if(rs.next()) {
				switch (outputType)
				{
					case 1 : 
						result = rs.getString(column);
						rs.close();
						return result;
					case 2 :
						result1 = rs.getInt(column);
						rs.close();
						return new Integer(result1);
				}

				rs.close();
				throw new SQLException("Wrong output type in 'executeSelect' function.");
			}
			rs.close();
		}
		catch(SQLException e1) {
			if(rs != null) {
				try { rs.close(); }
				catch (SQLException e2) {
					Dbg.unexpectedException(e2, DBG_LOCALIZATION + "::executeSelectField");
				}
			}
		}
		
		return null;
	}

	protected static int executeUpdate(PreparedStatement p) throws SQLException {
		return executeInsert(p, false, true);
	}

  /**
   * statementsSection must be a section that createStatements registered for the current context.
   */
  protected static void transCommit(String statementsSection) throws SQLException {
    final PreparedStatement ps = getStatement(statementsSection, CMD_TRANS_COMMIT);
    ps.executeUpdate();
  }

  protected static void transStop(String statementsSection)  throws SQLException {
    final PreparedStatement ps = getStatement(statementsSection,  CMD_TRANS_CANCEL);
    ps.executeUpdate();
  }

  protected static void transStart(String statementsSection)  throws SQLException {
    final PreparedStatement ps = getStatement(statementsSection,  CMD_TRANS_START);
    ps.executeUpdate();
  }

  /**
   * Returning version number served by the current  databases.
   * @return Can return not-null string or a information about
   *  unserved version ("(Can't get version)")
   */
  public static String getSubmitterVersionServed() {
  	return getDBOption(PARAM_STR_SQL_SUBMITTER_VERSION);
  }

  public static String getBrowserVersionServed() {
  	return getDBOption(PARAM_STR_SQL_BROWSER_VERSION);
  }
  
  /**
   * Reads the value whose name is whatToGet. The placeholder is returned when binding throws or
   * when null comes back. Query errors already arrive as null from executeSelectFirstOnly.
   */
  private static String getDBOption(String whatToGet) {
  	final PreparedStatement ps = getStatement(
  			"Review DB",
  			CMD_SELECT_FROM_SYSTEM);
	  String versionString = null;
		
		try {
			ps.setString(1, whatToGet);
			
			 versionString = (String)(executeSelectFirstOnly(ps, 1, 1));
			
		} catch (SQLException e) {
			Dbg.unexpectedException(e, DBG_LOCALIZATION + "::getDBOption");
			return "(Can't get version)";
		}
		
		//This can occur if no data found in the DB
		if(null == versionString) {
			Dbg.UnexpectedDBBehaviour(CMD_SELECT_FROM_SYSTEM,
					"Can't get application version! Wrong database?",
					DBG_LOCALIZATION + "::getDBOption"
			);
			return "(Can't get version)";
		}
		
  	return versionString;
	}
}
