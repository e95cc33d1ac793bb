// Runner support for the stand-in editors (the runner calls its edits on the EDT): opens files, types, moves the caret and selects, and prints an editor as text.
package standin.ide;

import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.editor.InlayModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.*;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class EditorSupport {
    private static final ExtensionPointName<TypedHandlerDelegate> TYPED_HANDLERS = new ExtensionPointName<>("com.intellij.typedHandler");

    private EditorSupport() { }

    /** Opens the file (relative paths against the project folder; a missing file is created empty) and selects its editor. */
    public static @NotNull Editor open(@NotNull Project project, @NotNull Path path) {
        Path file = project.getBasePath() == null ? path : Path.of(project.getBasePath()).resolve(path);
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.toAbsolutePath().getParent());
                Files.createFile(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        VirtualFile vf = LocalFileSystem.getInstance().findFileByNioFile(file);
        FileEditorManager.getInstance(project).openFile(vf, true);
        return FileEditorManager.getInstance(project).getSelectedTextEditor();
    }

    public static void closeAll(@NotNull Project project) {
        FileEditorManager manager = FileEditorManager.getInstance(project);
        for (VirtualFile file : manager.getOpenFiles()) manager.closeFile(file);
    }

    /**
     * Types at the caret as one command with a null name per char: typed-handler extensions first, then the char replaces
     * the selection, or types over the same closing char at the caret. "\n" (also backslash n) is Enter, "\t" Tab.
     */
    public static void type(@NotNull Editor editor, @NotNull String text) {
        for (char c : text.replace("\\n", "\n").replace("\\t", "\t").toCharArray()) {
            CommandProcessor.getInstance().executeCommand(editor.getProject(), () -> ApplicationManager.getApplication().runWriteAction(() -> typeChar(editor, c)), null, null);
        }
    }

    private static void typeChar(Editor editor, char c) {
        Project project = editor.getProject();
        PsiFile file = project == null ? null : PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        List<TypedHandlerDelegate> handlers = file == null ? List.of() : TYPED_HANDLERS.getExtensionList();
        for (TypedHandlerDelegate h : handlers) {
            if (h.beforeCharTyped(c, project, editor, file, file.getFileType()) == TypedHandlerDelegate.Result.STOP) return;
        }
        SelectionModel selection = editor.getSelectionModel();
        int start = selection.getSelectionStart(), end = selection.getSelectionEnd();
        CharSequence chars = editor.getDocument().getCharsSequence();
        if (start == end && ")]}\"'".indexOf(c) >= 0 && start < chars.length() && chars.charAt(start) == c) {
            editor.getCaretModel().moveToOffset(start + 1);
        } else {
            selection.removeSelection();
            editor.getDocument().replaceString(start, end, String.valueOf(c));
            editor.getCaretModel().moveToOffset(start + 1);
        }
        for (TypedHandlerDelegate h : handlers) {
            if (h.charTyped(c, project, editor, file) == TypedHandlerDelegate.Result.STOP) return;
        }
    }

    /** Moves the caret as a click does: the selection goes. */
    public static void moveCaret(@NotNull Editor editor, int offset) {
        editor.getCaretModel().moveToOffset(offset);
        editor.getSelectionModel().removeSelection();
    }

    /** Selects start..end; the caret goes to end. */
    public static void select(@NotNull Editor editor, int start, int end) {
        editor.getCaretModel().moveToOffset(end);
        editor.getSelectionModel().setSelection(start, end);
    }

    /** The text with '|' at the caret and '[' ']' around the selection, then one line per inlay: offset, kind and the text its renderer paints. Read off the EDT, so it works while a modal progress blocks it. */
    public static @NotNull String render(@NotNull Editor editor) {
        String text = editor.getDocument().getText();
        int caret = editor.getCaretModel().getOffset();
        SelectionModel selection = editor.getSelectionModel();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= text.length(); i++) {
            if (i == caret) sb.append('|');
            if (selection.hasSelection() && i == selection.getSelectionStart()) sb.append('[');
            if (selection.hasSelection() && i == selection.getSelectionEnd()) sb.append(']');
            if (i < text.length()) sb.append(text.charAt(i));
        }
        if (sb.charAt(sb.length() - 1) != '\n') sb.append('\n');
        InlayModel model = editor.getInlayModel();
        List<Inlay<?>> inlays = new ArrayList<>(model.getInlineElementsInRange(0, text.length()));
        inlays.addAll(model.getAfterLineEndElementsInRange(0, text.length()));
        inlays.addAll(model.getBlockElementsInRange(0, text.length()));
        inlays.sort(Comparator.comparingInt(Inlay::getOffset));
        for (Inlay<?> inlay : inlays) {
            String kind = inlay.getPlacement() == Inlay.Placement.INLINE ? "inline" : inlay.getPlacement() == Inlay.Placement.AFTER_LINE_END ? "after line end" : "block";
            sb.append("inlay ").append(inlay.getOffset()).append(' ').append(kind).append(": ").append(paint(inlay)).append('\n');
        }
        return sb.toString();
    }

    private static String paint(Inlay<?> inlay) {
        Recorder g = new Recorder(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics(), new StringBuilder(), new float[]{Float.NaN});
        Rectangle bounds = inlay.getBounds();
        inlay.getRenderer().paint(inlay, g, bounds == null ? new Rectangle() : bounds, new TextAttributes(Color.GRAY, null, Font.ITALIC));
        return g.out.toString();
    }

    /** A Graphics2D that keeps the strings drawn (a new line for each new baseline) and hands everything else to an image's graphics. */
    private static final class Recorder extends Graphics2D {
        private final Graphics2D g;
        final StringBuilder out;
        private final float[] lastY;

        Recorder(Graphics2D g, StringBuilder out, float[] lastY) {
            this.g = g;
            this.out = out;
            this.lastY = lastY;
        }

        private void record(String s, float y) {
            if (out.length() > 0 && y != lastY[0]) out.append("\\n");
            out.append(s);
            lastY[0] = y;
        }

        private static String text(AttributedCharacterIterator it) {
            StringBuilder sb = new StringBuilder();
            for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) sb.append(c);
            return sb.toString();
        }

        public void drawString(String str, int x, int y) { record(str, y); }
        public void drawString(String str, float x, float y) { record(str, y); }
        public void drawString(AttributedCharacterIterator it, int x, int y) { record(text(it), y); }
        public void drawString(AttributedCharacterIterator it, float x, float y) { record(text(it), y); }
        public void drawGlyphVector(GlyphVector gv, float x, float y) { }
        public Graphics create() { return new Recorder((Graphics2D) g.create(), out, lastY); }
        public void dispose() { g.dispose(); }
        public void draw(Shape s) { }
        public void fill(Shape s) { }
        public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) { return true; }
        public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { }
        public void drawRenderedImage(RenderedImage img, AffineTransform xform) { }
        public void drawRenderableImage(RenderableImage img, AffineTransform xform) { }
        public boolean drawImage(Image img, int x, int y, ImageObserver observer) { return true; }
        public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver observer) { return true; }
        public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver observer) { return true; }
        public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver observer) { return true; }
        public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) { return true; }
        public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver observer) { return true; }
        public boolean hit(Rectangle rect, Shape s, boolean onStroke) { return g.hit(rect, s, onStroke); }
        public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
        public void setComposite(Composite comp) { g.setComposite(comp); }
        public Composite getComposite() { return g.getComposite(); }
        public void setPaint(Paint paint) { g.setPaint(paint); }
        public Paint getPaint() { return g.getPaint(); }
        public void setStroke(Stroke s) { g.setStroke(s); }
        public Stroke getStroke() { return g.getStroke(); }
        public void setRenderingHint(RenderingHints.Key key, Object value) { g.setRenderingHint(key, value); }
        public Object getRenderingHint(RenderingHints.Key key) { return g.getRenderingHint(key); }
        public void setRenderingHints(Map<?, ?> hints) { g.setRenderingHints(hints); }
        public void addRenderingHints(Map<?, ?> hints) { g.addRenderingHints(hints); }
        public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
        public void translate(int x, int y) { g.translate(x, y); }
        public void translate(double tx, double ty) { g.translate(tx, ty); }
        public void rotate(double theta) { g.rotate(theta); }
        public void rotate(double theta, double x, double y) { g.rotate(theta, x, y); }
        public void scale(double sx, double sy) { g.scale(sx, sy); }
        public void shear(double shx, double shy) { g.shear(shx, shy); }
        public void transform(AffineTransform tx) { g.transform(tx); }
        public void setTransform(AffineTransform tx) { g.setTransform(tx); }
        public AffineTransform getTransform() { return g.getTransform(); }
        public void setBackground(Color color) { g.setBackground(color); }
        public Color getBackground() { return g.getBackground(); }
        public void clip(Shape s) { g.clip(s); }
        public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
        public Color getColor() { return g.getColor(); }
        public void setColor(Color c) { g.setColor(c); }
        public void setPaintMode() { g.setPaintMode(); }
        public void setXORMode(Color c) { g.setXORMode(c); }
        public Font getFont() { return g.getFont(); }
        public void setFont(Font font) { g.setFont(font); }
        public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
        public Rectangle getClipBounds() { return g.getClipBounds(); }
        public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
        public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
        public Shape getClip() { return g.getClip(); }
        public void setClip(Shape clip) { g.setClip(clip); }
        public void copyArea(int x, int y, int w, int h, int dx, int dy) { }
        public void drawLine(int x1, int y1, int x2, int y2) { }
        public void fillRect(int x, int y, int w, int h) { }
        public void clearRect(int x, int y, int w, int h) { }
        public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { }
        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { }
        public void drawOval(int x, int y, int w, int h) { }
        public void fillOval(int x, int y, int w, int h) { }
        public void drawArc(int x, int y, int w, int h, int start, int angle) { }
        public void fillArc(int x, int y, int w, int h, int start, int angle) { }
        public void drawPolyline(int[] xs, int[] ys, int n) { }
        public void drawPolygon(int[] xs, int[] ys, int n) { }
        public void fillPolygon(int[] xs, int[] ys, int n) { }
    }
}
