/*
 * Status bar widget that subscribes to the application status topic and, on each event, asks the
 * project's status bar to redraw it. On redraw the status bar pulls getIcon and getTooltipText,
 * which read the current status from LantenixStatusService instead of the event's arguments. The
 * subscription is tied to this widget's lifetime through connect(this).
 */
package ai.lantenix.plugin.statusBar;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixIcons;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.status.LantenixStatus;
import ai.lantenix.plugin.status.LantenixStatusListener;
import ai.lantenix.plugin.status.LantenixStatusService;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.WindowManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the current Lantenix status as an icon; the tooltip carries the status and its message.
 * When the plugin is ready but completions are off for the selected editor, the disabled icon is
 * shown.
 */
public class StatusBarWidget implements com.intellij.openapi.wm.StatusBarWidget, com.intellij.openapi.wm.StatusBarWidget.IconPresentation {
    /**
     * update passes this value to updateWidget, so it must match what ID() returns.
     */
    private static final String ID = "ai.lantenix.plugin";
    private final Project project;

    public StatusBarWidget(@NotNull Project project) {
        this.project = project;
        // The listener ignores the event's status and message; drawing reads the latest status, so
        // bursts of events still show the final state.
        ApplicationManager.getApplication().getMessageBus().connect(this)
                .subscribe(LantenixStatusListener.TOPIC, (status, message) -> update(project));
    }

    public static void update(@NotNull Project project) {
        // The status bar is null when the project has no frame window; in that case nothing is
        // redrawn.
        StatusBar statusBar = WindowManager.getInstance().getStatusBar(project);
        if (statusBar != null) {
            statusBar.updateWidget(ID);
        }
    }

    @Override
    public @NotNull String ID() {
        return ID;
    }

    @Override
    public @Nullable WidgetPresentation getPresentation() {
        return this;
    }

    @Override
    public @Nullable Icon getIcon() {
        LantenixStatus status = LantenixStatusService.getCurrentStatus().first;
        // Example: Ready with completions off for the selected editor shows the disabled icon,
        // while AgentError shows the error icon whatever the settings are.
        return status == LantenixStatus.Ready && !isEnabled() ? LantenixIcons.StatusBarIconDisabled : status.getIcon();
    }

    @Override
    public @Nullable String getTooltipText() {
        Pair<LantenixStatus, String> status = LantenixStatusService.getCurrentStatus();
        // Example: a message of "  timeout " becomes " timeout", giving "<name>: AgentWarning
        // timeout". A null or blank message adds nothing.
        String message = status.second == null || status.second.isBlank() ? "" : " " + status.second.trim();
        return LantenixBundle.get("statusBar.displayName") + ": " + status.first + message;
    }

    private boolean isEnabled() {
        // A disposed project skips FileEditorManager. With no editor the global enableCompletions
        // flag decides; otherwise the per-editor check decides.
        Editor editor = project.isDisposed() ? null : FileEditorManager.getInstance(project).getSelectedTextEditor();
        return editor == null ? LantenixApplicationSettings.settings().enableCompletions : LantenixApplicationSettings.isLantenixEnabled(project, editor);
    }

    @Override
    public void dispose() {
    }
}
