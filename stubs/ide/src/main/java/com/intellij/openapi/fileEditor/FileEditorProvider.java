// Stand-in for the IntelliJ Platform's FileEditorProvider, written from the plugin's calls.
package com.intellij.openapi.fileEditor;

public interface FileEditorProvider {
}
