/*
 * Tests the settings page by driving its fields through the IDE's set and apply commands, then
 * reading the stored LantenixApplicationState. Field numbers come from show output: item finds a
 * field by its shown value, and fieldAfter takes the item on the line after a label.
 */
package ai.lantenix.plugin;

import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixApplicationState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SettingsTest {
    /** The number of the item on the line after {@code label}. */
    private static int fieldAfter(String out, String label) {
        String next = out.substring(out.indexOf("label: " + label)).split("\n")[1];
        // Expects the next line to start with "[n]" and parses n.
        return Integer.parseInt(next.substring(1, next.indexOf(']')));
    }

    @Test
    void applyWritesTheStateAndRefreshesTheAskPage(@TempDir Path project) {
        LantenixIde.write(project, "A.java", "class A {}\n");
        try (LantenixIde ide = LantenixIde.start(project, "--set", "aminer-lantenix.lastPluginVersion=1.0.0")) {
            ide.run("open A.java");
            ide.run("toolwindow lantenixToolWindow");
            ide.run("settings");
            String out = ide.run("show");
            String host = "http://127.0.0.1:" + ide.service.getPort();
            // The host field is found by its current value, the service's address.
            ide.run("set " + LantenixIde.item(out, "field: " + host) + " http://127.0.0.1:9");
            ide.run("set " + fieldAfter(out, "Chat language:") + " Chinese");
            ide.run("set " + fieldAfter(out, "Chat theme:") + " Dark");
            ide.run("set " + fieldAfter(out, "Candidates:") + " 3");
            assertEquals("settings applied\n", ide.run("apply"));
            LantenixApplicationState state = LantenixApplicationSettings.settings();
            assertEquals("http://127.0.0.1:9", state.host);
            assertEquals("3", state.candidateNum);
            assertEquals("zh-CN", state.askLantenixLanguageEnum);
            assertEquals("dark", state.askLantenixThemeEnum);
            out = ide.run("show");
            // Applying maps Chinese to zh-CN and Dark to dark, and reloads the Ask page with the
            // new host; a split length of 2 means exactly one browser line.
            assertTrue(out.contains("lang=zh-CN&colorscheme=dark&username=&email=&host=http://127.0.0.1:9") && out.split("\nbrowser: ").length == 2, out);
        }
    }

    @Test
    void anUnknownStoredValueLeavesItsComboEmptyUntilChosen(@TempDir Path project) {
        try (LantenixIde ide = LantenixIde.start(project, "--set", "aminer-lantenix.candidateNum=7")) {
            ide.run("settings");
            String out = ide.run("show");
            // A stored 7 matches none of the choices, so the combo shows null, and apply reports
            // nothing modified.
            assertTrue(out.contains("combo: null (1 | 3 | 5)"), out);
            assertEquals("settings not modified\n", ide.run("apply"));
            ide.run("settings");
            ide.run("set " + fieldAfter(ide.run("show"), "Candidates:") + " 5");
            assertEquals("settings applied\n", ide.run("apply"));
            assertEquals("5", LantenixApplicationSettings.settings().candidateNum);
        }
    }
}
