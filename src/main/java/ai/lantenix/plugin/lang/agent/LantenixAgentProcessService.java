/*
 * Defines the application-level service that sends JSON-RPC commands, responses and notifications
 * to the agent process and routes its incoming notifications and requests to listeners. Commands
 * yield cancellable promises of their typed results. The single-argument overloads send no
 * parameters.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcClientResponse;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotification;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotificationListener;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcRequestListener;

import com.google.gson.JsonObject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.CancellablePromise;

public interface LantenixAgentProcessService {
  @NotNull
  static LantenixAgentProcessService getInstance() {
    // Resolves the application-wide service registered with the IDE.
    return ApplicationManager.getApplication().getService(LantenixAgentProcessService.class);
  }

  boolean isRunning();

  /**
   * Sends the command with null params.
   */
  @NotNull
  default <T> CancellablePromise<T> executeCommand(@NotNull JsonRpcCommand<T> command) {
    return executeCommand(command, null);
  }

  @NotNull
  <T> CancellablePromise<T> executeCommand(@NotNull JsonRpcCommand<T> command, @Nullable JsonObject params);

  void executeResponse(@NotNull JsonRpcClientResponse response);

  default void executeNotification(@NotNull JsonRpcNotification notification) {
    executeNotification(notification, null);
  }

  void executeNotification(@NotNull JsonRpcNotification notification, @Nullable JsonObject params);

  /**
   * Listener registration is tied to parentDisposable, so disposing that parent ends the
   * subscription.
   */
  void addNotificationListener(@NotNull Disposable parentDisposable, @NotNull JsonRpcNotificationListener listener);

  <I, O> void addRequestListener(@NotNull String method, @NotNull JsonRpcRequestListener<I, O> listener);

}
