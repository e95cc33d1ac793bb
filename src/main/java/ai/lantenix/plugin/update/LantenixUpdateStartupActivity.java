package ai.lantenix.plugin.update;

import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixLocalApplicationSettings;
import ai.lantenix.plugin.settings.LantenixSettingsUpdater;
import ai.lantenix.plugin.util.ApplicationUtil;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.time.ZonedDateTime;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class LantenixUpdateStartupActivity implements StartupActivity.Background {
  private final static Logger LOG = Logger.getInstance(LantenixUpdateStartupActivity.class);
  private final AtomicBoolean hasRun = new AtomicBoolean(false);
  private final AtomicBoolean hasScheduled = new AtomicBoolean(false);

  @RequiresBackgroundThread
  @Override
  public void runActivity(@NotNull Project project) {
    new LantenixSettingsUpdater.CheckUpdatesTask(project).queue();
    scheduleImmediateUpdateCheck(project);
    scheduleRepeatedUpdateCheck();
  }

  /**
   * Schedule update check when the project gets ready,
   * but check at most once per day
   *
   * @param project to show the update notification
   */
  private void scheduleImmediateUpdateCheck(@NotNull Project project) {
    // Only the first call on this instance runs the immediate check.
    if (!hasRun.compareAndSet(false, true)) {
      return;
    }

    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return;
    }

    final ZonedDateTime now = ZonedDateTime.now();
    ZonedDateTime lastCheck = LantenixLocalApplicationSettings.settings().lastUpdateCheck;
    // Example: last check at 09:00, now 08:00 the next day, so it is skipped; at 09:30 it runs.
    if (lastCheck != null && lastCheck.plusDays(1).isAfter(now)) {
      return;
    }

    // Stored before the task runs, so a failed check still counts for the one-day limit.
    LantenixLocalApplicationSettings.settings().lastUpdateCheck = now;
    queueUpdateCheck(project);
  }

  /**
   * Schedule repeated update checks in background to find the current IDEA project
   */
  private void scheduleRepeatedUpdateCheck() {
    // Only the first call schedules, so one task serves every project.
    if (!hasScheduled.compareAndSet(false, true)) {
      return;
    }
    // First run comes 24 hours after scheduling; these runs ignore and never update
    // lastUpdateCheck.
    AppExecutorUtil.getAppScheduledExecutorService().scheduleWithFixedDelay(() -> {
      Project project = ApplicationUtil.findCurrentProject();
      if (project != null) {
        queueUpdateCheck(project);
      }
    }, 24, 24, TimeUnit.HOURS);
  }

  /**
   * Queue update check to run in the background
   *
   * @param project to show the update notification
   */
  private void queueUpdateCheck(@NotNull Project project) {
    // Read at queue time, so turning the setting off affects already scheduled checks.
    if (!LantenixApplicationSettings.settings().checkForUpdate) {
      LOG.debug("Update check is disabled");
      return;
    }
    new LantenixPluginUpdater.CheckUpdatesTask(project).queue();
  }
}
