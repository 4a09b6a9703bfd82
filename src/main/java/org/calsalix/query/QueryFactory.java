package org.calsalix.query;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * <code>QueryFactory</code> provides the interface to all queries known by 
 * CalsaLix.  Each query is described in an XML document that is loaded on 
 * first use.  To create a query, use <code>createQuery()</code>.  To get 
 * a list of all databases known to this factory, use 
 * <code>getDatabaseList()</code>.
 *
 * @see Query
 */

public class QueryFactory
{

    /**
     * Base path for local query documents.
     */
    protected static String documentPathBase = null;
  
    /**
     * Base URL for local query documents.
     */
    protected static String documentURLBase = null;

    /**
     * Read through the system class loader, so the file must be on the application class path
     * under this path.
     */
    private static String xmlFile = "META-INF/queries.xml";
   
    /**
     * The parsed root element, cached after the first successful load. A failed load leaves it
     * null, so the next call tries again.
     */
    private static Element querys = null;


    /**
     * Returns a <code>List</code> of the database names of all queries 
     * managed by this <code>QueryFactory</code>.
     */
    public static List getDatabaseList() 
    throws IOException {
        if(querys == null) { loadQuerys(); }

        ArrayList list = new ArrayList();

        Iterator queryList = querys.getChildren("query").iterator();

        while(queryList.hasNext()) {
            Element query = (Element)queryList.next();
           
            // Entries without a database attribute are left out.
            String temp = query.getAttributeValue("database");

            if(temp != null)
            { list.add(temp); }
        }

        return list;
    }



    /**
     * Returns the query handler for the given data source.
     *
     * @return a query instance representing the data source.
     * @see Query
     */
    public static Query createQuery(String database) 
    throws IOException {
        if(querys == null) { loadQuerys(); }

        Query query = null;

        Iterator queryList = querys.getChildren("query").iterator();

        // Every entry is checked, so when several share a database name the last one wins; null is
        // returned when none matches. An entry that fails to build, or lacks a database attribute,
        // is printed to standard error and skipped.
        while(queryList.hasNext()) {

            Element eleQuery = (Element)queryList.next();

            try
            {
                if((eleQuery.getAttribute("database")).getValue().equals(database))
                { 
                    query = createQueryInstance(eleQuery);
                }
            }
            catch(Exception exc)
            { exc.printStackTrace(); }
        }

        return query;

    }



    private static void loadQuerys()
    throws IOException {
       
        java.net.URL url = ClassLoader.getSystemResource(xmlFile);
        System.err.println(url);
        
        // This lookup is only printed; the stream below reads xmlFile.
        url = ClassLoader.getSystemResource("queries.xml");
        System.err.println(url);
        
        InputStream iStream = ClassLoader.getSystemResourceAsStream(xmlFile);

        if(iStream == null)
            throw new IOException("Unable to read " + xmlFile);
       
        Document doc = null;

        SAXBuilder builder = new SAXBuilder();

        try
        { doc = builder.build(iStream); } 
        catch(JDOMException ex) 
        {
            ex.printStackTrace();
            throw new IOException("Error parsing document. Stream contents not understood.");
        }
        finally
        { iStream.close(); }

        querys = doc.getRootElement();
    }



    /**
     * Throws if a required child is missing (helppage, formats, currentformat, fields,
     * init-params, querysubmitter) or if maxnumreturned is not an integer. Both named classes need
     * an accessible no-argument constructor. Formats are added before the current format is
     * chosen, and the submitter gets its init params before it is attached.
     */
    private static Query createQueryInstance(Element queryElement) 
    throws Exception {
        Query query = null;

        // instantiate the configured Query subclass and configure it from 
        // the XML
        query = (Query)Class.forName(queryElement.getAttributeValue("class")).newInstance();
        query.setDatabase(queryElement.getAttributeValue("database"));
        query.setFileExtension(queryElement.getAttributeValue("extension"));
        query.setHelpURL(queryElement.getChild("helppage").getAttributeValue("url"));

        Iterator formatList = queryElement.getChild("formats").getChildren("format").iterator();

        while(formatList.hasNext()) {
            Element format = (Element)formatList.next();
            query.addFormat(format.getAttributeValue("name"),
                            format.getAttributeValue("extension"),
                            Integer.parseInt(format.getAttributeValue("maxnumreturned")));
        }

        query.setCurrentFormat(queryElement.getChild("currentformat").getAttributeValue("name"));

        Iterator fieldList = queryElement.getChild("fields").getChildren("field").iterator();

        while(fieldList.hasNext()) {
            Element field = (Element)fieldList.next();
            query.addField(field.getAttributeValue("name"),
                            field.getAttributeValue("code"));
        }

        HashMap temp = new HashMap();

        Iterator params = queryElement.getChild("init-params").getChildren("param").iterator();

        while(params.hasNext()) {
            Element param = (Element)params.next();
            // A repeated param name keeps the last value. Element text is taken as it is,
            // untrimmed.
            temp.put(param.getAttributeValue("name"), param.getText());
        }

        QuerySubmitter qSubmitter =
            (QuerySubmitter)Class.forName(queryElement.getChild("querysubmitter").getAttributeValue("class")).newInstance();
        qSubmitter.setInitParams(temp);

        query.setQuerySubmitter(qSubmitter);

        return query;
    }

}
