/*
 * Adds the lifecycle operations that stay inside the package: initialization with notification
 * listeners, starting notification delivery, shutdown and its status check, and a flush used by
 * tests.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotificationListener;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.TestOnly;

interface LantenixAgentProcessServiceEx extends LantenixAgentProcessService {
  void initialize(@NotNull Collection<JsonRpcNotificationListener> listeners);
  
  void startNotify();

  void shutdown();

  boolean isShutdown();
  
  @TestOnly
  void flush();
}
