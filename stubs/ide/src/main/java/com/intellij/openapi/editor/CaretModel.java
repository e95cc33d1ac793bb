// Stand-in for the IntelliJ Platform's CaretModel, written from the plugin's calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.CaretListener;
import org.jetbrains.annotations.NotNull;

public interface CaretModel {
    int getOffset();

    void moveToOffset(int offset);

    void addCaretListener(@NotNull CaretListener listener, @NotNull Disposable parentDisposable);
}
