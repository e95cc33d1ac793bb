/*
 * Listens for the agent's two log notification methods, parses each message into its notification
 * type and lets that type write itself to the shared logger.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.lang.agent.notifications.LogMessageNotification;
import ai.lantenix.plugin.lang.agent.notifications.WindowLogMessageNotification;
import ai.lantenix.plugin.lang.agent.rpc.JsonRPC;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotificationListener;

import com.google.gson.JsonElement;
import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards the agent's log notifications to the "#lantenix" logger.
 */
class LogMessageNotificationListener implements JsonRpcNotificationListener {
    private static final Logger AGENT_LOG = Logger.getInstance("#lantenix");

    @Override
    public boolean handleMessage(@NotNull String name, @NotNull JsonElement message) {
        // Only the two log method names return true; any other name returns false and is left for
        // other listeners.
        switch (name) {
            case "window/logMessage":
                JsonRPC.parseResponse(message, WindowLogMessageNotification.class).outputMessage(AGENT_LOG);
                return true;
            case "LogMessage":
                JsonRPC.parseResponse(message, LogMessageNotification.class).outputMessage(AGENT_LOG);
                return true;
        }

        return false;
    }
}
