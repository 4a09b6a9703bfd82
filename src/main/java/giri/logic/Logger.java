/*
 * Appends a text record of sequence update, approve, restore and delete events to log files chosen
 * by event and database. initialize must run first: it sets the parser type and the description,
 * keyword and derived tokens that insertLogDescription uses to find where to splice a timestamped
 * description line into the sequence text. For updates, sequenceThatWillBeUpdated must run before
 * logSquenceUpdateEvent, because it stores the annotated pre-update text in static state that the
 * later call writes. The approve, restore and delete methods render the sequence with
 * Spitter.spitIG, annotate it, pick the file through getLogFile and append it with writeLog. While
 * not activated, the public log methods return true without touching any file.
 */
package giri.logic;

import giri.data.DatabaseShellAbstract;
import giri.data.Sequence;
import giri.gui.AbstractPanel;
import giri.utils.Dbg;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Logger {
	
	/**
	 * Gates all writing: while false, every log method and writeLog return true before opening a
	 * file.
	 */
	private static boolean activated = false;

	private static final String DBG_LOCALIZATION = "Logger";

	/**
	 * Set by sequenceThatWillBeUpdated and written by the next logSquenceUpdateEvent; each new
	 * save replaces the previous text.
	 */
	private static String seqThatChanged = ""; 

	// Tokens for descriptions in SEQ file
	private static String commentLine = "";
	private static String descLine = "";
	private static String keywordLine = "";
	private static String derivedLine = "";
	/**
	 * getLogFile compares this with FORMAT_IG; until initialize sets it, every event is routed to
	 * the general log file.
	 */
	private static int parserType = 0;
	
	private static AbstractPanel gui;

	private static final String FILE_IG_DELETE_SUBMISSION = "logfile_delete_review.log";
	private static final String FILE_IG_DELETE_APPROVE = "logfile_delete_approve.log";
	private static final String FILE_IG_DELETE_APPENDIX = "logfile_delete_appendix.log";
	private static final String FILE_IG_UPDATE_APPROVE = "logfile_update_approve.log";
	private static final String FILE_IG_UPDATE_SUBMISSION = "logfile_update_review.log";
	private static final String FILE_IG_APPROVE = "logfile_approve.log";
	private static final String FILE_IG_GENERAL = "logfile_general.log";
	
	public static final int FORMAT_IG = 1;

	public static final int EVENT_DELETE = 1;
	public static final int EVENT_UPDATE = 2;
	public static final int EVENT_APPROVE = 3;
	public static final int EVENT_RESTORE = 4;

	
	
	/**
	 * With FORMAT_IG it fills the token fields; any other type is reported and Dbg.stopOnError is
	 * called, and the tokens are not set.
	 */
	public static void initialize(AbstractPanel parentGui, int type){
		parserType = type;
		gui = parentGui;
		if( FORMAT_IG == type ){
			commentLine = ";CC  ";
			descLine = ";DE";
			keywordLine = ";KW";
			derivedLine = ";DR";
		}
		else{
			Dbg.output("Fatal error: logger initialization failure.");
			Dbg.unexpectedCase(type, "Logger::(constructor)");
			Dbg.stopOnError();
		}
	}
	

	/**
	 * Captures the text before the change is applied, so the update log keeps the old content; for
	 * a sequence named X the prefix reads ";DE   (Sequence X before being updated on <time>)" plus
	 * a newline.
	 */
	public static void sequenceThatWillBeUpdated(String sequence, String sequenceName){
		
		String logPrefix = descLine + "   " + "(Sequence "+sequenceName+" before being updated on " + 
													getCurrentTime() + ")" + "\n";
		seqThatChanged = insertLogDescription(sequence, logPrefix );
	}
	
	/**
	 * Looks for the first description line, then the first keyword line, then the first derived
	 * line, and last for the final ';' anywhere; the prefix is inserted right before the match.
	 * For "ID1\n;DE old\nACGT" the match is at index 4, giving "ID1\n" + prefix + ";DE old\nACGT".
	 */
	private static String insertLogDescription(String sequence, String logPrefix ){
		int logStart = sequence.indexOf(descLine);
	
		if (logStart == -1)
			logStart = sequence.indexOf(keywordLine);
		
		if (logStart == -1 )
			logStart = sequence.indexOf(derivedLine);

		//if we still haven't found a position to insert the extra desc, lets use
		//end of last comment string
		if( -1 == logStart )
			logStart = sequence.lastIndexOf(";");
		
		if (-1 == logStart) {
			Dbg.output("Logger can't find place to insert extra description." + "\n" + "Sequence seems to be malformed."+"\n");
		}
		else {
		
			// The second substring starts at the matched token, so the existing line follows the
			// new description instead of being replaced.
			return sequence.substring(0, logStart) + 
				logPrefix + sequence.substring(logStart, sequence.length());
		}
		
		//if we get here something is messed up and we should just return the input
		return sequence; 
	}
	

	/**
	 * Writes the text saved by the latest sequenceThatWillBeUpdated call, not a fresh rendering of
	 * the sequence; databaseName selects the review or approved update file.
	 */
	public static boolean logSquenceUpdateEvent(String databaseName) {
		if (!activated)
			return true;
		
		String logFile = Logger.getLogFile(	Logger.EVENT_UPDATE, 
				databaseName); 		

		return writeLog(logFile, seqThatChanged);
	}
	
	/**
	 * The database comes from DatabaseShellAbstract.getSequenceSourceDB rather than a parameter;
	 * getLogFile maps approve events only for "Review DB", and any other source goes to the
	 * general log.
	 */
	public static boolean logSquenceApproveEvent(Sequence seq) {
		if (!activated)
			return true;
		
		String logPrefix = descLine + "   " + "(Sequence "+seq.getEntryName()+", approved on " + 
													getCurrentTime() + ")" + "\n";
		String seqToBeLogged = Spitter.spitIG(seq, true);

		String logFile = Logger.getLogFile(	Logger.EVENT_APPROVE, 
											DatabaseShellAbstract.getSequenceSourceDB()); 

		seqToBeLogged = insertLogDescription( seqToBeLogged, logPrefix );
		
		return writeLog(logFile, seqToBeLogged);
	}

	/**
	 * getLogFile has no branch for EVENT_RESTORE, so restore records are written to the general
	 * log file.
	 */
	public static boolean logSquenceRestoreEvent(Sequence seq) {
		if (!activated)
			return true;
		
		String logPrefix = descLine + "   " + "(Sequence "+seq.getEntryName()+", restored on " + 
		getCurrentTime() + ")" + "\n";
		String seqToBeLogged = Spitter.spitIG(seq, true);

		String logFile = Logger.getLogFile(	Logger.EVENT_RESTORE, 
											DatabaseShellAbstract.getSequenceSourceDB()); 

		seqToBeLogged = insertLogDescription( seqToBeLogged, logPrefix );
		
		return writeLog(logFile, seqToBeLogged);
	}
	
	
	/**
	 * Logs the full rendered sequence before it is removed, so its content is kept in the delete
	 * log.
	 */
	public static boolean logSquenceDeleteEvent(Sequence seq, String databaseName) {
		if (!activated)
			return true;
		
		String logPrefix = descLine + "   " + "(Sequence "+seq.getEntryName()+", about to be deleted on " + 
													getCurrentTime() + ")" + "\n";
		String seqToBeLogged = Spitter.spitIG(seq, true);

		String logFile = Logger.getLogFile(	Logger.EVENT_DELETE, 
											databaseName); 		

		seqToBeLogged = insertLogDescription( seqToBeLogged, logPrefix );
		
		return writeLog(logFile, seqToBeLogged);
	}
	
	
	/**
	 * Append mode lets records from earlier runs accumulate; returns false if writing or closing
	 * fails, reporting each exception through Dbg.
	 */
	private static boolean writeLog(String logFileName, String logString ) {
		String filename= logFileName;

		if (!activated)
			return true;
		
        // Declared outside the try so the catch block can reach the writer and close it.
        FileWriter out = null;
        
        try {
            // Open an output stream in append mode
            out = new FileWriter(filename ,true);

            out.write(logString);
            
            out.close();

        } 
        catch (Exception e) {
        	Dbg.unexpectedException(e, DBG_LOCALIZATION+"::"+"writeLog");
        
        	try{
        		out.close();
            } 
            catch (Exception e2) {
            	Dbg.unexpectedException(e2, DBG_LOCALIZATION+"::"+"writeLog");
            	return false;
            }
        	
        	return false;
        }
        
        return true;
	}
	
	
	private static String getCurrentTime() {
	    Calendar cal = Calendar.getInstance(TimeZone.getDefault());
	    // Produces day, abbreviated month, four-digit year and 24-hour time with seconds, in the
	    // default time zone.
	    SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
	    sdf.setTimeZone(TimeZone.getDefault());
	    String out = sdf.format(cal.getTime());
	    return out;
	  }

	
	/**
	 * Maps event and database name to a log file; for example, EVENT_DELETE with "Approved DB"
	 * gives logfile_delete_approve.log. Any combination that is not matched is reported through
	 * Dbg.unexpectedCase and falls back to the general log.
	 */
	private static String getLogFile(int eventType, String databaseName) {
		if (Logger.FORMAT_IG  == parserType ) {
			if (EVENT_APPROVE == eventType ) {
				if( databaseName.equals( "Review DB" ) ) 
					return Logger.FILE_IG_APPROVE; // approve event for "Review" DB
				else {
					Dbg.unexpectedCase(eventType, DBG_LOCALIZATION+"::"+"getLogFile"+"::"+"unexpected/unknown database");
					return Logger.FILE_IG_GENERAL; // general stuff
				}
			}
			else if (EVENT_DELETE == eventType ) {
				if ( databaseName.equals( "Review DB" ) ) 
					return Logger.FILE_IG_DELETE_SUBMISSION; // deletion event for "Review" DB
				else if ( databaseName.equals( "Appendix  DB" ) ) 
					return Logger.FILE_IG_DELETE_APPENDIX; // deletion event for "Appendix" DB
				else if ( databaseName.equals( "Approved DB" ) ) 
					return Logger.FILE_IG_DELETE_APPROVE; // deletion event for "Approved" DB
				else {
					Dbg.unexpectedCase(eventType, DBG_LOCALIZATION+"::"+"getLogFile"+"::"+"unexpected/unknown database");
					return Logger.FILE_IG_GENERAL; // general stuff
				}
			}
			else if (EVENT_UPDATE == eventType ) {
				// Calling equals on the literal means a null databaseName also falls through to
				// the general log here.
				if ("Review DB".equals( databaseName ) )
					return Logger.FILE_IG_UPDATE_SUBMISSION;
				else if ("Approved DB".equals( databaseName ) )
					return Logger.FILE_IG_UPDATE_APPROVE;
				else {
					Dbg.unexpectedCase(eventType, DBG_LOCALIZATION+"::"+"getLogFile"+"::"+"unexpected/unknown database");
					return Logger.FILE_IG_GENERAL;
				}
			}
			else {
				Dbg.unexpectedCase(eventType, DBG_LOCALIZATION+"::"+"getLogFile"+"::"+"unknown event");
				return Logger.FILE_IG_GENERAL; // general stuff
			}
		}
		else {
			Dbg.unexpectedCase(eventType, DBG_LOCALIZATION+"::"+"getLogFile"+"::"+"unexpected/unknown parser type");
			return Logger.FILE_IG_GENERAL; // general stuff
		}
	}
	
}
