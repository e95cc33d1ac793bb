// The stand-in IDE's data context: data providers up the component tree, then the open project and its selected editor.
package standin.ide;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public final class Context {
    public static @NotNull DataContext of(@Nullable Component component) {
        return of(component, Map.of());
    }

    /** A context with the given extra data, looked up first. */
    public static @NotNull DataContext of(@Nullable Component component, @NotNull Map<String, Object> extra) {
        Map<String, Object> data = new HashMap<>(extra);
        return dataId -> {
            if (data.containsKey(dataId)) return data.get(dataId);
            for (Component c = component; c != null; c = c.getParent()) {
                if (c instanceof DataProvider) {
                    Object value = ((DataProvider) c).getData(dataId);
                    if (value != null) return value;
                }
            }
            return ideData(dataId);
        };
    }

    private static @Nullable Object ideData(String dataId) {
        // Falls back to the first open project and its selected editor whatever the component,
        // unlike the platform, which uses the component's own window.
        if (Ide.openProjects().isEmpty()) return null;
        Project project = Ide.openProjects().get(0);
        if (CommonDataKeys.PROJECT.is(dataId)) return project;
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (editor == null) return null;
        if (CommonDataKeys.EDITOR.is(dataId)) return editor;
        if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) return FileDocumentManager.getInstance().getFile(editor.getDocument());
        if (CommonDataKeys.PSI_FILE.is(dataId)) return PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        return null;
    }
}
