package ai.lantenix.plugin.actions;

import ai.lantenix.plugin.editor.LantenixEditorManager;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

/**
 * Editor action that allows to cycle back through previous sets of Lantenix inline completions.
 */
public class CyclePreviousEditorInlays extends AbstractLantenixCycleAction {

    public static final String ID = "lantenix.cyclePrevInlays";

    /**
     * Returns false and leaves the shown inlays unchanged when there is no earlier set. Returns
     * true once the previous set is displayed.
     */
    @Override
    protected boolean doCycleAction(@NotNull Editor editor) {
        LantenixEditorManager manager = LantenixEditorManager.getInstance();
        if (manager.hasPreviousInlaySet(editor)) {
            manager.showPreviousInlaySet(editor);
            return true;
        }
        return false;
    }
}
