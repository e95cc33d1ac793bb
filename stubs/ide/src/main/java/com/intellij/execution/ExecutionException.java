// Stand-in for the IntelliJ Platform's ExecutionException, written from the plugin's calls.
package com.intellij.execution;

public class ExecutionException extends Exception {
    public ExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
