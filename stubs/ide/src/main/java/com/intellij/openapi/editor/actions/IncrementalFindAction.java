// Stand-in for the IntelliJ Platform's IncrementalFindAction, written from the plugin's calls.
package com.intellij.openapi.editor.actions;

import com.intellij.openapi.util.Key;

public class IncrementalFindAction {
    public static final Key<Boolean> SEARCH_DISABLED = Key.create("EDITOR_SEARCH_DISABLED");
}
