/*
 * Listener given a server notification's method name and payload element, answering with a
 * boolean.
 */
package ai.lantenix.plugin.lang.agent.rpc;

import com.google.gson.JsonElement;

import org.jetbrains.annotations.NotNull;

public interface JsonRpcNotificationListener {
  boolean handleMessage(@NotNull String methodName, @NotNull JsonElement message);
}
