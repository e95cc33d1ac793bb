/*
 * Filters each VFS event batch before it is applied and, once applied, forwards it on a pooled
 * thread to LSPManager as close, change and open notifications. prepareChange keeps refresh, move
 * and property-change events, removes duplicates, and wraps them in an LSPChangeApplier. The
 * platform then calls afterVfsChange, which moves the work off its own thread, handles each event
 * in batch order, and finally publishes TOPIC_AFTER_VFS_CHANGE on the application message bus so
 * subscribers run after the whole batch.
 */
package ai.lantenix.plugin.lsp;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.AsyncFileListener;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.util.messages.Topic;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LSPAsyncFileChangesListener implements AsyncFileListener {

    /**
     * Subscribers are invoked once per handled batch, after every event in it has been passed to
     * LSPManager.
     */
    public static Topic<Runnable> TOPIC_AFTER_VFS_CHANGE = Topic.create("afterVfsChange", Runnable.class);

    @Nullable
    @Override
    public LSPChangeApplier prepareChange(final @NotNull List<? extends VFileEvent> events) {
        // Returning null tells the platform there is nothing to do after the change, so no applier
        // runs.
        if (LSPManager.isDisabled()) {
            return null;
        }

        // Reversing before distinct keeps the latest of equal events; reversing back lets handlers
        // run in the batch's order.
        List<? extends VFileEvent> refreshEvents = StreamEx.ofReversed(StreamEx.ofReversed(events)
                .filter(this::isSupportedEvent)
                .distinct()
                .toList()).toList();
        // An empty filtered batch also yields null, so no pooled task or topic message is produced
        // for it.
        return refreshEvents.isEmpty() ? null : new LSPChangeApplier(refreshEvents);
    }

    private boolean isSupportedEvent(final @NotNull VFileEvent e) {
        // Content changes and deletions pass only when they come from a refresh; refresh events of
        // other kinds, such as creations, pass here but are ignored by handleEvent.
        return e.isFromRefresh() || e instanceof VFileMoveEvent || e instanceof VFilePropertyChangeEvent;
    }

    /**
     * Lombok derives equality, hash code and text from the single refreshEvents field.
     */
    @EqualsAndHashCode
    @AllArgsConstructor
    @ToString
    static final class LSPChangeApplier implements AsyncFileListener.ChangeApplier {
        private final static Logger LOG = Logger.getInstance(LSPChangeApplier.class);

        @Getter
        private final List<? extends VFileEvent> refreshEvents;

        @Override
        public void afterVfsChange() {
            // Running on a pooled thread keeps LSP notifications off the thread that applied the
            // VFS change.
            ApplicationManager.getApplication()
                    .executeOnPooledThread(this::afterVfsChangeAsync);
        }

        void afterVfsChangeAsync() {
            LOG.debug("afterVfsChange:", refreshEvents.size());

            LSPManager manager = LSPManager.getInstance();

            for (VFileEvent event : refreshEvents) {
                handleEvent(manager, event);
            }

            // syncPublisher calls subscribers directly on this pooled thread, after the loop has
            // finished.
            ApplicationManager.getApplication()
                    .getMessageBus()
                    .syncPublisher(TOPIC_AFTER_VFS_CHANGE)
                    .run();
        }

        /**
         * Events of any other type fall through without a notification.
         */
        private void handleEvent(final @NotNull LSPManager manager, final @NotNull VFileEvent event) {
            if (event instanceof VFileContentChangeEvent) {
                handleContentChangeEvent(manager, (VFileContentChangeEvent) event);
            } else if (event instanceof VFileDeleteEvent) {
                handleDeleteEvent(manager, (VFileDeleteEvent) event);
            } else if (event instanceof VFileMoveEvent) {
                handleMoveEvent(manager, (VFileMoveEvent) event);
            } else if (event instanceof VFilePropertyChangeEvent) {
                handlePropertyChangeEvent(manager, (VFilePropertyChangeEvent) event);
            }
        }

        private void handleDeleteEvent(final @NotNull LSPManager manager, final @NotNull VFileDeleteEvent event) {
            manager.notifyDidClose(event.getFile());
        }

        private void handleContentChangeEvent(final @NotNull LSPManager manager, final @NotNull VFileContentChangeEvent event) {
            manager.notifyDidChange(event.getFile());
        }

        private void handleMoveEvent(final @NotNull LSPManager manager, final @NotNull VFileMoveEvent event) {
            VirtualFile file = event.getFile();
            // The close uses the old path, because the file object now reports its new location.
            manager.notifyDidClose(file, event.getOldPath());

            // The file is reopened under its new path only when it is still valid and a project
            // can be found for it; otherwise it stays closed.
            if (file.isValid()) {
                Project project = ProjectUtil.guessProjectForFile(file);
                if (project != null) {
                    manager.notifyDidOpen(project, file);
                }
            }
        }

        private void handlePropertyChangeEvent(final @NotNull LSPManager manager, final @NotNull VFilePropertyChangeEvent event) {
            // Only renames matter; other property changes, such as writability, are ignored.
            if (!VirtualFile.PROP_NAME.equals(event.getPropertyName())) {
                return;
            }

            VirtualFile file = event.getFile();
            // A rename is handled like a move: close under the old path, then reopen in the
            // guessed project.
            manager.notifyDidClose(file, event.getOldPath());
            if (file.isValid()) {
                Project project = ProjectUtil.guessProjectForFile(file);
                if (project != null) {
                    manager.notifyDidOpen(project, file);
                }
            }
        }
    }
}
