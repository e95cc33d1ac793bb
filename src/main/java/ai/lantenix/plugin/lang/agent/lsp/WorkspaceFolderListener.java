/*
 * Listens for project and module lifecycle events and forwards each one as a workspace-folder
 * change notification through the LSPManager instance. Every handler first checks that LSPManager
 * is not disabled, so while it is disabled no notification is built or sent.
 */
package ai.lantenix.plugin.lang.agent.lsp;

import ai.lantenix.plugin.lsp.LSPManager;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;

import org.jetbrains.annotations.NotNull;

public class WorkspaceFolderListener implements ProjectManagerListener, ModuleListener {
    @Override
    public void projectClosed(@NotNull Project project) {
        if (isListenerEnabled()) {
            notify(AgentWorkspaceFolders.projectRemovedNotification(project));
        }
    }

    /**
     * Closing and closed both send a removal built from the same project, so one close can produce
     * two removal notifications; the second has no folders if the project is disposed by then.
     */
    @Override
    public void projectClosing(@NotNull Project project) {
        if (isListenerEnabled()) {
            notify(AgentWorkspaceFolders.projectRemovedNotification(project));
        }
    }

    @Override
    public void projectOpened(@NotNull Project project) {
        if (isListenerEnabled()) {
            notify(AgentWorkspaceFolders.projectAddedNotification(project));
        }
    }

    @Override
    public void moduleAdded(@NotNull Project project, @NotNull Module module) {
        if (isListenerEnabled()) {
            notify(AgentWorkspaceFolders.moduleAddedNotification(module));
        }
    }

    @Override
    public void moduleRemoved(@NotNull Project project, @NotNull Module module) {
        if (isListenerEnabled()) {
            notify(AgentWorkspaceFolders.moduleRemovedNotification(module));
        }
    }

    private void notify(DidChangeWorkspaceFolders notification) {
        LSPManager.getInstance().notify(notification);
    }

    /**
     * Checked on every event, so a change to the disabled state applies from the next event on.
     */
    private boolean isListenerEnabled() {
        return !LSPManager.isDisabled();
    }
}
