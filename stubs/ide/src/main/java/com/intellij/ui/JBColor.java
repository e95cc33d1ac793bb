// Stand-in for the IntelliJ Platform's JBColor, written from the plugin's calls.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import java.awt.Color;

public class JBColor extends Color {
    public JBColor(@NotNull Color regular, @NotNull Color dark) {
        super(regular.getRGB(), true);
    }

    public static @NotNull Color background() {
        return new JBColor(Color.white, Color.darkGray);
    }
}
