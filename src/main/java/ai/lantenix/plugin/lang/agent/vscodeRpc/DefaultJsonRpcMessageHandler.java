/*
 * Keeps three shared registries that handleJsonMessage reads: pending requests by id, notification
 * listeners in order, and request listeners by method. A reply is matched only if
 * addPendingRequest registered its id first; otherwise it is logged and dropped. handleJsonMessage
 * catches every Exception, so one bad message is logged and not thrown to its caller.
 */
package ai.lantenix.plugin.lang.agent.vscodeRpc;

import ai.lantenix.plugin.lang.agent.LantenixAgentProcessService;
import ai.lantenix.plugin.lang.agent.rpc.JsonRPC;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcClientResponse;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcErrorException;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcMessageHandler;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotificationListener;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcRequestListener;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcResponse;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;

/**
 * Dispatches the agent's messages: replies settle the pending request with the same id,
 * notifications go to the listeners until one handles them, and requests go to the listener
 * registered for their method, whose answer is sent back through the agent service.
 */
public class DefaultJsonRpcMessageHandler implements JsonRpcMessageHandler {
    private static final Logger LOG = Logger.getInstance(DefaultJsonRpcMessageHandler.class);

    /**
     * Keyed by JSON-RPC request id; an entry lives from addPendingRequest until its reply, an
     * error, cancellation or shutdown removes it.
     */
    private final Map<Integer, PendingRequest<?>> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so the loop in handleNotification works on a stable snapshot while listeners
     * are added or removed; the order of addition decides which listener is asked first.
     */
    private final List<JsonRpcNotificationListener> notificationListeners = new CopyOnWriteArrayList<>();
    /**
     * One listener per method; registering the same method again replaces the earlier listener.
     */
    private final Map<String, JsonRpcRequestListener<?, ?>> requestListeners = new ConcurrentHashMap<>();

    public void addNotificationListeners(@NotNull Collection<JsonRpcNotificationListener> listeners) {
        notificationListeners.addAll(listeners);
    }

    public void removeNotificationListener(@NotNull JsonRpcNotificationListener listener) {
        notificationListeners.remove(listener);
    }

    public <I, O> void addRequestListener(@NotNull String method, @NotNull JsonRpcRequestListener<I, O> listener) {
        requestListeners.put(method, listener);
    }

    /**
     * Cancelling the returned promise forgets the request and runs onCancel.
     */
    public <T> @NotNull AsyncPromise<T> addPendingRequest(int requestId, @NotNull String commandName,
                                                          @NotNull Class<T> responseType, @NotNull Runnable onCancel) {
        // The cancel hook removes the entry first, so a reply that arrives after cancellation
        // finds no request and is only logged.
        var promise = new CancellableAsyncPromise<T>(() -> {
            pendingRequests.remove(requestId);
            onCancel.run();
        });
        // Reusing an id replaces the older entry, and the older promise then gets no reply.
        pendingRequests.put(requestId, new PendingRequest<>(commandName, responseType, promise));
        return promise;
    }

    public void shutdown() {
        pendingRequests.values().forEach(request -> request.promise.setError("agent was shutdown"));
        pendingRequests.clear();
    }

    @Override
    public void handleJsonMessage(@NotNull String json) {
        try {
            // An error reply comes out of parsing as JsonRpcErrorException, carrying the id of the
            // request it answers.
            JsonRpcResponse message = JsonRPC.parseResponse(json);
            if (message.isNotification()) {
                handleNotification(message.getNotificationName(), message.getResponse());
            } else if (message.isServerRequest()) {
                handleRequest(message.getRequestId(), message.getNotificationName(), message.getResponse());
            } else {
                // remove rather than get, so a duplicate reply with the same id finds nothing and
                // is only logged.
                PendingRequest<?> request = pendingRequests.remove(message.getRequestId());
                if (request == null) {
                    LOG.debug("reply without pending request: " + json);
                } else {
                    request.resolve(message.getResponse());
                }
            }
        } catch (JsonRpcErrorException e) {
            // An error for an unknown or already settled id is dropped without logging.
            PendingRequest<?> request = pendingRequests.remove(e.getRequestId());
            if (request != null) {
                request.promise.setError(e);
            }
        } catch (Exception e) {
            // Any other failure, including one thrown by a listener, is logged with the raw JSON
            // and not rethrown.
            LOG.warn("error handling JSON-RPC message: " + json, e);
        }
    }

    private void handleNotification(@NotNull String name, @NotNull JsonElement params) {
        // The first listener to return true stops the loop; later listeners never see that
        // notification.
        for (JsonRpcNotificationListener listener : notificationListeners) {
            if (listener.handleMessage(name, params)) {
                return;
            }
        }
        LOG.debug("unhandled notification: " + name);
    }

    @SuppressWarnings("unchecked")
    private void handleRequest(int id, @NotNull String method, @NotNull JsonElement params) {
        // Unchecked cast: the map holds listeners with erased types, and the request type each
        // listener reports drives the parsing.
        var listener = (JsonRpcRequestListener<Object, Object>) requestListeners.get(method);
        if (listener == null) {
            // No reply is sent for an unknown method, so the agent gets no answer to that request.
            LOG.debug("unhandled request: " + method);
            return;
        }
        // JsonRpcClientResponse needs a non-null result; null is sent as JSON null.
        listener.handleMessage(JsonRPC.parseResponse(params, listener.getRequestType()))
                .onSuccess(result -> LantenixAgentProcessService.getInstance().executeResponse(
                        new JsonRpcClientResponse(method, id, result == null ? JsonNull.INSTANCE : result)));
    }

    private record PendingRequest<T>(String commandName, Class<T> responseType, AsyncPromise<T> promise) {
        void resolve(@NotNull JsonElement result) {
            try {
                // A result that fails to parse into responseType rejects the promise instead of
                // leaving it pending.
                promise.setResult(JsonRPC.parseResponse(result, responseType));
            } catch (Exception e) {
                LOG.warn("invalid reply to " + commandName, e);
                promise.setError(e);
            }
        }
    }
}
