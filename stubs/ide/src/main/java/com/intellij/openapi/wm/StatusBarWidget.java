// Stand-in for the IntelliJ Platform's StatusBarWidget, written from the plugin's calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.Disposable;
import com.intellij.util.Consumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.awt.event.MouseEvent;

public interface StatusBarWidget extends Disposable {
    @NotNull String ID();

    default @Nullable WidgetPresentation getPresentation() { return null; }

    default void install(@NotNull StatusBar statusBar) { }

    @Override
    default void dispose() { }

    interface WidgetPresentation {
        default @Nullable String getTooltipText() { return null; }

        default @Nullable Consumer<MouseEvent> getClickConsumer() { return null; }
    }

    interface IconPresentation extends WidgetPresentation {
        @Nullable Icon getIcon();
    }

    interface TextPresentation extends WidgetPresentation {
        @NotNull String getText();
    }

    interface MultipleTextValuesPresentation extends WidgetPresentation {
        @Nullable String getSelectedValue();

        default @Nullable Icon getIcon() { return null; }
    }
}
