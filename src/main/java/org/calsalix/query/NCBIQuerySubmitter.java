package org.calsalix.query;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Submitter for NCBI (National Center for Biotechnology Information)
 * databases.
 * <p>
 * This program uses the <a href="http://www.ncbi.nlm.nih.org/entrez/query.fcgi">
 * Entrez Search</a> program to search the NCBI databases, and
 * the <a href="http://www.ncbi.nlm.nih.gov/entrez/utils/download_seq.fcgi">efetch
 * utility</a> to retrieve data.
 * <p>
 * Downloads made through this class use the HTTP GET method.
 * 
 * @see org.calsalix.query.QuerySubmitter
 * 
 */
public class NCBIQuerySubmitter extends QuerySubmitter {
    
    //URL addresses
    /** e-search address, for use w/HTTP GET */
    protected static String ESEARCH_ADDRESS = "http://www.ncbi.nlm.nih.gov/entrez/eutils/esearch.fcgi?";
    /** retrieve address, for use w/http GET */
    protected static String RETRIEVE_ADDRESS = "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=retrieve";
    /** NCBI proxy address. */
    protected static String PROXY_ADDRESS = "http://proxy.example/cgi-bin/ncbi_proxy.cgi";
    /** The maximum number of items displayed. */
    protected static int MAX_NUM_DISPLAYED = 500;
    
    /** The prefix to links to be made from the IDs which is displayed in ID-list mode */
    protected String idListURL = "";

    /** efetch address */
    protected static String EFETCH_ADDRESS = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?";
    /** return mode used for efetch */
    protected static String EFETCH_MODE = "txt";
    
    /**
     * Protected, so instances come only from subclasses or classes in this package.
     */
    protected NCBIQuerySubmitter() {
        super();
    }
    
    /** 
	 * Initialize this submitter's specific parameters.
	 */
    protected void setInitParams(HashMap args) {
        // A missing "idListUrl" key leaves idListURL null, and the link prefix in writeLinks and
        // the PubMed override is then concatenated from null.
        this.idListURL = (String)args.get("idListUrl");
    }

    
    /**
     * Responsible for downloading the query to a buffered reader.
     * <p>
     * The method by which downloading occurs is as follows:
     * <ol>
     * <li> search for the IDs in the requested display range
     * <li> in ID List format, write links for the IDs, else retrieve the entries
     * </ol>
     * <p>
     * @see org.calsalix.query.Query#getStartDisplayNum()
	 * 
	 * @throws InvalidQueryException if the query is has no query data or isn't parsable
	 * @throws InvalidQueryLineException if the corresponding {@link org.calsalix.query.QueryLine} ID isn't valid
     */
    public BufferedReader getQueryResults() throws InvalidQueryException, InvalidQueryLineException{
        // This text already carries any date filter and has its spaces encoded, so it can be sent
        // as the esearch term unchanged.
        String queryText = getSubmittableText();
        BufferedReader results = null;
        //submit esarch
        List ncbiIDs = submitESearch(queryText, myQuery.getStartDisplayNum(), myQuery.getEndDisplayNum());
        //submit display command with list of IDs
        if (ncbiIDs != null && !ncbiIDs.isEmpty()) {
            // Exact, case-sensitive match. ID List mode builds links locally from the IDs with no
            // second request; every other format needs a retrieval request.
            if (myQuery.getCurrentFormat().equals("ID List"))
                results = writeLinks(ncbiIDs);
            else
                results = submitRetrieveUrl(ncbiIDs);
        }
        // Null when the search failed or found no IDs, so callers must handle null.
        return results;
    }
    
    /**
     * Downloads only the count data from the queries 
     * (see, {@link org.calsalix.query.QueryLine#getUpdateNeeded()}). Useful 
     * for speeding up the querying process when the actual information is 
     * not desired for retrieval and download yet.
	 * 
	 * @throws InvalidQueryException if the query data is invalid.
	 * @throws InvalidQueryLineException if all the query lines are invalid.
     */
    public BufferedReader getQueryData() throws InvalidQueryException, InvalidQueryLineException {
        // Output has one line per updated query line: "<line number>\t<count>\n", for example
        // "3\t1250\n".
        BufferedReader dataReader = null;
        String ncbiCount = "";
        QueryLine currLine;
        // An empty query yields null, not an empty reader.
        if (myQuery.size() < 1)
            return dataReader;
        // Query lines are numbered from 1, so the loop runs 1..size inclusive.
        for (int i = 1; i <= myQuery.size(); i++) {
            currLine = myQuery.getQueryLine(i);
            // Lines not flagged for update are left out of the output entirely.
            if ( currLine.getUpdateNeeded() ) {
                String qText = this.parseQueryText(QuerySubmitter.parseQueryLine(currLine));
                // Lines that parse to empty text are skipped, so no request is sent for them.
                if (!qText.equals("")) {
                    // Count-only search: start -1 becomes -2 once made 0-based, which selects
                    // rettype=count.
                    List count = submitESearch(qText, true);
                    // Null means the request failed; the line is then omitted rather than reported
                    // as 0.
                    if (count != null) {
                        ncbiCount += currLine.getLineNumber() + "\t";
                        if (count.isEmpty())
                            ncbiCount += "0\n";
                        else
                            ncbiCount += (String)count.get(0) + "\n";
                    }
                }
            }
        }
        // When no line needed an update, this is a reader over an empty string, not null.
        dataReader = new BufferedReader(new StringReader(ncbiCount));
        return dataReader;
    }
    
    /**
     * Adds date filters
     */
    protected String filterByDate(String oldQueryLine) {
        String queryLine = oldQueryLine;
        // Lower bound used when only an end date is set.
        String startDateStr  = "1900/00/00";
        if (this.startDate != null) {
            Calendar sDate = Calendar.getInstance();
            sDate.setTime(this.startDate);
            // Calendar.MONTH is 0-based, hence +1. For 5 March 2004 14:07 this gives
            // "2004/03/05/14/7". Only month and day are padded to two digits.
            startDateStr  = sDate.get(Calendar.YEAR) +
                                      "/" + makeTwoDigitFormat(sDate.get(Calendar.MONTH)+1) +
                                      "/" + makeTwoDigitFormat(sDate.get(Calendar.DAY_OF_MONTH)) +
                                      "/" + sDate.get(Calendar.HOUR_OF_DAY) + 
                                      "/" + sDate.get(Calendar.MINUTE) ;
        }
        // With no end date the range is open up to the current moment.
        Date eDate;
        if (this.endDate != null) {
            eDate = this.endDate;
        } else {
            eDate = new Date();
        }
        
        Calendar eCal = Calendar.getInstance();
        eCal.setTime(eDate);
        String endDateStr = eCal.get(Calendar.YEAR) +
                                  "/" + makeTwoDigitFormat(eCal.get(Calendar.MONTH)+1) +
                                  "/" + makeTwoDigitFormat(eCal.get(Calendar.DAY_OF_MONTH)) +
                                  "/" + eCal.get(Calendar.HOUR_OF_DAY) +
                                  "/" + eCal.get(Calendar.MINUTE);
        // Only PubMed and Taxonomy filter on "edat". Every other database, including ones not
        // listed, uses "mdat".
        String database = myQuery.getDatabase();
        String datetype = "mdat";
        if (database.equals("NCBI PubMed")) {
            datetype = "edat";
        } else if (database.equals("NCBI Taxonomy")) {
            datetype = "edat";
        } else if (database.equals("NCBI Protein")) {
            datetype = "mdat";
        } else if (database.equals("NCBI Nucleotide")) {
            datetype = "mdat";
        } else if (database.equals("NCBI PopSet")) {
            datetype = "mdat";
        } else if (database.equals("NCBI OMIM")) {
            datetype = "mdat";
        } else if (database.equals("NCBI Genome")) {
            datetype = "mdat";
        } else if (database.equals("NCBI Structure")) {
            datetype = "mdat";
        }
        // These are appended to the query text, which submitSearch places last in the URL after
        // "&term=". The server therefore reads mindate, maxdate and datetype as separate
        // parameters, not as part of the term.
        queryLine += "&mindate=" + startDateStr + "&maxdate=" + endDateStr + "&datetype=" + datetype;
        return queryLine;
    }
    
    /**
     * Returns the value for a one or two-digit number in a two digit format.
     */
    public String makeTwoDigitFormat(int theNumber) {
        String theOutput = "";
        // At least two digits: 3 gives "03" and 12 stays "12". Callers pass only month and day
        // values, so grouping separators never appear.
        NumberFormat nf = java.text.NumberFormat.getIntegerInstance();
        nf.setMinimumIntegerDigits(2);
        theOutput = nf.format(theNumber) + "";
        return theOutput;
    }
    
    /**
     * Parses text into a ready-to-use search command for the specific
     * database.
     * <p>
     * The algorithm followed for this method:
     * <ol>
     * <li> convert the operators as needed using the 
     * view code in {@link org.calsalix.query.QuerySubmitter#convertOperatorCase(String, boolean)}
     * <li> replace spaces with %20
     * </ol>
     */
    protected String parseQueryText(String qText) {
        // Operator case is converted before encoding, while the words are still separated by plain
        // spaces.
        String parsedQText = convertOperatorCase(qText, true);
        //replace spaces with %20
        String charsRemoved = "";
        // Only spaces are encoded. Every other character, including '&', '=' and '/', passes
        // through unchanged.
        for( int i=0; i < parsedQText.length(); i++) {
            char currentChar = parsedQText.charAt(i);
            if(currentChar == ' ') {
                charsRemoved += "%20";
            } else {
                charsRemoved += currentChar;
            }
        }
        return charsRemoved;
    }
    
        
    /**
     * Submits an esearch for the desired search criteria.
	 *
	 * @param query 	the qery to submit
	 * @param countOnly	if true, will return counts only
	 * @throws InvalidQueryException if the database is not recognized
	 */
	protected List submitESearch(String query, boolean countOnly) throws InvalidQueryException {
        // Both branches lead to a start below 1 after the 0-based shift, so both return a
        // one-element count list.
        if (countOnly) {
            return submitESearch(query, -1, -1);
        } else {
            return submitESearch(query, 0, -1);
        }
    }
    /**
	 * Submits an esearch for the desired search criteria.
     * If start is below 1, then only the count is returned,
     * otherwise the IDs from start to end.
	 *
	 * @param term 	the qery to submit
	 * @param start	(1-based) start point for the result list
	 * @param end end point for the result list
	 * @throws InvalidQueryException if the database is not recognized
	 */
	protected List submitESearch(String term, int start, int end) throws InvalidQueryException {
        // ESEARCH_ADDRESS ends in '?', so the first parameter is appended without '&'.
        StringBuffer urlString = new StringBuffer(ESEARCH_ADDRESS);
        BufferedReader results;
        String idCount;
        List ncbiIDs = null;
        //request specific database
        String dbCode = getDatabaseCode();
        urlString.append("db=" + dbCode);
        //type: return id list, or count only?
        start = start-1; //make 0-based
        // Computed after the 0-based shift. Start 1 and end 20 give retstart=0 and retmax=20.
        int retMax = end-start;
        // Any caller start below 1 (shifted below 0) asks only for the count, and start and end
        // are then ignored.
        if (start < 0) //returning counts only
            urlString.append("&rettype=count");
        else { //start and end only produce something when returning id list
            urlString.append("&rettype=uilist&retstart=" + start + "&retmax=" + retMax);
        }
        // Parameter order does not matter to the server, but term must remain last because the
        // date filter text rides along inside it.
        urlString.append("&retmode=xml&usehistory=n");
        urlString = addCalsaLixInfo(urlString);
        //add the query text and options
        urlString.append("&term=" + term);
        try {
            results = submitURL(this.prepareURL(urlString));
            if (start < 0) { //only returning the count
                Document idResults = JdomUtils.readDocFromStream(results);
                // The Count text is trimmed. A reply without a Count element yields "0".
                idCount = getCount(idResults).trim();
                // The count is returned as a single String in a list; callers read it with get(0).
                ncbiIDs = new ArrayList();
                ncbiIDs.add(idCount);
            } else { //return list of IDs
                //skip the first two lines
                results.readLine();results.readLine();
                //parse and list all of the IDs
                Document idResults = JdomUtils.readDocFromStream(results);
                ncbiIDs = getIDs(idResults);
            }
        } catch (MalformedURLException e) {
            // URL and network failures are printed and swallowed, and the method then returns
            // null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // A list of ID Strings, a one-element count list, or null on failure.
        return ncbiIDs;
    }
	
   /**
    * Appends to the given buffer in place and returns that same buffer, so callers may ignore the
    * return value.
    */
   protected StringBuffer addCalsaLixInfo(StringBuffer queryStr) {
        //add tool
       queryStr = queryStr.append("&tool=calsalix");
        //add a contact email
        queryStr.append("&email=helpdesk@mail.example");
        return queryStr;
    }
	
	/**
	 * Submits a url from a string buffer form.
	 */
    protected BufferedReader submitURL(StringBuffer queryURL)
      throws IOException{
        BufferedReader queryResults = null;
        URL url = null;
        InputStream queryInput;
        //submit the query to a string
        url = new URL(queryURL.toString());
        // The caller owns the returned reader and the connection behind it. Bytes are decoded with
        // the platform default charset.
        queryInput = url.openStream();
        //read the data into a buffer
        queryResults = new BufferedReader(
            new InputStreamReader(queryInput));
        return queryResults;
    }
    
    /**
     * Returns Count from an XML eSearch data document.
     *
     * @return  The number of results found.
     */
    protected String getCount(Document doc){
        String count = "0";
        Element counter = null;
        Element docRoot = doc.getRootElement();
        // getChild looks only at direct children of the root.
        counter = docRoot.getChild("Count");
        if (counter != null) {
            count = counter.getText();
        }
        return count;
    }
	
    /**
     * Returns entry IDs from an XML eSearch data document.
     * @return  A list of all the IDs found.
     */
    protected List getIDs(Document doc){
        Element docRoot = doc.getRootElement();
        // Requires IdList to be a direct child of the root element.
        Element idListNode = docRoot.getChild("IdList");
        List allIDs = idListNode.getChildren("Id");
        Iterator currIDIter = allIDs.iterator();
        Element currIDle;
        // The Id elements are copied to plain Strings so callers need no JDOM types.
        List allIDsFlat = new ArrayList();
        while( currIDIter.hasNext() ) {
            currIDle = (Element)currIDIter.next();
            allIDsFlat.add(currIDle.getText());
        }
        return allIDsFlat;
    }
	
	/** Returns the database code associated with the query to be submitted.
	 * 
	 * @throws InvalidQueryException if the database is not recognized.
	 */
	protected String getDatabaseCode() throws InvalidQueryException{
		String dbCode = null;
		String db = myQuery.getDatabase();
		// Matches the display name exactly and with case. An unknown name throws before any
		// request is built, which aborts the whole search or retrieval.
		if (db.equals("NCBI PubMed"))
			dbCode = "pubmed";
		else if (db.equals("NCBI Protein"))
			dbCode = "protein";
		else if (db.equals("NCBI Nucleotide"))
			dbCode = "nucleotide";
		else if (db.equals("NCBI Structure"))
			dbCode = "structure";
		else if (db.equals("NCBI Genome"))
			dbCode = "genome";
		else if (db.equals("NCBI Books"))
			dbCode = "books";
		else if (db.equals("NCBI OMIM"))
			dbCode = "omim";
		else if (db.equals("NCBI PopSet"))
			dbCode = "popset";
		else if (db.equals("NCBI Taxonomy"))
			dbCode = "taxonomy";
		else if (db.equals("NCBI Sequences"))
			dbCode = "sequences";
		else
			throw new InvalidQueryException("Database not recognized");
		return dbCode;
	}
	
	/**
	 * Parses the submit line for use in ncbi scripts,
	 * adding date filters if a date range is set.
	 */
	public String getSubmittableText() throws InvalidQueryLineException {
	    String queryLine  = QuerySubmitter.parseQueryLine(myQuery.getSubmitLine());
		// Filters by date when at least one bound is set. When both are set, start must be
		// strictly before end; an equal or reversed range drops the date filter entirely rather
		// than failing.
		if ((this.startDate != null || this.endDate != null)
		        && (this.startDate == null || this.endDate == null || this.startDate.before(this.endDate))) {
            queryLine = filterByDate(queryLine);
        }
		// Encoding runs after the date filter, so the date parameters go through operator
		// conversion and space encoding too.
		queryLine = parseQueryText(queryLine);
		return queryLine;
	}
	
	/**
	 * Submits the retrieve script when called with ids to retrieve and returns the
	 * reader for it. (The string contents are contained therein.)
	 * Returns the correct data given start and end display requests,
	 * and the current data-format.
	 */
	protected BufferedReader submitRetrieveUrl(List ids) 
        throws InvalidQueryException  {
	    StringBuffer retrURL = new StringBuffer(RETRIEVE_ADDRESS);
	    BufferedReader  dataBuffReader;
	    //append the database code
	    retrURL.append("&db=" + getDatabaseCode());
	    //append the data type
	    retrURL.append("&dopt=" + myQuery.getCurrentFormat());
	    //append the number of items to display
	    int endDisplayNumber = myQuery.getEndDisplayNum()-(myQuery.getStartDisplayNum()-1);
	    retrURL.append("&dispmax=" + endDisplayNumber);
	    //append the id list
	    Iterator idIter = ids.iterator();
	    // The IDs are comma-separated with no trailing comma, for example "12,34,56".
	    retrURL.append("&list_uids=");
	    if (idIter.hasNext()) {
	        retrURL.append((String)idIter.next());
	    }
	    while (idIter.hasNext()) { 
	        retrURL.append(",");
	        retrURL.append((String)idIter.next());
	    }
	    //submit the url
	    dataBuffReader = null;
	    try {
	        // The raw page is not returned. WebParser keeps only entry sections and wraps them in
	        // the results header and footer.
	        BufferedReader pageReader = this.submitURL(this.prepareURL(retrURL));
	        try {
	            WebParser webPar = new WebParser(pageReader);
	            dataBuffReader = webPar.parseWebPage();
	        } finally {
	            pageReader.close();
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        // On a read failure the caller gets null, not a partial page.
	        dataBuffReader = null;
	    }
		return dataBuffReader;
	}
	
	protected BufferedReader writeLinks(List ncbiIDs) {
	    Iterator idIter;
	    BufferedReader results = null;
	    StringBuffer htmlString = new StringBuffer(getResultsHeader());
        String currID;
        idIter = ncbiIDs.iterator();
        while (idIter.hasNext()) { 
            currID = (String)idIter.next();
            // Each link is idListURL followed by the ID. The links are HTML anchors whatever
            // output extension the format uses.
            htmlString.append("<a href=\"" + idListURL + currID + "\">" + currID + "</a><br>\n");
        }
        htmlString = htmlString.append(getResultsFooter());
        //convert to a string and wrap in bufferedReader for return
        results = new BufferedReader(new StringReader(htmlString.toString()));
        return results;
	}
    
	protected String getResultsHeader() {
        String queryLine = "";
        // A parse failure leaves the query text empty, so a header is still produced.
        try {
            queryLine = QuerySubmitter.parseQueryLine(myQuery.getSubmitLine());
        } catch (InvalidQueryLineException e) {
            //does nothing
        }
        String headerString = null;
        // Compared ignoring case. Any extension other than html or xml gets the plain-text header.
        String extension = myQuery.getExtensionForFormat();
        if (extension.equalsIgnoreCase("html")) {
            headerString = "<html><head>\n"
                       + "<title>CalsaLix Results for: " + myQuery.getName() + "</title></head><body>\n"
                       + "<p>Query: " + myQuery.getName() + "<br>\n"
                       + "Database: " + myQuery.getDatabase() + "<br>\n"
                       + "File: " + myQuery.getQueryDescriptor().getFilePath() + "<br>\n"
                       + "Line number: " + myQuery.getSubmitLine().getLineNumber() + "<br>\n"
                       + queryLine + "<br>\n"
                       + "Displaying items: " + myQuery.getStartDisplayNum() + " to " + myQuery.getEndDisplayNum() + "<br>\n"
                       + "Submitted: " + (new java.util.Date()).toString() + "</p><p>&nbsp;</p>\n"
                       + "BEGIN RESULTS" + "<pre>\n";
        } else if (extension.equalsIgnoreCase("xml")) {
            // The header is placed inside an XML comment so that it adds no element ahead of the
            // fetched XML document's root.
            headerString = "<!-- \n" //header is written inside an XML comment
            + "  <Title>CalsaLix Results for: " + myQuery.getName() + "</Title>\n"
            + "  <QueryName>" + myQuery.getName() + "</QueryName>\n"
            + "  <Database>" + myQuery.getDatabase() + "</Database>\n"
            + "  <File>" + myQuery.getQueryDescriptor().getFilePath() + "</File>\n"
            + "  <LineNumber>" + myQuery.getSubmitLine().getLineNumber() + "</LineNumber>\n"
            + "  <QueryText>" + queryLine + "</QueryText>\n"
            + "  <DisplayItems start=\"" + myQuery.getStartDisplayNum() + "\" end=\"" + myQuery.getEndDisplayNum() + "\" />\n" 
            + "  <DateSubmitted>" + (new java.util.Date()).toString() + "</DateSubmitted>\n"
            + "<" + "BEGIN RESULTS" + " />\n -->\n";
        } else {//text, tsv, etc.
            String divider = "\n";
            headerString = "CalsaLix Results for: " + myQuery.getName() + divider
                       + "Query: " + myQuery.getName() + divider
                       + "Database: " + myQuery.getDatabase() + divider
                       + "File: " + myQuery.getQueryDescriptor().getFilePath() + divider
                       + "Line number: " + myQuery.getSubmitLine().getLineNumber() + divider
                       + queryLine + divider
                       + "Displaying items: " + myQuery.getStartDisplayNum() + " to " + myQuery.getEndDisplayNum() + divider
                       + "Submitted: " + (new java.util.Date()).toString() + "\n\n"
                       + "BEGIN RESULTS" + divider;
        }
        return headerString;
	}
    
    /**
     * Only the HTML footer has tags to close, matching the <pre>, <body> and <html> opened by the
     * header.
     */
    protected String getResultsFooter() {
        String footerString = null;
        String extension = myQuery.getExtensionForFormat();
        if (extension.equalsIgnoreCase("html")) {
            footerString = "</pre></body></html>";
        } else if (extension.equalsIgnoreCase("xml")) {
            footerString = "";
        } else {//text, tsv, etc.
            footerString = "";
        }
        return footerString;
    }
    
    /**
     * Fetches the given IDs through efetch and returns the reader for the results.
     */
    protected BufferedReader submitEFetch(List allIDs)
      throws InvalidQueryException  {
        StringBuffer urlString = new StringBuffer(EFETCH_ADDRESS);
        BufferedReader results;
        //request specific database
        String dbCode = getDatabaseCode();
        urlString.append("db=" + dbCode);
        //append the id list
	    Iterator idIter = allIDs.iterator();
	    urlString.append("&id=");
	    if (idIter.hasNext()) {
	        urlString.append((String)idIter.next());
	    }
	    while (idIter.hasNext()) { 
	        urlString.append(",");
	        urlString.append((String)idIter.next());
	    }
	    //add info for return format etc.
        String formatCode = getFormatCode(myQuery);
        // getFormatCode throws for unknown formats before any request is sent.
        urlString.append("&rettype=" + formatCode);
        urlString.append("&retmode=" + EFETCH_MODE);
        try {
            urlString = addCalsaLixInfo(urlString);
            results = submitURL(this.prepareURL(urlString));
        } catch (IOException e) {
            // A failed request is printed and the method returns null.
            results = null;
            e.printStackTrace();
        }
        return results;
    }
    
    /**
     * The query argument is not read; the format always comes from myQuery. The method maps
     * display names to efetch rettype codes and rejects any other name.
     */
    protected String getFormatCode(Query query)
      throws InvalidQueryException{
        String formatCode = null;
        String currFormat = myQuery.getCurrentFormat();
        if (currFormat.equals("GenBank")) {
            formatCode = "gb";
        } else if (currFormat.equals("GenPept")) {
            formatCode = "gp";
        } else if (currFormat.equals("ASN.1")) {
            formatCode = "native";
        } else if (currFormat.equals("XML")) {
            formatCode = "xml";
        } else if (currFormat.equals("FASTA")) {
            formatCode = "fasta";
        } else if (currFormat.equals("DocSum")) {
            formatCode = "docsum";
        } else if (currFormat.equals("Abstract")) {
            formatCode = "abstract";
        } else if (currFormat.equals("Brief")) {
            formatCode = "brief";
        } else if (currFormat.equals("Citation")) {
            formatCode = "citation";
        } else if (currFormat.equals("Medline")) {
            formatCode = "medline";
        } else {
            throw new InvalidQueryException("format not recognized");
        }
        return formatCode;
    }
    
    /**
	 * A subclass responsible for removing popup links, checkboxes, and 
	 * inflating relative hyperlinks.
	 */
	private class WebParser {
        BufferedReader webpage = null;
        /**
         * The header is written as soon as the parser is created, so it comes before any copied
         * entry.
         */
        StringBuffer parsedPage = new StringBuffer(getResultsHeader());
        String ncbiRootAddress =  RETRIEVE_ADDRESS.substring(0, RETRIEVE_ADDRESS.indexOf("/",8));
        String ncbiWorkingAddress =  RETRIEVE_ADDRESS.substring(0, RETRIEVE_ADDRESS.lastIndexOf("/"));
        String refTag = "href=";
        /**
         * The tag stops just before the type value, so the text that follows is the value being
         * replaced.
         */
        String changeTag = "<input name=\"uid\" type=\""; //note changeFrom value
        String changeFrom = "checkbox";
        String changeTo = "hidden";
        String startEntryTag = "<dl";
        String endEntryTag = "</dl>";
        String startPreTag = "<pre";
        String endPreTag   = "</pre>";
        //string used to signify a popup function
        String startPopupLinks = "vascript:window.showMenu";
        String endPopupLinks = "</a>";
        char[] startEntryArray = startEntryTag.toCharArray();
        char[] endEntryArray = endEntryTag.toCharArray();
        char[] startPreArray = startPreTag.toCharArray();
        char[] endPreArray   = endPreTag.toCharArray();
        char[] refTagArray = refTag.toCharArray();
        char[] changeTagArray = changeTag.toCharArray();
        char[] startPopupLinksArray = startPopupLinks.toCharArray();
        //current positions in tags
        int startEntryPosition = 0;
        int endEntryPosition   = 0;
        int startPrePosition = 0;
        int endPrePosition   = 0;
        int refTagPosition = 0;
        int changeTagPosition = 0;
        int startPopupLinksPosition = 0;
        /**
         * While false, characters are only scanned for a start tag and are not copied. While true,
         * they are copied until an end tag appears.
         */
        boolean insideAnEntry = false;
        
        WebParser(BufferedReader webpage) {
            this.webpage = webpage;
        }
        
        public BufferedReader parseWebPage() {
            // PubMed pages mark entries differently. The char arrays were built when the parser
            // was created, so they must be rebuilt after the tags change.
            if (myQuery.getDatabase().equals("NCBI PubMed")) {
                this.startEntryTag = "<b>";
                this.endEntryTag   = "</table>";
                this.startEntryArray = this.startEntryTag.toCharArray();
                this.endEntryArray = this.endEntryTag.toCharArray();
            }
            try {
                int currChar;
                currChar = webpage.read();
                while (currChar != -1) {
                    if (insideAnEntry) {
                        this.parseEntry(currChar);
                    } else {
                        this.findEntry(currChar);
                    }
                    currChar = webpage.read();
                }
            } catch (IOException e) {
                // On a read error, whatever was copied so far is still returned with the footer.
                e.printStackTrace();                
            }
            parsedPage.append(getResultsFooter());
            
            return new BufferedReader(new StringReader(parsedPage.toString()));
        }
        
        private void parseEntry(int currChar) throws IOException {
            // The character that completes an end tag is not copied. The characters before it in
            // the tag already were.
            if (!stillInEntry(currChar))
                return;
            // Order matters. Each step may read further from webpage, and the character it returns
            // is the one the next step and the final append see.
            currChar = removePopupLinks(currChar);
            currChar = inflateRelativeLinks(currChar);
            this.hideCheckBoxes(currChar);
            parsedPage.append((char)currChar);
        }
        
        private int removePopupLinks(int currChar) 
          throws IOException{
            if (currChar == startPopupLinksArray[startPopupLinksPosition]) {
                startPopupLinksPosition++;
                if (startPopupLinksPosition >= startPopupLinksArray.length) {
                    //remove the already written start of the popup link
                    int currLength = parsedPage.length();
                    int removeFrom = Math.max(0, currLength - startPopupLinks.length() - 37);
                    parsedPage.delete(removeFrom, currLength);
                    // Reads past the rest of the popup link in the input, so none of it is copied.
                    ReaderUtils.discardUntil(webpage, endPopupLinks);
                    
                    startPopupLinksPosition = 0; //reset the position trackers
                    currChar = 32; //write a space in place of the link
                }
            } else {
                startPopupLinksPosition = 0;
            }
            return currChar;
        }
        
        private void hideCheckBoxes(int currChar) 
          throws IOException{
            //replace checkboxes with hidden input
            //<input name="uid" type="checkbox" id="555191" value="555191">
            if (currChar == changeTagArray[changeTagPosition]) {
                changeTagPosition++;
                if (changeTagPosition >= changeTagArray.length) {
                    parsedPage.append('"').append(this.changeTo);
                    ReaderUtils.discardUntil(webpage, changeFrom + "\"");
                    changeTagPosition = 0; //start over w/a new tag...
                }
            } else {
                changeTagPosition = 0;
            }
        }
        
        private int inflateRelativeLinks(int currChar) 
        throws IOException{
            //check and change relative links to absolute links, if needed
            if (currChar == refTagArray[refTagPosition]) {
                refTagPosition++;
                if (refTagPosition >= refTagArray.length) {
                    // The '=' is copied here because the caller will append the first character
                    // after the quotes instead.
                    parsedPage.append((char)currChar);
                    //<a href="/entrez/... or <a href="entrez/... or <a href="http://              
                    //copy the chars following refTag while they are quotes, spaces or line breaks
                    char secondChar = (char)webpage.read();

                    while (secondChar == '"' || secondChar == ' ' || secondChar == '\n' || secondChar == '\r' )
                    {
                        parsedPage.append(secondChar);
                        secondChar = (char)webpage.read();
                    }    
                    // A root-relative path, such as /entrez/..., gets the host prefix.
                    if (secondChar == '/')
                    {    //case: /entrez
                        parsedPage.append(ncbiRootAddress);
                    }
                    else
                    {
                        // Anything not starting with 'h' or 'f' is treated as relative to the
                        // working address. Relative paths that happen to begin with either letter
                        // are left unchanged.
                        if (secondChar != 'h' && secondChar != 'f')//leaves out ftp, http, https
                        {    //case: relative to the working address
                            parsedPage.append(ncbiWorkingAddress + "/");
                        }
                    }
                    // The character after the quotes is returned and not appended here, so the
                    // prefix comes before it.
                    currChar = secondChar; //written by the caller
                    refTagPosition = 0;
                }
            } else {
                refTagPosition = 0;
            }
            return currChar;
        }
        
        private boolean stillInEntry(int currChar) {
            // Both end markers are tracked independently, and either one closes the entry.
            if (currChar == endEntryArray[endEntryPosition]) {
                endEntryPosition++;
                if (endEntryPosition >= endEntryArray.length) {
                    insideAnEntry = false;
                    endEntryPosition = 0; //restart for the next tag
                }
            } else {
                endEntryPosition = 0;
            }      
            
            if (currChar == endPreArray[endPrePosition]) {
                endPrePosition++;
                if (endPrePosition >= endPreArray.length) {
                    insideAnEntry = false;
                    endPrePosition = 0; //restart for the next tag
                }
            } else {
                endPrePosition = 0;
            }    
            return insideAnEntry;
        }
        
        private boolean findEntry(int currChar) {
            //search for the start entry tag
            if (currChar == startEntryArray[startEntryPosition]) {
                startEntryPosition++;
                if (startEntryPosition >= startEntryArray.length) {
                    insideAnEntry = true;
                    parsedPage.append(startEntryTag);
                    startEntryPosition = 0; //restart for the next tag
                }                    
            } else {
                startEntryPosition = 0;
            }
            //search for tag: <pre
            if (currChar == startPreArray[startPrePosition]) {
                startPrePosition++;
                if (startPrePosition >= startPreArray.length) {
                    insideAnEntry = true;
                    parsedPage.append(startPreTag);
                    startPrePosition = 0; //restart for the next tag
                    
                }                     
            } else {
                startPrePosition = 0;
            }    
            return insideAnEntry;
        }
        
        
    }
}
