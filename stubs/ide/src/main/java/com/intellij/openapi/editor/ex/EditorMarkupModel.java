// Stand-in for the IntelliJ Platform's EditorMarkupModel, written from the plugin's calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.markup.MarkupModel;

public interface EditorMarkupModel extends MarkupModel {
    default void setErrorStripeVisible(boolean val) { }
}
