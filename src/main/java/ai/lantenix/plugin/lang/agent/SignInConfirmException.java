/*
 * Unchecked exception that carries only a message string.
 */
package ai.lantenix.plugin.lang.agent;

public class SignInConfirmException extends RuntimeException {
    public SignInConfirmException(String message) {
        super(message);
    }
}
