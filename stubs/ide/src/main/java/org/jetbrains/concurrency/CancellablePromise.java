// Stand-in for the IntelliJ Platform's CancellablePromise, written from the plugin's calls.
package org.jetbrains.concurrency;

import java.util.concurrent.Future;

public interface CancellablePromise<T> extends Promise<T>, Future<T> {
    void cancel();
}
