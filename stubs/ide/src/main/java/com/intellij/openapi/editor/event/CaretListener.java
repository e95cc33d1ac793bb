// Stand-in for the IntelliJ Platform's CaretListener, written from the plugin's calls.
package com.intellij.openapi.editor.event;

import org.jetbrains.annotations.NotNull;

import java.util.EventListener;

public interface CaretListener extends EventListener {
    default void caretPositionChanged(@NotNull CaretEvent event) { }
}
