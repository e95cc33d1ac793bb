package ai.lantenix.plugin.util;

/**
 * Thrown when a request was cancelled.
 */
public class RequestCancelledException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; the message is kept as given.
     */
    public RequestCancelledException(final String msg) {
        super(msg);
    }

}
