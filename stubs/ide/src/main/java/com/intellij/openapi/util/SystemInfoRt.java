// Stand-in for the IntelliJ Platform's SystemInfoRt, written from the plugin's calls.
package com.intellij.openapi.util;

import java.util.Locale;

public final class SystemInfoRt {
    public static final String OS_NAME = System.getProperty("os.name");
    public static final String OS_VERSION = System.getProperty("os.version").toLowerCase(Locale.ENGLISH);
    private static final String OS = OS_NAME.toLowerCase(Locale.ENGLISH);
    public static final boolean isWindows = OS.startsWith("windows");
    public static final boolean isMac = OS.startsWith("mac");
    public static final boolean isLinux = OS.startsWith("linux");
    public static final boolean isUnix = !isWindows;
}
