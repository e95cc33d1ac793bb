// Stand-in for the IntelliJ Platform's NotificationAction, written from the plugin's calls.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NotificationAction extends AnAction implements DumbAware {
    public NotificationAction(@Nullable String text) {
        super(text);
    }

    public static @NotNull NotificationAction createSimpleExpiring(@NotNull String text, @NotNull Runnable action) {
        return new NotificationAction(text) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                notification.expire();
                action.run();
            }
        };
    }

    @Override
    public final void actionPerformed(@NotNull AnActionEvent e) {
        // No null check: a missing notification is passed on as null, where the platform throws at
        // once.
        actionPerformed(e, e.getData(Notification.KEY));
    }

    public abstract void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification);
}
