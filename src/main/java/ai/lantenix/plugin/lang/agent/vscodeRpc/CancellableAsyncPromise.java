/*
 * Extends AsyncPromise so that cancelling it runs an optional callback, at most once per actual
 * cancellation.
 */
package ai.lantenix.plugin.lang.agent.vscodeRpc;

import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;

class CancellableAsyncPromise<T> extends AsyncPromise<T> {
    @Nullable
    private final Runnable onCancel;

    CancellableAsyncPromise(@Nullable Runnable onCancel) {
        this.onCancel = onCancel;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Read before super.cancel so the callback runs only when this call moves a pending
        // promise to cancelled.
        boolean isDone = isDone();
        boolean nowCancelled = super.cancel(mayInterruptIfRunning);
        if (!isDone && nowCancelled && onCancel != null) {
            try {
                onCancel.run();
            } catch (Exception e) {
                Logger.getInstance(getClass()).debug("Error calling onCancel", e);
            }
        }
        return nowCancelled;
    }
}
