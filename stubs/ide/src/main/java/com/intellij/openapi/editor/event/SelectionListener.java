// Stand-in for the IntelliJ Platform's SelectionListener, written from the plugin's calls.
package com.intellij.openapi.editor.event;

import org.jetbrains.annotations.NotNull;

import java.util.EventListener;

public interface SelectionListener extends EventListener {
    default void selectionChanged(@NotNull SelectionEvent e) { }
}
