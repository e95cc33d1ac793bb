// Stand-in for the IntelliJ Platform's CaretEvent, written from the plugin's calls.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;

import java.util.EventObject;

public class CaretEvent extends EventObject {
    public CaretEvent(@NotNull Editor editor) {
        super(editor);
    }
}
