// Stand-in for the IntelliJ Platform's BaseDataReader, written from the plugin's calls.
package com.intellij.util.io;

public abstract class BaseDataReader {
    private Thread thread;

    // The stand-in's readers always block on the stream; the policy is kept for the Options API.
    public static class SleepingPolicy {
        public static final SleepingPolicy BLOCKING = new SleepingPolicy();
    }

    protected abstract void doRun();

    public void start(String presentableName) {
        thread = new Thread(this::doRun, presentableName);
        thread.setDaemon(true);
        thread.start();
    }

    public void waitFor() throws InterruptedException {
        thread.join();
    }
}
