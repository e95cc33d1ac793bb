// Stand-in for the IntelliJ Platform's MarkupModel, written from the plugin's calls.
package com.intellij.openapi.editor.markup;

public interface MarkupModel {
}
