// Stand-in for the IntelliJ Platform's Promise, written from the plugin's calls.
package org.jetbrains.concurrency;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

public interface Promise<T> {
    Promise<T> onSuccess(Consumer<? super T> handler);

    Promise<T> onError(Consumer<? super Throwable> handler);

    @Nullable T blockingGet(int timeout, TimeUnit unit) throws TimeoutException, ExecutionException;

    default @Nullable T blockingGet(int timeoutMillis) throws TimeoutException, ExecutionException {
        return blockingGet(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
