// Stand-in for the IntelliJ Platform's Converter, written from the plugin's calls.
package com.intellij.util.xmlb;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Converter<T> {
    public abstract @Nullable T fromString(@NotNull String value);

    public abstract @Nullable String toString(@NotNull T value);
}
