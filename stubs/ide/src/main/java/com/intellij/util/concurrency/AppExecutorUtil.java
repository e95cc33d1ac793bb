// Stand-in for the IntelliJ Platform's AppExecutorUtil, written from the plugin's calls.
package com.intellij.util.concurrency;

import standin.ide.Ide;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppExecutorUtil {
    private static final ScheduledExecutorService SCHEDULER = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "App scheduler");
        thread.setDaemon(true);
        return thread;
    }) {
        // With the runner's --hour-ms, hourly jobs come round in that many milliseconds per hour.
        @Override
        public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
            if (unit != TimeUnit.HOURS || Ide.hourMs == 0) return super.scheduleWithFixedDelay(command, initialDelay, delay, unit);
            return super.scheduleWithFixedDelay(command, initialDelay * Ide.hourMs, delay * Ide.hourMs, TimeUnit.MILLISECONDS);
        }
    };

    public static ScheduledExecutorService getAppScheduledExecutorService() {
        return SCHEDULER;
    }
}
