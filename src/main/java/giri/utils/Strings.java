package giri.utils;

import java.util.List;
import java.util.Vector;

/**
 * Class to hold multiple handy string functions and static constants
 *
 */
public class Strings {

    private static String DBG_LOCALIZATION = "Strings";

    public static final String S_WRONG_APP_VERSION = "You are using obsolete application. Go get new version.\n You may need to request login/password to access\n certain functions of Repbase Browser";

    public static final String S_NEW_SEQUENCE_CONTENTS = ";\nentry_name\nacgt";

    public static final String S_CACHE_HEADER = "[Header]";
    public static final String S_CACHE_NEW_SEQUENCE = "[New Sequence]";
    public static final String S_PARSE_DEFAULT_TITLE = "(Title generated automatically) ";
    public static final String S_LIST_NO_CONSENSUS = "(default) None";
    public static final String S_DIVISION_UNASIGNED = "UNA";
    public static final String S_PROBLEMS_WITH_VERSION = "(Can't get version)";
    public static final String S_VERBOSE_PROBLEMS_WITH_VERSION = "Unable to read application options from the database.";

    public static final String S_REPBASE_REPORTS_SPECIAL_JOURNAL = "Direct Submission to RR";
    public static final String S_REPBASE_UPDATE_SPECIAL_JOURNAL = "Direct Submission to Repbase Update";


    /**
     * Split string into the array of substrings using the delimiter string.
     * The substrings are trimmed.
     * If the required substrings are empty strings, they will not be in the final array.
     */
    public static String[] split(String where,String delim)
    {
        
    	Integer pos=0;
        Integer lastPos = 0;
        String  foundS = ""; // sudstring found in between
        String  S;
        List          ret = new Vector();

        // " a ,, b " with "," gives ["a","b"]; empty and blank parts are dropped.
        pos = where.indexOf(delim);
        while(pos >= 0)
        {
            foundS = where.substring(lastPos,pos).trim();
            if( foundS.length() > 0)
            { ret.add(foundS); }
            lastPos = pos + delim.length();
            pos = where.indexOf(delim,lastPos);
        }
        S = where.substring(lastPos).trim();
        if( S.length() > 0)
        { ret.add(S); }

       return (String[]) ret.toArray(new String[0]);
    }

    /**
     * Splits the string by a given delimiter.
     * @param where - the string to be split by the delimiter
     * @param delim - the delimiter
     * @return - array of parts, delimiter is NOT included in any part
     */
    public static Object[] splitNoTrim(String where,String delim)
    {
        
        Integer pos=0;
        Integer lastPos = 0;
        String  foundS = ""; // string found in between
        List          ret = new Vector();

        pos = where.indexOf(delim);
        while(pos >= 0)
        {
            foundS = where.substring(lastPos,pos);
            // Empty parts are dropped here too, while whitespace is kept: "a,,b" gives ["a","b"].
            if( foundS.length() > 0)
            { ret.add(foundS); }
            lastPos = pos + delim.length();
            pos = where.indexOf(delim,lastPos);
        }
        
        foundS = where.substring(lastPos);
        if( foundS.length() > 0)
        { ret.add(foundS); }

       return ret.toArray();
    }

    /**
     * Attempts to cut the string into pieces not longer than maxLen. The string is searched for
     *    stringToSearch (delimiter) and a piece is cut at a delimiter when it has at least minLen length.
     *
     * @return - parsed string with replaceStr substituted for the delimiters where it was cut
     */
    public static String chopString(String input, String stringToSearch, String replaceStr, int minLen, int maxLen)
    {
        int lastPickedPos = 0;
        int lastPos = 0;
        // string found in between
        String tmpStr = "";
        String oldStr = stringToSearch; // old data are needed when we change the value of lookup_char in the middle of the function
        boolean shouldCut = false;  // if true, we should cut the input string on the next move
        int searchFrom = 0;
        int loopCounter = 0;

    // Here i will try to parse the string
        for(int i = input.indexOf(stringToSearch); ((!shouldCut) && (i >= 0)); i=input.indexOf(stringToSearch,searchFrom))
        {
            // Only this guard leaves shouldCut true at the end of a pass, which ends the loop
            // after 1000 passes; every other pass resets it.
            if( loopCounter > 1000 )
            {
                // if there are troubles with the string
                Dbg.output("chopString function has troubles with:"+input);
                shouldCut = true;
            }
            else
            {
                // find closest "\n" [-1 if it does not exists]
                int i_end = input.indexOf("\n",searchFrom);

                // With no newline ahead, i_end is placed past i so the newline branch cannot fire.
                if( i_end == -1) { i_end = i+1; }

                // if the "\n" is before the whitespace after last "replaceStr" string we want to work with the "\n" not with the whitespace
                if( i > i_end)
                {
                    // A newline comes before the next delimiter, so the cut happens there, with
                    // "\n" treated as the delimiter so that its own length is removed.
                    i=i_end;
                    stringToSearch = "\n";
                    shouldCut = true;
                }

                // Check if we want to cut the string on our location (if so we change the stringToSearch to the replaceStr)
                if( (shouldCut) || (i-lastPickedPos >= maxLen) )
                {
                    // The cut goes at the delimiter found now, or at the previous one when the
                    // piece up to it already has minLen characters. No cut is made within three
                    // characters of the end.
                    int cutPos = i;

                    // if we have enough letters on the last position we want to cut only last position
                    if((lastPos-lastPickedPos >= minLen) )
                    {
                        cutPos = lastPos;
                    }

                    // do not go to infinite loop (three letters to the end of the string is enough for this purpose)
                    if( cutPos < input.length() - 3 )
                    {
                        // cut the string
                        tmpStr = input.substring(0,cutPos).concat(replaceStr).concat(input.substring(cutPos+stringToSearch.length()));
                        input = tmpStr;
                        lastPickedPos = cutPos;
                    }
                }
                lastPos = i;
                // The delimiter is restored here because the final tail cut below relies on it.
                stringToSearch = oldStr;
                searchFrom = i+1;
                shouldCut = false;
            }
            loopCounter++;
        }

        // we have to take care also about the last part of the string
        if(( input.length()-1 - lastPickedPos) >= maxLen && (lastPos-lastPickedPos >= minLen) )
        {
            // A tail of at least maxLen is cut at the last delimiter seen, under the same minLen
            // rule.
            input = input.substring( 0, lastPos).concat(replaceStr).concat(input.substring(lastPos+stringToSearch.length()));
        }

        return input;
    }

    // Replaces all occurences of fromRegex to toPattern repeatedly until nothing changes; gives up after 100 rounds
    public static String replaceAllV2(String what, String fromRegex, String toPattern)
    {
        // One pass can expose new matches. "aaaa" with "aa" to "a" gives "aa" after one pass and
        // "a" when repeated.
        String newS = what.replaceAll(fromRegex,toPattern);
        int loopCounter = 0;
        String oldS = what;
        loopCounter++;

        while(! newS.equals(oldS) && ( loopCounter< 100 ))
        {
            loopCounter++;
            oldS = newS;
            newS = oldS.replaceAll(fromRegex,toPattern);

        }

        // A count of 100 means the round limit was hit; the input is then returned unchanged, even
        // if that last round had just converged.
        if(loopCounter == 100)
        {
            Dbg.unexpectedData(DBG_LOCALIZATION+"::replaceAllV2","where: ["+what+"]\n what:["+fromRegex+
    	                   "]\n toWhat:["+toPattern+"]\n", "Too long loop!");
            return what;
        }
        else
        {
            return newS;
        }
    }

    public static String reverse(String a){
        if (a==null) return null;
        return (new StringBuffer(a).reverse().toString());
    }

    // removes doubled spaces from the string
    public static String removeDoubleSpaces(String what)
    {
        String twoSpaces = "  ";
        String oneSpace = " ";
            
        String oldS = new String(what);

        // Each pass shortens runs of spaces, so five spaces take three passes to become one. Tabs
        // are left alone.
        while( oldS.indexOf(twoSpaces)>-1 )
        {
            oldS = oldS.replaceAll(twoSpaces,oneSpace);
        }
        return oldS;
    }

    // returns true only if we can parse it to the integer
    public static boolean isInteger(String input)
    {
        // Input must not be null. The emptiness test trims but parseInt does not, so " 12" is not
        // an integer.
        if ("".equalsIgnoreCase(input.trim())) return false;
        try
        {
            @SuppressWarnings("unused")
            int i = Integer.parseInt(input);
        }
        catch(NumberFormatException nfe)
        {
            return(false);
        }
        return(true);
    }

    // returns true only if we can parse it to the float
    public static boolean isFloat (String input )
    {
        if (input == null) return(false);
        if ("".equalsIgnoreCase(input.trim())) return false;
        // parseFloat ignores surrounding whitespace and accepts "NaN", "Infinity" and suffixes
        // such as "1f".
        try
        {
            @SuppressWarnings("unused")
            float f = Float.parseFloat(input);
        }
        catch(NumberFormatException nfe)
        {
            return(false);
        }
        return(true);
    }

    // reads integer from the string and the return MIN_INTEGER if there is something wrong
    public static int readInteger(String input)
    {
        // Integer.MIN_VALUE doubles as the failure value, so "-2147483648" looks the same as bad
        // input. A null input fails at trim() before the try.
        if ("".equalsIgnoreCase(input.trim())) return Integer.MIN_VALUE;
        try
        {
            return Integer.parseInt(input);
        }
        catch(NumberFormatException nfe)
        {
            return Integer.MIN_VALUE;
        }
        catch (Exception e)
        {
            return Integer.MIN_VALUE;
        }
    }

    // reads float from the string and the return Float.NaN if there is something wrong
    public static float readFloat(String input)
    {
        if (null == input ) return Float.NaN;
        if ("".equalsIgnoreCase(input.trim())) return Float.NaN;
        try
        {
            return Float.parseFloat(input);
        }
        catch (Exception e)
        {
        }
        // NaN marks failure, so an input of "NaN" looks the same as bad input.
        return Float.NaN;
    }

    /**
     * Fills string with given char until needed length is reached
     * @param length - destination length
     * @param filler - filler character
     * @return - filled string
     */
    public static String fillWithChar(String input, int length, char filler)
    {
        String value = input;

        if (input.length() >= length) return value;

        // Padding goes on the right: ("ab", 4, '.') gives "ab..".
        while( value.length() < length)
        {
            value = value + filler;
        }
        return value;
    }

    /**
     * Breaks the string into lines at the given delimiters.
     *   Every line is terminated by manualLineBreak and is not longer than maxLineLength,
     *   unless a piece between delimiters is longer and forceLineWrap is false.
     *   When forceKeepLineBreak is true the original line breaks are kept as line breaks,
     *   otherwise they are replaced by lineBreakReplacer and postfix is appended.
     * @param input - the string to be split by the delimiters
     * @param delimiters - delimiter strings
     * @param maxLineLength - maximal line width
     * @return - formatted string starting with prefix and ending with "\n"
     */
    public static String formatString(String input, Vector delimiters, int maxLineLength, boolean forceLineWrap, String manualLineBreak, String prefix, String postfix, boolean forceKeepLineBreak,String lineBreakReplacer)
    {
        // Conflicting options are only reported, and lineBreakReplacer is then never used.
        if( forceKeepLineBreak == true && lineBreakReplacer != null )
        {
            Dbg.unexpectedData(DBG_LOCALIZATION+":: formatString", lineBreakReplacer, "When preserveNewLines is true, replaceNewLinesWith should be null");
        }
        
        // Newlines become the BEL character "\7" so they can act as an ordinary one-character
        // delimiter and stay apart from manualLineBreak until the end; a BEL already present in
        // input is treated as a line break too.
        String inputV2 = input.replaceAll("\n", "\7");
        Vector<Integer> painAt = new Vector<Integer>(input.length()/4,5);
        Vector<Integer> painLen = new Vector<Integer>(input.length()/4,5);
        
        int i = 0;
        int newPos = 0;
        int maxPaintLength=maxLineLength;
        
        // The caller's delimiters vector is changed in place: "\n" is swapped for "\7" and stays
        // swapped after return.
        if( delimiters.contains("\n"))
        {
            delimiters.remove( "\n" );
            delimiters.add( "\7" );
        }    
            
        int tmpLen = 0;
        
        /* find boundaries of pieces*/
        while (newPos > -1)
        {
            // The search starts after newPos, so a delimiter at index 0 never becomes a boundary;
            // when two delimiters start at the same position, the earlier one in the vector wins.
            int nextPos = inputV2.length()+1;
            // looking for nearest delimiter
            for(i=0;i<delimiters.size();i++)
            {
                //try to find the delimiter
                int k = inputV2.indexOf((String)delimiters.get(i),newPos+1);

                // recheckout the boundaries
                if( (k != -1) && (nextPos > (k)))
                {
                    tmpLen = ((String)delimiters.get(i)).length();
                    nextPos = k;
                }
            }

            if (newPos != nextPos)
            {
                if (nextPos != inputV2.length()+1)
                {
                    painAt.add(new Integer(nextPos));
                    painLen.add( new Integer( tmpLen ));
                    newPos = nextPos;
                }
                else
                {
                    newPos = -1;
                }
            }
            else
            {
                newPos = -1;
            }
        }        
        // This end sentinel lies one past the text and has length 1, so the last piece is measured
        // like any other. The three spaces appended next keep the "\7" look-ahead in range at the
        // sentinel and at prevPos+maxLineLength; the final substring drops them again.
        painAt.add(new Integer(inputV2.length()+1));
        painLen.add(new Integer(1));
        
        // Here we create string which fits rows
        inputV2 += "   ";

        newPos = 0;
        int prevPos = 0;
        int tmpPos =0;
        String splittedStr = "";
        int oldPosFormattedStr = 0;
        
        int tmpLenMod = 0;
        boolean sndsBack = false;
        
        for( i = 0; i < painAt.size(); i++)
        {
            newPos = ((Integer)painAt.get(i)).intValue();
            tmpLen = ((Integer)painLen.get(i)).intValue();
            // This is the length of the previous delimiter, which is skipped when a line is cut at
            // the remembered boundary tmpPos.
            if( i > 0){tmpLenMod = ((Integer)painLen.get( i-1 )).intValue();}
            
            if( forceKeepLineBreak == true )
            {
                sndsBack = false;
                if( inputV2.substring( newPos , newPos + "\7".length() ).equals( "\7" ))
                {sndsBack = true;
                }
            }
            
            // if the substring with our new boundary is smaller then limit
            if( (newPos - prevPos <= maxLineLength ) && ((forceKeepLineBreak == false)||(sndsBack==false)) )
            {
                // The piece still fits, so this boundary becomes the next candidate cut.
                tmpPos = newPos;
            }
            else
            {
                // Here we can force the line break
                if( forceKeepLineBreak == true && sndsBack==true && (newPos-prevPos<maxPaintLength) )
                {
                    splittedStr += inputV2.substring(prevPos, newPos) + manualLineBreak;
                    oldPosFormattedStr = newPos+tmpLen;
                    prevPos = newPos+tmpLen;
                    tmpPos = newPos;
                }
                else
                {
                    // Cut at the last boundary that fit. With maxLineLength 10, input "aaaa bbbb
                    // cccc" and delimiter " ", this gives "aaaa bbbb" and then "cccc".
                    if( tmpPos > prevPos )
                    {
                        splittedStr += inputV2.substring(prevPos, tmpPos) + manualLineBreak;
                        oldPosFormattedStr = tmpPos+tmpLenMod;
                        prevPos = tmpPos+tmpLenMod;
                        tmpPos = newPos;
                    }
                    else
                    {
                        // No boundary fits. With forceLineWrap exactly maxLineLength characters
                        // are cut; otherwise the whole overlong piece becomes one line.
                        if( forceLineWrap  )
                        {
                            do
                            {
                                splittedStr += inputV2.substring(prevPos, prevPos+maxLineLength) + manualLineBreak;
                                if(forceKeepLineBreak == true && inputV2.substring( prevPos+maxLineLength, prevPos+maxLineLength + "\7".length() ).equals( "\7" ))
                                {
                                    oldPosFormattedStr = prevPos+maxLineLength + "\7".length( ); 
                                    prevPos = prevPos+maxLineLength + "\7".length( );
                                }
                                else
                                {
                                    oldPosFormattedStr = prevPos+maxLineLength;
                                    prevPos = prevPos+maxLineLength;
                                }
                            } while( maxLineLength > 0 && newPos - prevPos > maxLineLength );
                            
                            tmpPos = newPos;
                        }
                        else if( i < painAt.size()-1 )
                        {
                            splittedStr += inputV2.substring(prevPos, newPos) + manualLineBreak;
                            oldPosFormattedStr = newPos+tmpLen;
                            prevPos = newPos+tmpLen;
                            tmpPos = newPos;
                        }
                    }
                }
                
                //extra match of "\n" trying do get stronger results in normal texts
                if( (forceKeepLineBreak == true)&&(sndsBack==true) )
                {
                    if( newPos > -1 )
                    {
                        if( prevPos < newPos )                  
                        {
                            splittedStr += inputV2.substring(prevPos, newPos) + manualLineBreak;
                            oldPosFormattedStr = newPos+tmpLen;
                            prevPos = newPos+tmpLen;
                            tmpPos = newPos;
                        }
                    }
                }
            }

        }
        splittedStr = prefix + splittedStr + inputV2.substring(oldPosFormattedStr, inputV2.length()-3);

        // Here we replace the line breaks and append the postfix
        if( forceKeepLineBreak == false )
        {
            // Only this branch adds postfix. lineBreakReplacer must be non-null here, and as a
            // replaceAll replacement string its "$" and "\" are special.
            splittedStr = splittedStr.replaceAll("\7", lineBreakReplacer) + postfix;
        }
        // trim also drops leading whitespace of prefix and a trailing manualLineBreak; the result
        // always ends with "\n".
        splittedStr = splittedStr.trim();
        if( ! splittedStr.endsWith("\n") )
        {
            splittedStr += "\n";
        }
        return splittedStr;
    }


    public static String padWithSpaces(int numSpaces, String str)
    {
        String pad ="";

        // Each unit adds two spaces: (3, "x") gives six spaces followed by "x".
        for(int i = 0; i < numSpaces; i++)
        {
            pad=pad+"  ";
        }
        
        return pad+str;
    }

    public static String filterPositiveInteger(String input)
    {
        int i = input.length()-1;
        // Walking from the end keeps the unvisited indices stable while characters are removed.
        // Every non-digit is removed, so "-1.5" becomes "15".
        while(i >= 0 )
        {
            if(!Character.isDigit(input.charAt(i)))
            {
                input = input.substring( 0, i).concat(input.substring(i+1));
            }
            i--;
        }
        return input;
    }

    public static String join(String sDelimiter, String[] saObject)
    {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < saObject.length - 1; ++i)
        {
            result.append(saObject[i]); result.append(sDelimiter);
        }
        // At least one element is needed; an empty array fails on index -1.
        result.append(saObject[saObject.length - 1]);

        return result.toString();
    }

    public static String join(String sDelimiter, Vector<String> saObject)
    {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < saObject.size() - 1; ++i)
        {
            result.append(saObject.get(i)); result.append(sDelimiter);
        }
        // At least one element is needed; an empty vector fails on index -1.
        result.append(saObject.get(saObject.size() - 1));

        return result.toString();
    }

    // removes dots from the end of the string and then attach dot
    public static String checkDotAtEnd(String text)
    {
        String newStr = text.trim();

        // " Done. . " gives "Done."; text made only of dots and spaces gives "" with no dot.
        while ((newStr.endsWith(".")))
        {
            newStr = newStr.substring(0,newStr.length()-1).trim();
        }
        if( newStr.length() > 0 )
        {
            newStr = newStr.concat(".");
        }
        return newStr;
    }

    // Cuts desiredLength characters from the end of the string. Returns an empty string if string length is less then desiredLength
    public static String RCut(String text, int desiredLength)
    {
        if (null == text) return "";
        if( text.length() < desiredLength ) return "";
        // ("abcde", 2) gives "abc"; a length equal to desiredLength gives "".
        return text.substring(0, text.length()-desiredLength); 
    }

    // find last continious number in the bufor
    public static Integer findLastNumber(String bufor)
    {
        // null means no digit was found; "ab12cd345" gives 345.
        Integer pos = null;
        int multipler = 1;

        for(int i_last = bufor.length()-1; i_last >= 0; i_last--)
        {
            if( Character.isDigit(bufor.charAt(i_last)) )
            {
                if( pos == null ) pos = new Integer(0);
                pos = Integer.valueOf(""+(bufor.charAt(i_last))).intValue() * multipler + pos.intValue() ;
                multipler = multipler * 10;
            }
            else if( pos != null)
            {
                break;
            }
        }
        return pos;
    }

    public static String replaceLastNumber(String bufor, int number)
    {
        int firstPos = 0;
        int lastPos = 0;
        for( int i = bufor.length()-1; i >= 0; i--)
        {
            if( Character.isDigit(bufor.charAt(i)) )
            {
                // we have found the last number
                if (lastPos == 0)
                {
                    lastPos = i;
                    firstPos = i;
                }
                else firstPos = i;
            }
            else
            {
                // The run is replaced only when a non-digit precedes it, so a number at the very
                // start of the string is left as is. "seq12b" with 7 gives "seq7b".
                if( lastPos > 0 )
                {
                    bufor = bufor.substring( 0, firstPos).concat(String.valueOf(number)).concat(bufor.substring(lastPos+1));
                    break;
                }
            }
        }
        return bufor;
    }
}
