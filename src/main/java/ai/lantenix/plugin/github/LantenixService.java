package ai.lantenix.plugin.github;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixNotifications;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresEdt;

import org.jetbrains.annotations.NotNull;

/**
 * Interactive Lantenix service.
 */
public interface LantenixService {
  /**
   * Returns the application-level service singleton.
   *
   * @return The {@link LantenixService} instance.
   */
  static LantenixService getInstance() {
    // Fetched from the application, so every project shares the same instance.
    return ApplicationManager.getApplication().getService(LantenixService.class);
  }

  /**
   * Refreshes service status. When finished update the status icon in the status line and in any
   * other relevant parts of the user interface.
   */
  @RequiresBackgroundThread
  void refreshStatus();

  /**
   * Continuously refreshes service status.
   */
  @RequiresBackgroundThread
  void refreshStatusContinuously();

  /**
   * Checks if the user is currently signed in to the Lantenix service.
   *
   * @return true if the user is signed in; false otherwise.
   */
  boolean isSignedIn();

  /**
   * Initiates an interactive login flow for the Lantenix service.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *        Platform project.
   */
  @RequiresEdt
  @RequiresBackgroundThread
  void loginInteractive(@NotNull Project project);

  /**
   * Logs the user out of the Lantenix service.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *        Platform project.
   */
  @RequiresEdt
  @RequiresBackgroundThread
  void logout(@NotNull Project project);

  /**
   * Returns the file type name of the editor's file, or "text" if it cannot be determined.
   */
  @RequiresEdt
  default String getLanguageFromEditor(@NotNull Editor editor) {
    // "text" is returned only when there is no PSI file or no virtual file.
    String languageId = "text";
    // The editor must belong to a project, because PsiDocumentManager is looked up through
    // editor.getProject().
    PsiFile psiFile = PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());

    if (psiFile != null) {
      VirtualFile virtualFile = psiFile.getVirtualFile();
      if (virtualFile != null) {
        FileType fileType = virtualFile.getFileType();
        // This is the file type's own name, not a language id. A plain text file gives
        // "PLAIN_TEXT", not "text".
        languageId = fileType.getName();
      }
    }
    return languageId;
  }

  /**
   * Shows a notification to guide the user through the login process for the Lantenix service.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *                Platform project.
   * @param force   If true, force the notification to be shown even if it's previously displayed.
   */
  @RequiresEdt
  default void showLoginNotification(@NotNull Project project, boolean force) {
    // A forced call always shows the notification and leaves the shown flag untouched. An unforced
    // call shows it only while the flag is false, then sets the flag. So the forced startup prompt
    // does not use up the single unforced display.
    boolean displayed = LantenixApplicationSettings.settings().signinNotificationShown;
    if (force || !displayed) {
      if (!force) {
        LantenixApplicationSettings.settings().signinNotificationShown = true;
      }

      Notification notification =
          LantenixNotifications.createFullContentNotification(
              LantenixBundle.get("lantenix.loginNotification.title"),
              LantenixBundle.get("lantenix.loginNotification.text"),
              NotificationType.WARNING,
              true)
              .addAction(
                  NotificationAction.createSimpleExpiring(
                      LantenixBundle.get("lantenix.loginNotification.loginAction"),
                      () -> LantenixService.getInstance()
                          .loginInteractive(project)));
      notification.notify(project);
    }
  }

  /**
   * Displays a notification to inform the user about the request limit.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *        Platform project.
   */
  @RequiresEdt
  default void showRequestLimitNotification(@NotNull Project project) {
    // Shown at most once while requestLimitNotificationShown stays true. The flag is set before
    // the notification is built, so a failure after this point still counts as shown.
    boolean displayed = LantenixApplicationSettings.settings().requestLimitNotificationShown;
    if (!displayed) {
      LantenixApplicationSettings.settings().requestLimitNotificationShown = true;

      Notification notification =
          LantenixNotifications.createFullContentNotification(
              LantenixBundle.get("lantenix.requestLimitNotification.title"),
              LantenixBundle.get("lantenix.requestLimitNotification.text"),
              NotificationType.INFORMATION,
              true);
      notification.notify(project);
    }
  }

  /**
   * Displays a notification asking the user to select code.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *        Platform project.
   */
  @RequiresEdt
  default void showPleaseSelectNotification(@NotNull Project project) {
    // Unlike the login and request-limit notifications, this one and the ones below keep no shown
    // flag and appear on every call.
    Notification notification =
        LantenixNotifications.createFullContentNotification(
            LantenixBundle.get("lantenix.pleaseSelectNotification.title"),
            LantenixBundle.get("lantenix.pleaseSelectNotification.text"),
            NotificationType.INFORMATION,
            true);
    notification.notify(project);
  }


  /**
   * Displays a notification to inform the user that the selection is too long.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *        Platform project.
   */
  @RequiresEdt
  default void showSelectionTooLongNotification(@NotNull Project project) {
    Notification notification =
        LantenixNotifications.createFullContentNotification(
            LantenixBundle.get("lantenix.selectionTooLongNotification.title"),
            LantenixBundle.get("lantenix.selectionTooLongNotification.text"),
            NotificationType.INFORMATION,
            true);
    notification.notify(project);
  }

  /**
   * Displays a notification to inform the user that the selection is changed.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *        Platform project.
   */
  @RequiresEdt
  default void showSelectionChangedNotification(@NotNull Project project) {
    Notification notification =
        LantenixNotifications.createFullContentNotification(
            LantenixBundle.get("lantenix.selectionChangedNotification.title"),
            LantenixBundle.get("lantenix.selectionChangedNotification.text"),
            NotificationType.INFORMATION,
            true);
    notification.notify(project);
  }

  /**
   * Displays a notification to inform the user that no proxy has been enabled.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *        Platform project.
   */
  @RequiresEdt
  default void showNoProxyEnabledNotification(@NotNull Project project) {
    Notification notification =
        LantenixNotifications.createFullContentNotification(
            LantenixBundle.get("lantenix.noProxyEnabledNotification.title"),
            LantenixBundle.get("lantenix.noProxyEnabledNotification.text"),
            NotificationType.INFORMATION,
            true);
    notification.notify(project);
  }

  /**
   * Displays a proxy debug notification to the user.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *        Platform project.
   * @param type The type of the proxy (true for SOCKS, false for HTTP).
   * @param host The host of the proxy.
   * @param port The port of the proxy.
   * @param username The username for the proxy authentication.
   * @param password The password for the proxy authentication.
   */
  @RequiresEdt
  default void showProxyDebugNotification(@NotNull Project project,
                                      boolean type, String host, int port, String username, String password) {
    Notification notification =
        LantenixNotifications.createFullContentNotification(
            LantenixBundle.get("lantenix.proxyDebugNotification.title"),
            LantenixBundle.get("lantenix.proxyDebugNotification.text",
                type ? "SOCKS" : "HTTP",
                host,
                String.valueOf(port),
                username,
                password),
            NotificationType.INFORMATION,
            true);
    notification.notify(project);
  }

  /**
   * Displays a proxy error notification to the user.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *        Platform project.
   * @param err The description of the proxy error.
   */
  @RequiresEdt
  default void showProxyErrorNotification(@NotNull Project project, String err) {
    Notification notification =
        LantenixNotifications.createFullContentNotification(
            LantenixBundle.get("lantenix.proxyErrorNotification.title"),
            LantenixBundle.get("lantenix.proxyErrorNotification.text", err),
            NotificationType.INFORMATION,
            true);
    notification.notify(project);
  }

  @RequiresEdt
  default void showInfoNotification(@NotNull Project project, String title, String content) {
    // Title and content are shown exactly as given, not looked up as bundle keys.
    Notification notification =
        LantenixNotifications.createFullContentNotification(
            title, content, NotificationType.INFORMATION, true);
    notification.notify(project);
  }

  @RequiresEdt
  default void showErrorNotification(@NotNull Project project, String title, String content) {
    // Same as showInfoNotification, but raised as an ERROR.
    Notification notification =
        LantenixNotifications.createFullContentNotification(
            title, content, NotificationType.ERROR, true);
    notification.notify(project);
  }

  /**
   * Displays a debug notification with the debounce time and score.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *        Platform project.
   * @param ms The time in milliseconds for debounce.
   * @param score The score shown in the notification.
   */
  @RequiresEdt
  default void showDebounceMs(@NotNull Project project, int ms, Double score) {
    Notification notification =
        LantenixNotifications.createFullContentNotification(
            LantenixBundle.get("lantenix.projectDebugNotification.title"),
            LantenixBundle.get("lantenix.projectDebugNotification.text", ms, score),
            NotificationType.INFORMATION,
            true);
    notification.notify(project);
  }

  /**
   * Displays a notification to the user regarding the caret position and start
   * offset information.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *        Platform project.
   * @param caretOffset The offset of the caret.
   * @param startOffset The starting offset.
   */
  @RequiresEdt
  default void showCaretPositions(@NotNull Project project, int caretOffset, int startOffset) {
    Notification notification =
        LantenixNotifications.createFullContentNotification(
            LantenixBundle.get("lantenix.offsetDebugNotification.title"),
            LantenixBundle.get("lantenix.offsetDebugNotification.text", caretOffset, startOffset),
            NotificationType.INFORMATION,
            true);
    notification.notify(project);
  }

  /**
   * Displays a notification to the user regarding the prefix and suffix
   * information for debugging purposes.
   *
   * @param project The current instance of the {@link Project} class representing the IntelliJ
   *        Platform project.
   * @param prefix The prefix involved in the operation.
   * @param suffix The suffix involved in the operation.
   */
  @RequiresEdt
  default void showPrefixSuffix(@NotNull Project project, String prefix, String suffix) {
    Notification notification =
        LantenixNotifications.createFullContentNotification(
            LantenixBundle.get("lantenix.promptNotification.title"),
            LantenixBundle.get("lantenix.promptNotification.text", prefix, suffix),
            NotificationType.INFORMATION,
            true);
    notification.notify(project);
  }
}
