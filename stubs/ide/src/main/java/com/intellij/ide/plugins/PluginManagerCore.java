// Stand-in for the IntelliJ Platform's PluginManagerCore, written from the plugin's calls.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ide.IdeApplication;

public final class PluginManagerCore {
    public static @Nullable IdeaPluginDescriptor getPlugin(@NotNull PluginId id) {
        IdeaPluginDescriptor plugin = IdeApplication.get().plugin();
        return plugin.getPluginId().equals(id) ? plugin : null;
    }
}
