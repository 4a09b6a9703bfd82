/*
 * Signals a query rejected as invalid; each constructor passes its message and/or cause unchanged
 * to QueryException.
 */
package org.calsalix.query;

public class InvalidQueryException extends QueryException
{
    /**
     * Fixed serialization version id.
     */
    static final long serialVersionUID =23122459L;

    public InvalidQueryException()
    {
        super();
    }

    public InvalidQueryException( String message )
    {
        super(message);
    }
    
    public InvalidQueryException( Throwable cause )
    {
        super(cause);
    }

    public InvalidQueryException( String message, Throwable cause )
    {
        super(message, cause);
    }

}
