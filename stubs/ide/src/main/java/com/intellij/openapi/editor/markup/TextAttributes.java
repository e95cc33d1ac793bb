// Stand-in for the IntelliJ Platform's TextAttributes, written from the plugin's calls.
package com.intellij.openapi.editor.markup;

import org.jetbrains.annotations.Nullable;

import java.awt.Color;

public class TextAttributes {
    private final Color foregroundColor;
    private final Color backgroundColor;
    private final int fontType;

    public TextAttributes(@Nullable Color foregroundColor, @Nullable Color backgroundColor, int fontType) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.fontType = fontType;
    }

    public @Nullable Color getForegroundColor() { return foregroundColor; }

    public @Nullable Color getBackgroundColor() { return backgroundColor; }

    public int getFontType() { return fontType; }
}
