/*
 * Stores one reading frame found on a host sequence as strand, frame, 0-based start, width and
 * host length. Strand 0 is forward and any other value is reverse. toString renders 1-based host
 * coordinates. getStartOnHost converts a reverse-strand start to a forward-strand position. The
 * static compareFactor is shared by every instance and selects the sort order that compareTo
 * applies, so it must be set before sorting.
 */
package giri.gui.protein;

  public class ORF implements Comparable
  {
      private int     strand = 0;
      private int     frame = 0;
      private int     start = 0;
      private int     width = 0;
      /**
       * Sort mode for all instances: 0 sorts by width, largest first; 1 by start on host,
       * ascending; 2 by start, ascending; any other value makes all ORFs compare equal.
       */
      public  static int     compareFactor = 0;
      private String  translation = null;
      private int     hostLength = 0; 
      
      public ORF(int strand, int frame, int start, int width, int hostLength, String translation)
      {
          super();
          this.strand = strand;
          this.frame  = frame;
          this.start  = start;
          this.width  = width;
          this.hostLength = hostLength;
          this.translation = translation;
          // Debug               
          try
          {
              // A host shorter than the frame is reported on stderr, and hostLength is reset to 0.
              // This makes toString use its fallback format for reverse strands.
              if (hostLength < width)
                  throw new Exception("Bad hostLength in constructor");              
          }
          catch(Exception e)
          {
              this.hostLength = 0;          
              e.printStackTrace(System.err);
          }
      }
      
      public ORF()
      {
          super();
      }

  //--- Class interface ---
      
      public void setWidth(int width)
      {
          this.width = width;
      }
      public void setFrame(int frame)
      {
          this.frame = frame;
      }
      public void setStart(int start)
      {
          this.start = start;
      }
      public void setStrand(int strand)
      {
          this.strand = strand;
      }
      
      public int getWidth()
      {
          return this.width;
      }
      public int getFrame()
      {
          return this.frame;
      }
      public int getStart()
      {
          return this.start;
      }
      public int getStrand()
      {
          return this.strand;
      }
      
  //--- Methods from Comparable interface ---
  
      public int compareTo(Object o)        // implements from Comparable
      {
          if( ORF.compareFactor == 0 )
          {
              // Arguments are reversed to get descending order: widths 30 and 60 give 60 - 30 =
              // 30, so the 30-wide ORF sorts after the wider one.
              return( ((ORF)o).getWidth() - this.width );
          }
          else if (ORF.compareFactor == 1)
          {
              return( this.getStartOnHost() - ((ORF)o).getStartOnHost() );
          }
          else if (ORF.compareFactor == 2)
          {
              return( this.start - ((ORF)o).getStart() );
          }
          else 
          {
              return 0;
          }
      }
      
  //--- Methods from Object ---
      
      public String toString()
      {
          String result = new String("");
          String s      = new String("-");
          
  
          if( strand == 0 )
          {
              s = "+";
          }
          // Frame is shown 1-based: frame 1 on strand 0 gives "+2".
          s = s.concat(String.valueOf(frame+1));
          if( strand == 0 )
          {
              // Start 9 and width 30 give "[10=>39]", the first and last 1-based positions.
              s = s.concat("[").concat(String.valueOf(start+1)).concat("=>").concat(String.valueOf(start+width)).concat("]");
          }
          else
          {
              if (hostLength >= width)
              {
                  // Reverse coordinates are counted from the host end. With host length 100, start
                  // 9 and width 30, this gives "[91<=62]".
                  s = s.concat("[").concat(String.valueOf(hostLength - start)).concat("<=").concat(String.valueOf(hostLength-start-width+1)).concat("]");
              }
              else
              {
                  // Without a valid host length the raw positions are shown instead: start 9 and
                  // width 30 give "[39<=10]".
                  s = s.concat("[").concat(String.valueOf(start+width)).concat("<=").concat(String.valueOf(start+1)).concat("]");
              }
          }
          result = s;
          return result;
      }
      
      public String getTranslation()
      {
          return translation;
          
      }
      public void setHostLength(int hostLength)
      {
          this.hostLength = hostLength;
      }
      /**
       * This method will return start position on the host
       * 
       * @return start position
       */
      public int getStartOnHost()
      {
          // Reverse case: host length 100, start 9 and width 30 give 61, the 0-based forward
          // position of the frame's far end.
          if (strand == 0)
              return start;
          else 
              return hostLength - start - width;
      }
  }
