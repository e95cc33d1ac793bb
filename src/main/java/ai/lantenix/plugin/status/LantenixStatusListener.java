/*
 * Declares the message-bus topic and callback that publish status changes to subscribers.
 */
package ai.lantenix.plugin.status;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface LantenixStatusListener {
    Topic<LantenixStatusListener> TOPIC = Topic.create("lantenix.status", LantenixStatusListener.class);

    /**
     * The message may be null when a status carries no accompanying text.
     */
    void onLantenixStatus(@NotNull LantenixStatus status, @Nullable String message);
}
