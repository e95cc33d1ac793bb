/*
 * Message-bus topic and callback used to announce that the agent process was restarted.
 */
package ai.lantenix.plugin.lang.agent;

import com.intellij.util.messages.Topic;

public interface LantenixAgentProcessStatusListener {
    Topic<LantenixAgentProcessStatusListener> TOPIC = new Topic<>(LantenixAgentProcessStatusListener.class);
    void onAgentProcessRestart();
}
