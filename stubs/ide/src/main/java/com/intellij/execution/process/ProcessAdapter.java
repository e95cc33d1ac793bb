// Stand-in for the IntelliJ Platform's ProcessAdapter, written from the plugin's calls.
package com.intellij.execution.process;

public abstract class ProcessAdapter implements ProcessListener {
}
