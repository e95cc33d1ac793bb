// Stand-in for the IntelliJ Platform's Presentation, written from the plugin's calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class Presentation implements Cloneable {
    private String text;
    private boolean enabled = true, visible = true;

    public @Nullable String getText() { return text; }

    /**
     * Text is kept as given, with no mnemonic parsing of & or _ as the platform does.
     */
    public void setText(@Nullable String text) { this.text = text; }

    // Description and icons are not shown by the stand-in.
    public void setDescription(@Nullable String description) { }

    public void setIcon(@Nullable Icon icon) { }

    public void setDisabledIcon(@Nullable Icon icon) { }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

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
