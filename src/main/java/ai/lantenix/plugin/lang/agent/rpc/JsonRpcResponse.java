/*
 * Parsed incoming message classified by which fields are set. Only notificationName means a
 * notification, both mean a server request, and only requestId means a reply to a client request.
 */
package ai.lantenix.plugin.lang.agent.rpc;

import com.google.gson.JsonElement;

import lombok.Value;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Value
public class JsonRpcResponse {
  @Nullable Integer requestId;
  @Nullable String notificationName;
  @NotNull JsonElement response;

  public boolean isNotification() {
    return requestId == null && notificationName != null;
  }

  public boolean isServerRequest() {
    return requestId != null && notificationName != null;
  }
}
