// Stand-in for the IntelliJ Platform's ContainerUtil, written from the plugin's calls.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ContainerUtil {
    public static <T> @NotNull List<T> createLockFreeCopyOnWriteList() {
        return new CopyOnWriteArrayList<>();
    }
}
