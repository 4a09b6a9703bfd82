/*
 * Converts a Query to and from a JDOM document made of Query, QueryDescriptor, QueryLine and
 * SubmitLine elements, and moves that document through a stream, writer, file or path. Writing
 * turns the Query's fields into string attributes, with null strings written as empty and dates
 * written as millisecond counts. Reading walks the element tree recursively: the root's database
 * attribute creates the Query, and each child element then updates that same object. Attributes
 * that are missing or empty on reading leave the new Query's own values in place, and numbers that
 * cannot be parsed fall back to fixed defaults.
 */
package org.calsalix.query;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Date;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;

/**
* Simple class that contains methods to read/write query xml data from any
* number of supported objects
*/
public class QueryXmlConverter {

	/**
	 * Instances hold no state and every method here is static, so the class is used without
	 * constructing it.
	 */
	public QueryXmlConverter() {
	}
	
	/**
	* Saves the Query to xml to the specified Object. Valid classes:
	* java.io.OutputStream
	* java.io.Writer
	* java.io.File
	* String
	*
	* @throws IOException if the data could not be successfully output. 
	*/
	public static void writeQuery(Query theQuery, Object obj) throws IOException {
		
		// The document is built before the destination is examined, so an unsupported destination
		// still goes through a full conversion before the IOException is thrown.
		Document doc = convertQuery(theQuery);
		
		// A File and a String both end up as a path for writeDocToFile, the File through its
		// absolute path; the trailing null argument goes to JdomUtils unchanged in every branch.
		if (obj instanceof OutputStream) {
			JdomUtils.writeDocToStream(doc, (OutputStream)obj, null);
		} else if (obj instanceof Writer) {
			JdomUtils.writeDocToStream(doc, (Writer)obj, null);
		} else if (obj instanceof File) {
			JdomUtils.writeDocToFile(doc, ((File)obj).getAbsolutePath(), null);
		} else if (obj instanceof String) {
			JdomUtils.writeDocToFile(doc, (String)obj, null);
		} else {
			// A null destination also lands here, because instanceof is false for null.
			throw new IOException("destination not understood");
		}
		
	}
	
	/**
	* Reads the Query from xml in the specified object. Valid classes:
	* java.io.InputStream
	* java.io.Reader
	* java.io.File
	* String
	*
	* @throws IOException if the data could not be read or understood. 
	*/
	public static Query readQuery(Object obj) throws Exception {
		
		Document doc = null;
		
		// Uses the same four kinds as writeQuery, so a document written to one kind can be read
		// back from the same kind; a null source falls through to the IOException.
		if (obj instanceof InputStream) {
			doc = JdomUtils.readDocFromStream((InputStream)obj);
		} else if (obj instanceof Reader) {
			doc = JdomUtils.readDocFromStream((Reader)obj);
		} else if (obj instanceof File) {
			doc = JdomUtils.readDocFromFile(((File)obj).getAbsolutePath());
		} else if (obj instanceof String) {
			doc = JdomUtils.readDocFromFile((String)obj);
		} else {
			throw new IOException("Source not understood.");
		}
		
		Query created = createQueryFromDoc(doc);
		// A null result means the root element did not yield a Query, for example when it has no
		// database attribute or QueryFactory fails, and the caller sees this as an IOException.
		if (created == null) {
			throw new IOException("Query could not be created from source.");
		}
		return created;
	}
	
	
	
	////////////            Private Methods



	/**
	* Builds a the query xml document from the Query
	*/
	private static Document convertQuery(Query q) {
		
		// create the base query element
		Element queryElement = new Element("Query");
		
		// Each null string becomes "" so that every attribute is always written; on reading, "" is
		// treated like a missing attribute and the new Query keeps its own value.
		String objClass = q.getClass().getName();
		if (objClass == null) {objClass = "";}
		String objName = q.getName();
		if (objName == null) {objName = "";}
		String objDB = q.getDatabase();
		if (objDB == null) {objDB = "";}
		String objCurFormat = q.getCurrentFormat();
		if (objCurFormat == null) {objCurFormat = "";}
		// Ints become decimal text through concatenation, so 10 is written as "10" and is read
		// back with Integer.parseInt.
		String startDisp = "" + q.getStartDisplayNum();
		String endDisp = "" + q.getEndDisplayNum();
		
		queryElement.setAttribute("class", objClass);
		queryElement.setAttribute("name", objName);
		queryElement.setAttribute("database", objDB);
		queryElement.setAttribute("currentFormat", objCurFormat);
		queryElement.setAttribute("startDisplayNum", startDisp);
		queryElement.setAttribute("endDisplayNum", endDisp);
		
		Query.QueryDescriptor qd = q.getQueryDescriptor();
		Element queryDescriptorElement = new Element("QueryDescriptor");
		
		String query_filePath = qd.getFilePath();
		if (query_filePath == null) {query_filePath = "";}
		// Each Date is stored as its getTime() milliseconds, so these Dates must be non-null here;
		// processElement restores them with new Date(long).
		long query_created = qd.getCreated().getTime();
		long query_lastSubmitted = qd.getLastSubmitted().getTime();
		long query_lastModified = qd.getLastModified().getTime();
		int query_submitLineNumber = qd.getSubmitLineNumber();
		// Booleans are written as "true" or "false", and the reader compares them ignoring case.
		boolean query_autoSubmit = qd.autoSubmitOn();
		long query_submitReferencePoint = qd.getReferencePoint().getTime();
		int query_submitIncrement = qd.getSubmitIncrement();
		long query_nextSubmitDate = qd.getNextSubmitDate().getTime();
		boolean query_sendEmail = qd.getSendEmail();
		boolean query_saveToFile = qd.getSaveToFile();
		String query_emailAddress = qd.getEmailAddress();
		if (query_emailAddress == null) {query_emailAddress = "";}
		String query_saveDirectory = qd.getSaveDirectory();
		if (query_saveDirectory == null) {query_saveDirectory = "";}
		
		queryDescriptorElement.setAttribute("filePath", query_filePath);
		queryDescriptorElement.setAttribute("created", "" + query_created);
		queryDescriptorElement.setAttribute("lastSubmitted", "" + query_lastSubmitted);
		queryDescriptorElement.setAttribute("lastModified", "" + query_lastModified);
		queryDescriptorElement.setAttribute("submitLineNumber", "" + query_submitLineNumber);
		queryDescriptorElement.setAttribute("autoSubmit", "" + query_autoSubmit);
		queryDescriptorElement.setAttribute("submitReferencePoint", ""+query_submitReferencePoint);
		queryDescriptorElement.setAttribute("submitIncrement", "" + query_submitIncrement);
		queryDescriptorElement.setAttribute("nextSubmitDate", "" + query_nextSubmitDate);
		queryDescriptorElement.setAttribute("sendEmail", "" + query_sendEmail);
		queryDescriptorElement.setAttribute("saveToFile", "" + query_saveToFile);
		queryDescriptorElement.setAttribute("emailAddress", query_emailAddress);
		queryDescriptorElement.setAttribute("saveDirectory", query_saveDirectory);
		
		// add it to the query element
		queryElement.addContent(queryDescriptorElement);
		
		// create and add the query lines
		QueryLine[] qlnes = q.getAllQueryLines();
		// One QueryLine element is written per line, each carrying its own lineNumber, so the
		// reader places lines by that number and not by their order in the document.
		for (int i=0; i<qlnes.length; i++) {
			QueryLine currln = qlnes[i];
			
			Element qlElement = new Element("QueryLine");
			
			String queryText = currln.getQueryText();
			if (queryText == null) {queryText = "";}
			
			qlElement.setAttribute("lineNumber", "" + currln.getLineNumber());
			qlElement.setAttribute("queryText", queryText);
			qlElement.setAttribute("lastSubmitted", ""+currln.getLastSubmitted().getTime());
			
			queryElement.addContent(qlElement);
		}
		
		// create and add the submit line info
		Element slElement = new Element("SubmitLine");
		// The submit line is written both here, from the Query, and in the descriptor's
		// submitLineNumber attribute; reading restores each through its own setter.
		slElement.setAttribute("lineNumber", "" + q.getSubmitLineNumber());
		queryElement.addContent(slElement);
		
		return new Document(queryElement);
	}


	/**
	 * Returns null when the root does not produce a Query; otherwise setAllUpdates(true) is
	 * applied only after every element in the tree has been processed.
	 */
	private static Query createQueryFromDoc(Document doc) {
	
		Query createdQuery = null;
	
		Element rootEl = doc.getRootElement();
		
		// The root must be a Query element with a database that QueryFactory accepts; otherwise
		// null is returned.
		createdQuery = processElement(createdQuery, rootEl);
		if (createdQuery == null) {return null;}
		
		// all properties have been set
		createdQuery.setAllUpdates(true);

		return createdQuery;
	}
	
	
	/**
	 * recursively processes an element from a Document and generates a Query if it can
	 */
	private static Query processElement(Query createdQuery, Element e) {
		
		// Each call handles only this element's own attributes and leaves its children to the loop
		// at the end; the Query element must be an ancestor of the others, since the other
		// branches act on the Query it creates.
		if (e.getName().equals("Query")) {
			// the class attribute is read but not used
			e.getAttributeValue("class");
			String elemName = e.getAttributeValue("name");
			String elemDatabase = e.getAttributeValue("database");
			String elemCurrentFormat = e.getAttributeValue("currentFormat");
			String elemStartDisp = e.getAttributeValue("startDisplayNum");
			String elemEndDisp = e.getAttributeValue("endDisplayNum");
			
			// check for a database
			if (elemDatabase != null) {
				try {
					// QueryFactory chooses the Query from the database name; an IOException is
					// only printed, and a null result returns before any children are visited.
					createdQuery = QueryFactory.createQuery(elemDatabase);
				} catch (IOException ioe) {		ioe.printStackTrace();	}
			}
			// if no query was created, get out of here...
			if (createdQuery == null) {return createdQuery;}
			
			// we have a query, set the properties to it
			if (elemName != null && !elemName.equals("")) {
				createdQuery.setName(elemName);
			}
			
			if (elemCurrentFormat != null && !elemCurrentFormat.equals("")) {
				createdQuery.setCurrentFormat(elemCurrentFormat);
			}
			
			if (elemStartDisp != null && !elemStartDisp.equals("")) {
				// A value that cannot be parsed falls back to 0 here and to 10 for the end number,
				// so endDisplayNum="abc" leads to setEndDisplayNum(10); a missing or empty
				// attribute skips the setter entirely.
				int start = 0;
				try {
					start = Integer.parseInt(elemStartDisp);
				} catch (NumberFormatException nfe) {start = 0;}
				createdQuery.setStartDisplayNum(start);
			}
			
			if (elemEndDisp != null && !elemEndDisp.equals("")) {
				int end = 10;
				try {
					end = Integer.parseInt(elemEndDisp);
				} catch (NumberFormatException nfe) {end = 10;}
				createdQuery.setEndDisplayNum(end);
			}
		
				
		} else if (e.getName().equals("QueryDescriptor")) {
			
			String elemFilePath = e.getAttributeValue("filePath");
			String elemCreated = e.getAttributeValue("created");
			String elemLastSubmitted = e.getAttributeValue("lastSubmitted");
			String elemLastModified = e.getAttributeValue("lastModified");
			String elemSubmitLineNo = e.getAttributeValue("submitLineNumber");
			String elemAutoSubmit = e.getAttributeValue("autoSubmit");
			String elemSubmitRefPt = e.getAttributeValue("submitReferencePoint");
			String elemSubmitIncrement = e.getAttributeValue("submitIncrement");
			String elemNextSubmitDate = e.getAttributeValue("nextSubmitDate");
			String elemSendEmail = e.getAttributeValue("sendEmail");
			String elemSaveToFile = e.getAttributeValue("saveToFile");
			String elemEmailAddress = e.getAttributeValue("emailAddress");
			String elemSaveDirectory = e.getAttributeValue("saveDirectory");
			
			// This is the descriptor of the Query handed down from the parent Query element's
			// call.
			Query.QueryDescriptor qd = createdQuery.getQueryDescriptor();
			
			if (elemFilePath != null && !elemFilePath.equals("")) {
				qd.setFilePath(elemFilePath);
			}
			
			if (elemCreated != null && !elemCreated.equals("")) {
				Date d = null;
				try {
					long while_created = Long.parseLong(elemCreated);
					d = new Date(while_created);
				} catch (NumberFormatException nfe) {
					// Unparsable date text is replaced by the current time, and the other date
					// attributes in this branch follow the same rule.
					d = new Date();
				}
				qd.setCreated(d);
			}
			
			if (elemLastSubmitted != null && !elemLastSubmitted.equals("")) {
				Date d = null;
				try {
					long while_lastSubmitted = Long.parseLong(elemLastSubmitted);
					d = new Date(while_lastSubmitted);
				} catch (NumberFormatException nfe) {
					d = new Date();
				}
				qd.setLastSubmitted(d);
			}
			
			if (elemLastModified != null && !elemLastModified.equals("")) {
				Date d = null;
				try {
					long while_lastModified = Long.parseLong(elemLastModified);
					d = new Date(while_lastModified);
				} catch (NumberFormatException nfe) {
					d = new Date();
				}
				qd.setLastModified(d);
			}
			
			// Falls back to 0 when the text is not a number.
			if (elemSubmitLineNo != null && !elemSubmitLineNo.equals("")) {
				int i = 0;
				try {
					i = Integer.parseInt(elemSubmitLineNo);
				} catch (NumberFormatException nfe) {i = 0;}
				qd.setSubmitLineNumber(i);
			}
			
			// Any present value other than "true" in some case, including "", sets false; only a
			// missing attribute leaves the setting unchanged.
			if (elemAutoSubmit != null) {
				if (elemAutoSubmit.equalsIgnoreCase("true")) {
					qd.setAutoSubmit(true);
				} else {
					qd.setAutoSubmit(false);
				}
			}
			
			if (elemSubmitRefPt != null && !elemSubmitRefPt.equals("")) {
				Date d = null;
				try {
					long while_submitRefPt = Long.parseLong(elemSubmitRefPt);
					d = new Date(while_submitRefPt);
				} catch (NumberFormatException nfe) {
					d = new Date();
				}
				qd.setReferencePoint(d);
			}
			
			if (elemSubmitIncrement != null && !elemSubmitIncrement.equals("")) {
				// Falls back to an increment of 3 when the text is not a number.
				int i = 3;
				try {
					i = Integer.parseInt(elemSubmitIncrement);
				} catch (NumberFormatException nfe) {i = 3;}
				qd.setSubmitIncrement(i);
			}
			
			if (elemNextSubmitDate != null && !elemNextSubmitDate.equals("")) {
				Date d = null;
				long nextSubmitDate;
				try {
					nextSubmitDate = Long.parseLong(elemNextSubmitDate);
					d = new Date(nextSubmitDate);
					qd.setNextSubmitDate(d);
				} catch (NumberFormatException nfe) {
					// Unlike the other dates, an unparsable next submit date is not set to the
					// current time; incrementNextSubmitDate is called instead.
					qd.incrementNextSubmitDate();
				}
			}
			
			if (elemSendEmail != null) {
				if (elemSendEmail.equalsIgnoreCase("true")) {
					qd.setSendEmail(true);
				} else {
					qd.setSendEmail(false);
				}
			}
			
			if (elemSaveToFile != null) {
				if (elemSaveToFile.equalsIgnoreCase("true")) {
					qd.setSaveToFile(true);
				} else {
					qd.setSaveToFile(false);
				}
			}
			
			if (elemEmailAddress != null && !elemEmailAddress.equals("")) {
				qd.setEmailAddress(elemEmailAddress);
			}
			
			if (elemSaveDirectory != null && !elemSaveDirectory.equals("")) {
				qd.setSaveDirectory(elemSaveDirectory);
			}
			
						
		} else if (e.getName().equals("QueryLine")) {
			
			String elemLineNum = e.getAttributeValue("lineNumber");
			String elemQueryText = e.getAttributeValue("queryText");
			String elemLastSubmitted = e.getAttributeValue("lastSubmitted");
						
			QueryLine aQueryLine = null;
			
			if (elemLineNum != null && !elemLineNum.equals("")) {
				
				try {
					int queryLineNum = Integer.parseInt(elemLineNum);
				
					// make sure the query has all the lines
					while (createdQuery.size() < queryLineNum) {
						createdQuery.addQueryLine();
					}
				
					aQueryLine = createdQuery.getQueryLine(queryLineNum);
					
					if (elemQueryText != null && !elemQueryText.equals("")) {
						aQueryLine.setQueryText(elemQueryText);
					}
					
					if (elemLastSubmitted != null && !elemLastSubmitted.equals("")) {
						Date lastSubmitted = null;
						
						try {
							long while_lastSubmitted = Long.parseLong(elemLastSubmitted);
							lastSubmitted = new Date(while_lastSubmitted);
						} catch (NumberFormatException nfe) {
							lastSubmitted = new Date();
						}
						aQueryLine.setLastSubmitted(lastSubmitted);
					}
					
				} catch (NumberFormatException nfe) {
					// the line number could not be parsed, skip this line
				}
			}

			if (aQueryLine != null) {
				try {
					// The line is stored back under its own number, and a line that is rejected is
					// printed and otherwise ignored.
					createdQuery.setQueryLine(aQueryLine.getLineNumber(), aQueryLine);
				} catch (InvalidQueryLineException iqle) {iqle.printStackTrace();}
			}
			
		} else if (e.getName().equals("SubmitLine")) {
			
			String elemLineNum = e.getAttributeValue("lineNumber");
			
			if (elemLineNum != null && !elemLineNum.equals("")) {
				int num = 0;
				try {
					num = Integer.parseInt(elemLineNum);
					// Any exception from parsing or from setSubmitLine is swallowed, which leaves
					// the Query's submit line as it was.
					createdQuery.setSubmitLine(num);
					
				} catch (Exception ex) {
					// an invalid submit line is ignored
				}
			}
		}
		
		// process any children
		Iterator iter = e.getContent().iterator();
		// getContent also returns text and other non-element nodes, and only Elements are recursed
		// into; the recursive result is not needed because children update the same Query object.
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof Element) {
				processElement(createdQuery, (Element)o);
			}
		}
		
		// For the root call this is the Query created in the Query branch, or null if none was
		// created.
		return createdQuery;	
	}
	
	
} // end class
