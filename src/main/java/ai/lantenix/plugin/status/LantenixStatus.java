/*
 * Lists the plugin states, each tied to the icon the status bar shows for it. Several states share
 * an icon: UnknownError and AgentError both use the error icon, and Unsupported and AgentBroken
 * both use the disabled icon. The tooltip, which prints the constant's name, is what tells such
 * states apart.
 */
package ai.lantenix.plugin.status;

import ai.lantenix.plugin.LantenixIcons;

import javax.swing.Icon;

/**
 * Plugin status shown by the status bar widget.
 */
public enum LantenixStatus {
    Ready(LantenixIcons.StatusBarIcon),
    NotSignedIn(LantenixIcons.StatusBarIconNotSignedIn),
    Unsupported(LantenixIcons.StatusBarIconDisabled),
    UnknownError(LantenixIcons.StatusBarIconError),
    CompletionInProgress(LantenixIcons.StatusBarCompletionInProgress),
    AgentWarning(LantenixIcons.StatusBarIconWarning),
    AgentError(LantenixIcons.StatusBarIconError),
    AgentBroken(LantenixIcons.StatusBarIconDisabled);

    private final Icon icon;

    LantenixStatus(Icon icon) {
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }
}
