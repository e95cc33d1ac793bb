package ai.lantenix.plugin.editor;

import ai.lantenix.plugin.completions.LantenixInlayList;
import ai.lantenix.plugin.request.EditorRequest;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Requests inline completions as the user edits, shows them as inlays, cycles and applies them.
 */
public interface LantenixEditorManager {
    static @NotNull LantenixEditorManager getInstance() {
        return ApplicationManager.getApplication().getService(LantenixEditorManager.class);
    }

    /**
     * Whether the plugin works in this editor; the enabled switches are checked per request.
     */
    boolean isAvailable(@NotNull Editor editor);

    default void editorModified(@NotNull Editor editor, @NotNull CompletionRequestType requestType) {
        editorModified(editor, editor.getCaretModel().getOffset(), requestType);
    }

    /**
     * Drops the shown inlays and pending request, then shows completions for the offset: cached
     * ones at once, else fetched ones (automatic and forced requests after the configured delay).
     */
    void editorModified(@NotNull Editor editor, int offset, @NotNull CompletionRequestType requestType);

    void cancelCompletionRequests(@NotNull Editor editor);

    void disposeInlays(@NotNull Editor editor, @NotNull InlayDisposeContext context);

    boolean hasCompletionInlays(@NotNull Editor editor);

    boolean hasNextInlaySet(@NotNull Editor editor);

    void showNextInlaySet(@NotNull Editor editor);

    boolean hasPreviousInlaySet(@NotNull Editor editor);

    void showPreviousInlaySet(@NotNull Editor editor);

    /**
     * Applies the inlays shown in the editor.
     */
    void applyCompletion(@NotNull Editor editor);

    /**
     * Replaces the completion's replacement range by its text and puts the caret after it.
     */
    void applyCompletion(@NotNull Project project, @NotNull Editor editor, @NotNull EditorRequest request, @NotNull LantenixInlayList completion);

    void applyTranslate(@NotNull Project project, @NotNull Editor editor, @NotNull EditorRequest request, @NotNull LantenixInlayList completion);
}
