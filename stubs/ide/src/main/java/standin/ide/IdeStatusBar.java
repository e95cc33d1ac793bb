// The stand-in IDE's status bar of a project: its widgets and info text.
package standin.ide;

import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.StatusBarWidget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IdeStatusBar implements StatusBar {
    private final Map<String, StatusBarWidget> widgets = new ConcurrentHashMap<>();
    private final Map<String, String> painted = new ConcurrentHashMap<>();
    final List<String> order = new CopyOnWriteArrayList<>();
    private volatile String info;

    public void setInfo(@Nullable String text) { info = text; }

    public @Nullable String getInfo() { return info; }

    public void addWidget(@NotNull StatusBarWidget widget) {
        widgets.put(widget.ID(), widget);
        order.add(widget.ID());
        widget.install(this);
        updateWidget(widget.ID());
    }

    public @Nullable StatusBarWidget getWidget(@NotNull String id) { return widgets.get(id); }

    /** Repaints the widget: the runner shows what it painted when it was added or last updated. */
    public synchronized void updateWidget(@NotNull String id) {
        StatusBarWidget widget = widgets.get(id);
        StatusBarWidget.WidgetPresentation p = widget == null ? null : widget.getPresentation();
        if (p != null) painted.put(id, Screen.paint(p));
    }

    @Nullable String painted(@NotNull String id) { return painted.get(id); }
}
