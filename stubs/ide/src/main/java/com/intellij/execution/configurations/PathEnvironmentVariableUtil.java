// Stand-in for the IntelliJ Platform's PathEnvironmentVariableUtil, written from the plugin's calls.
package com.intellij.execution.configurations;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public final class PathEnvironmentVariableUtil {
    public static @Nullable File findExecutableInPathOnAnyOS(String exeName) {
        String path = System.getenv("PATH");
        if (path == null) return null;
        boolean windows = System.getProperty("os.name").startsWith("Windows");
        for (String dir : path.split(File.pathSeparator)) {
            if (dir.isEmpty()) continue;
            // Tries only .exe and .cmd on Windows, where the platform uses the PATHEXT extensions.
            for (String name : windows ? new String[]{exeName + ".exe", exeName + ".cmd", exeName} : new String[]{exeName}) {
                File file = new File(dir, name);
                if (file.isFile()) return file;
            }
        }
        return null;
    }
}
