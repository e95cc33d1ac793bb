// Stand-in for the IntelliJ Platform's Presentation, written from the plugin's calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class Presentation implements Cloneable {
    private String text, description;
    private Icon icon, disabledIcon;
    private boolean enabled = true, visible = true;

    public @Nullable String getText() { return text; }

    public void setText(@Nullable String text) { this.text = text; }

    public @Nullable String getDescription() { return description; }

    public void setDescription(@Nullable String description) { this.description = description; }

    public @Nullable Icon getIcon() { return icon; }

    public void setIcon(@Nullable Icon icon) { this.icon = icon; }

    public @Nullable Icon getDisabledIcon() { return disabledIcon; }

    public void setDisabledIcon(@Nullable Icon icon) { disabledIcon = icon; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isEnabledAndVisible() { return enabled && visible; }

    public void setEnabledAndVisible(boolean value) { enabled = visible = value; }

    @Override
    public Presentation clone() {
        try {
            return (Presentation) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
