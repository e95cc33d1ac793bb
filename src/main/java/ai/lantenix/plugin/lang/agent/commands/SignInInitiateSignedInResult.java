/*
 * A SignInInitiateResult that always reports the user as already signed in.
 */
package ai.lantenix.plugin.lang.agent.commands;

public class SignInInitiateSignedInResult
        implements SignInInitiateResult {

    public SignInInitiateSignedInResult() {
    }

    @Override
    public boolean isAlreadySignedIn() {
        return true;
    }
}
