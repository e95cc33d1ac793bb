/*
 * Initialize reply; Gson reads only the capabilities property, into a non-null ServerCapabilities.
 */
package ai.lantenix.plugin.lang.agent.lsp;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class InitializeResult {

    @SerializedName("capabilities")
    @NotNull
    ServerCapabilities capabilities;
}
