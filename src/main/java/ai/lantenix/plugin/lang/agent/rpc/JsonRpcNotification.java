/*
 * Outgoing notification type supplying the method name it is sent under.
 */
package ai.lantenix.plugin.lang.agent.rpc;

import org.jetbrains.annotations.NotNull;

public interface JsonRpcNotification {
  @NotNull String getCommandName();
}
