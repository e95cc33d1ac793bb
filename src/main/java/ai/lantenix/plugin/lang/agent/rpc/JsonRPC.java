/*
 * Builds JSON-RPC 2.0 requests, notifications and responses as strings, and sorts incoming
 * messages into replies, notifications and server requests. Every method shares one Gson instance
 * that has custom adapters for several protocol types. Outgoing params come from serializing a
 * command object, optionally merged with extra properties. parseResponse turns raw text into a
 * JsonRpcResponse, or throws JsonRpcErrorException for error replies. The typed parseResponse then
 * decodes the carried element into a target class.
 */
package ai.lantenix.plugin.lang.agent.rpc;

import ai.lantenix.plugin.lang.agent.commands.AuthStatusResult;
import ai.lantenix.plugin.lang.agent.commands.SignInInitiateResult;
import ai.lantenix.plugin.lang.agent.lsp.VirtualFileUri;
import ai.lantenix.plugin.lang.agent.lsp.textDocument.TextDocumentSyncKind;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** JSON-RPC 2.0 utilities */
public final class JsonRPC {
  /**
   * Shared Gson instance; the registered adapters control how these four types are written and
   * read everywhere in this class.
   */
  private static final Gson GSON =
      new GsonBuilder()
          .registerTypeAdapter(AuthStatusResult.class, new AuthStatusResult.TypeAdapter())
          .registerTypeAdapter(SignInInitiateResult.class, new SignInInitiateResult.TypeAdapter())
          .registerTypeAdapter(TextDocumentSyncKind.class, new TextDocumentSyncKind.TypeAdapter())
          .registerTypeAdapter(VirtualFileUri.class, new VirtualFileUri.TypeAdapter())
          .create();

  /**
   * Produces a request carrying an id, so the server answers it. For example, id 3, name "x" and a
   * command with field a=1 give {"jsonrpc":"2.0","id":3,"method":"x","params":{"a":1}}.
   */
  public static String serializeCommand(
      int requestId,
      @NotNull String name,
      @NotNull Object command,
      @Nullable JsonObject additionalProperties) {
    JsonObject json = new JsonObject();
    json.addProperty("jsonrpc", "2.0");
    json.addProperty("id", requestId);
    json.addProperty("method", name);
    JsonElement jsonTree = GSON.toJsonTree(command);

    // Extra properties are merged into the serialized command tree in place. This means the
    // command must serialize to a JSON object whenever extras are passed.
    json.add("params", mergeProperties(jsonTree, additionalProperties));

    return GSON.toJson(json);
  }

  /**
   * Same shape as serializeCommand but without an id, which is what makes the message a
   * notification.
   */
  public static String serializeNotification(
      @NotNull String name, @NotNull Object command, @Nullable JsonObject additionalProperties) {
    JsonObject json = new JsonObject();
    json.addProperty("jsonrpc", "2.0");
    json.addProperty("method", name);
    JsonElement jsonTree = GSON.toJsonTree(command);

    json.add("params", mergeProperties(jsonTree, additionalProperties));

    return GSON.toJson(json);
  }

  /**
   * Answers a server-initiated request by echoing its id and serializing the result. The
   * methodName field is not written.
   */
  public static String serializeResponse(@NotNull JsonRpcClientResponse response) {
    JsonObject json = new JsonObject();
    json.addProperty("jsonrpc", "2.0");
    json.addProperty("id", response.getRequestId());
    json.add("result", GSON.toJsonTree(response.getResult()));
    return GSON.toJson(json);
  }

  /**
   * Parses JSON RPC 2.0 response
   *
   * @param responseContent the raw content of server response
   * @return parsed response
   * @throws JsonRpcErrorException if server response indicates an error
   * @throws JsonParseException if server response is not a valid JSON response
   */
  @NotNull
  public static JsonRpcResponse parseResponse(@NotNull String responseContent)
      throws JsonRpcErrorException, JsonParseException {
    JsonObject response = GSON.fromJson(responseContent, JsonObject.class);
    // Errors are checked first, so an error reply never reaches the notification or request
    // branches. The exception carries the id and the decoded error object.
    if (response.has("error")) { // error response
      int id = response.getAsJsonPrimitive("id").getAsInt();
      throw new JsonRpcErrorException(id, GSON.fromJson(response.get("error"), JsonRpcError.class));
    }

    // The notification check must come before the request check. Otherwise
    // {"id":5,"method":"client/registerCapability"} would match isServersideRequest; instead it
    // returns with a null request id.
    if (isServersideNotification(response)) {
      String methodName = response.getAsJsonPrimitive("method").getAsString();
      return new JsonRpcResponse(null, methodName, response.get("params"));
    }
    if (isServersideRequest(response)) {
      String methodName = response.getAsJsonPrimitive("method").getAsString();
      return new JsonRpcResponse(
          response.getAsJsonPrimitive("id").getAsInt(), methodName, response.get("params"));
    }

    // success result
    return new JsonRpcResponse(response.getAsJsonPrimitive("id").getAsInt(), null, response.get("result"));
  }

  /**
   * Any message lacking an id counts as a notification. With an id, only the method named below
   * qualifies.
   */
  private static boolean isServersideNotification(JsonObject response) {
    if (!response.has("id")) {
      return true;
    } else if (response.has("method")) {
      // client/registerCapability is treated as a notification even though it carries an id
      String method = response.get("method").getAsString();
      return "client/registerCapability".equals(method);
    }
    return false;
  }

  /**
   * Reached only after the notification check, so an id plus any other method means the server
   * expects a reply through serializeResponse.
   */
  private static boolean isServersideRequest(JsonObject response) {
    return response.has("method") && response.has("id");
  }

  /**
   * Decodes a params or result element into responseType using the shared adapters.
   */
  @NotNull
  public static <T> T parseResponse(@NotNull JsonElement json, Class<T> responseType)
      throws JsonSyntaxException {
    return GSON.fromJson(json, responseType);
  }

  /**
   * Recursively copies additionalProperties into main, mutating main and returning it. Primitives
   * are added as new keys, with assertions forbidding overwrites. Objects are merged into a
   * same-named object or added whole. Arrays and nulls throw. For example, main {"a":{"b":1}} with
   * extras {"a":{"c":2},"d":3} becomes {"a":{"b":1,"c":2},"d":3}.
   */
  private static JsonElement mergeProperties(
      @NotNull JsonElement main, @Nullable JsonObject additionalProperties) {
    if (additionalProperties != null) {
      assert main.isJsonObject();

      JsonObject mainObject = main.getAsJsonObject();
      for (Map.Entry<String, JsonElement> property : additionalProperties.entrySet()) {
        String name = property.getKey();
        JsonElement value = property.getValue();
        if (value.isJsonPrimitive()) {
          assert !mainObject.has(name) : "main already contains property: " + name + " with value: " + mainObject.get(name);
          mainObject.add(name, value);
        } else if (value.isJsonObject()) {
          if (mainObject.has(name)) {
            // The recursive call mutates the nested object in place, so its return value is not
            // needed. The existing member must itself be an object for the assertion in the
            // recursive call to pass.
            mergeProperties(mainObject.get(name), value.getAsJsonObject());
          } else {
            mainObject.add(name, value);
          }
        } else {
          throw new UnsupportedOperationException(
              "unsupported property. name: " + name + ", value: " + value);
        }
      }
    }
    return main;
  }
}
