/*
 * Signals an invalid line within a query; each constructor passes its message and/or cause
 * unchanged to QueryException.
 */
package org.calsalix.query;

public class InvalidQueryLineException extends QueryException
{
    /**
     * Fixed id kept for serialization compatibility.
     */
    static final long serialVersionUID =23122521L;

    public InvalidQueryLineException()
    {
        super();
    }

    public InvalidQueryLineException( String message )
    {
        super(message);
    }
    
    public InvalidQueryLineException( Throwable cause )
    {
        super(cause);
    }

    public InvalidQueryLineException( String message, Throwable cause )
    {
        super(message, cause);
    }

}
