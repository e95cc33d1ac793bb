/*
 * Requests inline completions on demand for the selected editor. It passes the editor to
 * LantenixEditorManager as a modification of the Manual request type, so it uses the same entry
 * point as ordinary edits.
 */
package ai.lantenix.plugin.actions;

import ai.lantenix.plugin.editor.LantenixEditorManager;
import ai.lantenix.plugin.editor.LantenixEditorUtil;
import ai.lantenix.plugin.editor.CompletionRequestType;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;

import org.jetbrains.annotations.NotNull;

/**
 * Action to manually request Lantenix inline completions in the selected editor.
 */
public class LantenixRequestCompletionsAction extends AnAction implements DumbAware, LantenixAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        // Enablement only checks that this is the selected editor, not availability. The entry can
        // therefore be enabled while actionPerformed does nothing.
        e.getPresentation().setEnabled(editor != null && LantenixEditorUtil.isSelectedEditor(editor));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        LantenixEditorManager manager = LantenixEditorManager.getInstance();
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        // All three conditions must hold; an unavailable editor is skipped silently.
        if (editor != null && LantenixEditorUtil.isSelectedEditor(editor) && manager.isAvailable(editor)) {
            manager.editorModified(editor, CompletionRequestType.Manual);
        }
    }
}
