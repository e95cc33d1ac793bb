/*
 * Immutable reply to a server request; serialization writes only requestId and result.
 */
package ai.lantenix.plugin.lang.agent.rpc;

import lombok.Value;

import org.jetbrains.annotations.NotNull;

@Value
public class JsonRpcClientResponse {
  @NotNull String methodName;
  int requestId;
  @NotNull Object result;
}
