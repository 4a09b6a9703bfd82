/*
 * Measures elapsed wall-clock time from construction and prints it to standard error, tagged with
 * the description and an optional label. Each report line starts with "PROFILER::".
 */
package giri.utils;

public class Profiler {
   long startTime = 0;
   String desc = "";

   public Profiler(String desc)
   {
      this.desc = desc;
      startTime = System.currentTimeMillis();
   }

   public void reportDuration()
   {
      // Elapsed milliseconds since construction; each report measures from the same start, so the
      // values add up and never reset.
      System.err.println("PROFILER::" + desc + "::" + (System.currentTimeMillis() - startTime) + "");
   }

   public void reportDuration(String label)
   {
      System.err.println("PROFILER::" + desc + "::" + label + "::" + (System.currentTimeMillis() - startTime) + "");
   }

   public void reportTime()
   {
      System.err.println("PROFILER::" + desc + "::time::" + System.currentTimeMillis() + "");
   }

   public void reportTime(String label)
   {
      System.err.println("PROFILER::" + desc + "::" + label + "::time::" + System.currentTimeMillis() + "");
   }
}
