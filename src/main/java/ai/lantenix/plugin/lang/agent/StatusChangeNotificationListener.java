/*
 * Receives JSON-RPC notifications from the agent and handles only the statusNotification method,
 * mapping the agent's reported state onto the plugin's application-wide status. handleMessage
 * returns false for any other name to signal it did not handle the message. Otherwise it parses
 * the payload into a StatusNotification, logs it, and forwards the matching LantenixStatus and
 * message to LantenixStatusService.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.lang.agent.notifications.StatusNotification;
import ai.lantenix.plugin.lang.agent.rpc.JsonRPC;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotificationListener;
import ai.lantenix.plugin.status.LantenixStatus;
import ai.lantenix.plugin.status.LantenixStatusService;

import com.google.gson.JsonElement;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

class StatusChangeNotificationListener implements JsonRpcNotificationListener {
    private static final Logger AGENT_LOG = Logger.getInstance("#lantenix");

    @Override
    public boolean handleMessage(@NotNull String name, @NotNull JsonElement message) {
        // The name check comes before parsing, so payloads from other methods are never
        // deserialized as StatusNotification.
        if (!"statusNotification".equals(name)) {
            return false;
        }

        StatusNotification status = JsonRPC.parseResponse(message, StatusNotification.class);
        AGENT_LOG.debug("StatusChange " + status.getStatus() + ": " + status.getMessage());
        switch (status.getStatus()) {
            case Normal -> {
                // StringUtil.nullize turns an empty message into null, so a status reported with
                // message "" is published with no message at all.
                LantenixStatusService.notifyApplication(LantenixStatus.Ready, StringUtil.nullize(status.getMessage()));
                return true;
            }
            case InProgress -> {
                LantenixStatusService.notifyApplication(LantenixStatus.CompletionInProgress, StringUtil.nullize(status.getMessage()));
                return true;
            }
            case Warning -> {
                LantenixStatusService.notifyApplication(LantenixStatus.AgentWarning, StringUtil.nullize(status.getMessage()));
                return true;
            }
            case Error -> {
                LantenixStatusService.notifyApplication(LantenixStatus.AgentError, StringUtil.nullize(status.getMessage()));
                return true;
            }
        }
        // Reached only if the switch meets a status it does not list. A null status never gets
        // here, because switching on a null enum throws NullPointerException first.
        throw new IllegalStateException("Unexpected status: " + status.getStatus());
    }
}
