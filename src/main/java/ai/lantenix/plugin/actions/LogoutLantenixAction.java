/*
 * Asks the service to sign out, passing the event's project; an event without a project does
 * nothing.
 */
package ai.lantenix.plugin.actions;

import ai.lantenix.plugin.github.LantenixService;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Sign-out of the current session (action id "Lantenix.logoutLantenix").
 */
public class LogoutLantenixAction extends AnAction {
    @Override
    public boolean isDumbAware() {
        // The action stays available while the IDE is indexing.
        return true;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project != null) {
            LantenixService.getInstance().logout(project);
        }
    }
}
