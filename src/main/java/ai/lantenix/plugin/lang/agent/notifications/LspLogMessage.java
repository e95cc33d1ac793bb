package ai.lantenix.plugin.lang.agent.notifications;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * LSP log message params; type is the LSP MessageType: 1 error, 2 warning, 3 info, 4 log.
 */
public class LspLogMessage implements LogMessage {
    @SerializedName("type")
    int type;

    @SerializedName("message")
    @Getter
    String message;

    @Override
    public boolean isDebug() {
        return type == 4;
    }

    @Override
    public boolean isInfo() {
        return type == 3;
    }

    @Override
    public boolean isWarn() {
        return type == 2;
    }

    @Override
    public boolean isError() {
        return type == 1;
    }
}
