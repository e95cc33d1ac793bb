// Stand-in for the IntelliJ Platform's AnAction, written from the plugin's calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;

public abstract class AnAction {
    /** Client property of a component: the actions whose shortcuts are registered on it. */
    public static final String ACTIONS_KEY = "AnAction.shortcutActions";
    private final Presentation templatePresentation = new Presentation();
    private ShortcutSet shortcutSet = CustomShortcutSet.EMPTY;

    public AnAction() {
    }

    public AnAction(@Nullable String text) {
        templatePresentation.setText(text);
    }

    public AnAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
        templatePresentation.setText(text);
        templatePresentation.setDescription(description);
        templatePresentation.setIcon(icon);
    }

    public void update(@NotNull AnActionEvent e) {
    }

    public abstract void actionPerformed(@NotNull AnActionEvent e);

    public boolean isDumbAware() {
        return this instanceof DumbAware;
    }

    public final @NotNull Presentation getTemplatePresentation() {
        return templatePresentation;
    }

    public final @NotNull ShortcutSet getShortcutSet() {
        return shortcutSet;
    }

    public final void setShortcutSet(@NotNull ShortcutSet shortcutSet) {
        this.shortcutSet = shortcutSet;
    }

    public final void registerCustomShortcutSet(@NotNull ShortcutSet shortcutSet, @Nullable JComponent component) {
        setShortcutSet(shortcutSet);
        if (component != null) actionsOf(component).add(this);
    }

    public final void registerCustomShortcutSet(@NotNull JComponent component, @Nullable Disposable parentDisposable) {
        registerCustomShortcutSet(shortcutSet, component);
        if (parentDisposable != null) Disposer.register(parentDisposable, () -> actionsOf(component).remove(this));
    }

    @SuppressWarnings("unchecked")
    private static List<AnAction> actionsOf(JComponent component) {
        List<AnAction> list = (List<AnAction>) component.getClientProperty(ACTIONS_KEY);
        if (list == null) component.putClientProperty(ACTIONS_KEY, list = new ArrayList<>());
        return list;
    }

    @Override
    public String toString() {
        return String.valueOf(templatePresentation.getText());
    }
}
