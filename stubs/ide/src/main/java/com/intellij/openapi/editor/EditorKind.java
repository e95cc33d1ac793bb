// Stand-in for the IntelliJ Platform's EditorKind, written from the plugin's calls.
package com.intellij.openapi.editor;

public enum EditorKind { MAIN_EDITOR }
