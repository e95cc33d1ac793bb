package ai.lantenix.plugin.util;

/**
 * Thrown when a request timed out.
 */
public class RequestTimeoutException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; the message is kept as given.
     */
    public RequestTimeoutException(final String msg) {
        super(msg);
    }
}
