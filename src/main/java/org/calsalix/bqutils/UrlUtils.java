package org.calsalix.bqutils;

import java.util.Hashtable;

/**
 * Static methods for parsing and manipulating Strings of URL parameters
 */
public class UrlUtils
{
	private final static String session = "jsessionid=";
	
	/**
	 * Appends jsessionid=<JSESSIONID> to the server address
	 * so that the information does not need to be contained in a cookie
	 */
	public static String setSession( String url, String jsessionid )
	{
	    return url+";"+session+jsessionid;   
	}
	
	 /** 
	    * Formats and appends a parameter on to a URL String (with spaces 
	    * encoded with '+').
	    * 
	    * @param expr A String to append the parameter to
	    * @param name The field name to be passed in
	    * @param param The value of the parameter
	    * @return a String containing the formatted expression
	    */    
	    public static String addParameter( String expr, String name, String param )
	    {
	        String isQuery = expr, sep;
	        param = removeSpaces( param );
	        int index = isQuery.indexOf( '?' );
	        if ( index == -1 )
	        {
	            sep = "?";
	        }
	        else sep = "&";
	        return expr+sep+name+"="+param;	        
	    }

	    public static Hashtable getAllParameters( String url ) 
	    	throws StringIndexOutOfBoundsException 
	    {
	        Hashtable table = new Hashtable();
	        if ( url.indexOf('?') >=0 ) {
	        	url = url.substring(url.indexOf('?')+1);
	        }
	        while ( url.indexOf('&') !=-1 )
	        {
	            String line = url.substring(0,url.indexOf('&'));
	            String key = line.substring(0,line.indexOf('='));
	            String value = "";
	            try 
	            {
	                value = line.substring(line.indexOf('=')+1);
	            }
	            catch ( Exception e ) 
	            {
	                
	            }
	            table.put(key,restoreSpaces(value));
	            url = url.substring(url.indexOf('&')+1);	            
	        }
	        String key = url.substring(0,url.indexOf('='));                        
	        String value = "";
	        try 
	        {
	            value = url.substring(url.indexOf('=')+1);
	        }
	        catch ( Exception e ) 
	        {
	            
	        }
	        
	        table.put(key,restoreSpaces(value));
	        return table;
	    }
	    	    	
	    public static String removeSpaces( String s )
	    {
	    	char[] text = s.toCharArray();
	    	for ( int i = 0; i < text.length; i++ )
	    	{
	    	    if ( text[i] == ' ' )
	    	    {
	    	        text[i] = '+';
	    	    }
	    	}
	    	return new String(text);
	    }
	    
	    public static String restoreSpaces( String s )
	    {
	        char[] text = s.toCharArray();
	        for ( int i = 0; i < text.length; i++ )
	        {
	            if ( text[i] == '+' )
	            {
	                text[i] = ' ';
	            }
	        }
	        return new String(text);
	    }

}
