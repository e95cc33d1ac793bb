// Stand-in for the IntelliJ Platform's ColorKey, written from the plugin's calls.
package com.intellij.openapi.editor.colors;

import org.jetbrains.annotations.NotNull;

public final class ColorKey {
    private final String name;

    private ColorKey(String name) { this.name = name; }

    public static @NotNull ColorKey createColorKey(@NotNull String externalName) {
        return new ColorKey(externalName);
    }

    @Override
    public boolean equals(Object o) { return o instanceof ColorKey && ((ColorKey) o).name.equals(name); }

    @Override
    public int hashCode() { return name.hashCode(); }

    @Override
    public String toString() { return name; }
}
