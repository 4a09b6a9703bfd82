package giri.data;

import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Vector with in-place quicksorts and neighbour moves. All methods work on the shared element
 * array.
 */
public class VectorV2<E> extends Vector<E> {
    
    static final long serialVersionUID = 115541L;
    
    public VectorV2() {
        super();
    }
    
    public VectorV2(int initialCapacity) {
        super(initialCapacity);
    }
    
    public VectorV2(int initialCapacity,
                  int capacityIncrement) {
        super(initialCapacity, capacityIncrement);
    }
    

    public VectorV2(Collection<E> c) {
        super(c);
    }

    public void sort() {
        // An empty or one-element vector returns at once. Compares toString() lower-cased, so case
        // is ignored and ties keep no fixed order.
        quickSort(0, size()-1);
    }
    
    public void sortAccordingToNumberPrefixes() {
        quickSortATNP(0, size()-1);
    }

    private void quickSortATNP(int lIdx, int rIdx) {
        Object pivot;
        int l, r;
        
        if (rIdx > lIdx) {
            // The last element is the pivot, and the left scan always stops at it at the latest.
            // Already sorted input recurses once per element.
            pivot = elementAt(rIdx);
            l = lIdx - 1;
            r = rIdx;
            while (true) {
                while (getNumberPrefix(elementAt(++l)) < getNumberPrefix((E)pivot));
                while ((r > 0) && (getNumberPrefix(elementAt(--r)) > getNumberPrefix((E)pivot)));
                if (l >= r) {
                    break;
                }
                swap(l, r);
            }
            swap(l, rIdx);
            quickSortATNP(lIdx, l - 1);
            quickSortATNP(l + 1, rIdx);
        }
    }

    /**
     * Reads the leading decimal digits of toString(): "12abc" gives 12, "007x" gives 7, and "abc"
     * or "" gives 0. Too many digits make parseInt throw NumberFormatException.
     */
    public int getNumberPrefix (E o) {
        String si = "";
        String str = o.toString();
        int l = str.length();
        
        for(int i = 0; i < l; i++) {
            if ("0123456789".indexOf(str.charAt(i)) >= 0) {
                si += str.charAt(i);
            } else {
                // Setting i to l stops the loop at the first non-digit.
                i = l;
            }
        }
        if ("".equals(si)) {
            return 0;
        } else {
            return Integer.parseInt(si);
        }
    }

    private void quickSort(int lIdx, int rIdx) {
        Object pivot;
        int l, r;
        
        if (rIdx > lIdx) {
            pivot = elementAt(rIdx);
            l = lIdx - 1;
            r = rIdx;
            while (true) {
                while (elementAt(++l).toString().toLowerCase().compareTo(pivot.toString().toLowerCase()) < 0);
                while ((r > 0) && (elementAt(--r).toString().toLowerCase().compareTo(pivot.toString().toLowerCase()) > 0));
                if (l >= r) break;
                swap(l, r);
            }
            swap(l, rIdx);
            quickSort(lIdx, l - 1);
            quickSort(l + 1, rIdx);
        }
    }
    
    
    private void swap(int i, int j) {
        Object o = elementAt(i);
        setElementAt(elementAt(j), i);
        setElementAt((E) o, j);
    }
    
    /**
     * Shifts element that now follwioing/preceeding one whose argument passed to either
     * of the metods(depending on method call) following/preceeding by one position (only if applicable).
     * @param o
     */
    public void shiftForward (E o) {
        // indexOf uses equals, so only the first equal element moves.
        int i = this.indexOf(o);
        if (i == -1) {
            throw new NoSuchElementException("shiftForward method can't locate object passes as its argument.");
        }
        
        if (this.size() == (i+1) ) { // we are at last' elements position, don't proceed further
            return;
        } else {
            this.swap(i, i+1);
        }
    }
    
    public void shiftBackward (E o) {
        int i = this.indexOf(o);
        if (i == -1) {
            throw new NoSuchElementException("shiftBackward method can't locate object passes as its argument.");
        }
        
        if (i == 0) { // we are at the zeroth' elements position, don't proceed further
            return;
        } else {
            this.swap(i, i-1);
            
        }
    }
    
    /**
     * Tests whether String s presents in the reciever vector independently of the case.
     * Equality sign compares equal even if one string is uppercase and the other is lowercase
     * @param s String to look for
     * @return true if String contains in reciver independently of case
     */
    public boolean containsCaseInsensitive (String s) {
        for (int i=0;i<this.size();i++){
            // Every element must be a String, or the cast throws ClassCastException. A null
            // element or a null s throws NullPointerException.
            if ( ((String)get(i)).toLowerCase().equals(s.toLowerCase())) {
                return(true);
            }
        }
        return(false);
    }
    
    /**
     * Returns the vector as a string, each element in a separated line (with \n as tailing chars).
     * The toString() function must be always implemented in objects to get there human-readable string
     * representations.
     * @return String containing all the elements of the vector, separated by \n
     */
    public String getAsNewLinedText() {
        String outp = "";
        for (int i=0; i<this.size(); i++) {
            // Every element, the last included, ends with "\n". An empty vector gives "".
            outp += this.get(i).toString() + "\n";
        }
        return outp;
    }
        
}
