// Stand-in for the IntelliJ Platform's TextEditor, written from the plugin's calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;

public interface TextEditor extends FileEditor {
    @NotNull Editor getEditor();
}
