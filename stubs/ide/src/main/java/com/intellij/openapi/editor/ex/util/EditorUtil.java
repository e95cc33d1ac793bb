// Stand-in for the IntelliJ Platform's EditorUtil, written from the plugin's calls.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

public final class EditorUtil {
    public static void disposeWithEditor(@NotNull Editor editor, @NotNull Disposable disposable) {
        if (editor.isDisposed()) Disposer.dispose(disposable);
        else Disposer.register(((EditorImpl) editor).getDisposable(), disposable);
    }
}
