/*
 * Implements the agent process service interface for when the agent cannot run, so callers keep
 * the same API. Every command gets an already rejected promise. Notifications, listener
 * registrations and responses are only logged at debug level with the stored cause. Lifecycle
 * methods do nothing, and both isRunning and isShutdown report false.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcClientResponse;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotification;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotificationListener;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcRequestListener;

import com.google.gson.JsonObject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.CancellablePromise;
import org.jetbrains.concurrency.Promises;

final class UnavailableAgentProcessService implements LantenixAgentProcessServiceEx {
    private static final Logger LOG = Logger.getInstance(UnavailableAgentProcessService.class);
    /**
     * The reason the agent is unavailable. It appears in each debug log line so the log shows why
     * calls were dropped.
     */
    private final String cause;

    public UnavailableAgentProcessService(@NotNull String cause) {
        this.cause = cause;
    }

    public boolean isRunning() {
        return false;
    }

    public void startNotify() {
    }

    @NotNull
    public <T> CancellablePromise<T> executeCommand(
        @NotNull JsonRpcCommand<T> command,
        @Nullable JsonObject additionalProperties
    ) {
        LOG.debug("agent service is unavailable: " + this.cause + ", command: " + command);
        // The rejection text is fixed and the cause goes only to the log, so callers see the same
        // error whatever the reason.
        return Promises.<T>rejectedCancellablePromise("service is unavailable");
    }

    public void executeNotification(@NotNull JsonRpcNotification notification, @Nullable JsonObject additionalProperties) {
        LOG.debug("agent service is unavailable: " + this.cause + ", notification: " + notification);
    }

    /**
     * The listener is neither stored nor tied to parentDisposable, so it never receives a
     * notification.
     */
    public void addNotificationListener(@NotNull Disposable parentDisposable, @NotNull JsonRpcNotificationListener listener) {
        LOG.debug("agent service is unavailable and unable to add a listener: " + this.cause);
    }

    public <I, O> void addRequestListener(@NotNull String lspCommand, @NotNull JsonRpcRequestListener<I, O> listener) {
        LOG.debug("agent service is unavailable and unable to add a listener: " + this.cause);
    }

    public void executeResponse(@NotNull JsonRpcClientResponse response) {
        LOG.debug("agent service is unavailable and unable to execute a response: " + this.cause);
    }

    public void initialize(@NotNull Collection<JsonRpcNotificationListener> listeners) {
    }

    /**
     * Reports false even though the service never runs, so the service is neither running nor shut
     * down.
     */
    public boolean isShutdown() {
        return false;
    }

    public void shutdown() {
    }

    public void flush() {
    }
}
