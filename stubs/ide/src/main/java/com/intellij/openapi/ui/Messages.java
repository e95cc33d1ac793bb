// Stand-in for the IntelliJ Platform's Messages, written from the plugin's calls: dialogs are recorded, never block.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import standin.ide.Ide;

public class Messages {
    public static final int OK = 0;

    /** Recorded; answers OK, the default button. */
    public static int showOkCancelDialog(@Nullable Project project, String message, String title, String okText, String cancelText, @Nullable Icon icon) {
        Ide.dialog("ok/cancel", title, message + " [" + okText + "] [" + cancelText + "]");
        return OK;
    }

    public static void showErrorDialog(@Nullable Project project, String message, String title) {
        Ide.dialog("error", title, message);
    }

    public static void showInfoMessage(@Nullable Project project, String message, String title) {
        Ide.dialog("info", title, message);
    }
}
