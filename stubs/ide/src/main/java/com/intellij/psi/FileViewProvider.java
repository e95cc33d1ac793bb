// Stand-in for the IntelliJ Platform's FileViewProvider, written from the plugin's calls.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import org.jetbrains.annotations.Nullable;

public interface FileViewProvider {
    @Nullable Document getDocument();
}
