/*
 * Unchecked exception with a fixed not-signed-in message that carries the id of the request it
 * belongs to.
 */
package ai.lantenix.plugin.lang.agent;

public class NotSignedInException extends RuntimeException {
    private final int requestId;

    public int getRequestId() {
        return requestId;
    }

    public NotSignedInException(int requestId) {
        super("Not signed in to Lantenix agent");
        this.requestId = requestId;
    }
}
