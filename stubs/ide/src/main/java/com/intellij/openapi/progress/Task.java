// Stand-in for the IntelliJ Platform's Task, written from the plugin's calls.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Units of work for ProgressManager: queue passes the task to ProgressManager.run, Modal makes it
 * block the caller, and WithResult keeps compute's value or throwable for getResult to return or
 * rethrow.
 */
public abstract class Task {
    protected final Project myProject;
    private final String myTitle;
    private final boolean myCanBeCancelled;

    protected Task(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
        myProject = project;
        myTitle = title;
        myCanBeCancelled = canBeCancelled;
    }

    public abstract void run(@NotNull ProgressIndicator indicator);

    public final @NotNull String getTitle() { return myTitle; }

    public final boolean isCancellable() { return myCanBeCancelled; }

    public boolean isModal() { return false; }

    public final void queue() {
        ProgressManager.getInstance().run(this);
    }

    public abstract static class Backgroundable extends Task {
        public Backgroundable(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
            super(project, title, canBeCancelled);
        }
    }

    public abstract static class Modal extends Task {
        public Modal(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
            super(project, title, canBeCancelled);
        }

        @Override
        public final boolean isModal() { return true; }
    }

    public abstract static class WithResult<T, E extends Exception> extends Modal {
        private T result;
        private Throwable error;

        protected WithResult(@Nullable Project project, @NotNull String title, boolean canBeCancelled) {
            super(project, title, canBeCancelled);
        }

        @Override
        public final void run(@NotNull ProgressIndicator indicator) {
            try {
                result = compute(indicator);
            } catch (Throwable t) {
                error = t;
            }
        }

        protected abstract T compute(@NotNull ProgressIndicator indicator) throws E;

        @SuppressWarnings("unchecked")
        public T getResult() throws E {
            if (error instanceof RuntimeException) throw (RuntimeException) error;
            if (error instanceof Error) throw (Error) error;
            if (error != null) throw (E) error;
            return result;
        }
    }
}
