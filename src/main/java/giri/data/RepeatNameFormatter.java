/*
 * Declares a contract for building a repeat name: callers set the class name, indices and
 * suffixes, and implementations return the whole name or any single part as formatted text.
 */
package giri.data;

/** Provides a method of formatting the repeat name into the fasta header.*/
public interface RepeatNameFormatter{
  public String formatRepeatName();
  public void setRepeatClassName(String name);
  public void setRepeatFamilyIndex(String index);  
  public void setRepeatSubfamilyIndex(String index);  
  public void setRepeatNonAutonomousIndex(String index);
  public void setSpeciesSuffix(String suffix);  
  public void setStructuralSuffix(String suffix);
  
  /**
   * Formatters for individual parts, each returning one component on its own.
   */
  public String formatStructuralSuffix();
  public String formatRepeatNonAutonomousIndex();
  public String formatSpeciesSuffix();
  public String formatRepeatFamilyIndex();
  public String formatRepeatSubFamilyIndex();
}
