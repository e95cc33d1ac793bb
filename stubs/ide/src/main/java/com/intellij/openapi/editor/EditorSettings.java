// Stand-in for the IntelliJ Platform's EditorSettings, written from the plugin's calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

public interface EditorSettings {
    /**
     * Fixed at 4 for any project in this stub, unlike the platform, which reads its settings.
     */
    default int getTabSize(@Nullable Project project) { return 4; }

    default boolean isUseTabCharacter(@Nullable Project project) { return false; }

    /**
     * The setters here ignore their value.
     */
    default void setLineNumbersShown(boolean val) { }

    default void setLineMarkerAreaShown(boolean val) { }

    default void setAutoCodeFoldingEnabled(boolean val) { }

    default void setUseSoftWraps(boolean val) { }

    default void setAnimatedScrolling(boolean val) { }

    default void setBlinkCaret(boolean val) { }

    default void setRightMarginShown(boolean val) { }

    default void setShowIntentionBulb(boolean val) { }
}
