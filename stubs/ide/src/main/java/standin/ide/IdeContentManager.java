// The stand-in IDE's content manager: the tabs of a tool window, one selected.
package standin.ide;

import com.intellij.openapi.util.Disposer;
import com.intellij.ui.content.*;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IdeContentManager implements ContentManager {
    /**
     * isLockable is ignored and each tab is a TabContent, whereas IntelliJ's factory makes
     * contents that keep the lockable flag.
     */
    private static final ContentFactory FACTORY = (component, displayName, isLockable) -> new TabContent(component, displayName);
    private final List<Content> contents = new CopyOnWriteArrayList<>();
    private final List<ContentManagerListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Content selected;

    public @NotNull ContentFactory getFactory() { return FACTORY; }

    public void addContent(@NotNull Content content) {
        contents.add(content);
        fire(content, contents.indexOf(content), true);
        if (selected == null) setSelectedContent(content);
    }

    public boolean removeContent(@NotNull Content content, boolean dispose) {
        int index = contents.indexOf(content);
        if (index < 0) return false;
        contents.remove(content);
        if (selected == content) selected = contents.isEmpty() ? null : contents.get(Math.max(0, index - 1));
        fire(content, index, false);
        if (dispose) Disposer.dispose(content);
        return true;
    }

    public void removeAllContents(boolean dispose) {
        for (Content c : contents) removeContent(c, dispose);
    }

    public void setSelectedContent(@NotNull Content content) {
        if (!contents.contains(content) || selected == content) return;
        selected = content;
        for (ContentManagerListener l : listeners) l.selectionChanged(new ContentManagerEvent(this, content, contents.indexOf(content)));
    }

    public @Nullable Content getSelectedContent() { return selected; }

    public @Nullable Content findContent(String displayName) {
        for (Content c : contents) if (c.getDisplayName().equals(displayName)) return c;
        return null;
    }

    public @NotNull List<Content> getContentsList() { return List.copyOf(contents); }

    public void requestFocus(@Nullable Content content, boolean forced) {
        if (content != null) setSelectedContent(content);
    }

    public void addContentManagerListener(@NotNull ContentManagerListener listener) {
        listeners.add(listener);
    }

    private void fire(Content content, int index, boolean added) {
        ContentManagerEvent event = new ContentManagerEvent(this, content, index);
        for (ContentManagerListener l : listeners) {
            if (added) l.contentAdded(event); else l.contentRemoved(event);
        }
    }

    private static final class TabContent implements Content {
        private final JComponent component;
        private final String displayName;
        private boolean valid = true;

        TabContent(JComponent component, String displayName) {
            this.component = component;
            this.displayName = displayName;
        }

        public String getDisplayName() { return displayName; }

        public @Nullable JComponent getComponent() { return component; }

        /**
         * The closeable flag is dropped here, while IntelliJ's contents keep it and report it
         * through isCloseable.
         */
        public void setCloseable(boolean closeable) { }

        public boolean isValid() { return valid; }

        public void dispose() { valid = false; }
    }
}
