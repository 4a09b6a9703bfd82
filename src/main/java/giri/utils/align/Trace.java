package giri.utils.align;

/**
 * Class defining a Trace object, which is used to store a trace in a scoring matrix.
 */
public class Trace {

    byte dir; //right, up or diagonal
    int len=0; //length of indel

}
