// The stand-in IDE's action manager: the actions of plugin.xml by id, each created once.
package standin.ide;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.util.IconLoader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.KeyStroke;
import java.util.HashMap;
import java.util.Map;

/**
 * Only the first keystroke becomes the shortcut, whereas IntelliJ also reads a second keystroke
 * and the keymap that an action's shortcut belongs to.
 */
public final class IdeActions extends ActionManager {
    private final Map<String, AnAction> actions = new HashMap<>();
    private final IdeApplication app;

    IdeActions(IdeApplication app) {
        this.app = app;
    }

    public static @NotNull IdeActions get() {
        return IdeApplication.get().actions;
    }

    public synchronized @Nullable AnAction getAction(@NotNull String id) {
        if (actions.containsKey(id)) return actions.get(id);
        AnAction action = null;
        for (Map<String, String> a : app.xml.actions) {
            if (!id.equals(a.get("id"))) continue;
            try {
                action = (AnAction) app.create(Ide.loadClass(a.get("class")));
                if (a.containsKey("text")) action.getTemplatePresentation().setText(a.get("text"));
                if (a.containsKey("description")) action.getTemplatePresentation().setDescription(a.get("description"));
                if (a.containsKey("keyboard-shortcut")) action.setShortcutSet(new CustomShortcutSet(KeyStroke.getKeyStroke(a.get("keyboard-shortcut"))));
                if (a.containsKey("icon")) action.getTemplatePresentation().setIcon(IconLoader.getIcon(a.get("icon"), action.getClass()));
            } catch (RuntimeException | LinkageError e) {
                System.err.println("standin: action " + id + " skipped: " + e);
            }
        }
        actions.put(id, action);
        return action;
    }
}
