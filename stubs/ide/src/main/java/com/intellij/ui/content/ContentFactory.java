// Stand-in for the IntelliJ Platform's ContentFactory, written from the plugin's calls.
package com.intellij.ui.content;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public interface ContentFactory {
    @NotNull Content createContent(@Nullable JComponent component, String displayName, boolean isLockable);
}
