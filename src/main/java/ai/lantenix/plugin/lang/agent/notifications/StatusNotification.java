/*
 * Immutable params of a statusNotification: one of four states and an optional message, both read
 * by Gson from their JSON keys.
 */
package ai.lantenix.plugin.lang.agent.notifications;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.Nullable;

/**
 * Params of the agent's "statusNotification".
 */
@Value
public class StatusNotification {
    public enum Status { Normal, InProgress, Warning, Error }

    @SerializedName("status")
    Status status;

    @SerializedName("message")
    @Nullable
    String message;
}
