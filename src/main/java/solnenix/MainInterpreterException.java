/*
 * Checked exception carrying a message and the underlying interpreter failure.
 */
package solnenix;

public class MainInterpreterException extends Exception {
    public MainInterpreterException(String message, Throwable cause) {
        super(message,cause);
    }
}
