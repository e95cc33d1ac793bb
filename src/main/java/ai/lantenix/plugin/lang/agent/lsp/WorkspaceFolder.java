/*
 * One workspace folder, which Gson writes as a single uri property.
 */
package ai.lantenix.plugin.lang.agent.lsp;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

@Value
public class WorkspaceFolder {

    @SerializedName("uri")
    VirtualFileUri uri;
}
