// Stand-in for the IntelliJ Platform's LookupManager, written from the plugin's calls.
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.Nullable;

public abstract class LookupManager {
    public static @Nullable Lookup getActiveLookup(@Nullable Editor editor) { return null; }
}
