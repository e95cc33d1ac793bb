// Stand-in for the IntelliJ Platform's Promises, written from the plugin's calls.
package org.jetbrains.concurrency;

public final class Promises {
    public static <T> Promise<T> resolvedPromise() {
        AsyncPromise<T> promise = new AsyncPromise<>();
        promise.setResult(null);
        return promise;
    }

    public static <T> CancellablePromise<T> rejectedCancellablePromise(String error) {
        AsyncPromise<T> promise = new AsyncPromise<>();
        promise.setError(error);
        return promise;
    }
}
