/*
 * Holds the folders added to and removed from the workspace as one immutable value, which Gson
 * writes under the JSON keys "added" and "removed".
 */
package ai.lantenix.plugin.lang.agent.lsp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.NonNull;

import org.jetbrains.annotations.NotNull;

/**
 * The workspace folders change event.
 */
@SuppressWarnings("ClassCanBeRecord")
@Data
public final class WorkspaceFoldersChangeEvent {
    @SerializedName(value = "added")
    @NotNull
    private final List<WorkspaceFolder> added;
    @SerializedName(value = "removed")
    @NotNull
    private final List<WorkspaceFolder> removed;

    public WorkspaceFoldersChangeEvent(@NonNull @NotNull final List<WorkspaceFolder> added,
                                       @NonNull @NotNull final List<WorkspaceFolder> removed) {
        this.added = added;
        this.removed = removed;
    }

    @NotNull
    public List<WorkspaceFolder> getAdded() {
        return added;
    }

    @NotNull
    public List<WorkspaceFolder> getRemoved() {
        return removed;
    }
}
