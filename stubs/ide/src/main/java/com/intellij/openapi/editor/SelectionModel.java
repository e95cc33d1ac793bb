// Stand-in for the IntelliJ Platform's SelectionModel, written from the plugin's calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.SelectionListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SelectionModel {
    boolean hasSelection();

    int getSelectionStart();

    int getSelectionEnd();

    @Nullable String getSelectedText();

    void setSelection(int startOffset, int endOffset);

    void removeSelection();

    void addSelectionListener(@NotNull SelectionListener listener, @NotNull Disposable parentDisposable);
}
