/*
 * Runs at most once per activity instance, on a background thread and never in unit-test mode, to
 * prepare Lantenix for a project at startup. It refreshes the service status, then stores the Ask
 * language as "zh-CN" or "en-US" depending on whether the "com.intellij.zh" plugin is present and
 * enabled. For a signed-out user it either opens the Ask tool window (the first startup after the
 * stored plugin version differs) or shows a forced login notification, and then marks the status
 * NotSignedIn and refreshes the status bar. Tool-window work is posted to the UI thread, while the
 * notify helpers defer display through afterInit until the project finishes initializing.
 */
package ai.lantenix.plugin.github;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixNotifications;
import ai.lantenix.plugin.LantenixPlugin;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixApplicationState;
import ai.lantenix.plugin.status.LantenixStatus;
import ai.lantenix.plugin.status.LantenixStatusService;
import ai.lantenix.plugin.statusBar.StatusBarWidget;
import ai.lantenix.plugin.toolWindow.AskLantenixContent;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.DumbAwareRunnable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Background startup activity that, once per instance, sets the Ask LanteNix language from the
 * installed plugins and steers a signed-out user toward login.
 */
public class LantenixAuthStartupActivity implements StartupActivity.Background {

  /**
   * Guards the startup work: compareAndSet lets exactly one call win, so later or concurrent calls
   * on this instance, for any project, do nothing.
   */
  private final AtomicBoolean hasRun = new AtomicBoolean(false);

  @RequiresBackgroundThread
  @Override
  public void runActivity(@NotNull Project project) {
    if (hasRun.compareAndSet(false, true)) {
      // Tests skip the whole flow, so no status refresh, settings writes, tool window or
      // notifications happen under the test runner.
      if (!ApplicationManager.getApplication().isUnitTestMode()) {
        handleAuthNotifications(project);
      }
    }
  }

  private void handleAuthNotifications(@NotNull Project project) {
    LantenixService service = LantenixService.getInstance();

    // The status is refreshed before isSignedIn is read below, so the sign-in branch sees the
    // refreshed state.
    service.refreshStatus();

    LantenixApplicationState settings = LantenixApplicationSettings.settings();

    PluginId pluginId = null;
    try {
      // PluginId.findId is looked up reflectively. Any reflective failure leaves pluginId null,
      // and the stored askLantenixLanguageEnum then keeps its previous value.
      Method findIdMethod = PluginId.class.getMethod("findId", String.class);
      pluginId = (PluginId)findIdMethod.invoke(null, "com.intellij.zh");
    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassCastException ignored) { }

    // A found plugin id whose descriptor is missing or disabled selects "en-US", and only an
    // enabled descriptor selects "zh-CN".
    if (pluginId != null) {
      PluginDescriptor pluginDescriptor = PluginManagerCore.getPlugin(pluginId);
      boolean isPluginEnabled = pluginDescriptor != null && pluginDescriptor.isEnabled();
      if (isPluginEnabled) { // 中文版
        settings.askLantenixLanguageEnum = "zh-CN";
      } else { // 英文版
        settings.askLantenixLanguageEnum = "en-US";
      }
    }

    if (!service.isSignedIn()) {
      // A stored version that differs from the running one, e.g. "1.0" stored while "1.1" runs,
      // opens the Ask window and records "1.1", so the next signed-out startup takes the
      // login-notification branch instead.
      if (!settings.lastPluginVersion.equals(LantenixPlugin.getVersion())) {
        openAskLantenix(project);
        settings.lastPluginVersion = LantenixPlugin.getVersion();
      } else {
        // Passing force as true shows the login prompt on every such startup, ignoring and not
        // setting the signinNotificationShown flag.
        service.showLoginNotification(project, true);
      }
      LantenixStatusService.notifyApplication(LantenixStatus.NotSignedIn);
      StatusBarWidget.update(project);
      return;
    }
  }

  private void openAskLantenix(@NotNull Project project) {
    // The activity runs off the UI thread, so tool-window and editor access is posted to the UI
    // thread with invokeLater.
    ApplicationManager.getApplication().invokeLater(() -> {
      final ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("lantenixToolWindow");
      if (toolWindow != null) {
        toolWindow.show();
      }

      if (toolWindow != null) {
        // Existing tabs are cleared first, so after this call the window holds only the single new
        // Ask tab.
        toolWindow.getContentManager().removeAllContents(true);
      }
      if (toolWindow == null) {
        return;
      }
      ContentManager contentManager = toolWindow.getContentManager();

      Editor editor = null;
      final var editorManager = FileEditorManager.getInstance(project);
      // Any exception while reading the selected editor is treated the same as having no editor,
      // which falls into the default-language branch.
      try {
        editor = editorManager != null ? editorManager.getSelectedTextEditor() : null;
      } catch (Exception ex) {
        editor = null;
      }

      // Without an editor there is no file to derive a language from, so the content is built with
      // "Java" as its language.
      if (editor == null) {
        // 必须为 content 设定默认的 language
        JPanel panel = AskLantenixContent.getContent(editor, "Java");
        Content labelContent = contentManager.getFactory().createContent(panel, "Ask CodeGeeXᵇᵉᵗᵃ", false);
        labelContent.setCloseable(false);
        toolWindow.getContentManager().addContent(labelContent);
        contentManager.setSelectedContent(labelContent);
      } else {
        // Yields the file type name of the editor's file, or "text" when the file or its virtual
        // file cannot be resolved.
        String language = LantenixService.getInstance().getLanguageFromEditor(editor);
        JPanel panel = AskLantenixContent.getContent(editor, language);
        Content labelContent = contentManager.getFactory().createContent(panel, "Ask CodeGeeXᵇᵉᵗᵃ", false);
        labelContent.setCloseable(false);
        toolWindow.getContentManager().addContent(labelContent);
        contentManager.setSelectedContent(labelContent);
      }
    });
  }

  private void notifyAgentUnavailable(@NotNull Project project) {
    LantenixStatusService.notifyApplication(LantenixStatus.Unsupported);
    Notification notification = LantenixNotifications.createFullContentNotification(
        LantenixBundle.get("agent.unsupportedNotification.title"),
        LantenixBundle.get("agent.unsupportedNotification.message"),
        NotificationType.WARNING,
        true);
    // Status is published immediately, but the warning itself waits until project initialization
    // completes.
    afterInit(project, () -> notification.notify(project));
  }

  private void notifyTokenExpired(@NotNull Project project) {
    LantenixStatusService.notifyApplication(LantenixStatus.UnknownError);
    Notification notification = LantenixNotifications.createFullContentNotification(
        LantenixBundle.get("lantenix.login.lantenixToken.unknownError.title"),
        LantenixBundle.get("lantenix.login.lantenixToken.unknownError.message"),
        NotificationType.ERROR,
        true);
    afterInit(project, () -> notification.notify(project));
  }

  private void notifyInvalidGitHubToken(@NotNull Project project) {
    LantenixStatusService.notifyApplication(LantenixStatus.UnknownError);
    Notification notification = LantenixNotifications.createFullContentNotification(
        LantenixBundle.get("lantenix.login.lantenixToken.invalidGitHubToken.title"),
        LantenixBundle.get("lantenix.login.lantenixToken.invalidGitHubToken.message"),
        NotificationType.ERROR,
        true);
    // The expiring action closes the notification on click, then logs out of GitHubService, marks
    // the status NotSignedIn and starts an interactive login for this project, in that order.
    notification.addAction(
        NotificationAction.createSimpleExpiring(LantenixBundle.get("lantenix.loginNotification.loginAction"), () -> {
          GitHubService service = GitHubService.getInstance();
          service.logout();
          LantenixStatusService.notifyApplication(LantenixStatus.NotSignedIn);
          service.loginInteractive(project);
        }));
    afterInit(project, () -> notification.notify(project));
  }

  /**
   * Invokes given action after completion of project initialization.
   *
   * @param project the IntelliJ Platform project
   * @param action the action to launch later
   */
  private static void afterInit(@NotNull Project project, @NotNull DumbAwareRunnable action) {
    // Defers the action through the platform StartupManager until the project reports
    // initialization complete.
    StartupManager.getInstance(project).runWhenProjectIsInitialized(action);
  }
}
