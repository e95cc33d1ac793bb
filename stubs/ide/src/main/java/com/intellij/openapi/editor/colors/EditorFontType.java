// Stand-in for the IntelliJ Platform's EditorFontType, written from the plugin's calls.
package com.intellij.openapi.editor.colors;

public enum EditorFontType { PLAIN }
