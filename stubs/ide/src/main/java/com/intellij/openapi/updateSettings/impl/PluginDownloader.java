// Stand-in for the IntelliJ Platform's PluginDownloader, written from the plugin's calls.
package com.intellij.openapi.updateSettings.impl;

import com.intellij.openapi.extensions.PluginId;

public class PluginDownloader {
    private final PluginId id;

    public PluginDownloader(PluginId id) {
        this.id = id;
    }

    public PluginId getId() {
        return id;
    }
}
