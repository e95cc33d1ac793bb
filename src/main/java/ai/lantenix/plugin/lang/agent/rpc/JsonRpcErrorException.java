/*
 * Unchecked exception for JSON-RPC error replies that keeps the request id, the error code and
 * optional extra data, and folds all three into its message. Every public constructor funnels into
 * the private one. The wrapping constructor copies the fields of an earlier exception, keeps it as
 * the cause, and replaces only the message text.
 */
package ai.lantenix.plugin.lang.agent.rpc;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsonRpcErrorException extends RuntimeException {
  private final int requestId;
  private final int code;
  private final String extraData;

  public int getRequestId() {
    return requestId;
  }

  public int getCode() {
    return code;
  }

  public String getExtraData() {
    return extraData;
  }

  public JsonRpcErrorException(int requestId, @NotNull JsonRpcError error) {
    // Extra data becomes the toString of the error's data, or stays null when the error has none.
    this(requestId, error.code, error.error, error.getData() == null ? null :  error.getData().toString());
  }

  public JsonRpcErrorException(int requestId, int code, @NotNull String errorMessage, @Nullable String extraData) {
    this(requestId, code, errorMessage, extraData, null);
  }

  public JsonRpcErrorException(@NotNull String message, @NotNull JsonRpcErrorException cause) {
    this(cause.requestId, cause.code, message, cause.extraData, cause);
  }

  private JsonRpcErrorException(
      int requestId,
      int code,
      @NotNull String errorMessage,
      @Nullable String extraData,
      @Nullable Throwable cause) {
    // Message example: errorMessage "failed", id 7, code 2 and no extra data give "failed, request
    // id: 7, error code: 2".
    super(createMessage(requestId, code, errorMessage, extraData), cause);
    this.requestId = requestId;
    this.code = code;
    this.extraData = extraData;
  }

  private static String createMessage(
      int requestId, int code, @NotNull String errorMessage, @Nullable String extraData) {
    StringBuilder result = new StringBuilder();
    result.append(errorMessage);
    result.append(", request id: ").append(requestId);
    result.append(", error code: ").append(code);
    if (extraData != null) {
      result.append(", extra data: ").append(extraData);
    }
    return result.toString();
  }
}
