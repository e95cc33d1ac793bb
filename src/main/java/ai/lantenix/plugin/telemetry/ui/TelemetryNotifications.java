/*
 * Shows one consent notification with Allow and Deny actions, and each action writes the user's
 * choice into the application settings. If the notification is closed without a choice, neither
 * flag changes and telemetry stays unconfigured.
 */
package ai.lantenix.plugin.telemetry.ui;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixNotifications;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixApplicationState;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;

public class TelemetryNotifications {
    /**
     * Asks whether usage statistics may be sent; either answer marks telemetry as configured.
     */
    public void queryUserConsent() {
        Notification notification = LantenixNotifications.createFullContentNotification(
                LantenixBundle.get("telemetryNotification.title"),
                LantenixBundle.get("telemetryNotification.message"),
                NotificationType.INFORMATION,
                true
        );
        // Expiring actions close the notification when clicked, so each notification records at
        // most one answer.
        notification.addAction(NotificationAction.createSimpleExpiring(LantenixBundle.get("telemetryNotification.allowButton"), () -> answer(true)));
        notification.addAction(NotificationAction.createSimpleExpiring(LantenixBundle.get("telemetryNotification.denyButton"), () -> answer(false)));
        // A null project means the notification is not tied to any one project.
        notification.notify(null);
    }

    private static void answer(boolean enabled) {
        // Writes straight into the live settings object, so the answer takes effect at once for
        // any code reading these flags.
        LantenixApplicationState settings = LantenixApplicationSettings.settings();
        settings.telemetryEnabled = enabled;
        settings.telemetryConfigured = true;
    }
}
