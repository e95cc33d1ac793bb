// Stand-in for the IntelliJ Platform's IdeaPluginDescriptor, written from the plugin's calls.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginDescriptor;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;

public interface IdeaPluginDescriptor extends PluginDescriptor {
    String getVersion();

    @NotNull Path getPluginPath();
}
