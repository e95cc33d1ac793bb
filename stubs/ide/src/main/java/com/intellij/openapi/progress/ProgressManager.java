// Stand-in for the IntelliJ Platform's ProgressManager, written from the plugin's calls.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;
import org.jetbrains.annotations.NotNull;
import standin.ide.Ide;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** Tasks run on a pooled thread with a cancellable indicator; a modal one blocks its caller until it ends. The runner lists them with a Cancel. */
public class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();

    public static @NotNull ProgressManager getInstance() { return INSTANCE; }

    public void run(@NotNull Task task) {
        ProgressIndicator indicator = new ProgressIndicatorBase();
        Object[] entry = {task, indicator};
        Ide.progressStarted(entry);
        Future<?> f = ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
                task.run(indicator);
            } catch (ProcessCanceledException ignored) {
            } finally {
                Ide.progressEnded(entry);
            }
        });
        if (!task.isModal()) return;
        try {
            f.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException ignored) {
        }
    }

    public <T, E extends Exception> T run(@NotNull Task.WithResult<T, E> task) throws E {
        run((Task) task);
        return task.getResult();
    }
}
