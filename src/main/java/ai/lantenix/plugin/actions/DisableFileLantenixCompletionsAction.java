/*
 * Variant of the shared disable action that passes true to its base. When the base leaves the
 * action enabled and visible, it puts the display name of the current file's language into the
 * menu text.
 */
package ai.lantenix.plugin.actions;

import ai.lantenix.plugin.LantenixBundle;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class DisableFileLantenixCompletionsAction extends AbstractDisableLantenixCompletionsAction {
    public DisableFileLantenixCompletionsAction() {
        super(true);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);
        // The text changes only when the base update left the entry shown; with no PSI file the
        // base text stays.
        if (e.getPresentation().isEnabledAndVisible()) {
            PsiFile psiFile = e.getData(CommonDataKeys.PSI_FILE);
            if (psiFile != null) {
                String language = psiFile.getLanguage().getDisplayName();
                e.getPresentation().setText(LantenixBundle.get("action.lantenix.disableLantenixLanguage.text", language));
            }
        }
    }
}
