// Stand-in for the IntelliJ Platform's Document, written from the plugin's calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;

public interface Document extends UserDataHolder {
    @NotNull String getText();

    @NotNull String getText(@NotNull TextRange range);

    @NotNull CharSequence getCharsSequence();

    int getTextLength();

    int getLineCount();

    int getLineNumber(int offset);

    int getLineStartOffset(int line);

    int getLineEndOffset(int line);

    void replaceString(int startOffset, int endOffset, @NotNull CharSequence s);

    void setText(@NotNull CharSequence text);

    long getModificationStamp();

    boolean isInBulkUpdate();

    void addDocumentListener(@NotNull DocumentListener listener);

    void addDocumentListener(@NotNull DocumentListener listener, @NotNull Disposable parentDisposable);
}
