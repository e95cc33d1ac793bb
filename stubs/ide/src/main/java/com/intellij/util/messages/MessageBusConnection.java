// Stand-in for the IntelliJ Platform's MessageBusConnection, written from the plugin's calls.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

public interface MessageBusConnection extends Disposable {
    <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler);
}
