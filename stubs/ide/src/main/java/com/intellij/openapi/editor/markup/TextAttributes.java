// Stand-in for the IntelliJ Platform's TextAttributes, written from the plugin's calls.
package com.intellij.openapi.editor.markup;

public class TextAttributes {
}
