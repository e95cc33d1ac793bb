/*
 * Menu action that turns Lantenix completions back on, both the global switch and the language of
 * the file in context. It is offered only while one of these is off. After changing the settings
 * it updates the status bar and sends the new configuration to the language server manager.
 */
package ai.lantenix.plugin.actions;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.lang.agent.commands.EditorSettings;
import ai.lantenix.plugin.lsp.LSPManager;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixApplicationState;
import ai.lantenix.plugin.statusBar.StatusBarWidget;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class EnableLantenixCompletionsAction extends AnAction implements LantenixAction {

    @Override
    public void update(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            e.getPresentation().setEnabledAndVisible(false);
            return;
        }

        PsiFile psiFile = e.getData(CommonDataKeys.PSI_FILE);
        // True when the global switch is off, or when a file is in context and its language is
        // disabled. For example, with the global switch on and a disabled Java file, this gives
        // true.
        boolean disabled = !LantenixApplicationSettings.settings().enableCompletions
                || (psiFile != null && !LantenixApplicationSettings.isLantenixEnabled(psiFile));
        e.getPresentation().setEnabledAndVisible(disabled);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null || project.isDisposed()) return;

        LantenixApplicationState settings = LantenixApplicationSettings.settings();
        settings.enableCompletions = true;

        PsiFile psiFile = e.getData(CommonDataKeys.PSI_FILE);
        if (psiFile != null) {
            // Without a PSI file, only the global switch is turned on.
            settings.enableLanguage(psiFile.getLanguage());
        }

        StatusBar statusBar = WindowManager.getInstance().getStatusBar(project);
        if (statusBar != null) {
            statusBar.setInfo(LantenixBundle.get("action.lantenix.enableLantenix.statusEnabled"));
        }

        StatusBarWidget.update(project);
        // Built after the settings were changed above, so the configuration LSPManager receives
        // already holds them.
        EditorSettings editorSettings = EditorSettings.basedOn(LantenixApplicationSettings.settings());
        LSPManager.getInstance().notifyConfigurationChanged(editorSettings);
    }

    @Override
    public boolean isDumbAware() {
        return true;
    }

}
