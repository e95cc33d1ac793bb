// Stand-in for the IntelliJ Platform's Content, written from the plugin's calls.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public interface Content extends Disposable {
    String getDisplayName();

    @Nullable JComponent getComponent();

    void setCloseable(boolean closeable);

    boolean isValid();
}
