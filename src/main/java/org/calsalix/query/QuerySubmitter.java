package org.calsalix.query;

import java.io.BufferedReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

/**
 *  Class that abstracts the submission of a Query.
 *   
 */

public abstract class QuerySubmitter {
	
	/**
	 * The Query to be submitted.
	 */
	protected Query myQuery;

	/**
	 * Start of date range to query against.
	 */
	protected Date startDate = null;
	
	/**
	 * End of date range to query against.
	 */
	protected Date endDate = null;
	
	// the host in which the Applet resides
	protected static String homeHost = null;
	
	// the location of the ncbi proxy script
	private static String proxyScript = "/cgi-bin/submission/ncbi_proxy.cgi";

	/**
	 * Sets the Query object that will be submitted.
	 * @param q The Query object that will be submitted.
	 */
	protected void setQuery(Query q) {
		this.myQuery = q;
	}

	/**
	 * Hook for placing any initial conditions; does nothing by default.
	 * @param initParams HashMap holding name-value pairs needed by the Submitter
	 */
	 protected void setInitParams(HashMap initParams) {
	 
	 }

	/**
	 * Parses a QueryLine for line string references denoted by #<xx>. Creates a new
	 * String that combines the QueryText from the QueryLine, QueryText from any
	 * referenced lines, and appropriate Boolean operators.
	 * 
	 * @param queryLine QueryLine with line references to parse
	 * @return new String that combines the different Lines appropriately.
	 * @throws InvalidQueryLineException if QueryLine parameter references an invalid or blank QueryLine
	 */
	public static String parseQueryLine(QueryLine queryLine) throws InvalidQueryLineException{
		
		// Each reference is expanded by parsing the referenced line too, so chains nest. For
		// example, line 3 "#2 and x", line 2 "#1 or y" and line 1 "z" give "((z) or y) and x".
		String currentString = queryLine.getQueryText();
		String finalString = "";
		char currentChar;
		
						
		for(int i = 0 ; i < currentString.length() ; i++) {
			
			currentChar = currentString.charAt(i);
			
			// are we in an Operator text block (ie. #1)?
			if(currentChar == '#') {
				
				//extract the operator number
				String blockNum = "";
				
				// replace the block with the line text from the operator line
				int lineNum = 0;
						
				i++;
				if(i >= currentString.length()) {
					throw new InvalidQueryLineException("Invalid Line Number in this Query Line");
				}
				currentChar = currentString.charAt(i);
				
				while(Character.isDigit(currentChar)) {
					
					// continue building block number
					blockNum += currentChar;
					
					if(currentString.length() > ++i) {
						currentChar = currentString.charAt(i);	
					} else {
						break;
					}
				} 
		
				try {
				
					// An empty digit run, as in "#x", makes parseInt fail and surfaces as
					// InvalidQueryLineException. Only lower line numbers pass the next check, so
					// the recursion below always ends.
					lineNum = Integer.parseInt(blockNum);
					
					// don't allow operators to reference lines past themselves
					if(lineNum >= queryLine.getLineNumber()) {
						throw new InvalidQueryLineException("Invalid Line Number in this Query Line");
					}
					
					// if line is blank, throw an exception
					if(queryLine.getQuery().getQueryLine(lineNum).getQueryText().trim().length() < 1) {
						throw new InvalidQueryLineException("Cannot reference a blank line");
					}

					blockNum = parseQueryLine(queryLine.getQuery().getQueryLine(lineNum)).trim();
					
					// if the query string incorporating the line reference is not blank,
					// enclose it in parentheses
					if(!blockNum.equals("")) {
						// The character right after the digits is copied by the next pass of the for loop.
						blockNum = "(" + blockNum + ")";
					}
					
				} catch(NumberFormatException nfe) {
					throw new InvalidQueryLineException("Invalid Line Number in this Query Line", nfe);
				}
				
				finalString += blockNum;
				// step back so the for loop's i++ lands on the character after the digits
				i--;
				
			} else {
				// add the current text to the result string
				finalString += currentChar;
			}
			
			// end of String
		}
		return finalString;
	}

	
	/**
	 * Method that converts a string that contains Boolean operators to all UPPER
	 * or all lower case.
	 * 
	 * @param src String to be converted
	 * @param toUpper boolean value, where true = UPPER case, false = lower case.
	 * @return modified String of src parameter.
	 */
	public static String convertOperatorCase(String src, boolean toUpper) {
		
		// Operators match only as lowercase whole words with a single space on each side. An
		// operator at the very start or end of src is never matched.
		String[] operators = {" and ", " or ", " not ", " near "};
		String currentOp;
		int pos;
		
		StringBuffer str = new StringBuffer(src);
		
		
		for(int i = 0 ; i < operators.length ; i++) {
			if(!toUpper) {
				currentOp = operators[i].toLowerCase();
			} else {
				currentOp = operators[i].toUpperCase();
			}
		
			// Matches are searched in the unmodified src while edits go to str. Each replacement
			// has the same length, so positions found in src stay valid in str.
			pos = src.indexOf(operators[i],0);
			
			while(pos > 0) {
				str.replace(pos, pos + operators[i].length(), currentOp);
				
				pos = src.indexOf(operators[i], pos + operators[i].length());
								
			}
		}
		
		return str.toString();
	}
	
	/**
	 * Method that exposes functionality to the user to retrieve query results.
	 * 
	 * @return BufferedReader multiple streams of data results.
	 * @throws InvalidQueryException if the Query to be submitted is in an invalid state.
	 * @throws InvalidQueryLineException if the QueryLine to be submitted is in an invalid state.
	 */
	public abstract BufferedReader getQueryResults() throws InvalidQueryException, InvalidQueryLineException;


	/**
	 * Method that exposes functionality to the user to retrieve data associated
	 * with a Query result.
	 * 
	 * @return Reader text data for a Query Result.
	 * @throws InvalidQueryException if the Query to be submitted is in an invalid state.
	 * @throws InvalidQueryLineException if the QueryLine to be submitted is in an invalid state.
	 */
	public abstract BufferedReader getQueryData() throws InvalidQueryException, InvalidQueryLineException;
 
	/**
	 * Sets a start date to the Query to be submitted
	 *  
	 * @param startDate the date to begin the query against.
	 * @return boolean indicating whether setting was successful
	 */
	public boolean setStartDate(Date startDate) {
		
		// Always returns true. Passing null has the same effect as resetStartDate.
		this.startDate = startDate;
		return true;
	}

	/**
	 * Removes the start date from the Query
	 */
	public void resetStartDate() {
		this.startDate = null;
	}
	
	/**
	 * Sets an end date to the Query to be submitted
	 *  
	 * @param endDate the date to end the query against.
	 * @return boolean indicating whether setting was successful
	 */
	public boolean setEndDate(Date endDate) {

		this.endDate = endDate;
		
		return true;
		
	}

	/**
	 * Removes the end date from the Query
	 */
	public void resetEndDate() {
		this.endDate = null;
	}

	/**
	 * Method that exposes the functionality to the user to retrieve submittable Query text.
	 * The default implementation returns an empty String.
     * 
	 * @return String of Query to be submitted
	 * @throws InvalidQueryLineException if the QueryLine to be submitted is in an invalid state.
	 */
	public String getSubmittableText() throws InvalidQueryLineException {
		
		String returnText = new String();
		
		return returnText;
	}

	/**
	 * Checks the URL for security violations. If one exists, the URL will be
	 * rewritten to use the prefix of the NCBI proxy script announced by the host
	 * of the browser (specified in homeHost) .
	 * 
	 * @param u StringBuffer of the URL
	 * @return StringBuffer of the modified URL. 
	 */
	protected StringBuffer prepareURL(StringBuffer u) {

		String urlAnnouncement = u.toString();
		
		URL localURL = null;
		
		try {
			// A malformed URL is logged and the buffer is returned unchanged.
			localURL = new URL(urlAnnouncement);
			
			// this next statement will throw the security exception
			// for a cross browser loader
			if (System.getSecurityManager() != null) {
				// Port -1 asks only whether the host may be resolved. With no security manager
				// installed, the URL is always returned as given.
				System.getSecurityManager().checkConnect(localURL.getHost(), -1);
			}
		
		} catch (SecurityException sec) {
			
			// localURL is set here, since only checkConnect can raise SecurityException. Without a
			// homeHost the original URL passes through unchanged.
			if(homeHost  != null) {
						
				try {	
					// we have the home host redirect to the proxy servlet
					URL newURL = new URL(localURL.getProtocol(), homeHost, 
										proxyScript.concat("?url=").
										concat(localURL.getProtocol()).concat("://").
										concat(localURL.getHost()).
										concat(localURL.getPath()).concat("&").concat(localURL.getQuery() == null ? "" : localURL.getQuery()));

					u = new StringBuffer(newURL.toString());	
				} catch(MalformedURLException mue) {
					mue.printStackTrace(System.err);
				}
			}		
		} catch(MalformedURLException mue) {
				mue.printStackTrace(System.err);
		}
		
		// Every URL, rewritten or not, is printed to standard error.
		System.err.println(u.toString());
		
		return u;
	}

	/**
	 * Static utility for resetting homeHost to a different host
	 * @param host new host to use
	 */
	public static void setHomeHost(String host) {
		// homeHost is static, so this changes the proxy host for every submitter in the JVM.
		homeHost = host;
	}
	
}
