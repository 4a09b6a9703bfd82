/*
 * Checked exception in the query package; its four constructors pass a message, a cause, both or
 * neither straight on to Exception.
 */
package org.calsalix.query;

public class QueryException extends Exception
{
    static final long serialVersionUID =23122458L;

    public QueryException()
    {
        super();
    }

    public QueryException( String message )
    {
        super(message);
    }
    
    public QueryException( Throwable cause )
    {
        super(cause);
    }

    public QueryException( String message, Throwable cause )
    {
        super(message, cause);
    }

}
