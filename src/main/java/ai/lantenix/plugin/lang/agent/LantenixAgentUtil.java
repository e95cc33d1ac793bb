/*
 * Finds the agent's dist and bin directories on disk, returning null and logging an error when a
 * directory cannot be found. In unit test mode an environment variable may name the directory
 * instead; if it is set but the path does not exist, the lookup fails with null and does not fall
 * back. Otherwise the directory name is resolved against the plugin base path and returned only if
 * it exists.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.LantenixPlugin;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LantenixAgentUtil {

    private static final Logger LOG = Logger.getInstance(LantenixAgentUtil.class);

    /**
     * @return path for {@code lantenix-agent/dist} in the plugin directory, or null if it can't be found
     */
    public static @Nullable Path getAgentDirectoryPath() {
        return findAssetDirectory("GITHUB_LANTENIX_AGENTDIR", "lantenix-agent/dist");
    }

    /**
     * @return path for {@code lantenix-agent/bin} in the plugin directory, or null if it can't be found
     */
    public static @Nullable Path getAgentBinaryDirectoryPath() {
        return findAssetDirectory("GITHUB_LANTENIX_AGENTBINDIR", "lantenix-agent/bin");
    }

    private static @Nullable Path findAssetDirectory(
            final @NotNull String unitTestEnvVar,
            final @NotNull String directoryName
    ) {
        // Outside unit test mode, or when the variable is unset, the environment is ignored and
        // the plugin base path is used.
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            final var agentPathString = System.getenv(unitTestEnvVar);
            if (agentPathString != null) {
                final var agentDirectoryPath = Paths.get(agentPathString);
                // An existence check only; the path is not checked to be a directory.
                if (!Files.exists(agentDirectoryPath)) {
                    LOG.error(unitTestEnvVar + " path doesn't exist: " + agentPathString);
                    return null;
                }
                return agentDirectoryPath;
            }
        }

        final var lantenixBasePath = LantenixPlugin.getPluginBasePath();
        // Given a base path P and "lantenix-agent/bin", this yields P/lantenix-agent/bin.
        final var lantenixAgentDistPath = lantenixBasePath.resolve(directoryName);
        if (Files.exists(lantenixAgentDistPath)) {
            return lantenixAgentDistPath;
        }
        LOG.error("Unable to locate the Lantenix agent dist path in base path: " + lantenixBasePath);
        return null;
    }
}
