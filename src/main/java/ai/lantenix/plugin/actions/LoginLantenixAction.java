/*
 * Hands the event's project to the service for an interactive sign-in; an event without a project
 * does nothing.
 */
package ai.lantenix.plugin.actions;

import ai.lantenix.plugin.github.LantenixService;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Sign-in started from the chat page's login query (action id "Lantenix.loginLantenix").
 */
public class LoginLantenixAction extends AnAction {
    @Override
    public boolean isDumbAware() {
        // The action stays available while the IDE is indexing.
        return true;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project != null) {
            // The project is passed so the service can tie the sign-in to it.
            LantenixService.getInstance().loginInteractive(project);
        }
    }
}
