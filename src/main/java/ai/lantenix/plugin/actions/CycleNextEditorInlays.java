package ai.lantenix.plugin.actions;

import ai.lantenix.plugin.editor.LantenixEditorManager;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

/**
 * Editor action to cycle from one set of Lantenix's inline completions to the next.
 */
public class CycleNextEditorInlays extends AbstractLantenixCycleAction {

    public static final String ID = "lantenix.cycleNextInlays";

    /**
     * Returns false and leaves the shown inlays unchanged when there is no later set. Returns true
     * once the next set is displayed.
     */
    @Override
    protected boolean doCycleAction(@NotNull Editor editor) {
        LantenixEditorManager manager = LantenixEditorManager.getInstance();
        if (manager.hasNextInlaySet(editor)) {
            manager.showNextInlaySet(editor);
            return true;
        }
        return false;
    }
}
