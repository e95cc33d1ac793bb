/*
 * Status-bar action that shows the current status as its icon and does nothing when clicked.
 * Because it is DumbAware, it also runs during indexing, and update re-reads the status service
 * each time the platform refreshes the presentation.
 */
package ai.lantenix.plugin.statusBar;

import ai.lantenix.plugin.status.LantenixStatus;
import ai.lantenix.plugin.status.LantenixStatusService;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.Pair;

import org.jetbrains.annotations.NotNull;

class StatusItemAction extends AnAction implements DumbAware {

    @Override
    public void update(@NotNull AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        // Kept disabled so it serves only as an indicator, which makes the platform draw the
        // disabled icon.
        presentation.setEnabled(false);
        Pair<LantenixStatus, String> status = LantenixStatusService.getCurrentStatus();
        // The icon goes in the disabled slot because that slot is what a disabled presentation
        // renders.
        presentation.setDisabledIcon(status.first.getIcon());
        presentation.setText("YEEAH!");
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // No need to implement.
    }
}
