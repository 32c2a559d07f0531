/*
 * Carries an error code, a message and details with the exception; the message also goes to
 * RuntimeException, so getMessage returns the same text.
 */
package app.camera2;

/** A failure that the processor reports with its own code, message and details. */
public class ProcessorException extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public ProcessorException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
