// Stand-in for the IntelliJ Platform's FileEditor, written from the plugin's calls.
package com.intellij.openapi.fileEditor;

public interface FileEditor {
}
