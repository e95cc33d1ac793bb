// Stand-in for the IntelliJ Platform's ScrollingModel, written from the plugin's calls.
package com.intellij.openapi.editor;

public interface ScrollingModel {
    default void scrollVertically(int scrollOffset) { }
}
