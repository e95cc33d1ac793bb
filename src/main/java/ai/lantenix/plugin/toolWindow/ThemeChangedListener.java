/*
 * Calls AskLantenixContent.refresh once on every change of the IDE look and feel.
 */
package ai.lantenix.plugin.toolWindow;

import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;

import org.jetbrains.annotations.NotNull;

public class ThemeChangedListener implements LafManagerListener {
    @Override
    public void lookAndFeelChanged(@NotNull LafManager source) {
        AskLantenixContent.refresh();
    }
}
