// Stand-in for the IntelliJ Platform's AnAction, written from the plugin's calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.DumbAware;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class AnAction {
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

    /** The action keeps its own shortcut set; no key dispatch is simulated on the component. */
    public final void registerCustomShortcutSet(@NotNull JComponent component, @Nullable Disposable parentDisposable) {
    }

    @Override
    public String toString() {
        return String.valueOf(templatePresentation.getText());
    }
}
