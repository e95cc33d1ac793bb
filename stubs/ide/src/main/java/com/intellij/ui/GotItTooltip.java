// Stand-in for the IntelliJ Platform's GotItTooltip, written from the plugin's calls.
package com.intellij.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.popup.Balloon;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public class GotItTooltip {
    public GotItTooltip(@NotNull String id, @NotNull String text, @NotNull Disposable parentDisposable) {
    }

    public @NotNull GotItTooltip withHeader(@NotNull String header) { return this; }

    public @NotNull GotItTooltip withPosition(@NotNull Balloon.Position position) { return this; }

    public @NotNull GotItTooltip withIcon(@NotNull Icon icon) { return this; }

    public @NotNull GotItTooltip andShowCloseShortcut() { return this; }

    /**
     * Always true here; the platform answers false once the tooltip with this id has been shown
     * enough times.
     */
    public boolean canShow() { return true; }
}
