package giri.utils;

/**
 * Matrix class represent generic matrix where user can set and read values randomly. Matrix height is automatically
 * resized when setting value at a new row.
 */
public class Matrix<T> {
   private java.util.ArrayList<T> list = new java.util.ArrayList<T>();
   private int width = 0;
   private int height = 0;
   
   /**
    * Creates empty Matrix
    */  
   public Matrix()
   {
   }

   /**
    * Creates specified size Matrix
    * @param width - width of the new Matrix
    * @param height - height of the new Matrix
    */  
   public Matrix(int width, int height)
   {
      resize(width, height);
   }   

   /**
    * Resize Matrix to new size. If width changes, then all the elements of the Matrix will be removed
    * @param width - new width of the Matrix
    * @param height - new height of the Matrix
    */  
   public void resize(int width, int height)
   {
      // Cells are stored row-major at y * width + x, so a new width would map old cells to the
      // wrong positions; they are dropped instead. A height-only change keeps existing cells.
      if (this.width != width) list.clear();
      this.width = width;
      this.height = height;
      if (list.size() > this.width * this.height) list.subList(this.width * this.height, list.size()).clear();
      list.ensureCapacity(this.width * this.height);
      while(list.size() < this.width * this.height) list.add(null);
   }

   /**
    * Get Matrix element by element indexes
    * @param x - x index of the element
    * @param y - y index of the element
    */  
   public T get(int x, int y)
   {
      try {
         // Row-major index: for width 3, (x=1, y=2) reads slot 7. A flat index outside the list
         // gives null rather than an exception.
         return list.get(y * width + x);
      } catch(IndexOutOfBoundsException e) {
         return null;
      }
   }

   /**
    * Set Matrix element by element indexes
    * @param x - x index of the element
    * @param y - y index of the element
    */  
   public void set(int x, int y, T o) throws IndexOutOfBoundsException
   {
      if (x >= width) throw new IndexOutOfBoundsException("x coordinate is bigger that matrix width");
      // Only the height grows automatically, to y + 1, and the new cells start as null. Width
      // never grows, hence the x check above.
      if (y >= height) resize(width, y + 1);
      list.set(y * width + x, o);
   }

   /**
    * Get Width of a Matrix
    * @return Width of a Matrix
    */  
   public int getWidth() { return width; }
   /**
    * Get Height of a Matrix
    * @return Height of a Matrix
    */  
   public int getHeight() { return height; }

   /**
    * Clear Matrix elements
    */  
   public void clear() { java.util.Collections.fill(list, null); }
}
