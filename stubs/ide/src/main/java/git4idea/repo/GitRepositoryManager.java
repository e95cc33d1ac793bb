// Stand-in for the IntelliJ Platform's GitRepositoryManager, written from the plugin's calls.
package git4idea.repo;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.vcsUtil.VcsUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitRepositoryManager {
    private final Project project;

    private GitRepositoryManager(Project project) { this.project = project; }

    public static @NotNull GitRepositoryManager getInstance(@NotNull Project project) { return new GitRepositoryManager(project); }

    public @Nullable GitRepository getRepositoryForRoot(@Nullable VirtualFile root) {
        // A new empty repository each call, unlike the platform's cached one.
        return root != null && root.equals(VcsUtil.getVcsRootFor(project, root)) ? new GitRepository() { } : null;
    }
}
