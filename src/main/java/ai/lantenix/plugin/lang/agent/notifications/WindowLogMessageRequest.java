package ai.lantenix.plugin.lang.agent.notifications;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Params of window/showMessageRequest; the JSON key "type" (LSP MessageType) is read as messageType.
 */
@Value
public class WindowLogMessageRequest {
    @SerializedName("type")
    int messageType;

    @SerializedName("message")
    @NotNull
    String message;

    @SerializedName("actions")
    @Nullable
    List<MessageActionItem> actions;
}
