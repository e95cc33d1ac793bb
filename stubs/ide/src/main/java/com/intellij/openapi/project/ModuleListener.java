// Stand-in for the IntelliJ Platform's ModuleListener, written from the plugin's calls.
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

public interface ModuleListener {
    Topic<ModuleListener> TOPIC = new Topic<>(ModuleListener.class);

    default void moduleAdded(@NotNull Project project, @NotNull Module module) { }

    default void moduleRemoved(@NotNull Project project, @NotNull Module module) { }
}
