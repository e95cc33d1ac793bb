// Stand-in for the IntelliJ Platform's PluginId, written from the plugin's calls.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;

/**
 * Ids compare by their string; findId never gives null here, unlike the platform's, which does for
 * an unregistered id.
 */
public final class PluginId {
    private final String idString;

    private PluginId(String idString) {
        this.idString = idString;
    }

    public static @NotNull PluginId getId(@NotNull String idString) {
        return new PluginId(idString);
    }

    public static @NotNull PluginId findId(@NotNull String idString) {
        return new PluginId(idString);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PluginId && ((PluginId) o).idString.equals(idString);
    }

    @Override
    public int hashCode() { return idString.hashCode(); }

    @Override
    public String toString() { return idString; }
}
