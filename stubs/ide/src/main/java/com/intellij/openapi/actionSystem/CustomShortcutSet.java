// Stand-in for the IntelliJ Platform's CustomShortcutSet, written from the plugin's calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

import javax.swing.KeyStroke;

public final class CustomShortcutSet implements ShortcutSet {
    public static final CustomShortcutSet EMPTY = new CustomShortcutSet(new Shortcut[0]);
    private final Shortcut[] shortcuts;

    public CustomShortcutSet(Shortcut @NotNull ... shortcuts) {
        this.shortcuts = shortcuts;
    }

    public CustomShortcutSet(@NotNull KeyStroke keyStroke) {
        this(new KeyboardShortcut(keyStroke, null));
    }

    public Shortcut @NotNull [] getShortcuts() {
        return shortcuts.clone();
    }
}
