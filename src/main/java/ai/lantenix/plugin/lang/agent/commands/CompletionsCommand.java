/*
 * Marker type for JSON-RPC commands that request completions. It adds nothing to JsonRpcCommand.
 */
package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;

public interface CompletionsCommand<T> extends JsonRpcCommand<T> {
}
