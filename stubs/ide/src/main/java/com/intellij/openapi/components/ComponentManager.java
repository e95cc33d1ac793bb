// Stand-in for the IntelliJ Platform's ComponentManager, written from the plugin's calls.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ComponentManager extends UserDataHolder, Disposable {
    <T> T getService(@NotNull Class<T> serviceClass);

    <T> @Nullable T getServiceIfCreated(@NotNull Class<T> serviceClass);

    @NotNull MessageBus getMessageBus();

    boolean isDisposed();
}
