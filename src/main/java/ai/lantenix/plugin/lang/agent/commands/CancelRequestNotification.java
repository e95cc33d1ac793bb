/*
 * Notification asking the agent to cancel an earlier request, sent under the method
 * $/cancelRequest with the request id serialized as "id".
 */
package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotification;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class CancelRequestNotification implements JsonRpcNotification {
    @SerializedName("id")
    int requestId;

    @NotNull
    @Override
    public String getCommandName() {
        return "$/cancelRequest";
    }
}
