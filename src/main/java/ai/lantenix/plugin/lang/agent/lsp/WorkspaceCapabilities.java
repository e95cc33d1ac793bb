/*
 * Workspace part of the client capabilities.
 */
package ai.lantenix.plugin.lang.agent.lsp;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

@Value
public class WorkspaceCapabilities {

    /**
     * Primitive, so Gson always writes it, as false when unset.
     */
    @SerializedName("workspaceFolders")
    boolean workspaceFolders;
}
