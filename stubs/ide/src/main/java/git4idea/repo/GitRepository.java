// Stand-in for the IntelliJ Platform's GitRepository, written from the plugin's calls.
package git4idea.repo;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface GitRepository {
    @NotNull VirtualFile getRoot();
}
