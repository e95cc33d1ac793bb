// Stand-in for the IntelliJ Platform's ProgressIndicatorUtils, written from the plugin's calls.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import org.jetbrains.annotations.Nullable;

public final class ProgressIndicatorUtils {
    public static void checkCancelledEvenWithPCEDisabled(@Nullable ProgressIndicator indicator) {
        if (indicator != null && indicator.isCanceled()) throw new ProcessCanceledException();
    }
}
