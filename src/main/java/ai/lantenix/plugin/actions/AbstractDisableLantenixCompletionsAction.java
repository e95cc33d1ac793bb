/*
 * Holds one flag that decides both when the action appears and what it turns off: either
 * completions everywhere or only for the language of the event's file. After the change it puts a
 * message in the status bar, refreshes the plugin's status-bar widget and sends editor settings
 * built from the changed state to the LSPManager, in that order.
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
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Turns completions off globally, or for the current file's language; shown only while they are on there.
 */
public abstract class AbstractDisableLantenixCompletionsAction extends AnAction implements DumbAware, LantenixAction {
    /**
     * True for the per-language variant and false for the global one; it is fixed at construction
     * and never changes afterwards.
     */
    private final boolean forCurrentFile;

    protected AbstractDisableLantenixCompletionsAction(boolean forCurrentFile) {
        this.forCurrentFile = forCurrentFile;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        PsiFile psiFile = e.getData(CommonDataKeys.PSI_FILE);
        LantenixApplicationState settings = LantenixApplicationSettings.settings();
        // The per-file variant also needs a file whose language is still enabled, while the global
        // variant ignores the file and so appears in any project while completions are on.
        e.getPresentation().setEnabledAndVisible(e.getProject() != null && settings.enableCompletions
                && (!forCurrentFile || psiFile != null && settings.isEnabled(psiFile.getLanguage())));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        PsiFile psiFile = e.getData(CommonDataKeys.PSI_FILE);
        // Rechecks what update checked, because the project may be disposed or the file gone by
        // the time the action runs; the global variant goes on without a file.
        if (project == null || project.isDisposed() || forCurrentFile && psiFile == null) return;

        LantenixApplicationState settings = LantenixApplicationSettings.settings();
        if (forCurrentFile) {
            // Switches off only this file's language and leaves the global enableCompletions flag
            // on.
            settings.disableLanguage(psiFile.getLanguage());
        } else {
            settings.enableCompletions = false;
        }

        StatusBar statusBar = WindowManager.getInstance().getStatusBar(project);
        if (statusBar != null) {
            statusBar.setInfo(LantenixBundle.get("action.lantenix.disableLantenix.statusDisabled"));
        }
        // The widget is refreshed even when no status bar was found.
        StatusBarWidget.update(project);
        // Tells the LSPManager about the change, using settings built from the state just
        // modified.
        LSPManager.getInstance().notifyConfigurationChanged(EditorSettings.basedOn(settings));
    }
}
