/*
 * Command asking the agent for its authentication status. getResponseType tells the RPC layer to
 * deserialize the reply into AuthStatusResult.
 */
package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

import org.jetbrains.annotations.NotNull;

@Data
public final class CheckStatusCommand implements JsonRpcCommand<AuthStatusResult>, WithTestingContext {
    @SerializedName("localChecksOnly")
    private final boolean localChecksOnly;

    public CheckStatusCommand(boolean localChecksOnly) {
        this.localChecksOnly = localChecksOnly;
    }

    /**
     * The no-argument form sends localChecksOnly as false. Pass true through the other constructor
     * to set the flag.
     */
    public CheckStatusCommand() {
        this(false);
    }

    @NotNull
    @Override
    public String getCommandName() {
        return "checkStatus";
    }

    @NotNull
    @Override
    public Class<AuthStatusResult> getResponseType() {
        return AuthStatusResult.class;
    }
}
