// Stand-in for the IntelliJ Platform's DataKey, written from the plugin's calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataKey<T> {
    private final String name;

    private DataKey(String name) {
        this.name = name;
    }

    public static <T> @NotNull DataKey<T> create(@NotNull String name) {
        // A new key per call; the platform returns one shared key per name.
        return new DataKey<>(name);
    }

    public @NotNull String getName() { return name; }

    public boolean is(String dataId) { return name.equals(dataId); }

    @SuppressWarnings("unchecked")
    public @Nullable T getData(@NotNull DataContext dataContext) {
        return (T) dataContext.getData(name);
    }
}
