// Stand-in for the IntelliJ Platform's Editor, written from the plugin's calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public interface Editor extends UserDataHolder {
    @NotNull Document getDocument();

    @NotNull EditorKind getEditorKind();

    @Nullable Project getProject();

    @NotNull CaretModel getCaretModel();

    @NotNull SelectionModel getSelectionModel();

    @NotNull ScrollingModel getScrollingModel();

    @NotNull InlayModel getInlayModel();

    @NotNull EditorSettings getSettings();

    @NotNull EditorColorsScheme getColorsScheme();

    @NotNull JComponent getContentComponent();

    int getLineHeight();

    int getAscent();

    boolean isViewer();

    boolean isDisposed();
}
