// Stand-in for the IntelliJ Platform's ProcessCanceledException, written from the plugin's calls.
package com.intellij.openapi.progress;

public class ProcessCanceledException extends RuntimeException {
    public ProcessCanceledException() {
    }

    public ProcessCanceledException(Throwable cause) {
        super(cause);
    }
}
