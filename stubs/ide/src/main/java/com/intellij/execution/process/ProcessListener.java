// Stand-in for the IntelliJ Platform's ProcessListener, written from the plugin's calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessListener {
    default void processTerminated(ProcessEvent event) {
    }

    default void onTextAvailable(ProcessEvent event, Key outputType) {
    }
}
