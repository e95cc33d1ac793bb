/*
 * Keeps one replaceable agent process delegate behind a lock and forwards every call to whichever
 * delegate is current. When that delegate reports an unexpected termination, the restart counter
 * goes up and forceRestart shuts it down and installs either a fresh delegate or, once the counter
 * reaches MAX_RESTART_ATTEMPTS, an unavailable placeholder. Any command or notification that
 * completes on a live delegate resets the counter to zero. Listeners are wrapped so they act only
 * while the delegate they were registered on is still current. Restart outcomes are published
 * later on a pooled thread.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcClientResponse;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotification;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotificationListener;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcRequestListener;
import ai.lantenix.plugin.status.LantenixStatus;
import ai.lantenix.plugin.status.LantenixStatusService;
import ai.lantenix.plugin.telemetry.ErrorReportService;
import ai.lantenix.plugin.telemetry.TelemetryService;
import ai.lantenix.plugin.util.LoggerUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.messages.MessageBus;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.concurrency.CancellablePromise;
import org.jetbrains.concurrency.Promise;

public class RestartableLantenixAgentProcessService implements LantenixAgentProcessService, Disposable {
    private static final Logger LOG = Logger.getInstance(RestartableLantenixAgentProcessService.class);

    /**
     * Counts unexpected terminations since the last successful command or notification.
     * onRestartException increments it, afterCommand and afterNotification reset it to 0, and
     * setNewDelegateLocked compares it with MAX_RESTART_ATTEMPTS.
     */
    protected final @NotNull AtomicInteger restartAttempts = new AtomicInteger();
    /**
     * Guards every read and replacement of delegate, so a restart or dispose never overlaps
     * another swap.
     */
    private final Object lock = new Object();
    private @NotNull LantenixAgentProcessServiceEx delegate;

    /**
     * The first delegate starts with 0 attempts. If building or starting it throws, an unavailable
     * placeholder is installed instead, so delegate is never left unset, and the failure is
     * reported.
     */
    public RestartableLantenixAgentProcessService() {
        try {
            delegate = createInitializedDelegate(0);
            delegate.startNotify();
        } catch (Exception e) {
            delegate = new UnavailableAgentProcessService("error in constructor");
            ErrorReportService.getInstance().reportException(e, Collections.emptyMap(), 0);
        }
    }

    @Override
    public boolean isRunning() {
        return getDelegate().isRunning();
    }

    @Override
    public @NotNull <T> CancellablePromise<T> executeCommand(@NotNull JsonRpcCommand<T> command) {
        return getDelegate().executeCommand(command);
    }

    @Override
    public @NotNull <T> CancellablePromise<T> executeCommand(@NotNull JsonRpcCommand<T> command,
                                                             @Nullable JsonObject additionalProperties) {
        return getDelegate().executeCommand(command, additionalProperties);
    }

    @Override
    public void executeResponse(@NotNull JsonRpcClientResponse response) {
        getDelegate().executeResponse(response);
    }

    @Override
    public void executeNotification(@NotNull JsonRpcNotification notification) {
        getDelegate().executeNotification(notification);
    }

    @Override
    public void executeNotification(@NotNull JsonRpcNotification notification, @Nullable JsonObject additionalProperties) {
        getDelegate().executeNotification(notification, additionalProperties);
    }

    @Override
    public void addNotificationListener(@NotNull Disposable parentDisposable,
                                        @NotNull JsonRpcNotificationListener listener) {
        // The wrapper captures the delegate that is current now. Listeners added here are not
        // carried over to a replacement, so after a restart the wrapper drops that delegate's late
        // messages.
        var currentDelegate = getDelegate();
        var boundWrapper = new BoundJsonRpcNotificationListener(currentDelegate, listener);
        currentDelegate.addNotificationListener(parentDisposable, boundWrapper);
    }

    @Override
    public <I, O> void addRequestListener(@NotNull String lspCommand, @NotNull JsonRpcRequestListener<I, O> listener) {
        var currentDelegate = getDelegate();
        // This has the same binding as the notification wrapper. Once a restart or dispose has
        // swapped the delegate, a request arriving on the old one throws instead of reaching the
        // caller's listener.
        var jsonRpcRequestListener = new JsonRpcRequestListener<I, O>() {
            @Override
            public @NotNull Promise<O> handleMessage(@NotNull I request) {
                if (currentDelegate != getDelegate()) {
                    throw new RuntimeException("Agent is shutting down");
                }

                return listener.handleMessage(request);
            }

            @Override
            public Class<I> getRequestType() {
                return listener.getRequestType();
            }

            @Override
            public Class<O> getResponseType() {
                return listener.getResponseType();
            }
        };

        currentDelegate.addRequestListener(lspCommand, jsonRpcRequestListener);
    }

    @Override
    public void dispose() {
        // The placeholder is installed in finally, so later calls go to it even if shutdown
        // throws.
        synchronized (lock) {
            try {
                delegate.shutdown();
            } finally {
                // the LantenixAgentProcessServiceEx instance may be replaced here while it's still running listeners
                delegate = new UnavailableAgentProcessService("disposed");
            }
        }
    }

    @TestOnly
    protected @NotNull LantenixAgentProcessServiceEx getDelegate() {
        synchronized (lock) {
            return delegate;
        }
    }

    /**
     * This is reached from onRestartException of the current delegate. Shutdown and replacement
     * both happen under the lock, and the finally installs a replacement even when shutdown
     * throws.
     */
    protected void forceRestart() {
        synchronized (lock) {
            try {
                delegate.shutdown();
            } finally {
                setNewDelegateLocked();
            }
        }
    }

    /**
     * Builds and wires a new process delegate, passing the attempt count on. It does not start it:
     * callers call startNotify afterwards.
     */
    protected @NotNull LantenixAgentProcessServiceEx createInitializedDelegate(int restartAttempts) throws Exception {
        var delegate = new BaseDelegateImplementation(restartAttempts);
        initializeDelegate(delegate);
        return delegate;
    }

    /**
     * The status and log listeners are bound to this specific delegate, so notifications from it
     * are ignored once it has been replaced. Every new delegate gets these two listeners and the
     * showMessageRequest handler again.
     */
    protected void initializeDelegate(BaseDelegateImplementation delegate) {
        var wrappedStatusListener = new BoundJsonRpcNotificationListener(delegate, new StatusChangeNotificationListener());
        var wrappedLogListener = new BoundJsonRpcNotificationListener(delegate, new LogMessageNotificationListener());
        delegate.initialize(List.of(wrappedStatusListener, wrappedLogListener));
        delegate.addRequestListener("window/showMessageRequest", new ShowMessageRequestHandler());
    }

    /**
     * The caller must hold lock. It reads the counter that onRestartException already incremented.
     * At or above the limit it installs a "too many restarts" placeholder; otherwise it builds a
     * delegate with that count. An exception there is logged and yields an "exception"
     * placeholder.
     */
    private void setNewDelegateLocked() {
        int attempts = restartAttempts.get();

        try {
            if (attempts >= LantenixAgentCommandLine.MAX_RESTART_ATTEMPTS) {
                delegate = new UnavailableAgentProcessService("too many restarts");
                return;
            }

            try {
                delegate = createInitializedDelegate(attempts);
            } catch (Exception e) {
                LoggerUtil.errorAndSecureTelemetry(LOG, "error initializing agent", e);
                delegate = new UnavailableAgentProcessService("exception");
            }
        } finally {
            // Whichever delegate ended up installed, placeholder or real, gets startNotify. The
            // notifications run on a pooled thread because sendRestartNotifications requires a
            // background thread. restartSuccessful is false only for a placeholder.
            var current = delegate;

            current.startNotify();
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                sendRestartNotifications(attempts, !(current instanceof UnavailableAgentProcessService));
            });
        }
    }

    @RequiresBackgroundThread
    private static void sendRestartNotifications(int attempts, boolean restartSuccessful) {
        // Below the limit, subscribers hear of a restart. Exactly at the limit, a warning, a
        // telemetry event and the AgentBroken status go out. Above it, only a debug line is
        // written.
        if (attempts < LantenixAgentCommandLine.MAX_RESTART_ATTEMPTS) {
            MessageBus bus = ApplicationManager.getApplication().getMessageBus();
            bus.syncPublisher(LantenixAgentProcessStatusListener.TOPIC).onAgentProcessRestart();
        } else if (attempts == LantenixAgentCommandLine.MAX_RESTART_ATTEMPTS) {
            LOG.warn("too many restart attempts");

            var telemetryService = TelemetryService.getInstance();
            telemetryService.track("editor.intellij.tooManyAgentRestarts",
                    Map.of("maxAttempts", String.valueOf(LantenixAgentCommandLine.MAX_RESTART_ATTEMPTS)));

            LantenixStatusService.notifyApplication(LantenixStatus.AgentBroken);
        } else {
            LOG.debug("too many restart attempts");
        }
    }

    /**
     * This is an inner class so its hooks can reach the outer counter and forceRestart. The before
     * hooks are deliberately empty.
     */
    protected class BaseDelegateImplementation extends LantenixAgentProcessServiceImpl {

        public BaseDelegateImplementation(int restartAttempts) throws ExecutionException {
            super(restartAttempts);
        }

        @Override
        void beforeCommand(@NotNull JsonRpcCommand<?> command) {
        }

        @Override
        void afterCommand(@NotNull JsonRpcCommand<?> command) {
            // A call finishing on a delegate that is already shut down must not clear the count of
            // failures that led to its replacement.
            if (isShutdown()) {
                return;
            }

            // one successful call resets the restart counter
            RestartableLantenixAgentProcessService.this.restartAttempts.set(0);
        }

        @Override
        void beforeNotification(@NotNull JsonRpcNotification notification) {
        }

        @Override
        void afterNotification(@NotNull JsonRpcNotification notification) {
            if (isShutdown()) {
                return;
            }

            // one successful call resets the restart counter
            RestartableLantenixAgentProcessService.this.restartAttempts.set(0);
        }

        @Override
        void beforeResponse(@NotNull JsonRpcClientResponse response) {
        }

        /**
         * Called when the agent process dies unexpectedly. The isShutdown check stops a second
         * restart from the same dead delegate.
         */
        @Override
        void onRestartException(@NotNull Exception exception,
                                @NotNull String commandName,
                                @NotNull String recentOutput,
                                @Nullable Integer exitCode) {
            if (isShutdown()) {
                // looks like we have tried restarting an agent already
                return;
            }

            // The increment comes before forceRestart so setNewDelegateLocked sees the new count.
            // For example, a counter of 0 becomes 1, and the replacement is created with 1
            // attempt.
            RestartableLantenixAgentProcessService.this.restartAttempts.incrementAndGet();
            try {
                forceRestart();  // this will initialize the new delegate
            } finally {
                // The error is logged in finally with the agent's recent output attached, even if
                // the restart itself threw.
                var attachments = new Attachment[] { new Attachment("agent-output.txt", recentOutput) };
                LoggerUtil.errorAndSecureTelemetry(LOG, "Lantenix Agent terminated unexpectedly. Exit code: " + exitCode,
                        new RuntimeException("Lantenix Agent terminated unexpectedly. Exit code: " + exitCode, exception),
                        attachments);
            }
        }
    }

    /**
     * Passes a notification on to the wrapped listener only while associatedService is still the
     * current delegate.
     */
    private class BoundJsonRpcNotificationListener implements JsonRpcNotificationListener {
        private final LantenixAgentProcessService associatedService;
        private final JsonRpcNotificationListener delegate;

        private BoundJsonRpcNotificationListener(@NotNull LantenixAgentProcessService associatedService,
                                                 JsonRpcNotificationListener delegate) {
            this.delegate = delegate;
            this.associatedService = associatedService;
        }

        @Override
        public boolean handleMessage(@NotNull String name, @NotNull JsonElement message) {
            // This is an identity comparison against the current delegate. Returning false reports
            // the message as not handled.
            if (associatedService != getDelegate()) {
                LOG.debug("JSON-RPC listener called for shutdown agent: " + name
                        + ", message: " + message);
                return false;
            }

            return delegate.handleMessage(name, message);
        }
    }
}
