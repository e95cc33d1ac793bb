// Stand-in for the IntelliJ Platform's Inlay, written from the plugin's calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Rectangle;

public interface Inlay<T extends EditorCustomElementRenderer> extends Disposable {
    enum Placement { INLINE, AFTER_LINE_END, ABOVE_LINE, BELOW_LINE }

    @NotNull Editor getEditor();

    @NotNull T getRenderer();

    int getOffset();

    @NotNull Placement getPlacement();

    boolean isValid();

    int getWidthInPixels();

    int getHeightInPixels();

    @Nullable Rectangle getBounds();
}
