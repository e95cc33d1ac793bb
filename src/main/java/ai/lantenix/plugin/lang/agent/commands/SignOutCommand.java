/*
 * A parameterless signOut request whose response type is AuthStatusResult. Instances carry no
 * state, so any two are interchangeable.
 */
package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;

import org.jetbrains.annotations.NotNull;

public class SignOutCommand
        implements JsonRpcCommand<AuthStatusResult> {

    @Override
    public @NotNull String getCommandName() {
        return "signOut";
    }

    @Override
    public @NotNull Class<AuthStatusResult> getResponseType() {
        return AuthStatusResult.class;
    }
}
