// Stand-in for the IntelliJ Platform's ProgressIndicator, written from the plugin's calls.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
    void setText2(String text);

    String getText2();

    void cancel();

    boolean isCanceled();

    void checkCanceled() throws ProcessCanceledException;
}
