// Stand-in for the IntelliJ Platform's KeymapUtil, written from the plugin's calls.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Shortcut;
import org.jetbrains.annotations.NotNull;

import java.util.StringJoiner;

/**
 * Joins each shortcut's toString with commas; unknown actions give an empty string.
 */
public final class KeymapUtil {
    public static @NotNull String getShortcutText(@NotNull String actionId) {
        AnAction action = ActionManager.getInstance().getAction(actionId);
        StringJoiner text = new StringJoiner(", ");
        if (action != null) for (Shortcut s : action.getShortcutSet().getShortcuts()) text.add(s.toString());
        return text.toString();
    }
}
