// Stand-in for the IntelliJ Platform's Configurable, written from the plugin's calls.
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public interface Configurable {
    String getDisplayName();

    @Nullable JComponent createComponent();

    boolean isModified();

    void apply() throws ConfigurationException;

    default void reset() { }

    default void disposeUIResources() { }
}
