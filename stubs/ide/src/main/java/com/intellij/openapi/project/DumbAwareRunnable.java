// Stand-in for the IntelliJ Platform's DumbAwareRunnable, written from the plugin's calls.
package com.intellij.openapi.project;

@FunctionalInterface
public interface DumbAwareRunnable extends Runnable, DumbAware {
}
