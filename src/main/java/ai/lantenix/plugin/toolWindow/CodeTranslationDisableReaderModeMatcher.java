/*
 * Reader-mode matcher that switches reader mode off for Lantenix snippet files and gives no
 * verdict for any other file.
 */
package ai.lantenix.plugin.toolWindow;

import com.intellij.codeInsight.actions.ReaderModeMatcher;
import com.intellij.codeInsight.actions.ReaderModeProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CodeTranslationDisableReaderModeMatcher implements ReaderModeMatcher {
    @Override
    public @Nullable Boolean matches(@NotNull Project project, @NotNull VirtualFile virtualFile, @Nullable Editor editor, @NotNull ReaderModeProvider.ReaderMode readerMode) {
        // Returning false turns reader mode off for Lantenix snippet files.
        if (OpenLantenixHandler.isLantenixSnippetFile(virtualFile)) {
            return false;
        }
        // Null means no verdict, leaving the reader-mode decision for other files to the
        // platform's other matchers and defaults.
        return null;
    }
}
