// Stand-in for the IntelliJ Platform's EditorEx, written from the plugin's calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.MarkupModel;
import org.jetbrains.annotations.NotNull;

import java.awt.Color;
import java.awt.Dimension;

public interface EditorEx extends Editor {
    void setViewer(boolean isViewer);

    void setCaretVisible(boolean visible);

    void setCaretEnabled(boolean enabled);

    void setRendererMode(boolean isRendererMode);

    @NotNull MarkupModel getMarkupModel();

    void setBackgroundColor(Color color);

    void setColorsScheme(@NotNull EditorColorsScheme scheme);

    @NotNull Dimension getContentSize();
}
