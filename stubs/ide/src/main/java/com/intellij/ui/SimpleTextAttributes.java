// Stand-in for the IntelliJ Platform's SimpleTextAttributes, written from the plugin's calls.
package com.intellij.ui;

import org.jetbrains.annotations.Nullable;

import java.awt.Color;

public class SimpleTextAttributes {
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_UNDERLINE = 4;
    public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null);
    public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.red);
    public static final SimpleTextAttributes LINK_ATTRIBUTES = new SimpleTextAttributes(STYLE_UNDERLINE, Color.blue);
    public SimpleTextAttributes(int style, @Nullable Color fgColor) {
    }
}
