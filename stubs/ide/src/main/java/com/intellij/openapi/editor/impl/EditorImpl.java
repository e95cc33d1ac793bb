// Stand-in for the IntelliJ Platform's EditorImpl, written from the plugin's calls.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.*;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.EditorMarkupModel;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.*;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorImpl extends UserDataHolderBase implements EditorEx {
    /**
     * Line height and character width are fixed pixel values in this stub, where the platform's
     * editor measures them from the scheme font; getLineHeight, getAscent (12), getContentSize and
     * inlay bounds therefore all follow a grid of 8 by 16 pixel cells, with each character, tabs
     * included, one cell wide.
     */
    private static final int LINE_HEIGHT = 16;
    private static final int CHAR_WIDTH = 8;
    private final Document document;
    private final Project project;
    private final EditorKind kind;
    private final Disposable disposable = Disposer.newDisposable("editor");
    private final Caret caret = new Caret();
    private final Selection selection = new Selection();
    private final Inlays inlays = new Inlays();
    private final EditorSettings settings = new EditorSettings() { };
    private final MarkupModel markupModel = new EditorMarkupModel() { };
    private EditorColorsScheme scheme = EditorColorsManager.getInstance().getGlobalScheme();
    private JComponent component;
    private boolean viewer;
    private volatile boolean disposed;

    public EditorImpl(@NotNull Document document, @Nullable Project project, @NotNull EditorKind kind) {
        this.document = document;
        this.project = project;
        this.kind = kind;
        document.addDocumentListener(new DocumentListener() {
            public void documentChanged(@NotNull DocumentEvent e) {
                inlays.documentChanged(e);
                selection.documentChanged(e);
                caret.documentChanged(e);
            }
        }, disposable);
    }

    public @NotNull Disposable getDisposable() { return disposable; }

    public void release() {
        disposed = true;
        for (InlayImpl<?> inlay : new ArrayList<>(inlays.all)) inlay.dispose();
        Disposer.dispose(disposable);
    }

    static int shift(int p, DocumentEvent e, boolean greedyToRight) {
        int o = e.getOffset();
        if (p < o) return p;
        if (p > o && p >= o + e.getOldLength()) return p + e.getNewLength() - e.getOldLength();
        return greedyToRight ? o + e.getNewLength() : o;
    }

    public @NotNull Document getDocument() { return document; }

    public @Nullable Project getProject() { return project; }

    public @NotNull EditorKind getEditorKind() { return kind; }

    public @NotNull CaretModel getCaretModel() { return caret; }

    public @NotNull SelectionModel getSelectionModel() { return selection; }

    /**
     * A new no-op model is made on every call in this stub, so scrollVertically does nothing,
     * unlike the platform's editor, whose single scrolling model moves the view.
     */
    public @NotNull ScrollingModel getScrollingModel() { return new ScrollingModel() { }; }

    public @NotNull InlayModel getInlayModel() { return inlays; }

    public @NotNull EditorSettings getSettings() { return settings; }

    public @NotNull EditorColorsScheme getColorsScheme() { return scheme; }

    public void setColorsScheme(@NotNull EditorColorsScheme scheme) { this.scheme = scheme; }

    /**
     * An empty JPanel that never shows the text is returned here, where the platform returns the
     * component that paints the editor's content.
     */
    public synchronized @NotNull JComponent getContentComponent() {
        if (component == null) component = new JPanel();
        return component;
    }

    public int getLineHeight() { return LINE_HEIGHT; }

    public int getAscent() { return LINE_HEIGHT * 3 / 4; }

    public boolean isViewer() { return viewer; }

    public void setViewer(boolean isViewer) { viewer = isViewer; }

    public boolean isDisposed() { return disposed; }

    /**
     * This setter and those for caret enabling, renderer mode and background color ignore their
     * argument in this stub, where the platform's editor changes its display.
     */
    public void setCaretVisible(boolean visible) { }

    public void setCaretEnabled(boolean enabled) { }

    public void setRendererMode(boolean isRendererMode) { }

    public @NotNull MarkupModel getMarkupModel() { return markupModel; }

    public void setBackgroundColor(Color color) { }

    public @NotNull Dimension getContentSize() {
        int width = 0;
        for (int i = 0; i < document.getLineCount(); i++) width = Math.max(width, document.getLineEndOffset(i) - document.getLineStartOffset(i));
        return new Dimension(width * CHAR_WIDTH, document.getLineCount() * LINE_HEIGHT);
    }

    private Point offsetToXY(int offset) {
        int line = document.getLineNumber(offset);
        return new Point((offset - document.getLineStartOffset(line)) * CHAR_WIDTH, line * LINE_HEIGHT);
    }

    private final class Caret implements CaretModel {
        private final List<CaretListener> listeners = new CopyOnWriteArrayList<>();
        private int offset;

        public int getOffset() { return offset; }

        public void moveToOffset(int offset) {
            int old = this.offset;
            this.offset = Math.max(0, Math.min(offset, document.getTextLength()));
            if (old != this.offset) {
                CaretEvent event = new CaretEvent(EditorImpl.this);
                for (CaretListener l : listeners) l.caretPositionChanged(event);
            }
        }

        void documentChanged(DocumentEvent e) { moveToOffset(shift(offset, e, true)); }

        public void addCaretListener(@NotNull CaretListener listener, @NotNull Disposable parentDisposable) {
            listeners.add(listener);
            Disposer.register(parentDisposable, () -> listeners.remove(listener));
        }
    }

    private final class Selection implements SelectionModel {
        private final List<SelectionListener> listeners = new CopyOnWriteArrayList<>();
        private int start;
        private int end;

        public boolean hasSelection() { return start < end; }

        public int getSelectionStart() { return hasSelection() ? start : caret.offset; }

        public int getSelectionEnd() { return hasSelection() ? end : caret.offset; }

        public @Nullable String getSelectedText() { return hasSelection() ? document.getText().substring(start, end) : null; }

        public void setSelection(int startOffset, int endOffset) {
            int oldStart = getSelectionStart(), oldEnd = getSelectionEnd();
            start = Math.min(startOffset, endOffset);
            end = Math.max(startOffset, endOffset);
            if (oldStart != getSelectionStart() || oldEnd != getSelectionEnd()) {
                SelectionEvent event = new SelectionEvent(EditorImpl.this, oldStart, oldEnd, getSelectionStart(), getSelectionEnd());
                for (SelectionListener l : listeners) l.selectionChanged(event);
            }
        }

        public void removeSelection() {
            if (hasSelection()) setSelection(caret.offset, caret.offset);
        }

        void documentChanged(DocumentEvent e) {
            start = shift(start, e, true);
            end = shift(end, e, false);
        }

        public void addSelectionListener(@NotNull SelectionListener listener, @NotNull Disposable parentDisposable) {
            listeners.add(listener);
            Disposer.register(parentDisposable, () -> listeners.remove(listener));
        }
    }

    private final class Inlays implements InlayModel {
        final List<InlayImpl<?>> all = new CopyOnWriteArrayList<>();

        private <T extends EditorCustomElementRenderer> Inlay<T> add(int offset, boolean relatesToPrecedingText, Inlay.Placement placement, T renderer) {
            if (disposed || offset < 0 || offset > document.getTextLength()) return null;
            InlayImpl<T> inlay = new InlayImpl<>(offset, relatesToPrecedingText, placement, renderer);
            all.add(inlay);
            return inlay;
        }

        public <T extends EditorCustomElementRenderer> @Nullable Inlay<T> addInlineElement(int offset, boolean relatesToPrecedingText, @NotNull T renderer) {
            return add(offset, relatesToPrecedingText, Inlay.Placement.INLINE, renderer);
        }

        public <T extends EditorCustomElementRenderer> @Nullable Inlay<T> addAfterLineEndElement(int offset, boolean relatesToPrecedingText, @NotNull T renderer) {
            return add(offset, relatesToPrecedingText, Inlay.Placement.AFTER_LINE_END, renderer);
        }

        /**
         * The priority argument is ignored in this stub, so block inlays at one offset keep no
         * priority order, unlike the platform.
         */
        public <T extends EditorCustomElementRenderer> @Nullable Inlay<T> addBlockElement(int offset, boolean relatesToPrecedingText, boolean showAbove, int priority, @NotNull T renderer) {
            return add(offset, relatesToPrecedingText, showAbove ? Inlay.Placement.ABOVE_LINE : Inlay.Placement.BELOW_LINE, renderer);
        }

        private List<Inlay<?>> find(int startOffset, int endOffset, boolean block, Inlay.Placement placement) {
            List<Inlay<?>> result = new ArrayList<>();
            for (InlayImpl<?> inlay : all) {
                boolean kind = block ? inlay.placement.compareTo(Inlay.Placement.ABOVE_LINE) >= 0 : inlay.placement == placement;
                if (kind && startOffset <= inlay.offset && inlay.offset <= endOffset) result.add(inlay);
            }
            result.sort(Comparator.comparingInt(Inlay::getOffset));
            return result;
        }

        public @NotNull List<Inlay<?>> getInlineElementsInRange(int startOffset, int endOffset) {
            return find(startOffset, endOffset, false, Inlay.Placement.INLINE);
        }

        public @NotNull List<Inlay<?>> getAfterLineEndElementsInRange(int startOffset, int endOffset) {
            return find(startOffset, endOffset, false, Inlay.Placement.AFTER_LINE_END);
        }

        public @NotNull List<Inlay<?>> getBlockElementsInRange(int startOffset, int endOffset) {
            return find(startOffset, endOffset, true, null);
        }

        void documentChanged(DocumentEvent e) {
            for (InlayImpl<?> inlay : all) inlay.offset = shift(inlay.offset, e, !inlay.relatesToPrecedingText);
        }
    }

    private final class InlayImpl<T extends EditorCustomElementRenderer> implements Inlay<T> {
        private final boolean relatesToPrecedingText;
        private final Placement placement;
        private final T renderer;
        private volatile int offset;

        InlayImpl(int offset, boolean relatesToPrecedingText, Placement placement, T renderer) {
            this.offset = offset;
            this.relatesToPrecedingText = relatesToPrecedingText;
            this.placement = placement;
            this.renderer = renderer;
        }

        public @NotNull Editor getEditor() { return EditorImpl.this; }

        public @NotNull T getRenderer() { return renderer; }

        public int getOffset() { return offset; }

        public @NotNull Placement getPlacement() { return placement; }

        public boolean isValid() { return inlays.all.contains(this); }

        public int getWidthInPixels() { return renderer.calcWidthInPixels(this); }

        public int getHeightInPixels() { return renderer.calcHeightInPixels(this); }

        public @Nullable Rectangle getBounds() {
            if (!isValid()) return null;
            Point p = offsetToXY(offset);
            int line = document.getLineNumber(offset);
            // After-line-end inlays start one cell past the line's last character and block inlays
            // start at x 0 on the row of their line or the row below, worked out on the fixed grid
            // rather than from rendered text as the platform does.
            if (placement == Placement.AFTER_LINE_END) p.x = (document.getLineEndOffset(line) - document.getLineStartOffset(line) + 1) * CHAR_WIDTH;
            else if (placement != Placement.INLINE) p.setLocation(0, (line + (placement == Placement.BELOW_LINE ? 1 : 0)) * LINE_HEIGHT);
            return new Rectangle(p.x, p.y, getWidthInPixels(), getHeightInPixels());
        }

        public void dispose() { inlays.all.remove(this); }
    }
}
