// Stand-in for the IntelliJ Platform's EditorCustomization, written from the plugin's calls.
package com.intellij.ui;

import com.intellij.openapi.editor.ex.EditorEx;
import org.jetbrains.annotations.NotNull;

public interface EditorCustomization {
    void customize(@NotNull EditorEx editor);
}
