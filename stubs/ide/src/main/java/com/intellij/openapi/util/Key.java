// Stand-in for the IntelliJ Platform's Key, written from the plugin's calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Key<T> {
    private final String name;

    public Key(@NotNull String name) {
        this.name = name;
    }

    public static <T> @NotNull Key<T> create(@NotNull String name) {
        return new Key<>(name);
    }

    public @Nullable T get(@Nullable UserDataHolder holder) {
        return holder == null ? null : holder.getUserData(this);
    }

    public void set(@Nullable UserDataHolder holder, @Nullable T value) {
        if (holder != null) holder.putUserData(this, value);
    }

    public boolean isIn(@Nullable UserDataHolder holder) {
        return get(holder) != null;
    }

    @Override
    public String toString() {
        return name;
    }
}
