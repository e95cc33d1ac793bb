package ai.lantenix.plugin.toolWindow;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBPanelWithEmptyText;
import com.intellij.ui.components.panels.VerticalLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Vertical list of solution panels with an empty text; its panels are removed when the parent is
 * disposed.
 */
class DataProviderPanel extends JBPanelWithEmptyText implements DataProvider {
    DataProviderPanel(@NotNull Disposable parent) {
        super(new VerticalLayout(0));
        Disposer.register(parent, this::removeAll);
    }

    @Override
    public @Nullable Object getData(@NotNull String dataId) {
        return null;
    }
}
