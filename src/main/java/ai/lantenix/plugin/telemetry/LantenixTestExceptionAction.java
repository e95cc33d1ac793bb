/*
 * An action that throws a RuntimeException whenever it is performed. It is visible and enabled
 * only when the application runs in internal mode.
 */
package ai.lantenix.plugin.telemetry;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class LantenixTestExceptionAction extends AnAction {
    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabledAndVisible(ApplicationManager.getApplication().isInternal());
    }

    @Override
    public boolean isDumbAware() {
        return true;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // A random UUID makes each message unique, so separate test reports can be told apart.
        throw new RuntimeException("Test exception by LanteNix plugin, " + UUID.randomUUID());
    }
}
