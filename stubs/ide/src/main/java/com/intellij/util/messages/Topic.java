// Stand-in for the IntelliJ Platform's Topic, written from the plugin's calls.
package com.intellij.util.messages;

import org.jetbrains.annotations.NotNull;

/**
 * The platform's Topic also keeps a broadcast direction; this stub keeps none.
 */
public class Topic<L> {
    private final String displayName;
    private final Class<L> listenerClass;

    public Topic(@NotNull Class<L> listenerClass) {
        this(listenerClass.getSimpleName(), listenerClass);
    }

    public Topic(@NotNull String displayName, @NotNull Class<L> listenerClass) {
        this.displayName = displayName;
        this.listenerClass = listenerClass;
    }

    public static <L> @NotNull Topic<L> create(@NotNull String displayName, @NotNull Class<L> listenerClass) {
        return new Topic<>(displayName, listenerClass);
    }

    public @NotNull Class<L> getListenerClass() { return listenerClass; }

    @Override
    public String toString() { return displayName; }
}
