// Stand-in for the IntelliJ Platform's EditorFactory, written from the plugin's calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.EditorFactoryEvent;
import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();
    private static final ExtensionPointName<EditorFactoryListener> LISTENERS = new ExtensionPointName<>("com.intellij.editorFactoryListener");
    private final List<Editor> editors = new CopyOnWriteArrayList<>();

    /**
     * A single static instance is returned here, where the platform looks EditorFactory up as an
     * application service.
     */
    public static @NotNull EditorFactory getInstance() { return INSTANCE; }

    public @NotNull Document createDocument(@NotNull CharSequence text) { return new DocumentImpl(text); }

    public @NotNull Editor createEditor(@NotNull Document document, @Nullable Project project, @NotNull EditorKind kind) {
        Editor editor = new EditorImpl(document, project, kind);
        editors.add(editor);
        EditorFactoryEvent event = new EditorFactoryEvent(this, editor);
        for (EditorFactoryListener l : LISTENERS.getExtensionList()) l.editorCreated(event);
        return editor;
    }

    public void releaseEditor(@NotNull Editor editor) {
        if (!editors.remove(editor)) return;
        EditorFactoryEvent event = new EditorFactoryEvent(this, editor);
        for (EditorFactoryListener l : LISTENERS.getExtensionList()) l.editorReleased(event);
        ((EditorImpl) editor).release();
    }
}
