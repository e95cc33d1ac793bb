// Stand-in for the IntelliJ Platform's FileEditorManagerListener, written from the plugin's calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

import java.util.EventListener;

/**
 * Callbacks published on FILE_EDITOR_MANAGER when editors open, close or change selection.
 */
public interface FileEditorManagerListener extends EventListener {
    Topic<FileEditorManagerListener> FILE_EDITOR_MANAGER = Topic.create("file editor manager", FileEditorManagerListener.class);

    default void fileOpenedSync(@NotNull FileEditorManager source, @NotNull VirtualFile file, @NotNull Pair<FileEditor[], FileEditorProvider[]> editors) { }

    default void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) { }

    default void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) { }

    default void selectionChanged(@NotNull FileEditorManagerEvent event) { }
}
