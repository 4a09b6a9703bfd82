package giri.utils.align;

import java.util.Vector;

/**
 * A sequence of residues with the 1-based range of it that an alignment covers.
 */
public class SubSequence<E> extends Vector<E> {

    static final long serialVersionUID = 115542L;

    private int start = 0;
    private int end = 0;

    public SubSequence(int initialCapacity) {
        super(initialCapacity);
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
