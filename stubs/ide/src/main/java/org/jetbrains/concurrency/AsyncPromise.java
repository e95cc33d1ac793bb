// Stand-in for the IntelliJ Platform's AsyncPromise, written from the plugin's calls.
package org.jetbrains.concurrency;

import com.intellij.openapi.diagnostic.Logger;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

// Completes once (result, error or cancel); handlers added before or after completion run once.
public class AsyncPromise<T> implements CancellablePromise<T> {
    private final CompletableFuture<T> future = new CompletableFuture<>();

    public void setResult(@Nullable T result) {
        future.complete(result);
    }

    /**
     * The platform's AsyncPromise turns the message into its MessageError; this stub makes a plain
     * RuntimeException instead.
     */
    public boolean setError(String message) {
        return setError(new RuntimeException(message));
    }

    public boolean setError(Throwable error) {
        return future.completeExceptionally(error);
    }

    @Override
    public void cancel() {
        cancel(true);
    }

    // True only for the call that cancelled a pending promise.
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.completeExceptionally(new CancellationException());
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    @Override
    public @Nullable T blockingGet(int timeout, TimeUnit unit) throws TimeoutException, ExecutionException {
        try {
            return future.get(timeout, unit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ExecutionException(e);
        }
    }

    // Runs the handler once done; a failing handler is logged.
    private AsyncPromise<T> whenDone(BiConsumer<T, Throwable> handler) {
        future.handle((result, error) -> {
            handler.accept(result, error);
            return null;
        }).exceptionally(e -> {
            Logger.getInstance(AsyncPromise.class).warn("promise handler failed", e.getCause());
            return null;
        });
        return this;
    }

    @Override
    public AsyncPromise<T> onSuccess(Consumer<? super T> handler) {
        return whenDone((result, error) -> {
            if (error == null) handler.accept(result);
        });
    }

    @Override
    public AsyncPromise<T> onError(Consumer<? super Throwable> handler) {
        return whenDone((result, error) -> {
            if (error != null) handler.accept(error);
        });
    }
}
