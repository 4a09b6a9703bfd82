/*
 * Keeps a static, process-wide pool of named JDBC connections, each paired with a table of
 * prepared statements keyed by a command string. Callers create the pool with clearConnections and
 * then open connections with initialize or addConnection. They prepare SQL under command keys with
 * addStatement or createStatements and fetch it back by connection name and key with getStatement.
 * Most errors go to Dbg and stopOnError and reach callers as false or null returns rather than
 * exceptions. The class also holds shared session state for all callers: status text, the sequence
 * source database, the update target and host names. shutdown closes statements before their
 * connections.
 */
package giri.data;

import giri.gui.Version;
import giri.utils.Dbg;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DatabaseShellAbstract {

	private static final String DBG_LOCALIZATION    = "DatabaseShellAbstract";

	protected static final int MODE_STRING = 1;
	protected static final int MODE_INT    = 2;
	protected static final int MODE_DATE   = 3;

	public static final String CONN_REVIEW  = "Review DB";
	public static final String CONN_TAXONOMY= "Taxonomy DB";
	public static final String CONN_APPROVED= "Approved DB";
	public static final String CONN_APPENDIX= "Appendix  DB"; 
	public static final String CONN_UNDEFINED = "Unknown!";

	public static final String PARAM_STR_VERB_AUTONOMOUS = "[autonomous]";	
	public static final int PARAM_INT_UNAPPLICABLE       = -2;
	public static final int PARAM_INT_AUTONOMOUS         = -1;

	public static final int    PARAM_INT_CARRIER_UNKNOWN = 0;
	public static final String PARAM_STR_CARRIER_UNKNOWN = "Unknown";
	public static final byte PARAM_INT_RR_IN_UPDATE          = 0;
	public static final byte PARAM_INT_RR_WILL_BE_IN_REPORTS = 2;
	public static final byte PARAM_INT_RR_IN_REPORTS         = 1; 

	/**
	 * MySQL's error code for a duplicate-key violation, for comparison with
	 * SQLException.getErrorCode().
	 */
	protected static final int ERR_DUPLICATE_KEY = 1062;                        
	/**
	 * Accumulates messages through addLastStatus until clearStatus empties it.
	 */
	protected static String  lastStatus = "";                        
	/**
	 * Read by DatabaseLog to pick its dbcode value; stays CONN_UNDEFINED until setSequenceSourceDB
	 * is called.
	 */
	private static String    sequenceSourceDB            = CONN_UNDEFINED;                        
	/**
	 A static DB connections pool, eg:
	 {
	   'TaxonomyDB' : ( connection, ( statementName -> statement ))
	   'ReviewDB' : ( connection, ( statementName -> statement ))
	   'ApprovedDB': ( connection, ( statementName -> statement ))
	 }*/
	private static Hashtable<String, Vector> dbPool;   
	private static java.lang.String originalSeqName = "";
	private static String updateTo = CONN_UNDEFINED;
	
	/**
	 * initialize reads this when it builds URLs, so an override through the dbHost system property
	 * or setDbHost must happen before initialize to change where it connects.
	 */
	protected static String dbHost =  System.getProperty("dbHost", "dbhost.example");	
	protected static String codeHost = null;
	protected static String netMask = "255.255.255.224";
	
	/**
	 * Must be called before any other pool method, since dbPool starts null and every lookup
	 * dereferences it. Calling it again closes everything already open through shutdown and starts
	 * an empty pool.
	 */
	public static void clearConnections(){
		if( null != dbPool ) {
			shutdown();
		}
		dbPool = new Hashtable<String, Vector>(6);
	}//end-of-clearConnections()
	
	/**
	 * Opens only the taxonomy and review connections; other names such as CONN_APPROVED or
	 * CONN_APPENDIX are usable only after addConnection registers them.
	 */
	public static void initialize() {
		//I. Try to load the JDBC driver - independently from connecting
		try {
			// Loads the MySQL driver by reflection so DriverManager can resolve jdbc:mysql URLs;
			// if this fails, nothing is connected.
			Class.forName("com.mysql.jdbc.Driver").newInstance();
		} catch(Exception e) {
			Dbg.unexpectedException(e,DBG_LOCALIZATION + "::initialize()", "Unable to load MySQL driver");
			Dbg.stopOnError();
			return;
		}//end-of-try

		// The taxonomy connection points at the repbase_approved schema; the isConnectedTo checks
		// let a repeated initialize skip names already in the pool.
		if( !isConnectedTo( CONN_TAXONOMY ) ) {
			if( addConnection(  "jdbc:mysql://"+dbHost+"/repbase_approved", 
							    "DB_USER",
							    "DB_PASSWORD",
							    CONN_TAXONOMY)       ) {
				Dbg.output( "USING PRODUCTION TAXONOMY DB" );
			} else {
				Dbg.stopOnError();
			}
		}//end-of-TaxonomyDB-connnection

		if( !isConnectedTo( CONN_REVIEW ) ) {		
			// Version.DEVVER selects a review database on localhost instead of one on dbHost.
			if(Version.DEVVER) {
				if( addConnection(  "jdbc:mysql://localhost/repbase_review", 
								    "root",
								    "",
								    CONN_REVIEW)             ) {
					Dbg.output( "USING DEVELOPMENT REVIEW DB" );
				} else {
					Dbg.stopOnError();
				}
			} else {
				if( addConnection(  "jdbc:mysql://"+dbHost+"/repbase_review", 
								    "DB_USER",
								    "DB_PASSWORD",
				                    CONN_REVIEW)             ) {
					Dbg.output( "USING PRODUCTION REVIEW DB" );
				} else {
					Dbg.stopOnError();
				}
			}
		}//end-of-ReviewDB connection
	}//end-of-initialize()
	
	/**
	 * Returns false, after stopOnError, when the name is already registered or the driver cannot
	 * connect; the duplicate case goes through the same SQLException handler. Credentials travel
	 * as URL query parameters alongside autoReconnect=true.
	 */
	public static boolean addConnection(String connectionString, String login, String pass, String connName) {
		boolean returnValue = true;
		try{
			if( dbPool.containsKey(connName)) {
				throw new SQLException("Connection already registered. Sorry!");
			} else {
				Connection newConn                       = DriverManager.getConnection( connectionString+"?user="+login+"&password="+pass+"&autoReconnect=true" );
				Vector bind                              = new Vector( 3, 1 );
				bind.add( newConn );                                            //put connection at index 0
				// With capacity 50 and load factor 10.0, the table rehashes only after 50 × 10 =
				// 500 statements are stored.
				bind.add(  new Hashtable( 50, 10.0F ));                         //put statements storage hastable at index 1                               
				dbPool.put( connName, bind );             
			}
		} catch (SQLException sqle) {
			Dbg.unexpectedException(sqle, "DatabaseShellAbstract::(constructor)", "Unable to connect to Reviever Module database");
			returnValue = false;
			Dbg.stopOnError();
		}//end-of-try
		return returnValue;
	}//end-of-addConnection

	public static boolean isConnectedTo( String connName ) {
		return dbPool.containsKey( connName );
	}//end-of-isConnectedTo

	/**
	 * Unlike the other lookups, this one reports a missing name by throwing SQLException instead
	 * of returning null.
	 */
	public static Connection DLgetConnection( String connName ) throws SQLException {
		if( dbPool.containsKey( connName ) ) {
			return (Connection) getConnectionRecord( connName ).get( 0 );
		} else {
			throw new SQLException("Failed to get connection:"+connName+", it's missing from connections pool.");
		}
	}

	/**
	 * stmntsSQL and stmntsCMD are parallel arrays, and stmntsCMD must be at least as long as
	 * stmntsSQL. Each SQL text is prepared once per selected connection under the same command
	 * key, so two statements with review and approved set yield four prepared statements.
	 */
	protected static void createStatements( 
			String[] stmntsSQL, String[] stmntsCMD, 
			boolean review, boolean approved, boolean appendix, boolean taxonomy ) {
		for( int s=0; s< stmntsSQL.length; s++) {
			if( review   ) {
				addStatement( CONN_REVIEW   ,stmntsCMD[s], stmntsSQL[s] );
			}
			if( approved ) {
				addStatement( CONN_APPROVED ,stmntsCMD[s], stmntsSQL[s] );
			}
			if( appendix ) {
				addStatement( CONN_APPENDIX ,stmntsCMD[s], stmntsSQL[s] );
			}
			if( taxonomy ) {
				addStatement( CONN_TAXONOMY ,stmntsCMD[s], stmntsSQL[s] );
			}
		}
	}//end-of-createStatements( )		

	/**
	 * Returns null if the connection is unregistered or the command was never prepared on it, so
	 * callers must handle null.
	 */
	protected static PreparedStatement getStatement( String connectionName, String cmd ) {
		if( !dbPool.containsKey( connectionName ) ) {
			Dbg.unexpectedBehaviour("Connection '"+connectionName+"' not registered as open (while getting '"+cmd+"' statement). Contact the administrator please.", DBG_LOCALIZATION+"::getStatement" );
			Dbg.stopOnError();
			// The exception is thrown and caught at once only to print a stack trace showing which
			// caller asked for the missing connection.
			try{
				throw new Exception("Unregistered connection");
			}catch(Exception e){
				e.printStackTrace(System.err);
			}
			return null;
		}
		PreparedStatement returnValue = (PreparedStatement) ((Hashtable)getConnectionRecord(connectionName).get(1)).get(cmd);
		if( null == returnValue ) {
			Dbg.unexpectedBehaviour("Statement '"+cmd+"' not prepared (using '"+connectionName+"' connection). Contact administrator, please.", DBG_LOCALIZATION+"::getStatement" ); 
			Dbg.stopOnError();
		}
		return returnValue;	
	}//end-of-getStatement()

	/**
	 * Prepares a new statement on every call without storing it, so the caller owns it and is
	 * responsible for closing it. name is used only in error messages, and no generated keys are
	 * requested here, unlike addStatement.
	 */
	protected static PreparedStatement getFreeFormStatement( String connectionName, String statement, String name ) {
		if( !dbPool.containsKey( connectionName ) ) {
			Dbg.unexpectedBehaviour("Connection '"+connectionName+"' not registered as open (while setting freeform statement ["+name+"]). Contact administrator, please.", DBG_LOCALIZATION+"::getStatement" );
			Dbg.stopOnError();
			return null;
		}
		Connection con = (Connection) getConnectionRecord( connectionName ).get( 0 );
		try {
			return con.prepareStatement( statement );
		} catch (SQLException sqle) {
			Dbg.unexpectedException( sqle, DBG_LOCALIZATION+"::getFreeFormStatement", "Unable to create freeform prepared statement ["+name+"] for connection ["+connectionName+"].");
			Dbg.stopOnError();
			return null;
		}//end-of-try
	}//end-of-getFreeFormStatement
	
	protected static void addStatement( String connectionName, String cmd, String statement ) {
		if( !dbPool.containsKey( connectionName ) ) {
			Dbg.unexpectedBehaviour("Connection '"+connectionName+"' not registered as open (while getting '"+cmd+"' statement). Contact administrator, please.", DBG_LOCALIZATION+"::getStatement" );
			Dbg.stopOnError();
			return;
		}
		Hashtable storage = (Hashtable) getConnectionRecord( connectionName ).get( 1 );
		Connection con    = (Connection) getConnectionRecord( connectionName ).get( 0 );
		try {
			// RETURN_GENERATED_KEYS lets callers read auto-increment keys after an insert. A
			// second addStatement with the same cmd replaces the stored statement.
			storage.put( cmd, con.prepareStatement( statement, java.sql.Statement.RETURN_GENERATED_KEYS ) );
		} catch (SQLException sqle) {
			Dbg.unexpectedException( sqle, DBG_LOCALIZATION+"::addStatement", "Unable to create prepared statement '"+cmd+"' for connection '"+connectionName+"'.");
			Dbg.stopOnError();
			return;
		}//end-of-try
	}//end-of-addStatement

	/**
	 * Closes every stored statement before its connection, logging and continuing past each
	 * failure. Connection records stay in dbPool, and clearConnections replaces the pool
	 * afterwards. Each record lookup here also runs the validity query through
	 * getConnectionRecord.
	 */
	public static void shutdown() {
		Enumeration connections = dbPool.keys();
		while( connections.hasMoreElements() ) {
			String currentConnName = (String) connections.nextElement();
			Vector currentConnRecord = getConnectionRecord( currentConnName );
			Connection currentConn = (Connection) currentConnRecord.get( 0 );
			Hashtable currentStoredStatements = (Hashtable) currentConnRecord.get( 1 );
			Enumeration statements = currentStoredStatements.keys();
			while( statements.hasMoreElements() ) {
				String currentStmntName = "[EMPTY]";
				try {
					currentStmntName = (String) statements.nextElement();
					((PreparedStatement)currentStoredStatements.get( currentStmntName )).close();
					currentStoredStatements.remove( currentStmntName );
				} catch (SQLException sqle) {
					Dbg.unexpectedException( sqle, DBG_LOCALIZATION+"::shutdown", "Unable to close prepared statement '"+currentStmntName+"' created for connection '"+currentConnName+"'");
				}			
			}//end-of-while
			try {
				if( null != currentConn &&  !currentConn.isClosed() ) {
					currentConn.close();
					Dbg.output("FINALIZE: connection '"+currentConnName+"' closed gracefully.");
				}
			} catch (SQLException sqle) {
				Dbg.unexpectedException(sqle, DBG_LOCALIZATION+"::shutdown()", "Unable to close '"+currentConnName+"' connection.");
			}
		}//end-of-while
	}//end-of-shutdown()

	public static String getLastStatus( ) {
		return lastStatus;	
	}
	
	/**
	 * Messages are concatenated with no separator, so callers supply their own.
	 */
	public static void addLastStatus( String message ) {
		lastStatus += message;
	}
	
	public static void clearStatus() {
		lastStatus = "";
	}//end-of-clearStatus

	public static void setSequenceSourceDB( String connetionName ) {
		sequenceSourceDB = connetionName;
	}
	
	public static String getSequenceSourceDB() {
		return sequenceSourceDB;
	}

	public static void setOriginalSequenceNameForUpdate( String name ) {
		originalSeqName = name;
	}

	public static java.lang.String getOriginalSequenceNameForUpdate( ) {
		return originalSeqName;
	}
	
	public static void setUpdateToDatabase(String name ) {
		updateTo = name;
	}

	public static String getUpdateToDatabase(){
		return updateTo;
	}
	
	public static String getDbHost(){
		return dbHost;
	}

	public static String getNetMask(){
		return netMask;
	}
	
	public static String getCodeHost(){
		return codeHost;
	}

	public static void setCodeHost(String host){
		codeHost = host;
	}
	
	public static void setDbHost(String host){
		dbHost = host;
	}

	/**
	 * Returns false when the connection is closed or isClosed throws. Otherwise it runs SHOW
	 * DATABASES up to three times. The first run that does not throw returns true, whatever
	 * execute reports, and three failures in a row return false.
	 */
	public static boolean isConnectionValid(Connection conn){
		int count = 3;
		try{
			if(conn.isClosed()) return false;
		}catch(Exception e){
			e.printStackTrace(System.err);
			return false;
		}
		try{
			PreparedStatement ps = conn.prepareStatement("SHOW DATABASES");
			try{
			boolean success = false;
			while( !success && count > 0 ){
				try{
					success = ps.execute();
					success = true;
				}catch( Exception e ){
					success = false;
					count--;
				}
			}
			if(success) return true;
			else return false;
			}finally{
				// The probe statement is closed in finally, whatever the outcome.
				try{
					ps.close();
				}catch( SQLException sqle ){
					sqle.printStackTrace(System.err);
				}
			}
		}catch( Exception e ){
			e.printStackTrace(System.err);
		}
		return false;
	}

	/**
	 * Returns null for an unknown name. For a known one it first runs isConnectionValid, but the
	 * record is returned whether or not the check passes. Every lookup from getStatement,
	 * addStatement and shutdown therefore runs that query.
	 */
	protected static Vector getConnectionRecord( String name ){
		Vector record = dbPool.get(name);
		if( null != record ){
			try{
				isConnectionValid((Connection)record.get(0));
			}catch(Exception e){
				e.printStackTrace(System.err);
			}
		}
		return record;
	} 
	

}//end-of-class
