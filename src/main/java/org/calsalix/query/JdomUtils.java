package org.calsalix.query;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A class of static methods for use with Jdom, used
 * to write out Query XMLDocuments to file.
 */

public class JdomUtils
{
    
    public static void writeDocToFile( Document doc, String filePath, String encodingType )
    {
        XMLOutputter out = null;
        if (encodingType == null)
        {
            out = new XMLOutputter ();
        }
        else {
           out = new XMLOutputter (Format.getRawFormat().setEncoding(encodingType));            
        }
            
        File file = new File(filePath);
        OutputStream fileOut = null;
        try
        {
            fileOut = new FileOutputStream(file);
            out.output(doc, fileOut);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new RuntimeException("Error writing document to file.", e);
        }
        finally
        {
            if (fileOut != null)
            {
                try
                {
                    fileOut.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    
    /**
     * Writes a Document to an OutputStream, such as the ServletOutputStream
     * created by the getOutputStream method of a Servlet.
     * 
     * @param doc The JDOM Document to write to the OutputStream
     * @param out the OutputStream to write the Document out to
     * @param encodingType the encoding type of the Document
     */
    public static void writeDocToStream (Document doc, OutputStream out, String encodingType)
    {
        XMLOutputter output = null;
        if (encodingType == null)
        {
            output = new XMLOutputter ();
        }
        else {
            output = new XMLOutputter ();            
        }
            
        try
        {
            output.output(doc, out);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes a Document to a Writer.
     * 
     * @param doc The JDOM Document to write to the Writer
     * @param out the Writer to write the Document out to
     * @param encodingType the encoding type of the Document
     */
    public static void writeDocToStream (Document doc, Writer out, String encodingType)
    {
        XMLOutputter output = null;
        if (encodingType == null)
        {
            output = new XMLOutputter ();
        }
        else {
            output = new XMLOutputter ();            
        }
            
        try
        {
            output.output(doc, out);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public static Document readDocFromFile (String filePath) throws IOException, FileNotFoundException
    {
        Document doc = null;
        File f = new File(filePath);
        if ( !f.exists() )
        {
            throw new FileNotFoundException("File not found");
        }
        
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        try
        {
            doc = builder.build(f);
        }
        catch (JDOMException e)
        {
            e.printStackTrace();
            throw new IOException("Error parsing file.  File contents not understood.");
        }
        return doc;
    }
    
    public static Document readDocFromStream (InputStream in) throws IOException
    {
        Document doc = null;
                
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        try
        {
            doc = builder.build(in);
        }
        catch (JDOMException e)
        {
            e.printStackTrace();
            throw new IOException("Error parsing document. Stream contents not understood.");
        }
        return doc;
    }
    
    public static Document readDocFromStream (Reader in) throws IOException
    {
        Document doc = null;
                
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        try
        {
            doc = builder.build(in);
        }
        catch (JDOMException e)
        {
            e.printStackTrace();
            throw new IOException("Error parsing document. Stream contents not understood.");
        }
        return doc;
    }

    /**
     * Finds an element in the child tree of an Element
     * @param candidate the initial starting points
     * @param name the name of the element to search for
     * @return the first Element found with the matching name
     */
    public static Element findElement( Element candidate, String name )
    {
        List children = candidate.getChildren();
        Element child, element = null;
        Iterator iter = children.iterator();
        while ( iter.hasNext() )
        {
            child = (Element)iter.next();
            if ( child.getName().equals(name) ) return child;
            else {
                element = findElement(child,name);
                if ( element != null ) return element;
            }
        }    
        return null;
    }
}
