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

import javax.swing.DebugGraphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
        Recorder g = new Recorder();
        Rectangle bounds = inlay.getBounds();
        inlay.getRenderer().paint(inlay, g, bounds == null ? new Rectangle() : bounds, new TextAttributes());
        return g.out.toString();
    }

    /** Graphics that keep the strings drawn (a new line for each new baseline) and hand everything else to an image's graphics. */
    private static final class Recorder extends DebugGraphics {
        final StringBuilder out = new StringBuilder();
        private int lastY;

        Recorder() {
            super(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics());
        }

        private void record(String s, int y) {
            if (out.length() > 0 && y != lastY) out.append("\\n");
            out.append(s);
            lastY = y;
        }

        @Override
        public void drawString(String str, int x, int y) {
            record(str, y);
        }

        @Override
        public void drawString(AttributedCharacterIterator it, int x, int y) {
            StringBuilder sb = new StringBuilder();
            for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) sb.append(c);
            record(sb.toString(), y);
        }
    }
}
