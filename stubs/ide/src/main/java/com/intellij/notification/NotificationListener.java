// Stand-in for the IntelliJ Platform's NotificationListener, written from the plugin's calls.
package com.intellij.notification;

import com.intellij.ide.BrowserUtil;
import org.jetbrains.annotations.NotNull;

import javax.swing.event.HyperlinkEvent;

public interface NotificationListener {
    void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event);

    class UrlOpeningListener implements NotificationListener {
        private final boolean expireNotification;

        public UrlOpeningListener(boolean expireNotification) {
            this.expireNotification = expireNotification;
        }

        public void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
            // Acts on every event type, unlike the platform, which opens links only on activation.
            BrowserUtil.browse(event.getDescription());
            if (expireNotification) notification.expire();
        }
    }
}
