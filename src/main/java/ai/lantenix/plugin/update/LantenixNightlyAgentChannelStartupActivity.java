/*
 * At project startup, warns the user when the IDE's custom plugin repositories contain the agent
 * nightly channel. Nothing happens in unit test mode, when the local checkAgentNightlyChannel
 * setting is off, or after this instance has already run once. The warning has two expiring
 * actions, and both turn the setting off so the warning does not come back. One action also swaps
 * the agent channel for the regular nightly channel in the stored host list; the other only hides
 * the warning.
 */
package ai.lantenix.plugin.update;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixNotifications;
import ai.lantenix.plugin.settings.LantenixLocalApplicationSettings;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class LantenixNightlyAgentChannelStartupActivity implements StartupActivity {
  private final static Logger LOG = Logger.getInstance(LantenixNightlyAgentChannelStartupActivity.class);
  private final static String AGENT_NIGHTLY_CHANNEL = "https://plugins.jetbrains.com/plugins/nightly-agent/17718";
  public final static String NIGHTLY_CHANNEL = "https://plugins.jetbrains.com/plugins/nightly/17718";
  private final AtomicBoolean hasRun = new AtomicBoolean(false);

  @Override
  public void runActivity(@NotNull Project project) {
    // compareAndSet lets only the first call on this instance pass, even when several projects
    // open at the same time.
    if (!hasRun.compareAndSet(false, true)) {
      return;
    }

    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return;
    }

    if (!LantenixLocalApplicationSettings.settings().checkAgentNightlyChannel) {
      return;
    }

    // The host list is read once. The same list is logged later if removal finds nothing.
    List<String> hostListCopy = UpdateSettings.getInstance().getPluginHosts();
    if (hostListCopy.contains(AGENT_NIGHTLY_CHANNEL)) {
      Notification notification = LantenixNotifications.createFullContentNotification(
          LantenixBundle.get("nightlyChannelNotification.title"),
          LantenixBundle.get("nightlyChannelNotification.message"),
          NotificationType.WARNING,
          true
      );

      notification.addAction(NotificationAction.createSimpleExpiring(LantenixBundle.get("nightlyChannelNotification.removeChannelButton"), () -> {
        LantenixLocalApplicationSettings.settings().checkAgentNightlyChannel = false;
        // removeIf edits the stored host list in the update settings and returns false when no
        // entry matched.
        boolean ok = UpdateSettings.getInstance().getStoredPluginHosts().removeIf(host -> AGENT_NIGHTLY_CHANNEL.equals(host));
        if (!ok) {
          LOG.warn("Failed to remove the nightly-agent channel: " + hostListCopy);
        }
        // The regular nightly channel is added whether or not the removal matched.
        UpdateSettings.getInstance().getStoredPluginHosts().add(NIGHTLY_CHANNEL);
      }));

      notification.addAction(NotificationAction.createSimpleExpiring(LantenixBundle.get("nightlyChannelNotification.hideButton"), () -> {
        LantenixLocalApplicationSettings.settings().checkAgentNightlyChannel = false;
      }));
      notification.notify(project);
    }
  }
}
