/*
 * A checked exception that form generators throw, carrying a message and its underlying cause.
 */
package solnenix.programs;

public class GenFormException extends Exception {
	public GenFormException(String message, Throwable cause) {
		super(message, cause);
	}
}
