// Stand-in for the IntelliJ Platform's MessageBus, written from the plugin's calls.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

public interface MessageBus {
    @NotNull MessageBusConnection connect();

    @NotNull MessageBusConnection connect(@NotNull Disposable parentDisposable);

    <L> @NotNull L syncPublisher(@NotNull Topic<L> topic);
}
