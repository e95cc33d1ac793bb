/*
 * Static helper, not meant to be instantiated, that reaches a tool window's empty text through the
 * extended ToolWindowEx interface, which plain ToolWindow does not offer.
 */
package ai.lantenix.plugin.toolWindow;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.util.ui.StatusText;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ToolWindowUtil {
    private ToolWindowUtil() {
    }

    /**
     * Null when the window does not expose an empty text.
     */
    static @Nullable StatusText getEmptyText(@NotNull ToolWindow window) {
        return window instanceof ToolWindowEx ? ((ToolWindowEx) window).getEmptyText() : null;
    }
}
