package ai.lantenix.plugin.lang.agent.rpc;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;

import org.jetbrains.annotations.Nullable;

/**
 * The "error" member of a JSON-RPC error response. The JSON key "message" is read as field error.
 */
public class JsonRpcError {
    @SerializedName("code")
    int code;

    @SerializedName("message")
    String error;

    @SerializedName("data")
    @Getter
    @Nullable
    JsonElement data;
}
