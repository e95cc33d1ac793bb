package ai.lantenix.plugin.lsp;

import ai.lantenix.plugin.editor.LantenixEditorUtil;
import ai.lantenix.plugin.lang.LanguageInfo;
import ai.lantenix.plugin.lang.LanguageInfoManager;
import ai.lantenix.plugin.lang.agent.lsp.Position;
import ai.lantenix.plugin.lang.agent.lsp.VirtualFileUri;
import ai.lantenix.plugin.lang.agent.lsp.textDocument.TextDocumentIdentifier;
import ai.lantenix.plugin.lang.agent.lsp.textDocument.TextDocumentItem;
import ai.lantenix.plugin.lang.agent.lsp.textDocument.VersionedTextDocumentIdentifier;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.LineColumn;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.concurrency.annotations.RequiresReadLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LSPUtil {

    /**
     * Create a text document identifier object from a virtual file.
     *
     * @param file the virtual file to check
     * @return created identifier data object for current file
     */
    static @NotNull TextDocumentIdentifier identifier(@NotNull VirtualFile file) {
        return new TextDocumentIdentifier(VirtualFileUri.from(file));
    }

    /**
     * Create a text document identifier object from a given file path; then can be used in "textDocument/didClose"
     * notification without re-accessing the file object itself.
     *
     * @param fileSystem current file system
     * @param path       the path identifier of the file
     * @return created identifier data object for current file
     */
    static @NotNull TextDocumentIdentifier identifier(
            @NotNull VirtualFileSystem fileSystem,
            @NotNull String path
    ) {
        return new TextDocumentIdentifier(VirtualFileUri.from(fileSystem, path));
    }

    /**
     * Create a {@link TextDocumentItem} data object which represents a newly opened file with detailed file contents.
     * Used by "textDocument/didOpen" notification.
     *
     * @param file     the newly opened virtual file
     * @param language the language information with given file
     * @return created document item if the file is valid; null if given file is not a valid file
     */
    @RequiresReadLock
    static @Nullable TextDocumentItem createTextDocument(@NotNull VirtualFile file, @NotNull LanguageInfo language) {
        // A file without a document yields null, which the caller logs and skips.
        Document document = FileDocumentManager.getInstance().getDocument(file);
        if (document == null) {
            return null;
        }
        // The version uses the same stamp as later didChange identifiers, so open and change
        // versions stay comparable.
        return new TextDocumentItem(
                VirtualFileUri.from(file),
                language.getVSCodeIdWithFallback(),
                version(document),
                document.getText()
        );
    }

    /**
     * Get version ID from given document, based on the modification-stamp field.
     * <p>
     * Check {@link LantenixEditorUtil#getDocumentModificationStamp(Document)} for more details.
     *
     * @param document the document to check
     * @return current modification-stamp ID, cast to int
     */
    public static int version(@NotNull Document document) {
        // The long stamp is narrowed to the int version used by the protocol. Only the low 32 bits
        // are kept, so stamps above Integer.MAX_VALUE wrap around and may turn negative.
        return (int) LantenixEditorUtil.getDocumentModificationStamp(document);
    }

    /**
     * Create a versioned identifier data object for a given document, to be used in "textDocument/didChange"
     * notifications.
     *
     * @param doc the document to check
     * @return current version-identifier object; null when creation failure
     */
    static @Nullable VersionedTextDocumentIdentifier versionedIdentifier(@NotNull Document doc) {
        VirtualFile file = FileDocumentManager.getInstance().getFile(doc);
        // A document not backed by a file cannot be addressed by URI, so callers skip the change.
        if (file == null) {
            return null;
        }
        return new VersionedTextDocumentIdentifier(VirtualFileUri.from(file), version(doc));
    }

    /**
     * Create a {@link Position} object for a given document at a given offset; this position will be the
     * start-position of a document-content change event.
     *
     * @param document the document to check
     * @param offset   the offset to check
     * @return created position object.
     */
    static @NotNull Position position(@NotNull Document document, int offset) {
        // Line and column are zero-based, and the column counts chars from the line start. For
        // example, in "hello\nworld", offset 8 gives line 1, column 2.
        int line = document.getLineNumber(offset);
        int lineStart = document.getLineStartOffset(line);
        int column = offset - lineStart;
        assert column >= 0;
        return new Position(line, column);
    }

    /**
     * Shift a {@link Position} object by a given CharSequence, to calculate a new position value when LSP notifications
     * cross lines.
     *
     * @param position the original position to check. It can be the end-position of the old text, or the start-position
     *                 of the new text.
     * @param text     the content, or changed content, in a content-change event.
     * @return a newly created position, or the original position if given text is empty.
     */
    static @NotNull Position shiftByText(@NotNull Position position, @NotNull CharSequence text) {
        // Empty text leaves the position unchanged, so an insertion produces an empty range.
        if (text.length() == 0) {
            return position;
        }
        // Asking for the line and column at text.length() gives the position just past the last
        // character, with a zero-based line count.
        LineColumn offset = StringUtil.offsetToLineColumn(text, text.length());
        int line = offset.line;
        int column;
        // When the text has no line break, the column continues from the original character. After
        // a break, the column restarts from the start of the last line. For example, (3,5) shifted
        // by "ab" gives (3,7), and shifted by "ab\ncd" gives (4,2).
        if (line == 0) {
            column = position.getCharacter() + offset.column;
        } else {
            column = offset.column;
        }
        return Position.of(
                position.getLine() + line,
                column
        );
    }

    /**
     * Find language of content from a given file; a file will be check against PSI tree and returns language of it
     * regardless of its file-extension; and when no PSI information is found, language of content will be found by
     * file extension.
     *
     * @param project the current active project or null if not provided
     * @param file    the file to check
     * @return created language information object; this function should never return null.
     * @see LanguageInfoManager#findLanguageMapping(PsiFile)
     * @see LanguageInfoManager#findFallback(VirtualFile)
     */
    @RequiresReadLock
    static @NotNull LanguageInfo findLanguage(@Nullable Project project, @NotNull VirtualFile file) {
        // A null or disposed project skips the PSI lookup, so the language falls back to the
        // file-based mapping.
        PsiFile psiFile = (project == null || project.isDisposed()) ? null : PsiManager
                .getInstance(project).findFile(file);
        LanguageInfo info;
        if (psiFile == null) {
            info = LanguageInfoManager.findFallback(file);
        } else {
            info = LanguageInfoManager.findLanguageMapping(psiFile);
        }
        return info;
    }
}
