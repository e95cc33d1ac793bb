// Stand-in for the IntelliJ Platform's Promise, written from the plugin's calls.
package org.jetbrains.concurrency;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public interface Promise<T> {
    Promise<T> onSuccess(Consumer<? super T> handler);

    Promise<T> onError(Consumer<? super Throwable> handler);

    // Called once the promise is done, with the result or null.
    Promise<T> onProcessed(Consumer<? super T> handler);

    <R> Promise<R> then(Function<? super T, ? extends R> done);

    @Nullable T blockingGet(int timeout, TimeUnit unit) throws TimeoutException, ExecutionException;

    default @Nullable T blockingGet(int timeoutMillis) throws TimeoutException, ExecutionException {
        return blockingGet(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
