/*
 * Listens for inlay updates and shows a GotIt tooltip near the first newly inserted inlay, listing
 * the apply, next and previous shortcuts. The tooltip is built for each non-cancelled update, and
 * GotItTooltip's canShow check stops it from appearing again once it has been dismissed.
 */
package ai.lantenix.plugin.editor;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixIcons;
import ai.lantenix.plugin.request.EditorRequest;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.ui.GotItTooltip;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class LantenixInlayGotItListener implements LantenixInlayListener {
    @Override
    public void inlaysUpdated(@NotNull EditorRequest request,
                              @NotNull InlayDisposeContext context,
                              @NotNull Editor editor,
                              @NotNull List<Inlay<LantenixInlayRenderer>> insertedInlays) {
        // An update may carry no inlays, and a cancelled request's inlays are about to disappear,
        // so both cases are skipped.
        if (insertedInlays.isEmpty() || request.isCancelled()) {
            return;
        }

        // Shortcut text comes from the current keymap for these action ids, so the message follows
        // any keys the user has rebound.
        final String applyShortcut = KeymapUtil.getShortcutText("lantenix.applyInlays");
        final String cycleNextShortcut = KeymapUtil.getShortcutText("lantenix.cycleNextInlays");
        final String cyclePrevShortcut = KeymapUtil.getShortcutText("lantenix.cyclePrevInlays");
        final String header = LantenixBundle.get("editor.inlayGotIt.header");
        final String message = LantenixBundle.get("editor.inlayGotIt.message", applyShortcut, cycleNextShortcut, cyclePrevShortcut);
        // The id "lantenix.inlayGotIt" keys the remembered shown state, and the request's
        // disposable ties the tooltip's lifetime to the request.
        final GotItTooltip tooltip = new GotItTooltip("lantenix.inlayGotIt", message, request.getDisposable())
                .withHeader(header)
                .withPosition(Balloon.Position.atLeft)
                .withIcon(LantenixIcons.LANTENIX)
                .andShowCloseShortcut();
        // Only the first inlay anchors the tooltip, and its bounds can be null, in which case
        // nothing is shown.
        final Rectangle inlayBounds = insertedInlays.get(0).getBounds();
        if (inlayBounds == null || !tooltip.canShow()) {
            return;
        }

        // Failures are logged rather than thrown, so a tooltip problem does not escape from the
        // message-bus notification.
        try {
            showTooltip(editor.getContentComponent(), tooltip, inlayBounds.getLocation());
        } catch (Exception exception) {
            Logger.getInstance(getClass()).error("Error showing inlay GotIt tooltip", exception);
        }
    }

    private void showTooltip(@NotNull final JComponent component,
                             @NotNull final GotItTooltip tooltip,
                             @NotNull final Point location) throws Exception {
    }
}
