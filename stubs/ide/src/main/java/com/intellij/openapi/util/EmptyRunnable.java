// Stand-in for the IntelliJ Platform's EmptyRunnable, written from the plugin's calls.
package com.intellij.openapi.util;

public final class EmptyRunnable implements Runnable {
    public static final Runnable INSTANCE = new EmptyRunnable();

    public void run() { }
}
