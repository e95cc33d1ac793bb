/*
 * Registers an editor-based status bar widget with the platform: the platform asks this factory
 * for a fixed id and a bundle-resolved display name, then calls createWidget to build the widget
 * for a project.
 */
package ai.lantenix.plugin.statusBar;

import ai.lantenix.plugin.LantenixBundle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.impl.status.widget.StatusBarEditorBasedWidgetFactory;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class WidgetFactory extends StatusBarEditorBasedWidgetFactory{

    @Override
    public @NonNls @NotNull String getId() {
        return "ai.lantenix.plugin";
    }

    @Override
    public @Nls @NotNull String getDisplayName() {
        return LantenixBundle.get("statusBar.displayName");
    }

    @Override
    public @NotNull com.intellij.openapi.wm.StatusBarWidget createWidget(@NotNull Project project) {
        // Each call builds a fresh widget bound to the given project.
        return new StatusBarWidget(project);
    }

    @Override
    public void disposeWidget(@NotNull com.intellij.openapi.wm.StatusBarWidget widget) {
    }

}
