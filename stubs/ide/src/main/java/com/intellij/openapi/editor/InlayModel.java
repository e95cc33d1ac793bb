// Stand-in for the IntelliJ Platform's InlayModel, written from the plugin's calls.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface InlayModel {
    <T extends EditorCustomElementRenderer> @Nullable Inlay<T> addInlineElement(int offset, boolean relatesToPrecedingText, @NotNull T renderer);

    <T extends EditorCustomElementRenderer> @Nullable Inlay<T> addAfterLineEndElement(int offset, boolean relatesToPrecedingText, @NotNull T renderer);

    <T extends EditorCustomElementRenderer> @Nullable Inlay<T> addBlockElement(int offset, boolean relatesToPrecedingText, boolean showAbove, int priority, @NotNull T renderer);

    @NotNull List<Inlay<?>> getInlineElementsInRange(int startOffset, int endOffset);

    @NotNull List<Inlay<?>> getAfterLineEndElementsInRange(int startOffset, int endOffset);

    @NotNull List<Inlay<?>> getBlockElementsInRange(int startOffset, int endOffset);
}
