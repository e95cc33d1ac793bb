// Stand-in for the IntelliJ Platform's Notification, written from the plugin's calls.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ide.Ide;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Notification {
    public static final DataKey<Notification> KEY = DataKey.create("Notification");
    private final String groupId, title, content;
    private final NotificationType type;
    private final List<AnAction> actions = new CopyOnWriteArrayList<>();
    private final List<Runnable> whenExpired = new CopyOnWriteArrayList<>();
    private NotificationListener listener;
    private volatile boolean expired;

    public Notification(@NotNull String groupId, @NotNull String title, @NotNull String content, @NotNull NotificationType type) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public @NotNull String getGroupId() { return groupId; }

    public @NotNull String getTitle() { return title; }

    public @NotNull String getContent() { return content; }

    public @NotNull NotificationType getType() { return type; }

    public @NotNull List<AnAction> getActions() { return actions; }

    public @Nullable NotificationListener getListener() { return listener; }

    public @NotNull Notification setListener(@NotNull NotificationListener listener) {
        this.listener = listener;
        return this;
    }

    public @NotNull Notification addAction(@NotNull AnAction action) {
        actions.add(action);
        return this;
    }

    public @NotNull Notification whenExpired(@NotNull Runnable whenExpired) {
        this.whenExpired.add(whenExpired);
        return this;
    }

    public void notify(@Nullable Project project) {
        Ide.notified(this, project);
    }

    public boolean isExpired() { return expired; }

    /**
     * Only sets the flag and runs the callbacks once; no balloon is hidden, unlike the platform.
     */
    public void expire() {
        if (expired) return;
        expired = true;
        whenExpired.forEach(Runnable::run);
    }
}
