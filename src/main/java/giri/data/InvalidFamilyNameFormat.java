/*
 * A checked exception carrying a message, constructible only within giri.data.
 */
package giri.data;

public class InvalidFamilyNameFormat extends Exception {
	InvalidFamilyNameFormat(String msg) {
		super(msg);
	}
}
