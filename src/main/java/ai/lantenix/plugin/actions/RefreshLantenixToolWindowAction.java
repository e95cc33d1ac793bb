package ai.lantenix.plugin.actions;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.toolWindow.Features;
import ai.lantenix.plugin.toolWindow.OpenLantenixToolWindowManager;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

/**
 * Tool window title action: asks again for the Interactive solutions of the selected editor, like
 * the refresh link in the empty text. Ctrl+R inside the tool window does the same.
 */
public class RefreshLantenixToolWindowAction extends AnAction {
    public RefreshLantenixToolWindowAction() {
        super(LantenixBundle.get("openLantenix.refreshLabel"), null, AllIcons.Actions.Refresh);
        setShortcutSet(new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK)));
    }

    @Override
    public boolean isDumbAware() {
        return true;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        Editor editor = project == null ? null : FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (editor != null) {
            OpenLantenixToolWindowManager.getInstance().openLantenix(editor, true, Features.Interactive);
        }
    }
}
