// Stand-in for the IntelliJ Platform's EditorFactoryEvent, written from the plugin's calls.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import org.jetbrains.annotations.NotNull;

import java.util.EventObject;

public class EditorFactoryEvent extends EventObject {
    private final Editor editor;

    public EditorFactoryEvent(@NotNull EditorFactory factory, @NotNull Editor editor) {
        super(factory);
        this.editor = editor;
    }

    public @NotNull Editor getEditor() { return editor; }
}
