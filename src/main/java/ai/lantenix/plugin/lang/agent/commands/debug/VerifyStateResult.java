/*
 * Holds the reply to a debug/verifyState request.
 */
package ai.lantenix.plugin.lang.agent.commands.debug;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

import org.jetbrains.annotations.NotNull;

@Data
public class VerifyStateResult {
    /**
     * Gson reads this field from the JSON key status, not valid.
     */
    @SerializedName("status")
    boolean valid;

    @SerializedName("message")
    @NotNull String message;
}
