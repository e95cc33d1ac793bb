/*
 * Answers the agent's window/showMessageRequest by showing an IntelliJ notification and returning
 * a promise for the user's choice. Requests of type 4 are answered at once with no notification.
 * Types 1 to 3 map to error, warning and information, and anything else falls back to information.
 * With no action items the promise resolves to null immediately; otherwise each item becomes a
 * button that resolves the promise with that item. Expiring the notification cancels the promise.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixNotifications;
import ai.lantenix.plugin.lang.agent.notifications.MessageActionItem;
import ai.lantenix.plugin.lang.agent.notifications.WindowLogMessageRequest;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcRequestListener;
import ai.lantenix.plugin.util.ApplicationUtil;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

/**
 * Handles LSP window/showMessageRequest requests by showing a notification.
 */
public class ShowMessageRequestHandler implements JsonRpcRequestListener<WindowLogMessageRequest, MessageActionItem> {
    /**
     * In LSP MessageType, 4 is Log, which this handler does not show to the user.
     */
    private static final int LOG_MESSAGE_TYPE = 4;

    /**
     * Mapping from LSP MessageType to IntelliJ NotificationType
     */
    private static final Map<Integer, NotificationType> messageTypeToNotificationType = Map.of(
            1, NotificationType.ERROR,
            2, NotificationType.WARNING,
            3, NotificationType.INFORMATION
    );

    @Override
    public @NotNull Promise<MessageActionItem> handleMessage(@NotNull WindowLogMessageRequest request) {
        if (request.getMessageType() == LOG_MESSAGE_TYPE) {
            return Promises.resolvedPromise();
        }

        var notification = LantenixNotifications.createFullContentNotification(
                LantenixBundle.get("requestsDisabledNotification.title"),
                request.getMessage(),
                determineType(request),
                true
        );

        var promise = new AsyncPromise<MessageActionItem>();

        var actions = request.getActions();
        // A null or empty action list means there is nothing to choose, so the reply is sent
        // immediately with a null result.
        if (actions == null || actions.isEmpty()) {
            // Simply notify
            promise.setResult(null);
        } else {
            actions.forEach(addAction(promise, notification));
        }

        // A button click sets the result before it expires the notification, so the cancel
        // triggered by expiry comes after the answer is in place.
        notification.whenExpired(promise::cancel);
        notification.notify(ApplicationUtil.findCurrentProject());
        return promise;
    }

    private static @NotNull Consumer<MessageActionItem> addAction(AsyncPromise<MessageActionItem> promise, Notification notification) {
        // Each action item becomes a button on the notification, labelled with its title; clicking
        // it answers the request with the item, then expires the notification.
        return actionItem -> {
                notification.addAction(new NotificationAction(actionItem.getTitle()) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                        promise.setResult(actionItem);
                        notification.expire();
                    }
                });
        };
    }

    /**
     * An unmapped type, for example 0 or 5, falls back to INFORMATION.
     */
    private static NotificationType determineType(WindowLogMessageRequest request) {
        return messageTypeToNotificationType.getOrDefault(request.getMessageType(), NotificationType.INFORMATION);
    }

    @Override
    public Class<WindowLogMessageRequest> getRequestType() {
        return WindowLogMessageRequest.class;
    }

    @Override
    public Class<MessageActionItem> getResponseType() {
        return MessageActionItem.class;
    }
}
