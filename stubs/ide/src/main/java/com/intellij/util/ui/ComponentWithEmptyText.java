// Stand-in for the IntelliJ Platform's ComponentWithEmptyText, written from the plugin's calls.
package com.intellij.util.ui;

import org.jetbrains.annotations.NotNull;

public interface ComponentWithEmptyText {
    @NotNull StatusText getEmptyText();
}
