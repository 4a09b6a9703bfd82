/*
 * Writes one audit row into the dbLog table for each change made to an entry: update, submission,
 * approval, deletion, restoration or branch. initialize must first be given the name of a
 * connection already registered in DatabaseShellAbstract's pool; it prepares the shared INSERT on
 * that connection. Each public log method passes its action code to logEntry. logEntry fills the
 * row with the local host's IP address, the active login, an optional reason and a code taken from
 * the current sequence source database. Failures are reported through Dbg and never thrown to the
 * caller.
 */
package giri.data;

import giri.utils.Dbg;
import giri.utils.security.StaticAuthenticator;

import java.net.InetAddress;
import java.sql.PreparedStatement;
import java.sql.Types;

public class DatabaseLog extends DatabaseShellAbstract {
	
	private static String DBG_LOCALIZATION = "DatabaseShellSeqWriter";

	private static final String CMD_PREFIX = "DBLog::";
	/**
	 * The INSERT ... SELECT form takes its seven values from the placeholders in column order, so
	 * parameter indexes 1 to 7 below map to entryname through dbcode.
	 */
	private static final String SQL_INSERT_LOG = "INSERT INTO dbLog ( entryname, permanent_id, ip_addr, action, editor_name, reason, dbcode) SELECT ?,?,?,?,?,?,?";
	private static final String CMD_INSERT_LOG =  CMD_PREFIX + "1";
	/**
	 * Action codes stored in the action column; each public log method passes exactly one of them.
	 */
	private static final int ACT_UPDATE = 1;
	private static final int ACT_SUBMIT = 2;
	private static final int ACT_APPROVE = 3;
	private static final int ACT_DELETE = 4;
	private static final int ACT_RESTORE = 5;
	private static final int ACT_BRANCH = 6;
	
	
	private static String logConn = "";	
	
	/**
	 * Must run after the named connection is in the pool, otherwise addStatement reports the
	 * missing connection and nothing is prepared.
	 */
	public static void initialize(String connection ) {
		logConn = connection;
		addStatement( logConn, CMD_INSERT_LOG, SQL_INSERT_LOG);
	}//end-of-initialize
	
	private static void logEntry(String entry_name, int perm_id, int action, String reason) {
		String ipAddress = "";
		try {
			ipAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			Dbg.unexpectedException( e, DBG_LOCALIZATION+"::logUpdate()", "Unable to get local IP address");
			ipAddress = "Unknown";
		}
		
		// If initialize was not called, getStatement returns null and the first setString throws;
		// the catch below reports it, so no row is written.
		try {
			PreparedStatement insertLog = DatabaseShellAbstract.getStatement(logConn, CMD_INSERT_LOG);
			// The one prepared statement is shared by every call, so all seven parameters are set
			// again each time.
			insertLog.setString(1, entry_name);
			insertLog.setInt(   2, perm_id);
			insertLog.setString(3, ipAddress);
			insertLog.setInt(4, action);
			insertLog.setString(5, StaticAuthenticator.getActiveLogin());
			insertLog.setString(6, reason);
			
			// dbcode follows the global sequence source: approved gives 0, review 1, appendix 2;
			// any other name, including the default CONN_UNDEFINED, stores NULL.
			if (DatabaseShellAbstract.CONN_APPROVED.equals(DatabaseShellAbstract.getSequenceSourceDB())) {
				insertLog.setInt(7, 0);
			} else if (DatabaseShellAbstract.CONN_REVIEW.equals(DatabaseShellAbstract.getSequenceSourceDB())) {
				insertLog.setInt(7, 1);
			} else if (DatabaseShellAbstract.CONN_APPENDIX.equals(DatabaseShellAbstract.getSequenceSourceDB())) {
				insertLog.setInt(7, 2);

			} else {
				insertLog.setNull(7, Types.INTEGER);
			}

			// One row is expected per call; any other count is only logged, not thrown.
			if ( 1 != DatabaseShellTools.executeInsert( insertLog, false, true) ) {
				Dbg.output( DBG_LOCALIZATION + "Error: Problems writing to dbLog - 0 rows added after INSERT.");
			}
		} catch (Exception e) {
			Dbg.unexpectedException(e, DBG_LOCALIZATION+"logUpdate");
		}
	}
	
	public static void logUpdate(String entry_name, int perm_id) {
		logEntry(entry_name, perm_id, ACT_UPDATE, null);
	}
	
	public static void logSubmission(String entry_name, int perm_id) {
		logEntry(entry_name, perm_id, ACT_SUBMIT, null);
	}
	
	public static void logApproval(String entry_name, int perm_id) {
		logEntry(entry_name, perm_id, ACT_APPROVE, null);
	}
	
	public static void logRestoration(String entry_name, int perm_id) {
		logEntry(entry_name, perm_id, ACT_RESTORE, null);
	}
	
	/**
	 * Deletion is the only action that records a reason; the other log methods pass null.
	 */
	public static void logDeletion(String entry_name, int perm_id, String reason) {
		logEntry(entry_name, perm_id, ACT_DELETE, reason);
	}
	
	public static void logBranch(String entry_name, int perm_id) {
		logEntry(entry_name, perm_id, ACT_BRANCH, null);
	}
}
