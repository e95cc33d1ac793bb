/*
 * A sign-in start request with no parameters: it only supplies the signInInitiate command name and
 * declares SignInInitiateResult as its response type.
 */
package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;

import org.jetbrains.annotations.NotNull;

public class SignInInitiateCommand
        implements JsonRpcCommand<SignInInitiateResult> {

    @Override
    public @NotNull String getCommandName() {
        return "signInInitiate";
    }

    @Override
    public @NotNull Class<SignInInitiateResult> getResponseType() {
        return SignInInitiateResult.class;
    }
}
