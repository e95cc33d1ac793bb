// Stand-in for the IntelliJ Platform's ProjectManagerListener, written from the plugin's calls.
package com.intellij.openapi.project;

import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

public interface ProjectManagerListener {
    Topic<ProjectManagerListener> TOPIC = new Topic<>(ProjectManagerListener.class);

    default void projectOpened(@NotNull Project project) { }

    default void projectClosing(@NotNull Project project) { }

    default void projectClosed(@NotNull Project project) { }
}
