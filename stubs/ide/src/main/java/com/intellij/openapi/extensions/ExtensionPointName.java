// Stand-in for the IntelliJ Platform's ExtensionPointName, written from the plugin's calls.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;
import standin.ide.IdeApplication;

import java.util.List;

public final class ExtensionPointName<T> {
    private final String name;

    public ExtensionPointName(@NotNull String name) {
        this.name = name;
    }

    public @NotNull String getName() { return name; }

    @SuppressWarnings("unchecked")
    public @NotNull List<T> getExtensionList() {
        return (List<T>) IdeApplication.get().extensions(name);
    }
}
