package org.calsalix.query;

import java.io.IOException;
import java.io.Reader;

/**
 * Convenience class that provides static methods for common Reader methods.
 */
public class ReaderUtils {
    
    /**
     * Static method that reads a Reader stream and discards all data up to and including
     * the point specified by the endIterator String parameter. Usage: moves the cursor
     * past a String without saving any of the text.
     * 
     * @param read The input stream.
     * @param endIterator String seperator to stop reading at.
     * @throws IOException if there is a problem reading from the Reader.
	 */
	public static void discardUntil(Reader read, String endIterator) throws IOException{
        
        int chr;
        int i = 0;
        // endIterator must be non-empty; its first character is compared on the first read.
        char[] matchIterator = endIterator.toCharArray();
        
        // If the separator never appears, the whole stream is consumed and no error is raised.
        while((chr = read.read()) != -1) {
            
            // i counts how many leading characters of endIterator have matched in a row. Reaching
            // the full length stops reading right after the separator.
            if(chr == matchIterator[i]) {
                i++;
                
                if(i >= matchIterator.length) {
                    break;
                }
                
            } else {
                i = (chr == matchIterator[0]) ? 1 : 0;
            }
        }
    }


    /**
     * Static method that reads a Reader stream and saves all data up to and including
     * the point specified by the endIterator String parameter into a StringBuffer Object.
     * Usage: saves text up to and including a matched String.
     * 
     * @param read The input stream.
     * @param buff Buffer to save output to.
     * @param endIterator String seperator to stop reading at.
     * @throws IOException if there is a problem reading from the Reader.
	 */
	public static void saveUntil(Reader read, StringBuffer buff, String endIterator) throws IOException{
        
        int chr;
        int i = 0;
        char[] matchIterator = endIterator.toCharArray();
        
        while((chr = read.read()) != -1) {
            
            if(chr == matchIterator[i]) {
                i++;
                
                if(i >= matchIterator.length) {
                    // The break skips the append below, so the last separator character is added
                    // here. The saved text therefore ends with the complete separator.
                    buff.append((char)chr);
                    break;
                }
                
            } else {
                i = (chr == matchIterator[0]) ? 1 : 0;
            }
            
            buff.append((char)chr);
            
        }    
    }

    /**
     * Static method that reads a Reader stream and saves all data between the
     * points specified by the beginIterator String parameter and the endIterator
     * into a StringBuffer Object.
     * 
     * @param read The input stream.
     * @param buff Buffer to save output to.
     * @param beginIterator String seperator to begin reading at.
     * @param endIterator String seperator to stop reading at.
     * @throws IOException if there is a problem reading from the Reader.
	 */
	public static void saveBetween(Reader read, StringBuffer buff, String beginIterator, String endIterator) throws IOException{
        
        // The begin separator is consumed and dropped, while the end separator is kept in buff.
        discardUntil(read, beginIterator);
        saveUntil(read, buff, endIterator);
        
        
    }

    /**
     * Static method that reads a Reader stream and saves all data outside of the
     * points specified by the beginIterator and endIterator String parameters.
     * 
     * @param read The input stream.
     * @param buff Buffer to save output to.
     * @param beginIterator String seperator to begin reading at.
     * @param endIterator String seperator to stop reading at.
     * @throws IOException if there is a problem reading from the Reader.
	 */
	public static void discardBetween(Reader read, StringBuffer buff, String beginIterator, String endIterator) throws IOException{
        
        // buff keeps the begin separator, loses everything through the end separator, then gets
        // the rest. For example, "a<x>b" with "<" and ">" gives "a<b".
        saveUntil(read, buff, beginIterator);
        discardUntil(read, endIterator);
        saveToEnd(read, buff);
        
    }
    

    /**
     * Static method that reads data until the end of the Reader stream and saves 
     * it into a StringBuffer Object.
     * 
     * @param read The input stream.
     * @param buff Buffer to save output to.
     * @throws IOException if there is a problem reading from the stream.
	 */
	public static void saveToEnd(Reader read, StringBuffer buff) throws IOException {
        int chr;
        
        // Characters are appended one at a time until read returns -1.
        while((chr = read.read()) != -1) {
            buff.append((char)chr);   
        }         
    }
}
