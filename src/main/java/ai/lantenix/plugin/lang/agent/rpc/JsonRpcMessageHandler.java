/*
 * Callback receiving one raw JSON-RPC message as text.
 */
package ai.lantenix.plugin.lang.agent.rpc;

import org.jetbrains.annotations.NotNull;

public interface JsonRpcMessageHandler {
  void handleJsonMessage(@NotNull String jsonMessageContent);
}
