/*
 * Checks update prompts. A newer plugin version is offered until the user hides it. An equal
 * version is not offered, while one that differs only in a fourth part is. A nightly agent channel
 * stored as a plugin host is replaced by the nightly channel URL. The offered version and the
 * plugin host are given as start options.
 */
package ai.lantenix.plugin;

import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixLocalApplicationSettings;
import ai.lantenix.plugin.settings.UpdateChannel;
import ai.lantenix.plugin.update.LantenixNightlyAgentChannelStartupActivity;
import com.intellij.openapi.updateSettings.impl.UpdateChecker;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class UpdateTest {
    private static final String UPDATE = "A new version of Lantenix is available";

    @Test
    void newerVersionIsOfferedUntilHidden(@TempDir Path project) {
        try (LantenixIde ide = LantenixIde.start(project, "--update-offer", "ai.lantenix.plugin=1.0.1", "--hour-ms", "20")) {
            // Install must open the Plugins settings page. The offer then shows again, which lets
            // the test click Do not show again.
            ide.run("click " + LantenixIde.item(ide.await("show", UPDATE), "Install"));
            ide.await("show", "settings dialog: Plugins");
            ide.run("click " + LantenixIde.item(ide.await("show", UPDATE), "Do not show again"));
            assertFalse(LantenixApplicationSettings.settings().checkForUpdate);
            // The 1.5 s wait leaves time for further checks, and none of them may show the offer.
            ide.run("wait 1500");
            assertFalse(ide.run("show").contains(UPDATE));
        }
    }

    @Test
    void theSameVersionIsNoUpdate(@TempDir Path project) {
        try (LantenixIde ide = LantenixIde.start(project, "--update-offer", "ai.lantenix.plugin=1.0.0", "--hour-ms", "50")) {
            ide.run("wait 1500");
            assertFalse(ide.run("show").contains(UPDATE));
            UpdateChecker.standInOffer("ai.lantenix.plugin", "1.0.0.1");
            ide.await("show", UPDATE);
        }
    }

    @Test
    void nightlyAgentChannelIsReplaced(@TempDir Path project) throws ReflectiveOperationException {
        // Reads the private AGENT_NIGHTLY_CHANNEL constant by reflection, so the IDE starts with
        // exactly the host the activity looks for.
        Field agentChannel = LantenixNightlyAgentChannelStartupActivity.class.getDeclaredField("AGENT_NIGHTLY_CHANNEL");
        agentChannel.setAccessible(true);
        try (LantenixIde ide = LantenixIde.start(project, "--plugin-host", (String) agentChannel.get(null))) {
            ide.run("click " + LantenixIde.item(ide.await("show", "Lantenix nightly channel"), "Replace channel"));
            // Afterwards the stored hosts must hold only the nightly channel URL.
            assertEquals(List.of(UpdateChannel.Nightly.getChannelUrl()), UpdateSettings.getInstance().getStoredPluginHosts());
            assertFalse(LantenixLocalApplicationSettings.settings().checkAgentNightlyChannel);
        }
    }
}
