package org.calsalix.bqutils;

/**
 * A library of protocol strings, used to allow communication between the client and server.
 */
public final class BQProtocol {
	
	public static String ERROR_MESSAGE_HEADER = "Server Error: ";
	public static String INVALID_QUERY_OBJECT = "Server did not receive a valid Query object.";
	public static String QUERY_RETURNED_NULL = "No items returned.";
	public static String QUERYPROTOCOL_ERROR = "Invalid Query Protocol.\nServer does not understand what action is requested for this Query.";
	
	//- WS-XML Protocol
	public static final String BEGIN_QUERYLINE_DATA = "beginquerylinedata";
	public static final String BEGIN_QUERYLINE_RESULTS = "beginquerylineresults";
	public static final String BEGIN_RESULT_TEXT = "BEGIN RESULTS";
	public static final String QUERY_ERROR ="queryerror";
	//- end WS-XML Protocol
	
	//- CGI-HTTP Protocol
	public static final String DELIMITER = "\t";
	
	// CGI messages received by the server script
	public static final String FILE_METHOD = "filemethod";
	public static final String LOGIN = "login";				// login to server
	public static final String LOGOUT = "logout";			// logout from server
	public static final String CREATE_NEW_ACCOUNT = "createnewaccount";	// new user login info to configure account
	public static final String UPDATE_FILE_LIST = "updatefilelist";
	public static final String OPEN_FILE = "openfile";
	public static final String CREATE_DIRECTORY = "createdirectory";
	public static final String SAVE_FILE = "savefile";
	public static final String DELETE_FILE = "deletefile";
	public static final String MOVE_FILE = "movefile";
	public static final String COPY_FILE = "copyfile";
	public static final String RENAME_FILE = "renamefile";
	public static final String SEND_FEEDBACK = "sendfeedback";
	public static final String STOP_EMAIL = "stopemail";
	
	// CGI parameters to attach to the messages from the client
	public static final String FILE_PATH = "pathname";		// the path to the specific file
	public static final String NEW_FILE = "newfile";		// the new path for renaming a file
	public static final String USER = "org.calsalix.query.bquser";			// the user making the request
	
	// CGI messages by the server script
	public static final String SUCCESS = "operationsucceeded";
	public static final String FAILURE = "operationfailed";
	
	//- end CGI-HTTP Protocol
	
	//- Servlet protocol
	public static final String QUERY_METHOD = "querymethod";
	public static final String GET_QUERY_DATA = "getquerydata";
	public static final String GET_QUERY_RESULTS = "getqueryresults";
	
	//- end Servlet protocol
}
