/*
 * Read-only view of a parsed repeat name: each part as a string plus autonomous and subfamily
 * flags.
 */
package giri.data;

public interface RepeatNameParser {

    public String getRepeatClassName();
    public String getRepeatFamilyIndex();    
    public String getRepeatSubFamilyIndex();    
    public String getRepeatNonAutonomousIndex();    
    public String getSpeciesSuffix();    
    public String getStructuralSuffix();

    public boolean isAutonomous();    
    public boolean isSubfamily();    

}
