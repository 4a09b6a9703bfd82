/*
 * Splits a repeat element name into class, family index, subfamily index, non-autonomous index,
 * species suffix and structural suffix, and builds a name back from those parts. setRepeatName (or
 * the one-argument constructor) fills all the fields by parsing against one regular expression.
 * The get methods return each part bare, or "" when it is absent, and the format methods add the
 * separators ("-", "_", "N"). formatRepeatName joins the format results in a fixed order. The
 * static incrementIndex works with the setters to step one part to its next index, as main shows.
 */
package giri.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RepeatNameManipulator implements RepeatNameParser, RepeatNameFormatter {
    /**
     * Every part below is null when absent; the getters and formatters turn null into "", and the
     * setters turn "" back into null.
     */
    private String repeatName = null;
    private String repeatClassName = null;
    private String repeatFamilyIndex = null;
    private String repeatSubfamilyIndex = null;
    private String repeatNonAutonomousIndex = null;
    private String speciesSuffix = null;
    private String structuralSuffix = null;
    
    public RepeatNameManipulator() {}
    
    public RepeatNameManipulator(String repeatName) throws InvalidFamilyNameFormat {
        setRepeatName(repeatName);
    }
    
    // This function MUST be called to define repeat name of interest
    // during subfamily navigation starting at a given repeat name
    // to avoid garbage parsed out of old repeat names persist in repeat fields
    public void setRepeatName(String aRepeatName) throws InvalidFamilyNameFormat {
        // A null name makes parseRepeatName return at once, so parts parsed from an earlier name
        // stay in place.
        repeatName = aRepeatName;
        parseRepeatName();
    }

    /**
     * Parses repeat name and stores pieces of repeat name according following pattern: {$REP}\d\d?\d?{$SUBFAM}[_$ORG]
     * @throws InvalidFamilyNameFormat 
     */    
    private void parseRepeatName() throws InvalidFamilyNameFormat {
        Pattern p;
        Matcher m;

        if (repeatName == null) { return; }
        
        // Groups: 1 is the letters plus digits run, with 2 for the letters and 3 for the digits; 5
        // holds the digits after a hyphen; 6 is the letter subfamily; 7 is the digits after it; 9
        // and 13 are LTR/I before and after the species; 11 is a species code of two or more
        // letters. matches() requires the whole name to fit, and case is ignored throughout.
        p = Pattern.compile("(([A-Z]+)(\\d*))(-(\\d+))?([A-Z]+)?(\\d+)?([-_](LTR|I))?([-_]([A-Z]{2,}))?([-_](LTR|I))?$", Pattern.CASE_INSENSITIVE);
        m = p.matcher(repeatName);
        if (m.matches()) {
            // Set repeat name
            if (m.group(4) != null) {   // some repeats are multiple named, we currently handle only "<class>-<family>" name
                // For "L1-10z_HV" group 1 is "L1" and group 5 is "10", so the class keeps its
                // digits and the family comes from after the hyphen.
                repeatClassName = m.group(1);
                repeatFamilyIndex = m.group(5);
            } else {
                // For "MER5A" the greedy letters give class "MER", family "5" and subfamily "A";
                // group 3 is an empty string, not null, when no digits follow the letters.
                repeatClassName = m.group(2);
                repeatFamilyIndex = m.group(3);
            }
            // Set subfamily part
            repeatSubfamilyIndex = m.group(6);
            // Only the N branch below sets this, so it is cleared here to keep no value from a
            // previous name.
            repeatNonAutonomousIndex = null;
            // Parse subfamily part
            if(repeatSubfamilyIndex != null && m.group(7) != null) {
                // A trailing N marks the digits as a non-autonomous index: "aN3" gives subfamily
                // "a" and index "3", while "N2" alone leaves no subfamily.
                if(repeatSubfamilyIndex.toUpperCase().endsWith("N")) {
                    repeatNonAutonomousIndex = m.group(7);
                    if (repeatSubfamilyIndex.length() > 1) {
                        repeatSubfamilyIndex = repeatSubfamilyIndex.substring(0, repeatSubfamilyIndex.length()-1);
                    } else {
                        repeatSubfamilyIndex = null;
                    }
                } else {
                    // The digits are kept on the subfamily index, so the name stays autonomous.
                    repeatSubfamilyIndex = repeatSubfamilyIndex + m.group(7);
                    System.err.println("Parsing error: Unexpected digit after literal subfamily index in " + repeatName);
                }
            }

            // Set species suffix
            speciesSuffix = m.group(11);
            // Set structural suffix
            structuralSuffix = m.group(9);
            // A suffix before the species wins. In "L1-10aN3_HV-LTR" group 9 is null, so "LTR"
            // comes from group 13.
            if (structuralSuffix == null) {
                structuralSuffix = m.group(13); // try to use the structural suffix following the species suffix
            }
        } else {
            // The fields keep their earlier values here, but repeatName already holds the rejected
            // name.
            System.err.println("Pattern didn't match repeat name " + repeatName);
            throw new InvalidFamilyNameFormat("Repeat name '" + repeatName + "' didn't match name parsing pattern");
        }
    }
        
    /**
     * For "L1-10aN3_HV-LTR" this gives "L1" + "-10" + "a" + "N3" + "_HV" + "-LTR", the same name
     * again.
     */
    public String formatRepeatName() {
        return getRepeatClassName()
               + formatRepeatFamilyIndex()
               + formatRepeatSubFamilyIndex()
               + formatRepeatNonAutonomousIndex()
               + formatSpeciesSuffix()
               + formatStructuralSuffix();
    }
    
    /**
     * get returns the bare index for incrementIndex and the setters; format adds the "-" used
     * inside a full name.
     */
    public String getRepeatFamilyIndex() {
        return(repeatFamilyIndex == null ? "" : repeatFamilyIndex);
    }
    
    public String formatRepeatFamilyIndex() {
        return(repeatFamilyIndex == null ? "" : "-"+repeatFamilyIndex);
    }
    
    public String getRepeatSubFamilyIndex() {
        return(repeatSubfamilyIndex == null ? "" : repeatSubfamilyIndex);
    }

    /**
     * The subfamily letters follow the family index with no separator, so this matches the getter.
     */
    public String formatRepeatSubFamilyIndex() {
        return(repeatSubfamilyIndex == null ? "" : repeatSubfamilyIndex);
    }
    
    public String getRepeatClassName() {
        return(repeatClassName == null ? "" : repeatClassName);
    }
    
    public String getSpeciesSuffix() {
        return(speciesSuffix == null ? "" : speciesSuffix);
    }

    public String formatSpeciesSuffix() {
        return(speciesSuffix == null ? "" : "_"+speciesSuffix);
    }

    public String getRepeatNonAutonomous() {
        // Returns only the "N" marker, without the index digits.
        return(repeatNonAutonomousIndex == null ? "" : "N");
    }

    public String getRepeatNonAutonomousIndex() {
        return(repeatNonAutonomousIndex == null ? "" : repeatNonAutonomousIndex);
    }

    public String formatRepeatNonAutonomousIndex() {
        return(repeatNonAutonomousIndex == null ? "" : "N"+repeatNonAutonomousIndex);
    }

    public String getStructuralSuffix() {
        return(structuralSuffix == null ? "" : structuralSuffix);
    }

    public String formatStructuralSuffix() {
        return(structuralSuffix == null ? "" : "-"+structuralSuffix);
    }

    /**
     * Returns autonomous flag depending on non-autonomous index
     * @return true if repeat considered autonomous, otherwise false
     */
    public boolean isAutonomous() {
        // Any name parsed without a trailing-N subfamily with digits leaves this true.
        return (repeatNonAutonomousIndex == null);
    }

    public boolean isSubfamily() {
        return(repeatSubfamilyIndex != null);
    }

    /**
     * This method increments index possibly present in the repeat name
     * @param curIndex either numerical or literal index "1", "aa"
     * @param passiveSubstitutionString some dummi letter, e.g. "a" or "1"
     * @return index incremented to next one
     */
    public static String incrementIndex(String curIndex, String passiveSubstitutionString) {
        String incremented;

        // If index not determined then return passive value
        if ((curIndex == null) || curIndex.equals("")) {
            // An absent part starts from the passive value, for example null with "1" gives "1".
            return passiveSubstitutionString;
        }

        // Try handling index as numerical type
        if (curIndex.matches("\\d+")) {
            // Digit strings are stepped as numbers, "9" gives "10"; a string beyond int range
            // makes parseInt throw NumberFormatException.
            int nindex = Integer.parseInt(curIndex);
            incremented = String.valueOf(nindex+1);
        // If indexnot numerical, handle it as literal
        } else if (curIndex.matches("[a-zA-Z]+")) {
            char[] incrementedLiteralpart = curIndex.toCharArray();
            int i;
                // Walks from the right as an odd-based counter: each 'z' or 'Z' wraps to 'a' or
                // 'A' and carries left, and the first other letter stops the loop.
                for (i=incrementedLiteralpart.length-1;i>=0;i--) {
                    if (incrementedLiteralpart[i] == 'z') {
                        incrementedLiteralpart[i] = 'a';
                    } else if(incrementedLiteralpart[i] == 'Z') {
                        incrementedLiteralpart[i] = 'A';
                    } else {
                        break;
                    }
                }
                if (i>=0) {
                    // "az" becomes "ba": the last letter wrapped, and this steps the 'a' before
                    // it.
                    incrementedLiteralpart[i]++;
                } else {
                    // Every letter wrapped, so one letter is prepended in the case of the first:
                    // "zz" gives "aaa", "ZZ" gives "AAA".
                    if (Character.isUpperCase(incrementedLiteralpart[0])) {
                        incremented =  "A" + new String(incrementedLiteralpart);
                    } else {
                        incremented =  "a" + new String(incrementedLiteralpart);
                    }
                    return incremented;
                }
                incremented = new String(incrementedLiteralpart);
        // If index not numerical nor literal, we have problems
        } else {
            System.err.println("Error: Expected either numerical or literal index, got " + curIndex);
            // Mixed input such as "a1" falls back to the passive value after the error message.
            incremented = passiveSubstitutionString;
        }
        return(incremented);
    }
    
// Setter accessors
    public void setRepeatClassName(String repClassName) {
        // Passing null fails on equals with a NullPointerException; the same holds for each setter
        // below.
        repeatClassName = repClassName;
        if (repeatClassName.equals("")) {
            repeatClassName = null;
        }
    }
    public void setRepeatFamilyIndex(String repFamilyIndex) {
        repeatFamilyIndex = repFamilyIndex;
        if (repeatFamilyIndex.equals("")) {
            repeatFamilyIndex = null;
        }
    }
    public void setRepeatSubfamilyIndex(String repSubalIndex) {
        repeatSubfamilyIndex = repSubalIndex;
        if (repeatSubfamilyIndex.equals("")) {
            repeatSubfamilyIndex = null;
        }
    }
    public void setRepeatNonAutonomousIndex(String repNonAutIndex) {
        repeatNonAutonomousIndex = repNonAutIndex;
        if (repeatNonAutonomousIndex.equals("")) {
            repeatNonAutonomousIndex = null;
        }
    }
    public void setSpeciesSuffix(String speciesSuff) {
        speciesSuffix = speciesSuff;
        if (speciesSuffix.equals("")) {
            speciesSuffix = null;
        }
    }
    public void setStructuralSuffix(String structSuffix) {
        structuralSuffix = structSuffix;
        if (structuralSuffix.equals("")) {
            structuralSuffix = null;
        }
    }
    
    public static void main(String[] args) {
        try {
        RepeatNameManipulator rnm;
        // Parses class "L1", family "10", subfamily "z", species "HV".
        rnm = new RepeatNameManipulator("L1-10z_HV");
        // The family goes from "10" to "11", which prints "L1-11z_HV".
        rnm.setRepeatFamilyIndex(RepeatNameManipulator.incrementIndex(rnm.getRepeatFamilyIndex(), "1"));
        System.err.println(rnm.formatRepeatName());
        // No index was set, so the passive "1" is used, which prints "L1-11zN1_HV".
        rnm.setRepeatNonAutonomousIndex(RepeatNameManipulator.incrementIndex(rnm.getRepeatNonAutonomousIndex(), "1"));
        System.err.println(rnm.formatRepeatName());
        // The subfamily "z" wraps to "aa", which prints "L1-11aaN1_HV"; the next step prints
        // "L1-11abN1_HV".
        rnm.setRepeatSubfamilyIndex(RepeatNameManipulator.incrementIndex(rnm.getRepeatSubFamilyIndex(), "a"));
        System.err.println(rnm.formatRepeatName());
        rnm.setRepeatSubfamilyIndex(RepeatNameManipulator.incrementIndex(rnm.getRepeatSubFamilyIndex(), "a"));
        System.err.println(rnm.formatRepeatName());
        } catch (InvalidFamilyNameFormat ifnfe) {}
    }

    
}
