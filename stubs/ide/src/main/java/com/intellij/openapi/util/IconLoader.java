// Stand-in for the IntelliJ Platform's IconLoader, written from the plugin's calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public final class IconLoader {
    public static @NotNull Icon getIcon(@NotNull String path, @NotNull Class<?> aClass) {
        return new PathIcon(path);
    }

    /** An icon that is never drawn; it remembers where it would be loaded from. */
    public static final class PathIcon implements Icon {
        private final String path;

        PathIcon(String path) { this.path = path; }

        public void paintIcon(Component c, Graphics g, int x, int y) { }

        public int getIconWidth() { return 16; }

        public int getIconHeight() { return 16; }

        @Override
        public String toString() { return path; }
    }
}
