// Stand-in for the IntelliJ Platform's AppExecutorUtil, written from the plugin's calls.
package com.intellij.util.concurrency;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class AppExecutorUtil {
    private static final ScheduledExecutorService SCHEDULER = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "App scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public static ScheduledExecutorService getAppScheduledExecutorService() {
        return SCHEDULER;
    }
}
