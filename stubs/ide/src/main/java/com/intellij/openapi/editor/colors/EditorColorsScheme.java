// Stand-in for the IntelliJ Platform's EditorColorsScheme, written from the plugin's calls.
package com.intellij.openapi.editor.colors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Color;
import java.awt.Font;

public interface EditorColorsScheme {
    @Nullable Color getColor(@NotNull ColorKey key);

    @NotNull Color getDefaultBackground();

    @NotNull Font getFont(@NotNull EditorFontType type);
}
