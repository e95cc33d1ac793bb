// Stand-in for the IntelliJ Platform's CaretEvent, written from the plugin's calls.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import org.jetbrains.annotations.NotNull;

import java.util.EventObject;

public class CaretEvent extends EventObject {
    private final LogicalPosition oldPosition;
    private final LogicalPosition newPosition;

    public CaretEvent(@NotNull Editor editor, @NotNull LogicalPosition oldPosition, @NotNull LogicalPosition newPosition) {
        super(editor);
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    public @NotNull Editor getEditor() { return (Editor) getSource(); }

    public @NotNull LogicalPosition getOldPosition() { return oldPosition; }

    public @NotNull LogicalPosition getNewPosition() { return newPosition; }
}
