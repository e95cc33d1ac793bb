/*
 * Runs the agent as a child process and talks to it over JSON-RPC, with a message handler shared
 * with the process handler that holds notification listeners, request listeners and pending
 * requests. Every outgoing command, notification and response is queued on one single-thread
 * executor, so they are written to the process input in submission order, and subclasses hook into
 * each send through the abstract before/after methods. Each command gets a pending promise under a
 * fresh request id before its send is queued. initialize and shutdown may each succeed only once,
 * and after shutdown most calls return early or reject. A write failure with a closed stream is
 * handed to the subclass through onRestartException.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.LantenixPlugin;
import ai.lantenix.plugin.lang.agent.commands.AgentProxySettings;
import ai.lantenix.plugin.lang.agent.commands.CancelRequestNotification;
import ai.lantenix.plugin.lang.agent.commands.EditorSettings;
import ai.lantenix.plugin.lang.agent.commands.SetEditorInfoCommand;
import ai.lantenix.plugin.lang.agent.lsp.AgentWorkspaceFolders;
import ai.lantenix.plugin.lang.agent.lsp.ClientCapabilities;
import ai.lantenix.plugin.lang.agent.lsp.InitializeCommand;
import ai.lantenix.plugin.lang.agent.lsp.TextDocumentClientCapabilities;
import ai.lantenix.plugin.lang.agent.lsp.WorkspaceCapabilities;
import ai.lantenix.plugin.lang.agent.lsp.WorkspaceFolder;
import ai.lantenix.plugin.lang.agent.lsp.textDocument.TextDocumentSyncClientCapabilities;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcClientResponse;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcMessageHandler;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotification;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotificationListener;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcRequestListener;
import ai.lantenix.plugin.lang.agent.vscodeRpc.AgentProcessHandler;
import ai.lantenix.plugin.lang.agent.vscodeRpc.DefaultJsonRpcMessageHandler;
import ai.lantenix.plugin.lang.agent.vscodeRpc.VSCodeJsonRpc;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.util.LoggerUtil;

import com.google.gson.JsonObject;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ConcurrencyUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.val;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.CancellablePromise;
import org.jetbrains.concurrency.Promises;

abstract class LantenixAgentProcessServiceImpl implements LantenixAgentProcessServiceEx {

    private final static Logger LOG = Logger.getInstance(LantenixAgentProcessServiceImpl.class);

    private final static String THREAD_NAME = "LanteNix agent";
    /**
     * Source of request ids: getAndIncrement hands out 0, 1, 2 and so on, so every command sent by
     * this instance gets a distinct id.
     */
    private final AtomicInteger requestId = new AtomicInteger();
    /**
     * compareAndSet on these flags lets exactly one caller of initialize and of shutdown proceed;
     * any later caller gets an IllegalStateException.
     */
    private final AtomicBoolean isInitialized = new AtomicBoolean(false);
    private final AtomicBoolean isShutdown = new AtomicBoolean(false);
    /**
     * One thread drains the queue in order, which keeps messages from interleaving on the process
     * input and is what lets flush wait for all earlier sends.
     */
    private final ExecutorService agentExecutor = ConcurrencyUtil.newSingleThreadExecutor(THREAD_NAME);
    /**
     * Built before the constructor body runs, so it can be handed to the process handler in
     * launchAgent.
     */
    private final DefaultJsonRpcMessageHandler messageHandler = new DefaultJsonRpcMessageHandler();

    @NotNull
    private final AgentProcessHandler agentProcess;

    /**
     * Throws ExecutionException if the process cannot be started; restartAttempts only goes into
     * building the command line.
     */
    LantenixAgentProcessServiceImpl(int restartAttempts) throws ExecutionException {
        agentProcess = launchAgent(messageHandler, restartAttempts);
    }

    @Override
    public boolean isRunning() {
        // A process that is still shutting down counts as not running.
        return !agentProcess.isProcessTerminated() && !agentProcess.isProcessTerminating();
    }

    @Override
    public final @NotNull <T> CancellablePromise<T> executeCommand(
            final @NotNull JsonRpcCommand<T> command, final @Nullable JsonObject additionalProperties) {
        if (isShutdown()) {
            // No request id is used and no pending entry is registered for a rejected command.
            return Promises.rejectedCancellablePromise("agent was shutdown");
        }
        val nextRequestId = requestId.getAndIncrement();
        LOG.debug("Registering result for request ID: " + nextRequestId + ", command: " + command.getCommandName());
        // The pending entry exists before the send is even queued, so it is registered by the time
        // the command is written.
        val promise = createCommandPromise(command, nextRequestId);
        // Returns at once; the write happens later on the agent thread, and a failed write
        // completes the promise with an error.
        executeCommandWithPromise(promise, command, nextRequestId, additionalProperties);
        return promise;
    }

    /**
     * Send JSON-RPC response to a request of the agent
     */
    @Override
    public void executeResponse(final @NotNull JsonRpcClientResponse response) {
        if (isShutdown()) {
            return;
        }

        // The name is read here so the queued task and the debug log use the same value.
        final var responseName = response.getMethodName();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Sending response:" + responseName);
        }
        agentExecutor.submit(() -> {
            try {
                updateThreadName("response", responseName);

                // The hook runs on the agent thread inside the try, so an exception from it skips
                // the send and goes to the same error handling.
                beforeResponse(response);

                VSCodeJsonRpc.sendResponse(agentProcess.getProcessInput(), response);
            } catch (Exception e) {
                // A response has no promise, so a failure is only logged or reported as a restart
                // case.
                handleAgentExceptionLocked(responseName, e);
            } finally {
                resetThreadName();
            }
        });
    }

    /**
     * Add incoming notification handler
     *
     * @param parentDisposable parent disposable that will be used to stop listening for agent notifications
     * @param listener         notification handler
     */
    @Override
    public void addNotificationListener(
            @NotNull Disposable parentDisposable, @NotNull JsonRpcNotificationListener listener) {
        if (isShutdown()) {
            LOG.debug("addNotificationListener called for shutdown agent");
            return;
        }
        // Removal of the listener is tied to disposal of parentDisposable; an already disposed one
        // adds no listener.
        if (Disposer.tryRegister(parentDisposable, () -> messageHandler.removeNotificationListener(listener))) {
            messageHandler.addNotificationListeners(List.of(listener));
        }
    }

    /**
     * Add incoming request handler
     *
     * @param lspCommand name of command to respond to
     * @param listener   request handler
     */
    @Override
    public <I, O> void addRequestListener(@NotNull String lspCommand, @NotNull JsonRpcRequestListener<I, O> listener) {
        if (isShutdown()) {
            LOG.debug("addRequestListener called for shutdown agent");
            return;
        }
        // No disposable is tied to this listener, so nothing here ever removes it.
        messageHandler.addRequestListener(lspCommand, listener);
    }

    /**
     * Initialize agent capabilities
     *
     * @param listeners listeners to report diagnostics
     */
    @Override
    public void initialize(@NotNull Collection<JsonRpcNotificationListener> listeners) {
        // The flag is set before any work, so even a failed initialization cannot be retried.
        val alreadyInitialized = !isInitialized.compareAndSet(false, true);
        if (alreadyInitialized) {
            throw new IllegalStateException("agent was already initialized");
        }
        // Listeners are registered before any initialization command is queued.
        messageHandler.addNotificationListeners(listeners);

        try {
            final var syncCapabilities = new TextDocumentSyncClientCapabilities(true, null, null, null);
            val clientCapabilities = new ClientCapabilities(new TextDocumentClientCapabilities(syncCapabilities),
                    new WorkspaceCapabilities(true));
            val workspaceFolders = collectWorkspaceFolders();
            // The returned promises are not awaited; the two commands are only queued, initialize
            // first, and failures of the sends themselves end up in those promises, not in the
            // catch below.
            executeCommand(new InitializeCommand(clientCapabilities, workspaceFolders));

            val editor = new SetEditorInfoCommand.NameAndVersion(LantenixPlugin.getEditorName(), LantenixPlugin.getEditorVersion());
            val plugin = new SetEditorInfoCommand.NameAndVersion(LantenixPlugin.getPluginName(), LantenixPlugin.getVersion());
            final var agentSettings = EditorSettings.basedOn(LantenixApplicationSettings.settings());
            executeCommand(new SetEditorInfoCommand(editor, plugin, agentSettings,
                    AgentProxySettings.fromPlatform()));
        } catch (Exception e) {
            LoggerUtil.errorAndSecureTelemetry(LOG, "error initializing agent", e);
        }
    }


    @Override
    public void startNotify() {
        agentProcess.startNotify();
    }

    @Override
    public boolean isShutdown() {
        return isShutdown.get();
    }

    /**
     * Shutdown agent
     */
    @Override
    public void shutdown() {
        // Set first, so sends queued from here on are refused and errors from tasks still running
        // are ignored by handleAgentExceptionLocked.
        val alreadyShutdown = !isShutdown.compareAndSet(false, true);
        if (alreadyShutdown) {
            throw new IllegalStateException("agent was already shutdown");
        }
        // When the application is already disposed, the graceful destroy and the wait are skipped
        // and the finally block goes straight to a forced kill.
        val isAlive = !ApplicationManager.getApplication().isDisposed();
        try {
            messageHandler.shutdown();
            if (isAlive) {
                agentProcess.destroyProcess();
            }
            // Already queued tasks may still run; waiting is capped at one second and only done
            // while the application is alive.
            agentExecutor.shutdown();
            if (isAlive) {
                agentExecutor.awaitTermination(1, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            LoggerUtil.errorAndSecureTelemetry(LOG, "error terminating agent", e);
        } finally {
            // Force-kill the process unless it is already going down on its own
            if (!isAlive || !agentProcess.isProcessTerminating() && !agentProcess.isProcessTerminated()) {
                if (agentProcess.canKillProcess()) {
                    agentProcess.killProcess();
                } else {
                    LoggerUtil.errorAndSecureTelemetry(LOG, "Unable to forcefully terminate agent process", null);
                }
            }
        }
    }

    /**
     * Waits until all previously submitted commands, notifications and responses were sent to the agent
     */
    @Override
    public void flush() {
        if (isShutdown()) {
            LOG.debug("flush called for shutdown agent");
            return;
        }
        try {
            // The empty task sits behind everything queued before it on the single thread, so its
            // completion means all earlier sends have run; a timeout after 15 seconds or an
            // interruption is rethrown as a RuntimeException.
            agentExecutor.submit(EmptyRunnable.INSTANCE).get(15, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException("Error flushing agent executor service", e);
        }
    }

    private List<WorkspaceFolder> collectWorkspaceFolders() {
        // Folders come from every open project, not from one particular project.
        return AgentWorkspaceFolders.asWorkspaceFolders(ProjectManager.getInstance().getOpenProjects());
    }


    private void handleAgentExceptionLocked(final @NotNull String commandName, final @NotNull Exception e) {
        // Failures during shutdown are expected because the process is being torn down, so they
        // are only logged at debug level.
        if (isShutdown()) {
            LOG.debug("handleAgentExceptionLocked called for shutdown agent");
            return;
        }
        if (isRestartException(e)) {
            // The exit code is nullable and stays null when the process has not exited.
            onRestartException(e, commandName, agentProcess.getRecentOutput(), agentProcess.getExitCode());
        } else {
            int id = requestId.get();
            LOG.warn("Failed to execute JSON-RPC command or notification. Request: " + id + ", command: " + commandName, e);
        }
    }

    private <T> AsyncPromise<T> createCommandPromise(@NotNull JsonRpcCommand<T> command, int nextRequestId) {
        // The callback passed here sends a cancel notification for this request id when invoked.
        return messageHandler.addPendingRequest(nextRequestId, command.getCommandName(), command.getResponseType(), () -> {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Sending cancel notification for request "
                        + nextRequestId
                        + ", command: "
                        + command
                );
            }
            // The cancel goes through executeNotification, so it is queued behind earlier sends
            // and silently dropped once the agent is shut down.
            executeNotification(new CancelRequestNotification(nextRequestId));
        });
    }

    private <T> void executeCommandWithPromise(@NotNull AsyncPromise<T> promise, @NotNull JsonRpcCommand<T> command, int nextRequestId, @Nullable JsonObject additionalProperties) {
        agentExecutor.submit(() -> {
            try {
                updateThreadName("command", command.getCommandName());

                beforeCommand(command);

                VSCodeJsonRpc.sendCommand(agentProcess.getProcessInput(), nextRequestId, command, additionalProperties);

                // Runs only when the write succeeded; a failure in beforeCommand or in the send
                // skips both the write and this hook.
                afterCommand(command);
            } catch (Exception e) {
                handleAgentExceptionLocked(command.getCommandName(), e);
                // Only the exception message reaches the promise, not the exception itself.
                promise.setError(e.getMessage());
            } finally {
                resetThreadName();
            }
        });
    }

    /**
     * Send JSON-RPC notification with no result
     */
    @Override
    public void executeNotification(@NotNull JsonRpcNotification notification, @Nullable JsonObject additionalProperties) {
        if (isShutdown()) {
            LOG.debug("executeNotification called for shutdown agent");
            return;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Sending notification:" + notification.getCommandName());
        }
        agentExecutor.submit(() -> {
            try {
                updateThreadName("notification", notification.getCommandName());

                beforeNotification(notification);

                // Notifications have no promise, so a failure here is visible only through
                // handleAgentExceptionLocked.
                VSCodeJsonRpc.sendNotification(agentProcess.getProcessInput(), notification, additionalProperties);

                afterNotification(notification);
            } catch (Exception e) {
                handleAgentExceptionLocked(notification.getCommandName(), e);
            } finally {
                resetThreadName();
            }
        });
    }

    /**
     * For example, type "command" and name "initialize" give "LanteNix agent: command
     * 'initialize'".
     */
    private static void updateThreadName(@NotNull String type, @NotNull String name) {
        Thread.currentThread()
                .setName(String.format("%s: %s '%s'", THREAD_NAME, type, name));
    }

    private static void resetThreadName() {
        // The executor reuses one thread, so the label from the previous task must be cleared
        // before the next one.
        Thread.currentThread().setName(THREAD_NAME); // Reset name
    }

    /**
     * All hooks run on the agent thread inside the send's try block, and an exception thrown by
     * any of them is handled like a failed write.
     */
    abstract void beforeCommand(@NotNull JsonRpcCommand<?> command);

    abstract void afterCommand(@NotNull JsonRpcCommand<?> command);

    abstract void beforeNotification(@NotNull JsonRpcNotification notification);


    abstract void beforeResponse(@NotNull JsonRpcClientResponse response);

    abstract void afterNotification(@NotNull JsonRpcNotification notification);

    /***
     * @param cause        exception that indicated the agent process has to be restarted
     * @param command      name of the command, notification or response that was being sent
     * @param recentOutput recent output of the agent process
     * @param exitCode     process exit code if process exited
     */
    abstract void onRestartException(
            @NotNull Exception cause,
            @NotNull String command,
            @NotNull String recentOutput,
            @Nullable Integer exitCode
    );

    private static boolean isRestartException(@NotNull Exception e) {
        // For example, an IOException with the message "Stream closed" triggers the restart path,
        // while an IOException with any other message, or any other exception type, only produces
        // a warning.
        return (e instanceof IOException && StringUtil.contains(e.getMessage(), "Stream closed"));
    }

    private static @NotNull AgentProcessHandler launchAgent(@NotNull JsonRpcMessageHandler messageHandler, int restartAttempts) throws ExecutionException {
        // Debug mode is used in unit test mode or when the application runs in internal mode.
        boolean debugMode = ApplicationManager.getApplication().isUnitTestMode()
                || ApplicationManager.getApplication().isInternal();
        GeneralCommandLine cmdline = LantenixAgentCommandLine.createAgentCommandLine(debugMode, restartAttempts);
        return new AgentProcessHandler(cmdline, messageHandler);
    }
}
