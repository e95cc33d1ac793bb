package ai.lantenix.plugin.request;

import ai.lantenix.plugin.lang.LanguageInfo;

import com.intellij.openapi.Disposable;

import org.jetbrains.annotations.NotNull;

/**
 * Snapshot of an editor taken for one completion request. Disposing its disposable cancels it.
 */
public interface EditorRequest {
    boolean isCancelled();

    @NotNull
    Disposable getDisposable();

    @NotNull
    LanguageInfo getFileLanguage();

    int getOffset();

    void setOffset(int offset);

    @NotNull
    CompletionType getCompletionType();

    @NotNull
    String getDocumentContent();

    /**
     * The document text before the offset.
     */
    @NotNull
    String getCurrentDocumentPrefix();

    @NotNull
    LineInfo getLineInfo();

    boolean isUseTabIndents();

    int getTabWidth();
}
