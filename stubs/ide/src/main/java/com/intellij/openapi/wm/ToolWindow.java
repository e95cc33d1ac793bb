// Stand-in for the IntelliJ Platform's ToolWindow, written from the plugin's calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.util.List;

public interface ToolWindow {
    @NotNull String getId();

    @NotNull ContentManager getContentManager();

    void show();

    void show(@Nullable Runnable runnable);

    void hide();

    boolean isVisible();

    @NotNull Disposable getDisposable();

    @NotNull JComponent getComponent();

    void setTitleActions(@NotNull List<? extends AnAction> actions);

    void addContentManagerListener(@NotNull ContentManagerListener listener);
}
