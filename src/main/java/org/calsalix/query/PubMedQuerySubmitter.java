package org.calsalix.query;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

/**
 * Submits PubMed queries so that the database can be queried for results.
 * Responsible for submitting to the various NCBI scripts, and
 * for parsing the results as needed to expected format or to display them intact.
 * <p>
 * Entries are retrieved through the NCBI efetch utility using HTTP GET.
 * 
 * @see org.calsalix.query.NCBIQuerySubmitter
 */
public class PubMedQuerySubmitter extends NCBIQuerySubmitter {
    /** efetch address for the PubMed database */
    protected static String EFETCH_ADDRESS = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=pubmed";
    
    
    /**
     * Submits the retrieve script when called with ids to retrieve and returns the
	 * reader for it. (The string contents are contained therein.)
	 * This is a little different than the default NCBIQuerySubmitter's
	 * version, as the entries are fetched through efetch instead of screen scraping.
     */
    protected BufferedReader submitRetrieveUrl(List ids) 
      throws InvalidQueryException {
        // This class's own EFETCH_ADDRESS. Static fields are hidden, not overridden, so
        // submitEFetch in the parent still uses the parent's value.
        StringBuffer retrURL = new StringBuffer(EFETCH_ADDRESS);
	    BufferedReader  dataBuffReader = null;
	    //append the id list
	    Iterator idIter = ids.iterator();
	    retrURL.append("&id=");
	    if (idIter.hasNext()) {
	        retrURL.append((String)idIter.next());
	    }
	    while (idIter.hasNext()) {
	        retrURL.append(",");
	        retrURL.append((String)idIter.next());
	    }
	    //append return format
        retrURL.append(getFormatCode(this.myQuery));
        // The database is fixed by the address, so this override never calls getDatabaseCode.
        retrURL = this.addCalsaLixInfo(retrURL);
	    //submit the url
	    String tempData = null;
	    StringBuffer writeBuffer = new StringBuffer(); //buffer for the results with the PMID links added
        try {
            String dataType = myQuery.getCurrentFormat();
            dataBuffReader = submitURL(this.prepareURL(retrURL));
            if (dataBuffReader == null) {
                //problem getting the results from the internet
                return null;
            } else {
                // The header is fed into the loop as the first line, so it also goes through PMID
                // linking.
                String header = this.getResultsHeader();
                tempData = header;
                while (tempData != null) {
                    // Only these formats get PMID links. "Summary" is not a format the parent
                    // maps.
                    if (dataType.equalsIgnoreCase("Summary") || dataType.equalsIgnoreCase("Abstract") || dataType.equalsIgnoreCase("Brief")) 
                    {
                        //turn the PMID number into a link
                        int endpmidpos = 0;
                        int startpmidpos;
                        // Only the first "PMID: " on each line is linked. The 6 added below is the
                        // length of "PMID: ".
                        if ((startpmidpos = tempData.indexOf("PMID: ")) > -1) {
                            startpmidpos += 6;
                            char currChar;
                            StringBuffer currPMID = new StringBuffer();
                            try {
                                currChar = tempData.charAt(startpmidpos);
                                // A PMID that runs to the end of the line stops the scan at the
                                // end of the line and is still linked.
                                while (Character.isDigit(currChar)) {
                                    currPMID.append(currChar);
                                    startpmidpos++;
                                    if (startpmidpos >= tempData.length()) {
                                        break;
                                    }
                                    currChar = tempData.charAt(startpmidpos);
                                }
                            } catch (IndexOutOfBoundsException e) {
                                currPMID = null;
                            }
                            if (currPMID != null) {
                                try {
                                    // "PMID: 12345 [x]" becomes "PMID: <a
                                    // href=\"<idListURL>12345\">12345</a> [x]".
                                    tempData = tempData.substring(0, tempData.indexOf("PMID: ") + 6) 
                                        + "<a href=\"" + this.idListURL + currPMID + "\">" + currPMID + "</a>" 
                                        + tempData.substring(startpmidpos);
                                } catch (IndexOutOfBoundsException e) { }
                            }
                        }
                    }
                    writeBuffer.append(tempData + "\n");
                    tempData = dataBuffReader.readLine();
                }
                String footer = this.getResultsFooter();
                writeBuffer.append(footer);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // After a read error callers get null, as when the results could not be fetched.
            dataBuffReader = null;
            return null;
        }
		dataBuffReader = new BufferedReader(new StringReader(writeBuffer.toString()));
		return dataBuffReader;
	}
    
    /**
     * Returns the full parameter fragment, not a bare code. "Abstract" gives
     * "&rettype=abstract&retmode=text".
     */
    protected String getFormatCode(Query query)
    throws InvalidQueryException {
        String formatCode = null;
        String returnMode = null;
        String currFormat = myQuery.getCurrentFormat();
        if (currFormat.equals("Summary")) {
            formatCode = "docsum";
            returnMode = "text";
        } else if (currFormat.equals("ASN.1")) {
            formatCode = "asn.1";
            returnMode = "text";
        } else if (currFormat.equals("XML")) {
            formatCode = "xml";
            returnMode = "xml";
        } else if (currFormat.equals("Abstract")) {
            formatCode = "abstract";
            returnMode = "text";
        } else if (currFormat.equals("Brief")) {
            formatCode = "brief";
            returnMode = "text";
        } else if (currFormat.equals("Citation")) {
            formatCode = "citation";
            returnMode = "text";
        } else if (currFormat.equals("Medline")) {
            formatCode = "medline";
            returnMode = "text";
        } else {
            throw new InvalidQueryException("format not recognized");
        }
        return "&rettype=" + formatCode + "&retmode=" + returnMode;
    }
    
    
}
