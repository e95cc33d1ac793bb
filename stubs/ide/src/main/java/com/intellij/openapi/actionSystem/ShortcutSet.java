// Stand-in for the IntelliJ Platform's ShortcutSet, written from the plugin's calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public interface ShortcutSet {
    Shortcut @NotNull [] getShortcuts();
}
