// Stand-in for the IntelliJ Platform's EditorTextFieldProvider, written from the plugin's calls.
package com.intellij.ui;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EditorTextFieldProvider {
    static @NotNull EditorTextFieldProvider getInstance() {
        // Language and features are ignored here; the platform applies both to the field.
        return (language, project, features) -> new EditorTextField(EditorFactory.getInstance().createDocument(""), project, null);
    }

    @NotNull EditorTextField getEditorField(@NotNull Language language, @Nullable Project project, @NotNull Iterable<? extends EditorCustomization> features);
}
