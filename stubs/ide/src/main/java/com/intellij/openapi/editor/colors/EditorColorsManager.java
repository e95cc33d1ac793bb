// Stand-in for the IntelliJ Platform's EditorColorsManager, written from the plugin's calls.
package com.intellij.openapi.editor.colors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

public class EditorColorsManager {
    private static final EditorColorsManager INSTANCE = new EditorColorsManager();
    /**
     * One fixed scheme backs both getters here, unlike the platform's user-selectable schemes;
     * keys other than the read-only background give null.
     */
    private final EditorColorsScheme scheme = new EditorColorsScheme() {
        private final Map<ColorKey, Color> colors = Map.of(EditorColors.READONLY_BACKGROUND_COLOR, new Color(0xF2F2F2));

        public @Nullable Color getColor(@NotNull ColorKey key) { return colors.get(key); }

        public @NotNull Color getDefaultBackground() { return Color.WHITE; }

        public @NotNull Font getFont(@NotNull EditorFontType type) { return new Font(Font.MONOSPACED, Font.PLAIN, 13); }
    };

    public static @NotNull EditorColorsManager getInstance() { return INSTANCE; }

    public @NotNull EditorColorsScheme getGlobalScheme() { return scheme; }

    public @NotNull EditorColorsScheme getSchemeForCurrentUITheme() { return scheme; }
}
