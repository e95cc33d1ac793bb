/*
 * Gathers facts about the plugin and the host IDE: plugin id, name and version from the plugin
 * manager, IDE product code and build from ApplicationInfo, and whether a project can be served.
 * The string methods join these into name/version pairs and return fixed placeholder text instead
 * of throwing when a lookup fails.
 */
package ai.lantenix.plugin;

import com.intellij.ide.lightEdit.LightEdit;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LantenixPlugin {
    public static final PluginId LANTENIX_ID = PluginId.getId("ai.lantenix.plugin");

    @NotNull
    public static String getPluginName() {
        return "lantenix-intellij";
    }

    public static boolean isLantenixPlugin(@NotNull PluginDescriptor pluginDescriptor) {
        return pluginDescriptor.getPluginId().equals(LANTENIX_ID);
    }

    @NotNull
    public static String getVersion() {
        IdeaPluginDescriptor descriptor = PluginManagerCore.getPlugin(LANTENIX_ID);

        String version;
        // The plugin manager returns null when no plugin with this id is loaded, so the version
        // becomes "unknown".
        if (descriptor == null) {
            version = "unknown";
        } else {
            version = descriptor.getVersion();
        }

        return version;
    }

    @NotNull
    public static Path getPluginBasePath() {
        IdeaPluginDescriptor descriptor = PluginManagerCore.getPlugin(LANTENIX_ID);
        assert descriptor != null;

        return descriptor.getPluginPath();
    }

    @NotNull
    public static String getEditorName() {
        String editorName;
        try {
            // A product code such as IU yields JetBrains-IU.
            editorName = "JetBrains-" + ApplicationInfo.getInstance().getBuild().getProductCode();
        } catch (Exception e) {
            return "JetBrains-??";
        }

        return editorName;
    }

    @NotNull
    public static String getEditorVersion() {
        String editorVersion;

        try {
            editorVersion = ApplicationInfo.getInstance().getBuild().asStringWithoutProductCode();
        } catch (Exception e) {
            return "ERROR";
        }

        return editorVersion;
    }

    @NotNull
    public static String editorVersionString() {
        // Both parts catch their own exceptions, so this always returns a name/version pair even
        // when ApplicationInfo is unavailable.
        return getEditorName() + "/" + getEditorVersion();
    }

    @NotNull
    public static String pluginVersionString() {
        String pluginVersion;
        try {
            pluginVersion = getPluginName() + "/" + getVersion();
        } catch (Exception e) {
            return "lantenix-intellij/ERROR";
        }

        return pluginVersion;
    }

    public static boolean isSupportedIDE(@Nullable Project project) {
        // A projector session counts as supported even in LightEdit; otherwise projects owned by
        // LightEdit mode are rejected.
        if(isRemoteIDE()) return true;
        return !LightEdit.owns(project);
    }

    public static boolean isRemoteIDE() {
        // Only the exact value true enables this; an unset property yields false because equals is
        // called on the literal.
        return "true".equals(System.getProperty("org.jetbrains.projector.server.enable"));
    }
}
