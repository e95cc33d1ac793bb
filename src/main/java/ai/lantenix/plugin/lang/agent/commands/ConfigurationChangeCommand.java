/*
 * Notification sent as workspace/didChangeConfiguration, carrying editor settings and optional
 * proxy settings to the agent. Both fields are final, so Lombok's @Data gives a constructor that
 * takes them.
 */
package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotification;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

import lombok.Data;

import org.jetbrains.annotations.NotNull;

@Data
public final class ConfigurationChangeCommand implements JsonRpcNotification {
    @SerializedName("settings")
    private final EditorSettings settings;
    /**
     * May be null, in which case Gson by default leaves networkProxy out of the JSON.
     */
    @SerializedName("networkProxy")
    @Nullable
    private final AgentProxySettings networkProxy;

    @NotNull
    @Override
    public String getCommandName() {
        return "workspace/didChangeConfiguration";
    }
}
