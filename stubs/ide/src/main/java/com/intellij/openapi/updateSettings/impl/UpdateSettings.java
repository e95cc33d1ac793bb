// Stand-in for the IntelliJ Platform's UpdateSettings, written from the plugin's calls.
package com.intellij.openapi.updateSettings.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateSettings {
    private static final UpdateSettings INSTANCE = new UpdateSettings();
    private final UpdateOptions state = new UpdateOptions();
    private final List<String> storedPluginHosts = new CopyOnWriteArrayList<>();

    public static UpdateSettings getInstance() {
        return INSTANCE;
    }

    public UpdateOptions getState() {
        return state;
    }

    // The custom plugin repositories the user stored (mutable; the runner fills it from its options).
    public List<String> getStoredPluginHosts() {
        return storedPluginHosts;
    }

    // A copy of the plugin repositories in use.
    public List<String> getPluginHosts() {
        return new ArrayList<>(storedPluginHosts);
    }
}
