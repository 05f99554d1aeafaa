/*
 * Checked exception that only wraps the underlying cause.
 */
package solnenix;

public class MainFormDataException extends Exception {
    public MainFormDataException(Throwable cause) {
        super(cause);
    }
}
