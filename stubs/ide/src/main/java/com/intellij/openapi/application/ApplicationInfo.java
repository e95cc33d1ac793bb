// Stand-in for the IntelliJ Platform's ApplicationInfo, written from the plugin's calls.
package com.intellij.openapi.application;

import com.intellij.openapi.util.BuildNumber;
import org.jetbrains.annotations.NotNull;

public class ApplicationInfo {
    private static final ApplicationInfo INSTANCE = new ApplicationInfo();
    private final BuildNumber build = BuildNumber.fromString(System.getProperty("standin.ide.build", "IU-233.11799.241"));

    public static @NotNull ApplicationInfo getInstance() { return INSTANCE; }

    public @NotNull BuildNumber getBuild() { return build; }

    /**
     * Derived from the baseline, so 233 gives 2023; the platform reads it from product info.
     */
    public @NotNull String getMajorVersion() { return String.valueOf(2000 + build.getBaselineVersion() / 10); }
}
