package org.calsalix.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.StringTokenizer;

/**
 * This class provides an abstraction for all types of queries that may be
 * implemented.  It provides the actual mechanism for constructing queries
 * (a <code>QueryLine</code> for each query line), specifying options (format, 
 * field, displayed result range), and a <code>QuerySubmitter</code> that does 
 * the work of talking with the database and parsing the returned result.  The 
 * main purpose of this class is to provide a consistent interface to all types 
 * of queries and allow straight-forward implementation of various query types.
 * 
 */

public class Query extends Observable implements Serializable
{

    /**
     * Every setChanged call here only marks the query as changed. Observers are told only when
     * some caller invokes notifyObservers, which this class never does.
     */
    static final long serialVersionUID = 23122545;

    // Boolean Operator Constants
    public static final int OR   = 11; 
    /**
     * The constants follow the order of getBooleanOperators, so an array index plus 11 gives the
     * constant. For example, index 2, "NOT", is 13.
     */
    public static final int AND  = 12; 
    public static final int NOT  = 13; 
    public static final int NEAR = 14;

    /**
     * Null until setQuerySubmitter runs, so getQuerySubmitter can return null before then.
     */
    private QuerySubmitter myQuerySubmitter = null;

    private String name          = "";
    private String database      = "";
    private String helpURL       = "";

    // contain Line objects
    private ArrayList queryLines = new ArrayList();

    private String fileExtension = "";

    // Format names mapped to their file extensions and to the maximum
    // number of records displayable in that format.
    private HashMap formats = new HashMap();
    /**
     * Both maps use the same format names as keys and are filled together by addFormat.
     * currentFormat must be one of those keys, or getMaxNumDisplayable throws NullPointerException
     * when it unboxes the missing maximum.
     */
    private HashMap maxDisplayForFormat = new HashMap();

    /**
     * Empty until set. A name never passed to addFormat makes getExtensionForFormat return null.
     */
    private String currentFormat = "";

    // Field names mapped to their codes.  Queries that do not need such 
    // fields simply won't populate it.
    private HashMap fields = new HashMap();

    // Other parameters
    private int startDisplayNum = 1;
    /**
     * By default records 1 through 10 are shown. Neither setter checks start against end, or
     * either against getMaxNumDisplayable.
     */
    private int endDisplayNum   = 10;

    /**
     * Created along with the query and never reassigned, so getQueryDescriptor always returns the
     * same descriptor.
     */
    private QueryDescriptor myDescriptor = new QueryDescriptor();

    /**
     * The 1-based number of the line to submit. The default 0 matches no line, so getSubmitLine
     * returns null until a line is chosen. This is kept apart from the descriptor's submit line
     * number, which starts at 1; deleteQueryLine shifts both.
     */
    private int submitLine = 0;

    /**
     * Creates an empty query.
     */
    Query() { }



    /**
     * Returns the <code>QueryDescriptor</code> associated with this query.
     * Descriptors are used to store info about a query that couldn't clearly 
     * be associated with the query itself.  A good example is the 
     * <code>modified</code> property of <code>QueryDescriptor</code>.  That 
     * variable could easily be a property of the <code>Query</code> class and 
     * be managed by those methods.  But it is something that pertains to 
     * saving and retrieving queries, so it has been added under this 
     * descriptor class instead.  For a list of properties, visit that 
     * class.
     *
     * @see QueryDescriptor
     * @return The <code>QueryDescriptor</code> instance.
     */
    public QueryDescriptor getQueryDescriptor()  
    { return myDescriptor; }



    /**
     * Adds a line to the query and returns the new <code>QueryLine</code>.
     *
     * @return The new QueryLine.
     */
    public QueryLine addQueryLine() {
        // The new line numbers itself size() + 1 before it is appended, so its number matches its
        // 1-based position.
        QueryLine line = new QueryLine(this);
        queryLines.add(line);
        setChanged();
        return line;
    }



    /**
     * Sets a name that is useful to users to identify the intent underlying 
     * the query
     *
     * @param name identifying name of the query
     */
    public void setName(String name) { 
        this.name = name; 
        setChanged();
    }

    /**
     * Returns the name of this query-type
     *
     * @return name identifying name of the query
     */
    public String getName() { return this.name; }



    /**
     * Returns the name of the database this query-type is for.
     *
     * @return the name of the database
     */
    public String getDatabase() { return this.database; }

    /**
     * Sets the database that this query-type will affect.
     *
     * @param database name of the database
     */
    protected void setDatabase(String database) { 
        this.database = database; 
        setChanged();
    }



    /**
     * Returns the URL to the help page.
     *
     * @return the URL for the help documentation page
     */
    public String getHelpURL() { return this.helpURL; }

    /**
     * Sets the URL to the help page.
     *
     * @param url the URL for the help documentation page
     */
    protected void setHelpURL(String url) { 
        this.helpURL = url; 
        setChanged();
    }



    /**
     * Returns the default file extension for this database.
     *
     * @return the file extension for saved files of query results
     */
    public String getFileExtension() { return this.fileExtension; }

    /**
     * Sets the default file extension for this query/format.
     *
     * @param extension the file extension
     */
    public void setFileExtension(String extension) { 
        // Unlike the other setters, this does not call setChanged.
        this.fileExtension = extension; 
    }


    // Methods for manipulating/obtaining query-related information

    /**
     * Sets the <code>QueryLine</code> for a particular <code>Number</code>.
     * This is desirable in order to make sure that the query lines are in 
     * order, and create an enumerated list in which every object references a 
     * line.    
     *
     * @param number the line number for this <code>QueryLine</code>
     * @param line the <code>QueryLine</code> to add at the position indicated 
     * by <code>number</code>
     * @throws InvalidQueryLineException
     */
    public void setQueryLine(int number, QueryLine line) 
    throws InvalidQueryLineException {
        try {
            // Positions are 1-based. A number within the current size replaces that line, and
            // exactly size() + 1 appends. Any other number, including 0 or a negative one, makes
            // the list throw; that becomes an InvalidQueryLineException and the query is left
            // unmarked. The stored line's own line number is not changed here.
            int id = number - 1;

            if(queryLines.size() > id) 
            {
                queryLines.set(id, line);
            }
            else
            {
                queryLines.add(id, line);
            }
        }
        catch(IndexOutOfBoundsException ex)
        { throw new InvalidQueryLineException("Invalid Line Number", ex); }
        setChanged();
    }

    /**
     * Returns the <code>QueryLine</code> for a particular number.  Used in 
     * conjunction with the <code>setQueryLine</code> method, 
     * <code>getQueryLine</code> provides access to the <code>QueryLine</code> 
     * objects, allowing them to access and change the properties of the query.
     *
     * @param number the line number for this <code>QueryLine</code>
     * @return the <code>QueryLine</code> associated with the line number, or
     * <code>null</code> if there is none
     */
    public QueryLine getQueryLine(int number) {
        // Numbers are 1-based. Zero, negative and past-the-end numbers give null rather than an
        // exception, which setUpdate, getUpdate and getSubmitLine rely on.
        if(number > 0) 
        {
            if(number > queryLines.size()) { return null; }

            return (QueryLine)queryLines.get(number - 1);
        }
        else
        { return null; }      
    }



    /**
     * Returns an array of the <code>QueryLine</code> objects for a given 
     * <code>Query</code>.
     *
     * @return an array of the <code>QueryLine</code> objects
     */
    public QueryLine[] getAllQueryLines() {
        // The array is exactly the right size, so toArray fills and returns it. The array is new,
        // but it holds the same QueryLine objects.
        QueryLine[] myQueries = new QueryLine[size()];
        myQueries = (QueryLine[])queryLines.toArray(myQueries);
        return myQueries;
    }


    /**
     * Returns the number of <code>QueryLine</code> objects as an integer.
     *
     * @return an integer indicating the number of <code>QueryLine</code> 
     * objects
     */
    public int size() { return queryLines.size(); }



    /**
     * Sets the <code>QueryLine</code> to use when querying.
     * 
     * @throws InvalidQueryLineException
     * @param number the line number for this <code>QueryLine</code>
     */
    public void setSubmitLine(int number) 
    throws InvalidQueryLineException {
        // Only the upper bound is checked. Zero or a negative number is accepted, and
        // getSubmitLine then returns null. This does not call setChanged.
        if(number > queryLines.size()) 
        { throw new InvalidQueryLineException("Invalid Line Number."); }

        submitLine = number;
    }




    /**
     * Combines the query lines (and their associated results) using a specific 
     * boolean operator, resulting in a consolidated query.
     *
     * @param operator the boolean operator (AND, OR, etc.)
     */
    public void summateQueryLines(String operator) {
        // A null or empty operator leaves the query untouched.
        if(operator == null || operator.equals("")) { return; }

        String line = "";

        // One reference per existing line, joined by the operator. For example, three lines and
        // "AND" give "#1 AND #2 AND #3". With no lines, the new line gets empty text.
        for(int i = 1; i <= queryLines.size(); i++) {
            line += "#" + i;

            if(i < queryLines.size())
            { line += " " + operator + " "; }
        }

        // The combined text goes on a new last line, so it refers to every earlier line but not to
        // itself. setQueryText also marks that line for update.
        addQueryLine().setQueryText(line);
        setChanged();
    }




    /**
     * Returns an array of the boolean operators available to the queries.
     *
     * @return an array of the boolean operators
     */
    public static String[] getBooleanOperators() {
        // A new array is built on each call, so callers may change it without affecting later
        // calls.
        String[] operators = { "OR", "AND", "NOT", "NEAR" };
        return operators;
    }



    /**
     * Returns the <code>QueryLine</code> currently marked for submission.
     */
    public QueryLine getSubmitLine() {
        // Null when the submit line number is 0, negative or past the last line.
        return getQueryLine(submitLine);
    }


    /**
     * Returns the line number of the Query currently marked for submission.
     */
    public int getSubmitLineNumber() { return submitLine; }



    /**
     * Sets the value of the <code>updateNeeded</code> value for the 
     * <code>QueryLine</code> indicated by the number.  This is used to 
     * mark a line for update.
     *
     * @param number the query number for the <code>QueryLine</code>
     * @param needed a <code>boolean</code> value indicating whether or not the 
     * line needs to be updated again
     */
    public void setUpdate(int number, boolean needed) {
        QueryLine line = getQueryLine(number);
        // A number with no line is ignored silently.
        if(line == null) { return; }

        line.setUpdateNeeded(needed);
        setChanged();
    }

    /**
     * Indicates whether or not an update is needed for the line indicated by 
     * <code>number</code>
     *
     * @param number the query number for the <code>QueryLine</code>
     * @return <code>true</code> or <code>false</code> depending on whether 
     * this query needs updating.
     */
    public boolean getUpdate(int number) {
        QueryLine line = getQueryLine(number);
        // A number with no line reports false.
        if(line == null) { return false; }

        return line.getUpdateNeeded();
    }




    /**
     * Sets all query lines to be either needing an update, or to not be 
     * updated automatically.
     *
     * @param update a <code>boolean</code> indicating 
     * whether or not an update is needed for this query.
     */
    public void setAllUpdates(boolean update) {
        // Does not call setChanged, unlike setUpdate.
        Iterator i = queryLines.iterator();
        while(i.hasNext())
        { ((QueryLine)i.next()).setUpdateNeeded(update); }
    }



    /**
     * Sets the number of the first record to displayed.
     *
     * @param number the query number for the starting result to display
     */
    public void setStartDisplayNum(int number) { 
        startDisplayNum = number; 
        setChanged();
    }

    /**
     * Returns the number of the first record to display.
     *
     * @return the query number for the starting result to display
     */
    public int getStartDisplayNum() { return startDisplayNum; }



    /**
     * Sets the number of the last record to display.
     *
     * @param number the query number for the ending result to display
     */
    public void setEndDisplayNum(int number) { 
        endDisplayNum = number; 
        setChanged();
    }

    /**
     * Returns the number of the last record to display.
     * 
     * @return the query number for the ending result to display
     */
    public int getEndDisplayNum() { return endDisplayNum; }


    /**
     * Used to add various format types to the set for the query.
     *
     * @param format the name of the format
     * @param extension the associated extension with this format
     * @param maxDisplay the maximum number of records that this format can 
     * handle.
     */
    protected void addFormat(String format, String extension, int maxDisplay) {
        // Adding a format name again replaces both its extension and its maximum.
        formats.put(format, extension);
        maxDisplayForFormat.put(format, new Integer(maxDisplay));
        setChanged();
    }

    /**
     * Returns the appropriate file extension for the format being searched for.
     *
     * @return the file extension
     */
    public String getExtensionForFormat() {
        // HashMap.get returns null for an unknown format; the catch only guards the cast.
        try
        { return (String)formats.get(currentFormat); }
        catch(Exception ex)
        { return null; }
    }


    /**
     * Returns the maximum number of records displayable by this format type.
     *
     * @return the maximum number of records
     */
    public int getMaxNumDisplayable() 
    { return ((Integer)maxDisplayForFormat.get(currentFormat)).intValue(); }


    /**
     * Returns a <code>Map</code> of all <code>formats</code> available for the 
     * current query type.
     *
     * @return a <code>Map</code> of all of the formats for this query
     */
    public Map getAllFormats() { return formats; }


    /**
     * Sets the current format.
     *
     * @param format the format to use for this query
     */
    public void setCurrentFormat(String format) { 
        currentFormat = format; 
        setChanged();
    }

    /**
     * Returns the current format being used.
     *
     * @return the current format
     */
    public String getCurrentFormat() { return this.currentFormat; }



    /**
     * Stores any special fields that the query may need.
     *
     * @param name the name of the field
     * @param code the code to access the field
     */
    public void addField(String name, String code) {
        // A repeated field name replaces the earlier code.
        fields.put(name, code);
        setChanged(); 
    }

    /**
     * Returns a <code>Map</code> containing all special fields needed by
     * the query.
     *
     * @return a <code>Map</code> of the fields for this query
     */
    public Map getAllFields() { return fields; }

    /**
     * Returns the code associated with a particular field name.
     *
     * @param name the name of the field to retrieve the code for
     * @return the code for the field name
     */
    public String getFieldCode(String name) 
    { return (String)fields.get(name); }



    /**
     * Inserts an empty <code>QueryLine</code> at the given line number.  The 
     * following lines are renumbered and references to them in other query 
     * lines are adjusted.
     * 
     * @param number the line number for the <code>QueryLine</code> object
     * @throws InvalidQueryLineException
     */
    public void insertQueryLine(int number) 
    throws InvalidQueryLineException { 
        // Valid numbers run from 1 to size() + 1. Lines at and after the insertion point are
        // renumbered up by one, and every "#n" with n >= number becomes "#n+1". This happens
        // before the empty line goes in, because getQueryLine(i) must still see the old positions.
        // Example: with three lines, inserting at 2 turns old line 3's "#1 AND #2" into "#1 AND
        // #3" and numbers it 4. For a number above size() + 1, no line is touched and the final
        // list insert throws IndexOutOfBoundsException.
        String token = null;
        String prevToken = null;
        String newText = "";
        int queryNum = 0;

        // Renumber the following lines and shift their references to lines 
        // at or after the insertion point.
        for(int i = number; i <= size(); i++) {
            QueryLine temp = getQueryLine(i);

            temp.setLineNumber(i + 1);

            prevToken = null;
            token = null;
            newText = "";
 
            // Parentheses are split off first because StringTokenizer splits on whitespace only.
            // "#2)" would fail to parse as a number and be copied without renumbering.
            String queryStr = expandParentheses(temp.getQueryText());

            StringTokenizer parser = new StringTokenizer(queryStr);

            while(parser.hasMoreTokens()) {
                prevToken = token;
                token = parser.nextToken();

                if(token.startsWith("#"))
                {
                    // A "#" token whose remainder is not a number, such as "#x", is copied
                    // unchanged.
                    try
                    { queryNum = Integer.parseInt(token.substring(1)); }
                    catch(NumberFormatException ex)
                    { 
                        newText += " " + token; 
                        continue;
                    }

                    if(queryNum < number)
                        newText += " " + token;
                    else
                        newText += " #" + (queryNum + 1);
                }
                else
                { newText += " " + token; }
            }

            // The rebuilt text puts a single space before every token, so the comparison uses that
            // normalized form. Any difference replaces the text and marks the line for update.
            if(!newText.equals(temp.getQueryText()))
            {
                temp.setQueryText(newText);
                temp.setUpdateNeeded(true);
            }
        }

        String line = "";

        // The new line takes the freed number and has empty text; its update flag stays false.
        QueryLine lastQuery = new QueryLine(this, number, line); 
        queryLines.add(number - 1, lastQuery);

        setChanged();

    }



    /**
     * Deletes a query line from the list of queries.  The deleted line is 
     * removed, and all of the other lines renumbered.
     *
     * @param number the line number for the <code>QueryLine</code> object
     * @throws InvalidQueryLineException
     */
    public void deleteQueryLine(int number) 
    throws InvalidQueryLineException {
        // Lines after the deleted one are renumbered down by one, and their references are
        // rewritten before the deleted line leaves the list, since getQueryLine(i) still uses the
        // old positions. "#n" above the deleted number becomes "#n-1". A reference to the deleted
        // line is dropped together with one neighbouring operator. Example, deleting line 2: " #1
        // AND #2 OR #3" loses "AND #2" and reads "#1 OR #2" apart from spacing.
        String token = null;
        String prevToken = null;
        String newText = "";
        int queryNum = 0;

        // Renumber the following lines, shift their references to later lines 
        // and drop references to the deleted line together with its operator.
        for(int i = number + 1; i <= size(); i++) {
            QueryLine temp = getQueryLine(i);

            temp.setLineNumber(i - 1);

            prevToken = null;
            token = null;
            newText = "";

            String queryStr = expandParentheses(temp.getQueryText());

            StringTokenizer parser = new StringTokenizer(queryStr);

            while(parser.hasMoreTokens()) {
                prevToken = token;
                token = parser.nextToken();

                if(token.startsWith("#"))
                {
                    try
                    { queryNum = Integer.parseInt(token.substring(1)); }
                    catch(NumberFormatException ex)
                    { 
                        newText += " " + token; 
                        continue;
                    }

                    if(queryNum > number)
                    {
                        newText += " #" + (queryNum - 1);
                        continue;
                    }
                    else if(queryNum == number)
                    {
                        // If the word before the reference is an operator, the text is cut back to
                        // that operator's last occurrence, which is the one just appended. Any
                        // other preceding word is kept, and only the reference goes.
                        if(prevToken != null)
                        {
                            if(isReservedWord(prevToken))
                            {
                                newText = 
                                newText.substring(0, newText.lastIndexOf(prevToken));
                            }
                            continue;
                        }
                        else
                        {
                            // If the reference opens the text, the word after it is consumed too.
                            // An operator is dropped and anything else is kept. Deleting line 2
                            // turns "#2 AND #3" into "#2".
                            if(parser.hasMoreTokens()) {
                                prevToken = token;
                                token = parser.nextToken();

                                if(isReservedWord(token)) { continue; }
                                else { newText += " " + token; continue; }
                            }

                            continue;

                        }
                    }

                    newText += " " + token;
                }
                else
                { newText += " " + token; }
            }

            // A line left with no text, such as one that only referred to the deleted line, is
            // deleted as well through a nested call on its own position.
            if(newText == null || newText.trim().equals("")) {
                deleteQueryLine(i);
                i--;
                continue;
            }

            if(!newText.equals(temp.getQueryText()))
            {
                temp.setQueryText(newText);
                temp.setUpdateNeeded(true);
            }
        }

        queryLines.remove(number - 1);

        // Submit numbers at or after the deleted line shift down by one. Deleting the submit line
        // itself therefore moves submission to the line before it. Deleting line 1 while it is the
        // submit line leaves 0, which matches no line.
        if(submitLine >= number) { submitLine--; }

        if(myDescriptor.getSubmitLineNumber() >= number)
            myDescriptor.setSubmitLineNumber(myDescriptor.getSubmitLineNumber() - 1);

        setChanged();

    }


    /**
     * Case-insensitive, and surrounding whitespace is ignored. These are the four names from
     * getBooleanOperators.
     */
    private boolean isReservedWord(String word) {
        String str = word.trim();

        if(str.equalsIgnoreCase("and") ||
           str.equalsIgnoreCase("or") ||
           str.equalsIgnoreCase("not") ||
           str.equalsIgnoreCase("near"))
        { return true; }
        else
        { return false; }
    }


    // Surrounds every parenthesis with spaces so it becomes a separate token.
    private String expandParentheses(String str) 
    throws InvalidQueryLineException {
        // Inserts a space before each parenthesis that is not at the start and not already
        // preceded by one. It also inserts a space after each parenthesis that is not at the end
        // and not already followed by one. Example: "(#1 AND #2)" becomes "( #1 AND #2 )". Spacing
        // that is already there is left alone.
        StringBuffer query = new StringBuffer(str);

        boolean changed = false;

        final char[] symbols = { '(', ')' };

        for(int i = 0; i < symbols.length; i++) {
            int indexOfSym = str.indexOf(symbols[i], 0);

            while(indexOfSym >= 0) {
                if(indexOfSym > 0) {
                    if(query.charAt(indexOfSym - 1) != ' ') {
                        query.insert(indexOfSym, ' ');
                        // The parenthesis moved one place to the right with the inserted space.
                        indexOfSym++;
                        changed = true;
                    }
                }

                indexOfSym++;

                if(indexOfSym < query.length()) {
                    if(query.charAt(indexOfSym) != ' ') {
                        query.insert(indexOfSym, ' ');
                        changed = true;
                    }
                }

                // str is kept equal to the buffer after each insertion, so the next indexOf uses
                // the same offsets as the buffer.
                if(changed) { str = query.toString(); changed = false; }

                indexOfSym = str.indexOf(symbols[i], indexOfSym);

            }

        }

        str = query.toString();

        return str;

    }

    /**
     * Defined for visibility within package
     */
    protected void setChanged() { super.setChanged(); }


    /**
     * Returns the current state of the <code>Query</code>.
     *
     * @return the current state of the <code>Query</code> as a 
     * <code>String</code>
     */
    public String toString() {
        // One value per line. The query lines' values follow, space-separated, then the
        // descriptor's path, dates and schedule. A missing submit line or unknown format prints as
        // "null".
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass() + "\n");
        buffer.append(this.getName() + "\n");
        buffer.append(this.getDatabase() + "\n");
        buffer.append(this.getHelpURL() + "\n");
        buffer.append(this.getStartDisplayNum() + "\n");
        buffer.append(this.getEndDisplayNum() + "\n");
        buffer.append(this.getCurrentFormat() + "\n");
        buffer.append(this.getExtensionForFormat() + "\n");
        buffer.append(this.getSubmitLineNumber() + "\n");
        buffer.append(this.getSubmitLine() + "\n");

        QueryLine[] lines = this.getAllQueryLines();
        for(int i = 0; i < lines.length; i++) {
            Iterator values = lines[i].getAllValues().iterator();
            while(values.hasNext()) {
                buffer.append(values.next() + " ");
            }

            buffer.append("\n");
        }

        QueryDescriptor descriptor = this.getQueryDescriptor();
        buffer.append(descriptor.getFilePath() + "\n");
        buffer.append(descriptor.getCreated() + "\n");
        buffer.append(descriptor.getLastSubmitted() + "\n");
        buffer.append(descriptor.getLastModified() + "\n");
        buffer.append(descriptor.getSubmitLineNumber() + "\n");
        buffer.append(descriptor.autoSubmitOn() + "\n");
        buffer.append(descriptor.getReferencePoint() + "\n");
        buffer.append(descriptor.getSubmitIncrement() + "\n");
        buffer.append(descriptor.getNextSubmitDate() + "\n");

        return buffer.toString();
    }



    /**
     * Returns the <code>QuerySubmitter</code> object associated with this query
     * 
     * @return the <code>QuerySubmitter</code> responsible for interacting with 
     * the database
     */
    public QuerySubmitter getQuerySubmitter() { return this.myQuerySubmitter; }

    /**
     * qs must not be null, because it is immediately given this query through setQuery.
     */
    protected void setQuerySubmitter(QuerySubmitter qs) { 
        this.myQuerySubmitter = qs; 
        this.myQuerySubmitter.setQuery(this);
    }


    /*****************************************************************************
     *                                                                           *
     * Start QueryDescriptor class
     */

    /**
     * This class is basically a <code>Struct</code> that stores information 
     * associated with, but not inherently part of a query.
     */
    public class QueryDescriptor implements Serializable
    {

        /**
         * As a non-static inner class, each descriptor holds a hidden reference to its Query.
         * Serializing a descriptor therefore also serializes the query that owns it. Setters here
         * store values without checks.
         */
        private String filePath          = "";
        private Date created             = new Date();
        private Date lastSubmitted       = null;
        private Date lastModified        = null;
        private boolean autoSubmit       = false;
        private int submitLineNumber     = 1;
        private Date submitReferencePoint = null;
        /**
         * The default 3 is the "Week" row of timeIncrements. An incrementNumber of 1 adds nothing
         * beyond the first date that is not before now.
         */
        private int submitIncrement      = 3;
        private int incrementNumber      = 1;
        private Date nextSubmitDate      = null;
        private boolean sendEmail        = false;
        private boolean saveToFile       = false;
        private String emailAddress      = null;
        private String saveDirectory     = null;

        /**
         * Each row pairs a display name with its code. "Day", "Week" and "Month" hold the field
         * that setNextSubmitDate passes to Calendar.add; a weekday holds 10 plus its Calendar day
         * number, and setNextSubmitDate steps in weeks on that day.
         */
        private String[][] timeIncrements =
        {
            { "Day",       "5" },
            { "Week",      "3" },
            { "Month",     "2" },
            { "Sunday",    "11" },
            { "Monday",    "12" },
            { "Tuesday",   "13" },
            { "Wednesday", "14" },
            { "Thursday",  "15" },
            { "Friday",    "16" },
            { "Saturday",  "17" }
        };



        /**
         * Initializes all dates to the creation date.
         */
        private QueryDescriptor() { 
            // Only Query can create a descriptor. All four dates start as the very same Date
            // object as created, so changing one through its getter changes all of them until each
            // is replaced.
            lastSubmitted = created; 
            lastModified = created;
            submitReferencePoint = created;
            nextSubmitDate = created;
        }


        /**
         * Gets the file path used to identify the location of the query in 
         * saved memory.  If no path has been set, then this method returns 
         * an empty string.
         *
         * @return the path to the query file.  
         */
        public String getFilePath() { 
            return filePath; 
        }


        public void setFilePath(String path)
        { filePath = path; }



        /** 
         * Returns the date of the query creation, as recorded by 
         * CalsaLix.  This is part of the meta-data pertaining to the query
         * lines.
         *
         * @return the date of query creation
         */
        public Date getCreated() 
        { return created; }

        protected void setCreated(Date date) 
        { created = date; }



        /**
         * Returns the date that the query was last submitted to the database.
         *
         * @return the date of the last submission
         */
        public Date getLastSubmitted() 
        { return lastSubmitted; }

        public void setLastSubmitted(Date date)
        { lastSubmitted = date; }

        public void updateLastSubmitted()
        { lastSubmitted = new Date(); }



        /**
         * Returns the last date that the query was modified.
         *
         * @return the date of the last modification
         */
        public Date getLastModified() 
        { return lastModified; }

        public void setLastModified(Date date)
        { lastModified = date; }

        public void updateLastModified()
        { lastModified = new Date(); }



        /**
         * Indicates that the query is to be automatically updated with the 
         * database.
         *
         * @return <code>true</code> if it is to be continuously updated, 
         * <code>false</code> otherwise.
         */
        public boolean autoSubmitOn() { return autoSubmit; }

        public void setAutoSubmit(boolean on)
        { autoSubmit = on; }



        /**
         * Obtains the number of the line that CalsaLix is instructed to 
         * continuously submit.
         *
         * @return the line number for the query
         * @see QueryLine
         */
        public int getSubmitLineNumber() { return submitLineNumber; }

        public void setSubmitLineNumber(int number)
        { submitLineNumber = number; }



	/**
         * Gets the date from which the update period is measured, returned 
         * as a <code>Date</code> object.
         * 
         * @return the date of the update period reference point
	 */
        public Date getReferencePoint() 
        { return submitReferencePoint; }

        public void setReferencePoint(Date refPoint)
        { submitReferencePoint = refPoint; }



	/**
         * Gets the increment of time for submission in human-readable format,
         * looked up in <code>timeIncrements</code>.
         *
         * @return string representation for submission time increment
         */
        public String getSubmitIncrementText()
        { return getTimeUnit(submitIncrement); }


	/**
         * Gets the increment of time for submission number corresponding
         * to the <code>GregorianCalendar</code> enumerations, or 10 plus a day of the week.
         *
         * @return numeric value for submission time increment
         * @see java.util.Calendar
         */
        public int getSubmitIncrement()
        { return submitIncrement; }

        /**
         * Stored without checking it against timeIncrements.
         */
        public void setSubmitIncrement(int increment)
        { submitIncrement = increment; }

        /**
         * Null or unknown names leave the increment unchanged, since getTimeUnit returns -1 for
         * them.
         */
        public void setSubmitIncrement(String unit) {
            int increment = getTimeUnit(unit);

            if(increment != -1)
            { submitIncrement = increment; }
        }


        /**
         * Gets the time-increment multiplier for calculating the next submission
         * date.
         *
         * @return numeric multiplication factor
         */
        public int getIncrementNumber() { return incrementNumber; }

        public void setIncrementNumber(int number)
        { incrementNumber = number; }


        public Date getNextSubmitDate()
        { return nextSubmitDate; }

        /**
         * Steps forward from the reference point one increment at a time until the date is no
         * longer before now. It then adds incrementNumber - 1 further increments; values of 1 or
         * less add none. Example: a reference point 9.5 increments in the past advances 10
         * increments, plus 2 more for incrementNumber 3. A reference point already in the future
         * is used as it is. A weekday increment first moves the reference point to that day of
         * its week.
         */
        public void setNextSubmitDate() { 
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(submitReferencePoint);
            int field = submitIncrement;
            if(submitIncrement > 10) {
                cal.set(GregorianCalendar.DAY_OF_WEEK, submitIncrement - 10);
                field = GregorianCalendar.WEEK_OF_YEAR;
            }

            Date now = new Date();

            while(cal.getTime().before(now))
                cal.add(field, 1);

            for(int i = 1; i < incrementNumber; i++)
                cal.add(field, 1);

            nextSubmitDate = cal.getTime();

        }

        public void setNextSubmitDate(Date date)
        { nextSubmitDate = date; }

        /**
         * The previous next date becomes the reference point, so the schedule advances from it
         * rather than from the original reference. If that date is still in the future and
         * incrementNumber is 1, the next date stays the same.
         */
        public void incrementNextSubmitDate() { 
           submitReferencePoint = nextSubmitDate;
           setNextSubmitDate();
        }


        public boolean getSendEmail()
        { return sendEmail; }

        public void setSendEmail(boolean send)
        { sendEmail = send; }


        public boolean getSaveToFile()
        { return saveToFile; }

        public void setSaveToFile(boolean save)
        { saveToFile = save; }


        public String getEmailAddress()
        { return emailAddress; }

        public void setEmailAddress(String addr)
        { emailAddress = addr; }


        public String getSaveDirectory()
        { return saveDirectory; }

        public void setSaveDirectory(String str)
        { saveDirectory = str; }


        /**
         * Names in table order; setSubmitIncrement(String) accepts exactly these.
         */
        public String[] getTimeIncrements() {
            String[] unit = new String[timeIncrements.length];

            for(int i = 0; i < timeIncrements.length; i++)
                unit[i] = timeIncrements[i][0];

            return unit;
        }


        /**
         * Returns the name of the first row with this code, or null when none matches. For
         * example, 2 gives "Month".
         */
        public String getTimeUnit(int increment) {
            String incr = "" + increment;

            for(int i = 0; i < timeIncrements.length; i++) {
                if(incr.equals(timeIncrements[i][1]))
                    return timeIncrements[i][0];
            }

           return null;

        }


        /**
         * Matches names exactly, including case. Returns -1 for null or unknown names.
         */
        public int getTimeUnit(String increment) {

            if(increment == null) return -1;

            for(int i = 0; i < timeIncrements.length; i++) {
                if(increment.equals(timeIncrements[i][0]))
                    return Integer.parseInt(timeIncrements[i][1]);
            }

            return -1;

        }

    } // QueryDescriptor


}
