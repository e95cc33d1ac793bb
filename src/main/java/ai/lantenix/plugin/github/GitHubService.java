/*
 * Defines the application-level service, fetched through getInstance, that tracks GitHub sign-in
 * state and drives login. Callers refresh status on a background thread before reading isSignedIn,
 * while interactive login and the default login notification are meant for the EDT.
 */
package ai.lantenix.plugin.github;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixNotifications;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;

import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresEdt;

import org.jetbrains.annotations.NotNull;

public interface GitHubService {

  static GitHubService getInstance() {
    return ApplicationManager.getApplication().getService(GitHubService.class);
  }

  @RequiresBackgroundThread
  void refreshStatus();

  boolean isSignedIn();

  @RequiresEdt
  void loginInteractive(@NotNull Project project);

  void logout();

  @RequiresEdt
  default void showLoginNotification(@NotNull Project project, boolean isForSingleUseFeatureWarning) {
    boolean notificationWasShown = LantenixApplicationSettings.settings().signinNotificationShown;
    // Example: with the flag false, a call passing false shows the notification and sets the flag,
    // so a later call passing false shows nothing; calls passing true always show it and never
    // change the flag.
    if (isForSingleUseFeatureWarning || !notificationWasShown) {
      if (!isForSingleUseFeatureWarning)
        LantenixApplicationSettings.settings().signinNotificationShown = true;

      LantenixNotifications.createFullContentNotification(
          LantenixBundle.get("lantenix.loginNotification.title"),
          LantenixBundle.get("lantenix.loginNotification.text"),
          NotificationType.WARNING,
          true
      ).addAction(
          NotificationAction.createSimpleExpiring(
              LantenixBundle.get("lantenix.loginNotification.loginAction"),
              () -> getInstance().loginInteractive(project)
          )
      ).notify(project);
    }
  }
}
