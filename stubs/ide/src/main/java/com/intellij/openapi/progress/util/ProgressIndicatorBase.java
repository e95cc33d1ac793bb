// Stand-in for the IntelliJ Platform's ProgressIndicatorBase, written from the plugin's calls.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;

/**
 * Keeps only text2 and a cancel flag that checkCanceled throws on.
 */
public class ProgressIndicatorBase implements ProgressIndicator {
    private volatile String text2;
    private volatile boolean canceled;

    public void setText2(String text) { text2 = text; }

    public String getText2() { return text2; }

    public void cancel() { canceled = true; }

    public boolean isCanceled() { return canceled; }

    public void checkCanceled() {
        if (canceled) throw new ProcessCanceledException();
    }
}
