/*
 * Checks telemetry in five cases. The first two cover the startup record sent once a file opens,
 * then the consent question and each of its answers. The others cover the record sent by the
 * startup activity alone, that rerunning the startup activities queues no extra scheduled task,
 * and that an internal test exception can be reported to the crash endpoint. The plugin's outgoing
 * requests are read back through awaitRequest and requests(). Consent answers are read from the
 * application settings.
 */
package ai.lantenix.plugin;

import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixApplicationState;
import ai.lantenix.plugin.telemetry.LantenixTelemetryStartupActivity;
import ai.lantenix.plugin.update.LantenixUpdateStartupActivity;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.util.concurrency.AppExecutorUtil;
import standin.ide.IdeApplication;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TelemetryTest {
    /**
     * Request line prefix of the startup record, matched against the recorded requests.
     */
    private static final String START_RECORD = "POST /tracking/insertVscodeStartRecord";

    @Test
    void startupRecordThenConsentQuestion(@TempDir Path project) {
        LantenixIde.write(project, "A.java", "class A {}\n");
        try (LantenixIde ide = LantenixIde.start(project)) {
            ide.run("open A.java");
            // Without a preset lastPluginVersion the record reports a new install.
            assertTrue(ide.awaitRequest(START_RECORD).contains("\"isNewAppInstall\":\"true\""));
            ide.run("click " + LantenixIde.item(ide.await("show", "] Allow"), "Allow"));
            LantenixApplicationState state = LantenixApplicationSettings.settings();
            assertTrue(state.telemetryEnabled && state.telemetryConfigured);
        }
    }

    @Test
    void declinedConsentIsNotAskedAgainAndSendsNoStartupRecord(@TempDir Path project) {
        LantenixIde.write(project, "A.java", "class A {}\n");
        try (LantenixIde ide = LantenixIde.start(project)) {
            ide.run("open A.java");
            // Declining is found by its own button text, "Do not allow", which also contains
            // "allow".
            ide.run("click " + LantenixIde.item(ide.await("show", "] Do not allow"), "Do not allow"));
            LantenixApplicationState state = LantenixApplicationSettings.settings();
            assertTrue(!state.telemetryEnabled && state.telemetryConfigured);
        }
        // A second start on the same project, with telemetryConfigured preset to true as the first
        // start's answer left it.
        try (LantenixIde ide = LantenixIde.start(project, "--set", "aminer-lantenix.telemetryConfigured=true")) {
            ide.run("open A.java");
            // Absence cannot be awaited, so a fixed 1.5 s wait gives the question and the record
            // time to appear if they were going to.
            ide.run("wait 1500");
            assertFalse(ide.run("show").contains("Allow"));
            // requests() lists every request seen so far, and its text serves as the failure
            // message.
            assertFalse(ide.requests().contains(START_RECORD), ide.requests().toString());
        }
    }

    @Test
    void startupActivitySchedulesThePeriodicRecord(@TempDir Path project) {
        // No file open and no Ask page at startup: the completion service, which sends its own record, is never made.
        try (LantenixIde ide = LantenixIde.start(project, "--hour-ms", "50", "--set", "aminer-lantenix.lastPluginVersion=1.0.0")) {
            // As the comment above says, no completion service exists here, so the record must
            // come from the startup activity. The preset version makes it report an existing
            // install.
            assertTrue(ide.awaitRequest(START_RECORD).contains("\"isNewAppInstall\":\"false\""));
        }
    }

    @Test
    void reopeningAProjectAddsNoSecondPeriodicTask(@TempDir Path project) {
        try (LantenixIde ide = LantenixIde.start(project)) {
            // The application scheduler is cast to ScheduledThreadPoolExecutor so its queue can be
            // counted. A periodic task sits in that queue between runs.
            Queue<Runnable> scheduled = ((ScheduledThreadPoolExecutor) AppExecutorUtil.getAppScheduledExecutorService()).getQueue();
            int before = scheduled.size();
            // Reruns the telemetry and update startup activities for the open project. If either
            // scheduled its task again, the queue would grow.
            for (Object activity : IdeApplication.get().extensions("com.intellij.backgroundPostStartupActivity")) {
                if (activity instanceof LantenixTelemetryStartupActivity || activity instanceof LantenixUpdateStartupActivity) ((StartupActivity) activity).runActivity(ProjectManager.getInstance().getOpenProjects()[0]);
            }
            assertEquals(before, scheduled.size());
        }
    }

    @Test
    void testExceptionIsReportedToTheCrashEndpoint(@TempDir Path project) {
        try (LantenixIde ide = LantenixIde.start(project, "--internal")) {
            ide.run("action lantenix.testException");
            // The action throws, and the IDE lists the error with a Report to Lantenix button.
            String out = ide.await("show", "IDE error: java.lang.RuntimeException: Test exception by LanteNix plugin");
            ide.run("click " + LantenixIde.item(out, "Report to Lantenix"));
            String report = ide.awaitRequest("POST /crash-reports/submit");
            assertTrue(report.contains("\"baseType\":\"ExceptionData\"") && report.contains("Test exception by LanteNix plugin"), report);
            // After the post, the report must end with NEW_ISSUE as its status.
            ide.await("show", "error report: NEW_ISSUE");
        }
    }
}
