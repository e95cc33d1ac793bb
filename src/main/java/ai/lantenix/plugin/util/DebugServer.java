/*
 * Turns on a debug UI for a launched process by setting its port, 8180, as an environment variable
 * on the command line, then shows an information notification whose action opens that port on
 * localhost in the browser.
 */
package ai.lantenix.plugin.util;

import ai.lantenix.plugin.LantenixNotifications;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;

public class DebugServer {

    public static void enableDebugServer(GeneralCommandLine cmdline) {
        // This port, the port in the notification text and the one in the browser URL must stay
        // equal, so changing one means changing all three.
        cmdline.withEnvironment("GH_LANTENIX_DEBUG_UI_PORT", "8180");
        informAboutDebugServer();
    }

    private static void informAboutDebugServer() {
        Notification notification = LantenixNotifications.createFullContentNotification(
                "Lantenix Development",
                "Lantenix is running in development mode. The debug server is listening on port 8180.",
                NotificationType.INFORMATION,
                true
        );
        notification.addAction(NotificationAction.createSimpleExpiring(
                "Open Debug Server",
                () -> BrowserUtil.open("http://localhost:8180")));
        notification.notify(null);
    }
}
