/*
 * Checked exception declared by the parsing hooks, with constructors for no detail, a message, a
 * cause, or both.
 */
package giri.logic;

public class ParserException extends Exception {
	static final long serialVersionUID = 987634682L;
	
	public ParserException(){
		super();
	}
	
	public ParserException(String reason){
		super(reason);
	}
	
	public ParserException(Throwable cause){
		super(cause);
	}
	
	public ParserException(String reason, Throwable cause){
		super(reason, cause);
	}
}
