// Stand-in for the IntelliJ Platform's GitUserRegistry, written from the plugin's calls.
package git4idea;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.vcs.log.VcsUser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class GitUserRegistry {
    /**
     * A new registry each call, ignoring the project, unlike the platform's project service; git
     * config then runs on every lookup, uncached.
     */
    public static @NotNull GitUserRegistry getInstance(@NotNull Project project) { return new GitUserRegistry(); }

    public @Nullable VcsUser getOrReadUser(@NotNull VirtualFile root) {
        String name = config(root, "user.name"), email = config(root, "user.email");
        if (name == null && email == null) return null;
        return new VcsUser() {
            public @NotNull String getName() { return name == null ? "" : name; }

            public @NotNull String getEmail() { return email == null ? "" : email; }
        };
    }

    private static @Nullable String config(VirtualFile root, String key) {
        try {
            Process p = new ProcessBuilder("git", "config", key).directory(new File(root.getPath())).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            return p.waitFor(10, TimeUnit.SECONDS) && p.exitValue() == 0 && !out.isEmpty() ? out : null;
        } catch (Exception e) {
            return null;
        }
    }
}
