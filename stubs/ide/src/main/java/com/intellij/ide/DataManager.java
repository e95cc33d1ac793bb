// Stand-in for the IntelliJ Platform's DataManager, written from the plugin's calls.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import standin.ide.Context;

import java.awt.Component;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static @NotNull DataManager getInstance() { return INSTANCE; }

    public @NotNull DataContext getDataContext(@Nullable Component component) {
        return Context.of(component);
    }

    public @NotNull Promise<DataContext> getDataContextFromFocusAsync() {
        AsyncPromise<DataContext> promise = new AsyncPromise<>();
        // Resolved at once with a context for no component, unlike the platform, which uses the
        // focused one.
        promise.setResult(Context.of(null));
        return promise;
    }
}
