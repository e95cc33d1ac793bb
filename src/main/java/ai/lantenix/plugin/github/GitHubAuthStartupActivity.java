/*
 * Holds the startup logic that reports the plugin's agent and GitHub sign-in state through the
 * application status service and IDE notifications. The background runActivity only flips a
 * one-shot flag and returns. The private notify helpers each set an application status first, then
 * pass the notification to afterInit, which defers it until the project is initialized.
 * handleAuthNotifications checks agent support before refreshing GitHub status and reading it.
 */
package ai.lantenix.plugin.github;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixNotifications;
import ai.lantenix.plugin.lang.agent.LantenixAgent;
import ai.lantenix.plugin.status.LantenixStatus;
import ai.lantenix.plugin.status.LantenixStatusService;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbAwareRunnable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class GitHubAuthStartupActivity implements StartupActivity.Background {

  /**
   * Per-instance guard that compareAndSet in runActivity moves from false to true once.
   */
  private final AtomicBoolean hasRun = new AtomicBoolean(false);

  @RequiresBackgroundThread
  @Override
  public void runActivity(@NotNull Project project) {
    // Only marks the activity as run; no auth handling is triggered here
    if (hasRun.compareAndSet(false, true) && !ApplicationManager.getApplication().isUnitTestMode()) {
      // The flag flips on the first call even in unit test mode, because compareAndSet is
      // evaluated before the test-mode check; either way the method ends here.
      return;
    }
  }

  /**
   * This method is also responsible for the plugin status notification
   */
  private void handleAuthNotifications(@NotNull Project project) {
    // Without agent support, the Unsupported status and warning replace all GitHub checks.
    if (!LantenixAgent.isAgentSupported()) {
      notifyAgentUnavailable(project);
      return;
    }

    GitHubService service = GitHubService.getInstance();
    // The refresh comes first so that isSignedIn reads current state; refreshStatus is marked for
    // background threads, so this method must not run on the EDT.
    service.refreshStatus();
    if (!service.isSignedIn()) {
      LantenixStatusService.notifyApplication(LantenixStatus.NotSignedIn);
      // Passing false makes the login prompt obey the once-only settings flag in
      // showLoginNotification.
      afterInit(project, () -> service.showLoginNotification(project, false));
      return;
    }
  }

  private void notifyAgentUnavailable(@NotNull Project project) {
    LantenixStatusService.notifyApplication(LantenixStatus.Unsupported);
    Notification notification = LantenixNotifications.createFullContentNotification(
      LantenixBundle.get("agent.unsupportedNotification.title"),
      LantenixBundle.get("agent.unsupportedNotification.message"),
      NotificationType.WARNING,
      true
    );
    afterInit(project, () -> notification.notify(project));
  }

  private void notifyTokenExpired(@NotNull Project project) {
    LantenixStatusService.notifyApplication(LantenixStatus.UnknownError);
    Notification notification = LantenixNotifications.createFullContentNotification(
      LantenixBundle.get("lantenix.login.lantenixToken.unknownError.title"),
      LantenixBundle.get("lantenix.login.lantenixToken.unknownError.message"),
      NotificationType.ERROR,
      true
    );
    afterInit(project, () -> notification.notify(project));
  }

  private void notifyInvalidGitHubToken(@NotNull Project project) {
    LantenixStatusService.notifyApplication(LantenixStatus.UnknownError);
    Notification notification = LantenixNotifications.createFullContentNotification(
      LantenixBundle.get("lantenix.login.lantenixToken.invalidGitHubToken.title"),
      LantenixBundle.get("lantenix.login.lantenixToken.invalidGitHubToken.message"),
      NotificationType.ERROR,
      true
    );
    // The action clears the current session and marks the plugin NotSignedIn before starting an
    // interactive login; because the action is expiring, clicking it dismisses the notification.
    notification.addAction(
      NotificationAction.createSimpleExpiring(
        LantenixBundle.get("lantenix.loginNotification.loginAction"),
        () -> {
          GitHubService service = GitHubService.getInstance();
          service.logout();
          LantenixStatusService.notifyApplication(LantenixStatus.NotSignedIn);
          service.loginInteractive(project);
        }
      )
    );
    afterInit(project, () -> notification.notify(project));
  }

  private static void afterInit(@NotNull Project project, @NotNull DumbAwareRunnable action) {
    StartupManager.getInstance(project).runWhenProjectIsInitialized(action);
  }
}
