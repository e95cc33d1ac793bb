package ai.lantenix.plugin.telemetry;

import ai.lantenix.plugin.settings.LantenixLocalApplicationSettings;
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

/**
 * Background startup activity, so runActivity is called off the EDT, once for each project that is
 * opened.
 */
public class LantenixTelemetryStartupActivity implements StartupActivity.Background {
    private final static Logger LOG = Logger.getInstance(LantenixTelemetryStartupActivity.class);

    private final AtomicBoolean hasRun = new AtomicBoolean(false);
    private final AtomicBoolean hasScheduled = new AtomicBoolean(false);

    @RequiresBackgroundThread
    @Override
    public void runActivity(@NotNull Project project) {
        scheduleRepeatedTelemetry();
    }

    private void scheduleImmediateTelemetry(@NotNull Project project) {
        if (hasRun.compareAndSet(false, true) && !ApplicationManager.getApplication().isUnitTestMode()) {
            final ZonedDateTime now = ZonedDateTime.now();
            final ZonedDateTime lastCheck = LantenixLocalApplicationSettings.settings().lastStartupTelemetry;
            if (lastCheck != null && lastCheck.plusDays(1).isAfter(now)) {
                return;
            }
            LantenixLocalApplicationSettings.settings().lastStartupTelemetry = now;
            queueTelemetry(project);
        }
    }

    /**
     * Fixed delay: the first run is 4 hours after scheduling, and each later run starts 4 hours
     * after the previous one finished. The current project is looked up on every run, and the run
     * is skipped when there is none. Only the first call schedules, so one task serves every project.
     */
    private void scheduleRepeatedTelemetry() {
        if (!hasScheduled.compareAndSet(false, true)) {
            return;
        }
        AppExecutorUtil.getAppScheduledExecutorService().scheduleWithFixedDelay(() -> {
            final Project project = ApplicationUtil.findCurrentProject();
            if (project != null) {
                queueTelemetry(project);
            }
        }, 4, 4, TimeUnit.HOURS);
    }

    /**
     * A new task object is created and queued on every call.
     */
    private void queueTelemetry(@NotNull Project project) {
        new LantenixPluginTelemetry.TelemetryTask(project).queue();
    }
}
