/*
 * Sends a start-up telemetry record to the configured host from a background task, and holds
 * helpers for update notifications and update installation. TelemetryTask reads the application
 * settings and builds a StartTelemetryRequest from the environment, the plugin's id and version,
 * and the stored user id. It then serialises the request with Jackson and posts it asynchronously.
 * The static helpers are separate from the task: two build and show notifications on the event
 * dispatch thread, and one runs the platform update check from a background thread using a private
 * copy of the update settings.
 */
package ai.lantenix.plugin.telemetry;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixNotifications;
import ai.lantenix.plugin.LantenixPlugin;
import ai.lantenix.plugin.lang.agent.dto.StartTelemetryRequest;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixApplicationState;
import ai.lantenix.plugin.telemetry.core.service.Environment;
import ai.lantenix.plugin.telemetry.core.service.UserId;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.updateSettings.impl.UpdateChecker;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresEdt;

import java.net.ProxySelector;
import java.time.Duration;

import net.dreamlu.mica.http.HttpRequest;
import net.dreamlu.mica.http.ResponseSpec;

import org.jetbrains.annotations.NotNull;

public class LantenixPluginTelemetry {

    private static final Logger LOG = Logger
            .getInstance(LantenixPluginTelemetry.class);

    /**
     * Cancellable background task that performs the telemetry post. The one-argument constructor
     * passes false for notifyNoUpdate.
     */
    public static final class TelemetryTask extends Task.Backgroundable {

        private final boolean notifyNoUpdate;

        public TelemetryTask(@NotNull Project project) {
            this(project, false);
        }

        public TelemetryTask(@NotNull Project project, boolean notifyNoUpdate) {
            super(project,
                    LantenixBundle.get("pluginUpdate.checkUpdateTask.title"),
                    true); // canBeCancelled
            this.notifyNoUpdate = notifyNoUpdate;
        }

        @Override
        public void run(@NotNull ProgressIndicator indicator) {
            // A disposed project ends the task before any settings are read.
            if (myProject.isDisposed()) {
                return;
            }
            // A null or empty host leaves no endpoint to post to, so the task ends without sending
            // anything.
            if (LantenixApplicationSettings.settings().host == null || LantenixApplicationSettings.settings().host.isEmpty()) {
                return;
            }

            try {

                Environment env = new Environment.Builder().build();

                LantenixApplicationState state = LantenixApplicationSettings.settings();

                StartTelemetryRequest param = new StartTelemetryRequest();
                // Fields with no counterpart in this IDE are sent as empty strings, and
                // isNewAppInstall is always the string "false".
                param.setVscodeMachineId(UserId.INSTANCE.get());
                param.setVscodeSessionId("");
                param.setPlatformVersion(env.getPlatform().getVersion());
                param.setSystemOs(env.getPlatform().getName());
                param.setExtensionId(LantenixPlugin.LANTENIX_ID.toString());
                param.setExtensionVersion(LantenixPlugin.getVersion());
                param.setNodeArch("");
                param.setIsNewAppInstall("false");
                param.setVscodeVersion(env.getIde().getVersion());
                param.setProduct(env.getIde().getName());
                param.setUikind("");
                param.setRemoteName("");
                param.setIsp("");
                param.setUserId(state.userId);

                ObjectMapper objectMapper = new ObjectMapper();

                String paramStr = "";
                try {
                    paramStr = objectMapper.writeValueAsString(param);
                } catch (Throwable throwable) {
                }

                // The request keeps the HTTP client's default certificate and host name checks.
                ProxySelector proxySelector = ProxySelector.getDefault();
                // With host value H, the target is H/tracking/insertVscodeStartRecord. async()
                // returns without waiting, so run can finish before the response arrives. A
                // failure prints its stack trace, and a success only reads the body as a string.
                // The read timeout is two minutes, and proxies come from the JVM-wide default
                // selector.
                HttpRequest.post(LantenixApplicationSettings.settings().host + "/tracking/insertVscodeStartRecord")
                        .readTimeout(Duration.ofMinutes(2))
                        .bodyString(paramStr)
                        .proxySelector(proxySelector)
                        .async()
                        .onFailed((r, e) -> e.printStackTrace())
                        .onSuccessful(ResponseSpec::asString);

            } catch (Exception e) {
                // Exceptions thrown while building or sending are logged as warnings instead of
                // propagating out of the task.
                LOG.warn("Failed to check for plugin updates", e);
            }
        }
    }


    /**
     * Both actions expire the notification and set checkForUpdate to false in the application
     * settings, so either button has the same effect on the settings.
     */
    @RequiresEdt
    private static void notifyUpdateAvailable(@NotNull Project project) {
        Notification notification = LantenixNotifications.createFullContentNotification(
                LantenixBundle.get("pluginUpdate.updateNotification.title"),
                LantenixBundle.get("pluginUpdate.updateNotification.message"),
                NotificationType.IDE_UPDATE,
                true
        );

        notification.addAction(NotificationAction.createSimpleExpiring(
                LantenixBundle.get("pluginUpdate.updateNotification.installButton"),
                () -> LantenixApplicationSettings.settings().checkForUpdate = false
        ));

        notification.addAction(NotificationAction.createSimpleExpiring(
                LantenixBundle.get("pluginUpdate.restartNotification.hideButton"),
                () -> LantenixApplicationSettings.settings().checkForUpdate = false
        ));

        notification.notify(project);
    }

    @RequiresEdt
    private static void notifyUpdateUnavailable(@NotNull Project project) {
        Notification notification = LantenixNotifications.createFullContentNotification(
                LantenixBundle.get("pluginUpdate.noUpdateNotification.title"),
                LantenixBundle.get("pluginUpdate.noUpdateNotification.message"),
                NotificationType.IDE_UPDATE,
                true
        );

        // The only action expires the notification; EmptyRunnable runs nothing.
        notification.addAction(createHideNotificationAction());

        notification.notify(project);
    }

    @RequiresBackgroundThread
    private static void installLantenixUpdate(@NotNull Project project) {

        // A fresh UpdateSettings seeded by copyFrom lets the flags below apply to this one check
        // while the application-wide update settings stay as they were.
        UpdateSettings updateSettings = new UpdateSettings();
        updateSettings.getState().copyFrom(UpdateSettings.getInstance().getState());

        // Enable update checks, including third-party plugins
        updateSettings.getState().setCheckNeeded(true);
        updateSettings.getState().setPluginsCheckNeeded(true);
        updateSettings.getState().setThirdPartyPluginsAllowed(true);
        updateSettings.getState().setShowWhatsNewEditor(false);

        // Find the update and install if found, otherwise inform no update available
        UpdateChecker.updateAndShowResult(project, updateSettings);
    }

    /**
     * Used by the no-update notification. The button only expires the notification it is attached
     * to.
     */
    private static @NotNull NotificationAction createHideNotificationAction() {
        return NotificationAction.createSimpleExpiring(
                LantenixBundle.get("pluginUpdate.notification.hideButton"),
                EmptyRunnable.INSTANCE
        );
    }
}
