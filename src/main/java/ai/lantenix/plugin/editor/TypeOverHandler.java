package ai.lantenix.plugin.editor;

import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Notes when a typed closing character is about to type over the same character at the caret: the
 * IDE then only moves the caret, and the caret listener asks for completions instead.
 */
public class TypeOverHandler extends TypedHandlerDelegate {
    private static final Key<Boolean> KEY_PENDING_TYPE_OVER = Key.create("lantenix.pendingTypeOver");

    @Override
    public @NotNull Result beforeCharTyped(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file, @NotNull FileType fileType) {
        int offset = editor.getCaretModel().getOffset();
        CharSequence text = editor.getDocument().getCharsSequence();
        if (")]}>\"'".indexOf(c) >= 0 && offset < text.length() && text.charAt(offset) == c) {
            KEY_PENDING_TYPE_OVER.set(editor, true);
        }
        return Result.CONTINUE;
    }

    public static boolean getPendingTypeOverAndReset(@NotNull Editor editor) {
        boolean pending = KEY_PENDING_TYPE_OVER.isIn(editor);
        KEY_PENDING_TYPE_OVER.set(editor, null);
        return pending;
    }
}
