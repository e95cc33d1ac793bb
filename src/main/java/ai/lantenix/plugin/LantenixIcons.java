/*
 * Holds the plugin's icons as static constants, each SVG loaded once relative to this class; the
 * status bar set covers the signed-in, not-signed-in, disabled, error, warning and in-progress
 * states.
 */
package ai.lantenix.plugin;

import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.AnimatedIcon;

import javax.swing.Icon;

public final class LantenixIcons {

    public static final Icon LANTENIX = IconLoader.getIcon("icons/lantenix.svg", LantenixIcons.class);

    /**
     * This is an alias, not a copy, so the status bar and LANTENIX share one Icon instance.
     */
    public static final Icon StatusBarIcon = LANTENIX;
    public static final Icon StatusBarIconNotSignedIn = IconLoader.getIcon("icons/lantenix_notsignedin.svg", LantenixIcons.class);
    public static final Icon StatusBarIconDisabled = IconLoader.getIcon("icons/lantenix_disabled.svg", LantenixIcons.class);
    public static final Icon StatusBarIconError = IconLoader.getIcon("icons/lantenix_error.svg", LantenixIcons.class);
    public static final Icon StatusBarIconWarning = IconLoader.getIcon("icons/lantenix_warning.svg", LantenixIcons.class);
    /**
     * Unlike the others, this is an animated spinner built in code rather than loaded from an SVG
     * resource.
     */
    public static final Icon StatusBarCompletionInProgress = new AnimatedIcon.Default();

    public static final Icon ToolWindowIcon = IconLoader.getIcon("icons/lantenix_toolwindow.svg", LantenixIcons.class);

}
