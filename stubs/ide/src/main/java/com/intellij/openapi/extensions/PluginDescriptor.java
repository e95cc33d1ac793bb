// Stand-in for the IntelliJ Platform's PluginDescriptor, written from the plugin's calls.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;

public interface PluginDescriptor {
    @NotNull PluginId getPluginId();

    boolean isEnabled();
}
