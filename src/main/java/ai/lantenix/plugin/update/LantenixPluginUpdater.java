/*
 * Looks for a LanteNix plugin update in a cancellable background task and notifies the user once
 * the project is initialized. The update list comes from one of two reflective helpers, chosen by
 * the IDE build's baseline version. The LanteNix entry is then picked out by plugin id. When an
 * update is found, the notification offers to open the Plugins settings page or to turn off
 * automatic checks. When notifyNoUpdate is set, a missing update is reported in a notification
 * that can only be hidden. installLantenixUpdate runs a full IDE update check on a modified copy
 * of the update settings.
 */
package ai.lantenix.plugin.update;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixNotifications;
import ai.lantenix.plugin.LantenixPlugin;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.updateSettings.impl.PluginDownloader;
import com.intellij.openapi.updateSettings.impl.UpdateChecker;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresEdt;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LantenixPluginUpdater {
  private final static Logger LOG = Logger.getInstance(LantenixPluginUpdater.class);

  /**
   * Cancellable background check for a LanteNix update; by default it stays silent when none is
   * found.
   */
  public static final class CheckUpdatesTask extends Task.Backgroundable {
    /**
     * When true, the task also reports that no update was found. The one-argument constructor
     * passes false.
     */
    private final boolean notifyNoUpdate;

    public CheckUpdatesTask(@NotNull Project project) {
      this(project, false);
    }

    public CheckUpdatesTask(@NotNull Project project, boolean notifyNoUpdate) {
      // The trailing true makes the task cancellable by the user.
      super(project, LantenixBundle.get("pluginUpdate.checkUpdateTask.title"), true);
      this.notifyNoUpdate = notifyNoUpdate;
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
      // A project that is disposed before the task runs gets neither a check nor a notification.
      if (myProject.isDisposed()) return;

      try {
        // Any exception from the lookup is logged as a warning and swallowed, so a failed check
        // shows no notification.
        Collection<PluginDownloader> availableUpdates = findAvailableUpdates(indicator);
        boolean updateAvailable = findLantenixUpdate(availableUpdates) != null;
        if (updateAvailable) {
          // Notifications are deferred until the project is initialized, so a check that finishes
          // early in startup still reaches a ready project.
          StartupManager.getInstance(myProject).runWhenProjectIsInitialized(() -> notifyUpdateAvailable(myProject));
        } else if (notifyNoUpdate) {
          StartupManager.getInstance(myProject).runWhenProjectIsInitialized(() -> notifyUpdateUnavailable(myProject));
        }
      } catch (Exception e) {
        LOG.warn("Failed to check for plugin updates", e);
      }
    }
  }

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
        () -> ShowSettingsUtil.getInstance().showSettingsDialog(project, "Plugins")
    ));
    // Clearing checkForUpdate makes queueUpdateCheck skip all later automatic checks until the
    // setting is turned back on.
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
    notification.addAction(createHideNotificationAction());
    notification.notify(project);
  }

  /**
   * Install plugins update in background
   */
  @RequiresBackgroundThread
  private static void installLantenixUpdate(@NotNull Project project) {
    // The flags are changed on a fresh copy so the shared update settings stay untouched. The copy
    // forces IDE and plugin checks, allows third-party plugins and suppresses the what's-new
    // editor.
    UpdateSettings settingsCopy = new UpdateSettings();
    settingsCopy.getState().copyFrom(UpdateSettings.getInstance().getState());
    settingsCopy.getState().setCheckNeeded(true);
    settingsCopy.getState().setPluginsCheckNeeded(true);
    settingsCopy.getState().setThirdPartyPluginsAllowed(true);
    settingsCopy.getState().setShowWhatsNewEditor(false);
    UpdateChecker.updateAndShowResult(project, settingsCopy);
  }

  @NotNull
  private static Collection<PluginDownloader> findAvailableUpdates(@NotNull ProgressIndicator indicator) {
    // Baseline 211 is the 2021.1 line, whose update checker API differs. Every other build uses
    // the newer lookup.
    if (ApplicationInfo.getInstance().getBuild().getBaselineVersion() == 211) {
      return UpdaterChecker2021_1.findAvailableUpdates(indicator);
    }

    return UpdaterCheckerFrom2021_2.findAvailableUpdates(indicator);
  }

  @Nullable
  private static PluginDownloader findLantenixUpdate(@NotNull Collection<PluginDownloader> availableUpdates) {
    // Returns the first downloader whose id matches the LanteNix plugin, or null when none does.
    return availableUpdates.stream()
        .filter(p -> LantenixPlugin.LANTENIX_ID.equals(p.getId()))
        .findFirst()
        .orElse(null);
  }

  @NotNull
  private static NotificationAction createHideNotificationAction() {
    // The action only closes the notification, because it expires when clicked.
    return NotificationAction.createSimpleExpiring(
        LantenixBundle.get("pluginUpdate.notification.hideButton"),
        EmptyRunnable.INSTANCE
    );
  }
}
