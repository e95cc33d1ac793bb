// Stand-in for the IntelliJ Platform's EditorTextField, written from the plugin's calls.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JPanel;

public class EditorTextField extends JPanel {
    private Document document;

    public EditorTextField(@NotNull Document document, @Nullable Project project, @Nullable FileType fileType) {
        this.document = document;
    }

    public @NotNull Document getDocument() { return document; }

    public void setDocument(@NotNull Document document) { this.document = document; }

    public @NotNull String getText() { return document.getText(); }

    public void setText(@Nullable String text) { document.setText(text == null ? "" : text); }

    /**
     * Ignored here; the platform turns the field into a read-only viewer.
     */
    public void setViewer(boolean viewer) { }

    /**
     * Always null here; the platform gives the editor once the field has been shown.
     */
    public @Nullable EditorEx getEditor() { return null; }
}
