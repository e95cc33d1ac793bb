// The stand-in IDE's tool window: a content manager, an empty text, title actions; content is made when first shown.
package standin.ide;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerListener;
import com.intellij.util.ui.StatusText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.util.List;

public final class IdeToolWindow implements ToolWindowEx {
    private final String id;
    private final Project project;
    private final ToolWindowFactory factory;
    private final IdeContentManager contentManager = new IdeContentManager();
    private final Disposable disposable;
    private final JPanel component = new JPanel();
    private final StatusText emptyText = new StatusText(component) {
        @Override
        protected boolean isStatusVisible() {
            return contentManager.getContentsList().isEmpty();
        }
    };
    private volatile List<? extends AnAction> titleActions = List.of();
    private volatile boolean visible, contentCreated;

    IdeToolWindow(String id, Project project, ToolWindowFactory factory) {
        this.id = id;
        this.project = project;
        this.factory = factory;
        disposable = Disposer.newDisposable("ToolWindow " + id);
        Disposer.register(project, disposable);
    }

    public @NotNull String getId() { return id; }

    public @NotNull Project getProject() { return project; }

    public @NotNull ContentManager getContentManager() { return contentManager; }

    public @Nullable StatusText getEmptyText() { return emptyText; }

    public void show() { show(null); }

    public void show(@Nullable Runnable runnable) {
        visible = true;
        if (!contentCreated) {
            contentCreated = true;
            factory.createToolWindowContent(project, this);
        }
        if (runnable != null) runnable.run();
    }

    public void hide() { visible = false; }

    public boolean isVisible() { return visible; }

    public @NotNull Disposable getDisposable() { return disposable; }

    public @NotNull JComponent getComponent() { return component; }

    public void setTitleActions(@NotNull List<? extends AnAction> actions) { titleActions = List.copyOf(actions); }

    List<? extends AnAction> getTitleActions() { return titleActions; }

    public void addContentManagerListener(@NotNull ContentManagerListener listener) {
        contentManager.addContentManagerListener(listener);
    }
}
