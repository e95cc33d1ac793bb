// Stand-in for the IntelliJ Platform's KeyboardShortcut, written from the plugin's calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.KeyStroke;
import java.awt.event.KeyEvent;

public final class KeyboardShortcut extends Shortcut {
    private final KeyStroke first, second;

    public KeyboardShortcut(@NotNull KeyStroke first, @Nullable KeyStroke second) {
        this.first = first;
        this.second = second;
    }

    /** As a user reads it, e.g. "Alt+Back Slash". */
    @Override
    public String toString() {
        return text(first) + (second == null ? "" : ", " + text(second));
    }

    private static String text(KeyStroke k) {
        String modifiers = KeyEvent.getModifiersExText(k.getModifiers());
        return (modifiers.isEmpty() ? "" : modifiers + "+") + KeyEvent.getKeyText(k.getKeyCode());
    }
}
