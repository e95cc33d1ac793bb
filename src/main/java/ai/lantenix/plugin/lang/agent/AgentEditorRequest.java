/*
 * Captures an editor at one offset as an EditorRequest for the agent: the full text, language,
 * file URI, line position and indent settings. The text is read once at creation, so later edits
 * do not reach it. Only offset can change afterwards, and getCurrentDocumentPrefix cuts this
 * snapshot at it.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.lang.LanguageInfo;
import ai.lantenix.plugin.lang.LanguageInfoManager;
import ai.lantenix.plugin.lang.agent.lsp.VirtualFileUri;
import ai.lantenix.plugin.request.CompletionType;
import ai.lantenix.plugin.request.EditorRequest;
import ai.lantenix.plugin.request.LineInfo;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editor request sent to the service; it is its own disposable, and disposing it cancels it.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class AgentEditorRequest implements EditorRequest, Disposable {
    private final @NotNull CompletionType completionType;
    private final @NotNull LanguageInfo fileLanguage;
    private final @NotNull VirtualFileUri uri;
    private final @NotNull String documentContent;
    private final @NotNull LineInfo lineInfo;
    private final boolean useTabIndents;
    private final int tabWidth;
    @Setter
    private int offset;
    /**
     * Volatile, so a dispose on one thread is seen by threads that check the flag.
     */
    private volatile boolean cancelled;

    /**
     * Returns null when the editor has no project or its document no file.
     */
    static @Nullable EditorRequest create(@NotNull Editor editor, int offset, @NotNull CompletionType completionType) {
        Project project = editor.getProject();
        Document document = editor.getDocument();
        // Without a project there is no PSI file to look up, so no request is built.
        PsiFile file = project == null ? null : PsiDocumentManager.getInstance(project).getPsiFile(document);
        if (file == null || file.getVirtualFile() == null) {
            return null;
        }
        int line = document.getLineNumber(offset);
        // Lines are zero-based and the column counts from the line start: offset 25 on a line that
        // starts at 20 gives column 5.
        LineInfo lineInfo = new LineInfo(document.getLineCount(), line, offset - document.getLineStartOffset(line));
        return new AgentEditorRequest(completionType, LanguageInfoManager.findLanguageMapping(file),
                VirtualFileUri.from(file.getVirtualFile()), document.getText(), lineInfo,
                editor.getSettings().isUseTabCharacter(project), editor.getSettings().getTabSize(project), offset, false);
    }

    @Override
    public @NotNull Disposable getDisposable() {
        return this;
    }

    @Override
    public @NotNull String getCurrentDocumentPrefix() {
        // The offset must stay within the snapshot's length, or substring throws.
        return documentContent.substring(0, offset);
    }

    @Override
    public void dispose() {
        cancelled = true;
    }
}
