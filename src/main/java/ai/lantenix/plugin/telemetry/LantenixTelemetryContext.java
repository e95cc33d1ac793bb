/*
 * Builds, once when the class is initialised, a read-only map of common telemetry properties
 * describing the installation, session, OS and plugin versions. Helpers map the OS to win32, linux
 * or darwin and derive build labels from whether the application runs in internal mode.
 */
package ai.lantenix.plugin.telemetry;

import ai.lantenix.plugin.LantenixPlugin;
import ai.lantenix.plugin.LantenixSessionId;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PermanentInstallationID;
import com.intellij.openapi.util.SystemInfoRt;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class LantenixTelemetryContext {

    static final Map<String, String> staticProperties;

    static {
        Map<String, String> properties = new HashMap<>();
        // Each identifier is stored under two keys with the same value.
        properties.put("common_vscodemachineid", PermanentInstallationID.get());
        properties.put("client_machineid", PermanentInstallationID.get());
        properties.put("common_vscodesessionid", LantenixSessionId.SESSION_ID);
        properties.put("client_sessionid", LantenixSessionId.SESSION_ID);

        properties.put("common_os", vscodeOSName());
        properties.put("common_platformversion", SystemInfoRt.OS_VERSION);
        properties.put("common_uikind", "desktop");

        properties.put("editor_plugin_version", LantenixPlugin.pluginVersionString());
        properties.put("editor_version", LantenixPlugin.editorVersionString());

        properties.put("common_extname", "lantenix-intellij");
        properties.put("common_extversion", LantenixPlugin.getVersion());
        properties.put("lantenix_build", build());
        // Stored as the text "true" or "false", from the same test that makes build() return
        // "dev".
        properties.put("lantenix_buildType", String.valueOf(isDeveloperMode()));

        // Values are fixed at class load, and callers cannot modify the map.
        staticProperties = Collections.unmodifiableMap(properties);
    }

    @NotNull
    private static String vscodeOSName() {
        if (SystemInfoRt.isWindows) return "win32";
        if (SystemInfoRt.isLinux) return "linux";
        if (SystemInfoRt.isMac) return "darwin";
        // Any other OS falls through to the raw name that the JVM reports.
        return SystemInfoRt.OS_NAME;
    }

    static boolean isDeveloperMode() {
        return ApplicationManager.getApplication().isInternal();
    }

    static String build() {
        if (isDeveloperMode()) {
            return "dev";
        }
        return "";
    }
}
