// Stand-in for the IntelliJ Platform's EditorFactoryListener, written from the plugin's calls.
package com.intellij.openapi.editor.event;

import org.jetbrains.annotations.NotNull;

import java.util.EventListener;

public interface EditorFactoryListener extends EventListener {
    default void editorCreated(@NotNull EditorFactoryEvent event) { }

    default void editorReleased(@NotNull EditorFactoryEvent event) { }
}
