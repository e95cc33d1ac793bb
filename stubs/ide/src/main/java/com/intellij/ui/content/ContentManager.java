// Stand-in for the IntelliJ Platform's ContentManager, written from the plugin's calls.
package com.intellij.ui.content;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface ContentManager {
    @NotNull ContentFactory getFactory();

    void addContent(@NotNull Content content);

    boolean removeContent(@NotNull Content content, boolean dispose);

    void removeAllContents(boolean dispose);

    void setSelectedContent(@NotNull Content content);

    @Nullable Content getSelectedContent();

    @Nullable Content findContent(String displayName);

    @NotNull List<Content> getContentsList();

    void requestFocus(@Nullable Content content, boolean forced);

    void addContentManagerListener(@NotNull ContentManagerListener listener);
}
