package org.calsalix.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;

/**
 * This class encapsulates the notion of a single query line: the query text, 
 * the time last submitted, and the number of records returned.
 */
public class QueryLine implements Serializable
{
    static final long serialVersionUID = 23122602;


    /**
     * The owning query. Several setters call its setChanged, so it must not be null.
     */
    private Query myQuery = null;

    // a number indicating the line number for the query
    private int lineNumber = -1;

    // the actual query text, in a formatable form
    private PlainDocument queryText = new PlainDocument();

    // the actual number of records returned for this line
    private int numReturned = -1;

    // the date that the line was last submitted
    private Date lastSubmitted = new Date();

    /**
     * Set by setQueryText and cleared by updateSubmission. setUpdateNeeded itself does not call
     * setChanged.
     */
    private boolean updateNeeded = false;

    /**
     * Numbered size() + 1 on the assumption that the line will be appended, as addQueryLine does.
     * insertQueryLine passes the number explicitly instead.
     */
    protected QueryLine(Query query) { 
        myQuery = query;
        lineNumber = query.size() + 1;
    }

    protected QueryLine(Query query, int lineNumber) { 
        myQuery = query;
        this.lineNumber = lineNumber;
    }

    protected QueryLine(Query query, String text) {
        myQuery = query;
        lineNumber = query.size() + 1;
        try
        { queryText.insertString(0, text, new SimpleAttributeSet()); }
        catch(Exception ex)
        { ex.printStackTrace(); }
    }

    protected QueryLine(Query query, int lineNumber, String text) {
        myQuery = query;
        this.lineNumber = lineNumber;
        try
        { queryText.insertString(0, text, new SimpleAttributeSet()); }
        catch(Exception ex)
        { ex.printStackTrace(); }
    }


    /**
     * Returns the parent <code>Query</code> that owns this object.
     *
     * @return the parent Query 
     */
    public Query getQuery() { return myQuery; }


    /**
     * Sets the number that indicates the position this query has in the line
     * of query lines -- i.e. where it was entered.    
     *
     * @param number the line nuber for the query
     */
    public void setLineNumber(int number) { 
        lineNumber = number; 
        myQuery.setChanged();
    }

    /**
     * Returns the number that indicates the position this query has among the 
     * query lines.
     *
     * @return the line number
     */
    public int getLineNumber() { return lineNumber; }




    /**
     * Replaces the text of this query line and marks it for update.
     *
     * @param text the text of a query line
     */
    public void setQueryText(String text) {
        // Replacing the whole document marks the line for update even when the text is the same.
        // Edits made directly through getQueryLineDocument bypass this, so they mark neither the
        // line nor the query as changed.
        try
        { 
            queryText.remove(0, queryText.getLength());
            queryText.insertString(0, text, new SimpleAttributeSet()); 
        }
        catch(Exception ex)
        { ex.printStackTrace(); }

        setUpdateNeeded(true);
        myQuery.setChanged();

    }

    /**
     * Returns the text for the query as a string
     *
     * @return the text of a query line
     */
    public String getQueryText() {
        String data = "";

        try
        { data = queryText.getText(0, queryText.getLength()); }
        catch(Exception ex)
        { ex.printStackTrace(); }

        return data;
    }

    /**
     * Returns the <code>Document</code> for this query.
     *
     * @return the document for the text of the query line.
     */
    public Document getQueryLineDocument()
    { return queryText; }



    /**
     * Number of records returned, related to the max number of records.   
     *
     * @param number the number of records returned.
     */
    public void setNumReturned(int number) { 
        numReturned = number; 
        myQuery.setChanged();
    }

    /**
     * The number returned for a given query the last time it was run.     
     *
     * @return the number returned by the last query
     */
    public int getNumReturned() { return numReturned; }


    /**
     * The date representation for the last time the query was run.  Whether or 
     * not the query was successful is irrelevent.   
     *
     * @param date the date of the last query
     */
    public void setLastSubmitted(Date date) { 
        lastSubmitted = date; 
        myQuery.setChanged();
    }

    /**
     * Returns the last time the query was run.
     *
     * @return the date of the last query
     */
    public Date getLastSubmitted() { return lastSubmitted; }


    /**
     * Records a run: the count and time are stored and the update flag is cleared. numReturned
     * stays -1 until this or setNumReturned sets it.
     */
    public void updateSubmission(int number, Date date) {
        numReturned = number;
        lastSubmitted = date;
        updateNeeded = false;
        myQuery.setChanged();
    }


    /**
     * Returns whether or not a <code>QueryLine</code> needs to be re-run 
     * because it is included as a part of a multiple-query line or because of 
     * changes that have occurred since the last time it was run.     
     *
     * @return returns whether the line needs to be re-run
     */
    public boolean getUpdateNeeded() { return updateNeeded; }



    /**
     * Sets whether the <code>QueryLine</code> needs to be re-run.
     *
     * @param needed whether the line needs to be re-run
     */
    public void setUpdateNeeded(boolean needed) 
    { updateNeeded = needed; }



    /**
     * Four strings in a fixed order: line number, text, count returned and last submitted time.
     * Query.toString prints them in that order.
     */
    public List getAllValues() {
        String text = "";

        try
        { text = queryText.getText(0, queryText.getLength()); }
        catch(Exception ex)
        { ex.printStackTrace(); }

        ArrayList tabData = new ArrayList();
        tabData.add(Integer.toString(lineNumber));
        tabData.add(text );
        tabData.add(Integer.toString(numReturned));
        tabData.add(lastSubmitted.toString());

        return tabData;
    }



    /**
     * The same four fields as getAllValues, separated by tabs.
     */
    public String toString() {
        String text = "";

        try
        { text = queryText.getText(0, queryText.getLength()); }
        catch(Exception ex)
        { ex.printStackTrace(); }

        String str = Integer.toString(lineNumber);
        str += "\t" + text;
        str += "\t" + Integer.toString(numReturned);
        str += "\t" + lastSubmitted.toString();

        return str;
    }


}
