// Stand-in for the IntelliJ Platform's ConcurrencyUtil, written from the plugin's calls.
package com.intellij.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ConcurrencyUtil {
    // A FIFO executor with one daemon thread of that name.
    public static ExecutorService newSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }
}
