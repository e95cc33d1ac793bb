/*
 * Builds LSP workspace-folder change notifications from IntelliJ projects and modules. A project
 * maps to at most one folder, the directory that ProjectUtil guesses for it. A module maps to one
 * folder per content root. The public builders wrap these folder lists in an added or a removed
 * event, and the other side of the event is always an empty list. Disposed projects and modules
 * are skipped, so they add no folders to the list.
 */
package ai.lantenix.plugin.lang.agent.lsp;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/**
 * 将 IntelliJ 工程、模块和文件映射为 LSP workspace/didChangeWorkspaceFolders 的相关对象。
 */
public final class AgentWorkspaceFolders {
    public static DidChangeWorkspaceFolders projectAddedNotification(Project project) {
        return folderAddedNotification(asWorkspaceFolders(project));
    }

    public static DidChangeWorkspaceFolders projectRemovedNotification(Project project) {
        return folderRemovedNotification(asWorkspaceFolders(project));
    }

    public static DidChangeWorkspaceFolders moduleAddedNotification(Module module) {
        return folderAddedNotification(asWorkspaceFolders(module));
    }

    public static DidChangeWorkspaceFolders moduleRemovedNotification(Module module) {
        return folderRemovedNotification(asWorkspaceFolders(module));
    }

    /**
     * A project with no guessable directory gives null from asWorkspaceFolder and is dropped here,
     * so the list can be shorter than the input; calling with no projects returns an empty list.
     */
    public static List<WorkspaceFolder> asWorkspaceFolders(Project... projects) {
        return Arrays.stream(projects)
                .filter(Predicate.not(ComponentManager::isDisposed))
                .map(AgentWorkspaceFolders::asWorkspaceFolder)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Each module contributes all of its content roots in order, so two modules with two roots
     * each give four folders; a module without roots contributes none.
     */
    public static List<WorkspaceFolder> asWorkspaceFolders(Module... modules) {
        return Arrays.stream(modules)
                .filter(Predicate.not(Module::isDisposed))
                .flatMap(AgentWorkspaceFolders::asWorkspaceFolder)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private static DidChangeWorkspaceFolders folderRemovedNotification(List<WorkspaceFolder> folders) {
        return new DidChangeWorkspaceFolders(new WorkspaceFoldersChangeEvent(Collections.emptyList(), folders));
    }

    private static DidChangeWorkspaceFolders folderAddedNotification(List<WorkspaceFolder> folders) {
        return new DidChangeWorkspaceFolders(new WorkspaceFoldersChangeEvent(folders, Collections.emptyList()));
    }

    @Nullable
    private static WorkspaceFolder asWorkspaceFolder(Project project) {
        VirtualFile projectDir = ProjectUtil.guessProjectDir(project);

        if (projectDir != null) {
            return asWorkspaceFolder(projectDir);
        }

        return null;
    }

    /**
     * Content roots are read at call time, so a notification reports the module's roots as they
     * are when it is built.
     */
    private static Stream<WorkspaceFolder> asWorkspaceFolder(Module module) {
        VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();

        return Arrays.stream(contentRoots)
                .map(AgentWorkspaceFolders::asWorkspaceFolder);
    }

    private static WorkspaceFolder asWorkspaceFolder(VirtualFile virtualFile) {
        return new WorkspaceFolder(VirtualFileUri.from(virtualFile));
    }
}
