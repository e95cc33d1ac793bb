// Stand-in for the IntelliJ Platform's Application, written from the plugin's calls.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Future;

public interface Application extends ComponentManager {
    void invokeLater(@NotNull Runnable runnable);

    void invokeAndWait(@NotNull Runnable runnable);

    @NotNull Future<?> executeOnPooledThread(@NotNull Runnable action);

    void runReadAction(@NotNull Runnable action);

    void runWriteAction(@NotNull Runnable action);

    boolean isUnitTestMode();

    boolean isInternal();
}
