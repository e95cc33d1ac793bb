// Stand-in for the IntelliJ Platform's KillableProcessHandler, written from the plugin's calls.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;
import com.intellij.util.io.BaseOutputReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KillableProcessHandler {
    private final Process process;
    private final Charset charset;
    private final String name;
    private final List<ProcessListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean started;
    private volatile boolean terminating;
    private volatile boolean terminated;

    // Starts the OS process at once.
    public KillableProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
        try {
            process = commandLine.createProcess();
        } catch (Exception e) {
            throw new ExecutionException("Cannot run " + commandLine + ": " + e.getMessage(), e);
        }
        charset = commandLine.getCharset();
        name = commandLine.toString();
    }

    protected BaseOutputReader.Options readerOptions() {
        return new BaseOutputReader.Options();
    }

    public void addProcessListener(ProcessListener listener) {
        listeners.add(listener);
    }

    // Starts the reader threads of stdout and stderr and the thread that reports termination.
    public synchronized void startNotify() {
        // Unlike the platform, listeners here get no startNotified call. Reading output and
        // waiting for termination begin directly.
        if (started) return;
        started = true;
        BaseOutputReader.Options options = readerOptions();
        BaseOutputReader out = reader(process.getInputStream(), options, ProcessOutputTypes.STDOUT);
        BaseOutputReader err = reader(process.getErrorStream(), options, ProcessOutputTypes.STDERR);
        out.start("stdout of " + name);
        err.start("stderr of " + name);
        Thread waiter = new Thread(() -> {
            try {
                process.waitFor();
                out.waitFor();
                err.waitFor();
            } catch (InterruptedException e) {
                return;
            }
            terminated = true;
            terminating = false;
            for (ProcessListener l : listeners) l.processTerminated(new ProcessEvent(null));
        }, "waiting for " + name);
        waiter.setDaemon(true);
        waiter.start();
    }

    private BaseOutputReader reader(InputStream stream, BaseOutputReader.Options options, Key type) {
        return new BaseOutputReader(stream, charset, options) {
            @Override
            protected void onTextAvailable(String text) {
                for (ProcessListener l : listeners) l.onTextAvailable(new ProcessEvent(text), type);
            }
        };
    }

    public OutputStream getProcessInput() {
        return process.getOutputStream();
    }

    // Asks the process to end (SIGTERM); killProcess ends it by force.
    public void destroyProcess() {
        if (terminated || terminating) return;
        terminating = true;
        process.destroy();
    }

    public boolean canKillProcess() {
        return true;
    }

    public void killProcess() {
        process.descendants().forEach(ProcessHandle::destroyForcibly);
        process.destroyForcibly();
    }

    public boolean isProcessTerminated() {
        return terminated;
    }

    public boolean isProcessTerminating() {
        return terminating;
    }

    public Integer getExitCode() {
        return process.isAlive() ? null : process.exitValue();
    }
}
