// Stand-in for the IntelliJ Platform's ProcessEvent, written from the plugin's calls.
package com.intellij.execution.process;

public class ProcessEvent {
    private final String text;

    public ProcessEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
