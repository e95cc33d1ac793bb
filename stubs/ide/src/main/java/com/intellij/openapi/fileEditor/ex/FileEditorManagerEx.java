// Stand-in for the IntelliJ Platform's FileEditorManagerEx, written from the plugin's calls.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.EditorKind;
import com.intellij.openapi.fileEditor.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ide.Ide;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one text editor per open file for each project and fires the listener topic synchronously
 * on open, select and close.
 */
public class FileEditorManagerEx extends FileEditorManager {
    private static final Key<FileEditorManagerEx> KEY = Key.create("FileEditorManager");
    private final Project project;
    private final List<Text> editors = new CopyOnWriteArrayList<>();
    private volatile Text selected;

    private FileEditorManagerEx(Project project) { this.project = project; }

    public static @NotNull FileEditorManagerEx getInstanceEx(@NotNull Project project) {
        return Ide.perProject(project, KEY, FileEditorManagerEx::new);
    }

    private FileEditorManagerListener publisher() {
        return project.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER);
    }

    private @Nullable Text find(VirtualFile file) {
        return editors.stream().filter(t -> t.file.equals(file)).findFirst().orElse(null);
    }

    public @NotNull Project getProject() { return project; }

    /**
     * focusEditor is ignored here, unlike the platform, which uses it to decide focus; a file
     * without a document gives an empty array.
     */
    public @NotNull FileEditor[] openFile(@NotNull VirtualFile file, boolean focusEditor) {
        Text text = find(file);
        if (text == null) {
            Document document = FileDocumentManager.getInstance().getDocument(file);
            if (document == null) return new FileEditor[0];
            text = new Text(file, EditorFactory.getInstance().createEditor(document, project, EditorKind.MAIN_EDITOR));
            editors.add(text);
            publisher().fileOpenedSync(this, file, Pair.create(new FileEditor[]{text}, new FileEditorProvider[0]));
            select(text);
            publisher().fileOpened(this, file);
        } else {
            select(text);
        }
        return new FileEditor[]{text};
    }

    private void select(@Nullable Text text) {
        Text old = selected;
        if (old == text) return;
        selected = text;
        publisher().selectionChanged(new FileEditorManagerEvent(this, old == null ? null : old.file, old, text == null ? null : text.file, text));
    }

    public void closeFile(@NotNull VirtualFile file) {
        Text text = find(file);
        if (text == null) return;
        editors.remove(text);
        // Closing the selected file selects the most recently added remaining editor.
        if (selected == text) select(editors.isEmpty() ? null : editors.get(editors.size() - 1));
        EditorFactory.getInstance().releaseEditor(text.editor);
        publisher().fileClosed(this, file);
    }

    public @Nullable Editor getSelectedTextEditor() {
        Text text = selected;
        return text == null ? null : text.editor;
    }

    public @Nullable FileEditor getSelectedEditor() { return selected; }

    public @NotNull VirtualFile[] getOpenFiles() {
        return editors.stream().map(t -> t.file).toArray(VirtualFile[]::new);
    }

    private static final class Text implements TextEditor {
        final VirtualFile file;
        final Editor editor;

        Text(VirtualFile file, Editor editor) {
            this.file = file;
            this.editor = editor;
        }

        public @NotNull Editor getEditor() { return editor; }
    }
}
