// Stand-in for the IntelliJ Platform's LafManagerListener, written from the plugin's calls.
package com.intellij.ide.ui;

import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

public interface LafManagerListener {
    Topic<LafManagerListener> TOPIC = new Topic<>(LafManagerListener.class);

    void lookAndFeelChanged(@NotNull LafManager source);
}
