/*
 * Checked exception whose only content is the reason message given to its constructor.
 */
package giri.logic;

public class ValidationException extends Exception {
	static final long serialVersionUID = 987634683L;
	
	public ValidationException(String reason){
		super(reason);
	}
}
