/*
 * Builds IDE notifications in one fixed group whose balloon shows the full content instead of
 * truncating it, with links in the content opened by a URL-opening listener.
 */
package ai.lantenix.plugin;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.notification.impl.NotificationFullContent;
import com.intellij.openapi.util.NlsContexts;

import org.jetbrains.annotations.NotNull;

public final class LantenixNotifications {

    private static final String GROUP_ID = "github.lantenix.notifications";

    public static Notification createFullContentNotification(@NotNull String title, @NotNull String content, @NotNull NotificationType type, boolean expireOnLinkClick) {
        FullContent result = new FullContent(GROUP_ID, title, content, type);
        // When expireOnLinkClick is true, clicking a link also expires the notification.
        result.setListener(new NotificationListener.UrlOpeningListener(expireOnLinkClick));
        return result;
    }

    /**
     * Exists only to add the NotificationFullContent marker interface; all other behavior comes
     * from Notification.
     */
    private static class FullContent extends Notification implements NotificationFullContent {
        public FullContent(@NotNull String groupId, @NotNull @NlsContexts.NotificationTitle String title, @NotNull @NlsContexts.NotificationContent String content, @NotNull NotificationType type) {
            super(groupId, title, content, type);
        }
    }
}
