// Stand-in for the IntelliJ Platform's EditorColors, written from the plugin's calls.
package com.intellij.openapi.editor.colors;

public interface EditorColors {
    ColorKey READONLY_BACKGROUND_COLOR = ColorKey.createColorKey("READONLY_BACKGROUND");
}
