// Stand-in for the IntelliJ Platform's JBUI, written from the plugin's calls.
package com.intellij.util.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import java.awt.Font;
import java.awt.Insets;

public final class JBUI {
    public static @NotNull Insets emptyInsets() {
        return new Insets(0, 0, 0, 0);
    }

    public static final class Borders {
        public static @NotNull Border empty(int offsets) {
            // Unscaled pixels here, unlike the platform, which applies the IDE's UI scale.
            return new EmptyBorder(offsets, offsets, offsets, offsets);
        }
    }

    public static final class Fonts {
        public static @NotNull Font smallFont() {
            Font label = UIManager.getFont("Label.font");
            return label.deriveFont(label.getSize2D() - 2);
        }
    }
}
