// Stand-in for the IntelliJ Platform's AppLifecycleListener, written from the plugin's calls.
package com.intellij.ide;

import com.intellij.util.messages.Topic;

public interface AppLifecycleListener {
    Topic<AppLifecycleListener> TOPIC = new Topic<>(AppLifecycleListener.class);

    default void appWillBeClosed(boolean isRestart) { }
}
