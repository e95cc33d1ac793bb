/*
 * Opens the Lantenix tool window on the Explain This Code feature for the active editor. The entry
 * stays visible but is greyed out unless an editor is present and LantenixEditorManager reports it
 * available. Being dumb-aware, it can run while indexing.
 */
package ai.lantenix.plugin.actions;

import ai.lantenix.plugin.editor.LantenixEditorManager;
import ai.lantenix.plugin.toolWindow.Features;
import ai.lantenix.plugin.toolWindow.OpenLantenixToolWindowManager;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

public class ExplainThisCodeAction extends AnAction implements LantenixAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        e.getPresentation().setEnabled(editor != null && LantenixEditorManager.getInstance().isAvailable(editor));
    }

    @Override
    public boolean isDumbAware() {
        return true;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        // Repeats the update check, because the action can be invoked with different data than
        // update last evaluated.
        if (editor != null && LantenixEditorManager.getInstance().isAvailable(editor)) {
            OpenLantenixToolWindowManager.getInstance().openLantenix(editor, true, Features.ExplainThisCode);
        }
    }
}
