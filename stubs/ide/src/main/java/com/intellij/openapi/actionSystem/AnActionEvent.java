// Stand-in for the IntelliJ Platform's AnActionEvent, written from the plugin's calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnActionEvent {
    private final DataContext dataContext;
    private final Presentation presentation;

    public AnActionEvent(@NotNull DataContext dataContext, @NotNull String place, @NotNull Presentation presentation) {
        this.dataContext = dataContext;
        // The place argument is dropped, unlike the platform, which keeps it for getPlace.
        this.presentation = presentation;
    }

    public static @NotNull AnActionEvent createFromDataContext(@NotNull String place, @Nullable Presentation presentation, @NotNull DataContext dataContext) {
        return new AnActionEvent(dataContext, place, presentation == null ? new Presentation() : presentation);
    }

    /** An event for performing {@code action}: its presentation is a copy of the action's template. */
    public static @NotNull AnActionEvent createFromAnAction(@NotNull AnAction action, @NotNull String place, @NotNull DataContext dataContext) {
        return new AnActionEvent(dataContext, place, action.getTemplatePresentation().clone());
    }

    public @NotNull Presentation getPresentation() { return presentation; }

    public <T> @Nullable T getData(@NotNull DataKey<T> key) { return key.getData(dataContext); }

    public @Nullable Project getProject() { return getData(CommonDataKeys.PROJECT); }
}
