/*
 * Request type naming its JSON-RPC method and the class its result decodes into.
 */
package ai.lantenix.plugin.lang.agent.rpc;

import org.jetbrains.annotations.NotNull;

public interface JsonRpcCommand<T> {
  @NotNull String getCommandName();

  @NotNull Class<T> getResponseType();
}
