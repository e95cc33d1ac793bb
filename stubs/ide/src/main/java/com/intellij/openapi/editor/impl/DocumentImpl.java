// Stand-in for the IntelliJ Platform's DocumentImpl, written from the plugin's calls.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class DocumentImpl extends UserDataHolderBase implements Document {
    private static final ExtensionPointName<DocumentListener> FACTORY_LISTENERS = new ExtensionPointName<>("com.intellij.editorFactoryDocumentListener");
    private static final AtomicLong STAMPS = new AtomicLong();
    private final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String text;
    private volatile int[] lineStarts;
    private volatile long stamp = STAMPS.incrementAndGet();

    public DocumentImpl(@NotNull CharSequence text) {
        // Line breaks written as \r\n or \r are turned into \n in this stub, where the platform's
        // DocumentImpl rejects text containing \r.
        setTextInternal(text.toString().replace("\r\n", "\n").replace('\r', '\n'));
    }

    private void setTextInternal(String s) {
        int n = 1;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == '\n') n++;
        int[] starts = new int[n];
        for (int i = 0, l = 1; i < s.length(); i++) if (s.charAt(i) == '\n') starts[l++] = i + 1;
        text = s;
        lineStarts = starts;
    }

    public @NotNull String getText() { return text; }

    public @NotNull String getText(@NotNull TextRange range) { return range.substring(text); }

    public @NotNull CharSequence getCharsSequence() { return text; }

    public int getTextLength() { return text.length(); }

    public int getLineCount() { return lineStarts.length; }

    public int getLineNumber(int offset) {
        if (offset < 0 || offset > text.length()) throw new IndexOutOfBoundsException("Wrong offset: " + offset + ", length: " + text.length());
        int[] starts = lineStarts;
        int lo = 0, hi = starts.length - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (starts[mid] <= offset) lo = mid; else hi = mid - 1;
        }
        return lo;
    }

    public int getLineStartOffset(int line) {
        if (line < 0 || line >= lineStarts.length) throw new IndexOutOfBoundsException("Wrong line: " + line + ", line count: " + lineStarts.length);
        return lineStarts[line];
    }

    public int getLineEndOffset(int line) {
        getLineStartOffset(line);
        return line + 1 < lineStarts.length ? lineStarts[line + 1] - 1 : text.length();
    }

    public void setText(@NotNull CharSequence s) { change(0, text.length(), s, true); }

    public void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) { change(startOffset, endOffset, s, false); }

    /**
     * No write-action or read-only check is made here, unlike the platform, which requires a write
     * action for any change and refuses to change a read-only document.
     */
    private void change(int start, int end, CharSequence s, boolean whole) {
        String old = text;
        if (start < 0 || start > end || end > old.length()) throw new IndexOutOfBoundsException("Wrong range: (" + start + "," + end + "), length: " + old.length());
        DocumentEvent event = new DocumentEvent(this, start, old.substring(start, end), s.toString(), whole);
        for (DocumentListener l : listeners) l.beforeDocumentChange(event);
        setTextInternal(old.substring(0, start) + s + old.substring(end));
        stamp = STAMPS.incrementAndGet();
        for (DocumentListener l : listeners) l.documentChanged(event);
        for (DocumentListener l : FACTORY_LISTENERS.getExtensionList()) l.documentChanged(event);
    }

    public long getModificationStamp() { return stamp; }

    /**
     * Always false in this stub, whereas the platform returns true during a bulk update, so
     * BulkAwareDocumentListener here never skips an event.
     */
    public boolean isInBulkUpdate() { return false; }

    public void addDocumentListener(@NotNull DocumentListener listener) { listeners.add(listener); }

    public void addDocumentListener(@NotNull DocumentListener listener, @NotNull Disposable parentDisposable) {
        listeners.add(listener);
        Disposer.register(parentDisposable, () -> listeners.remove(listener));
    }
}
