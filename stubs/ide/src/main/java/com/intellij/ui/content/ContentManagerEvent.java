// Stand-in for the IntelliJ Platform's ContentManagerEvent, written from the plugin's calls.
package com.intellij.ui.content;

import org.jetbrains.annotations.NotNull;

import java.util.EventObject;

/**
 * Unlike the platform's event, this one offers no getContent or getIndex.
 */
public class ContentManagerEvent extends EventObject {
    private final Content content;
    private final int index;

    public ContentManagerEvent(@NotNull Object source, @NotNull Content content, int index) {
        super(source);
        this.content = content;
        this.index = index;
    }

    @Override
    public String toString() {
        return "ContentManagerEvent[" + content.getDisplayName() + ", " + index + "]";
    }
}
