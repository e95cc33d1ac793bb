package ai.lantenix.plugin.editor;

import ai.lantenix.plugin.request.EditorRequest;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.Inlay;
import com.intellij.util.messages.Topic;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LantenixInlayListener {
    /**
     * Message bus topic that carries inlay updates to subscribers such as
     * LantenixInlayGotItListener. The inserted list may be empty, so subscribers must check it.
     */
    Topic<LantenixInlayListener> TOPIC = Topic.create("lantenix.inlaysUpdate", LantenixInlayListener.class);

    /**
     * Notifies that inlays has been updated in {@code editor}.
     *
     * @param request        The request for the inlays.
     * @param context        The context - see {@link ai.lantenix.plugin.editor.InlayDisposeContext}.
     * @param editor         The editor from which inlays were updated.
     * @param insertedInlays The new inlays.
     */
    void inlaysUpdated(@NotNull EditorRequest request,
                       @NotNull InlayDisposeContext context,
                       @NotNull Editor editor,
                       @NotNull List<Inlay<LantenixInlayRenderer>> insertedInlays);
}
