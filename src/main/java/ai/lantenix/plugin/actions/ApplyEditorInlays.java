/*
 * Is enabled only while the editor manager reports shown inlays, as the cycle actions are. When
 * invoked, it hands the editor to applyCompletion, which writes the shown completion into the
 * document.
 */
package ai.lantenix.plugin.actions;

import ai.lantenix.plugin.editor.LantenixEditorManager;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;

import org.jetbrains.annotations.NotNull;

/**
 * Accepts the inline completion shown in the event's editor.
 */
public class ApplyEditorInlays extends AnAction implements DumbAware, LantenixAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        e.getPresentation().setEnabled(editor != null && LantenixEditorManager.getInstance().hasCompletionInlays(editor));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor != null) {
            // The manager checks again for shown inlays and a project, so a stale invocation does
            // nothing.
            LantenixEditorManager.getInstance().applyCompletion(editor);
        }
    }
}
