package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;

import org.jetbrains.annotations.NotNull;

/**
 * Sends "signInConfirm" with no params; the agent answers once the device login ends.
 */
public class SignInConfirmCommand implements JsonRpcCommand<AuthStatusResult> {

    @Override
    public @NotNull String getCommandName() {
        return "signInConfirm";
    }

    @Override
    public @NotNull Class<AuthStatusResult> getResponseType() {
        return AuthStatusResult.class;
    }
}
