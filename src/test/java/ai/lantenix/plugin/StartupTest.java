/*
 * Starts the IDE with lastPluginVersion preset and checks that startup leaves the widget on its
 * not-signed-in icon with a Sign in button shown.
 */
package ai.lantenix.plugin;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

class StartupTest {
    @Test
    void startsFromPluginXmlAndRunsTheStartupActivities(@TempDir Path project) {
        try (LantenixIde ide = LantenixIde.start(project, "--set", "aminer-lantenix.lastPluginVersion=1.0.0")) {
            String out = ide.await("show", "Lantenix: not signed in");
            assertTrue(out.contains("widget ai.lantenix.plugin: icon=icons/lantenix_notsignedin.svg"), out);
            assertTrue(out.contains("] Sign in"), out);
        }
    }
}
