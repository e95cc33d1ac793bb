// Stand-in for the IntelliJ Platform's BrowserUtil, written from the plugin's calls: URLs are recorded; the runner visits only local ones.
package com.intellij.ide;

import org.jetbrains.annotations.NotNull;
import standin.ide.Ide;

public class BrowserUtil {
    public static void browse(@NotNull String url) {
        Ide.browsed(url);
    }

    public static void open(@NotNull String url) {
        Ide.browsed(url);
    }
}
