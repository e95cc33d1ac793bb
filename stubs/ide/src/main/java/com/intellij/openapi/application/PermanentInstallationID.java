// Stand-in for the IntelliJ Platform's PermanentInstallationID, written from the plugin's calls.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class PermanentInstallationID {
    public static @NotNull String get() {
        return UUID.nameUUIDFromBytes((System.getProperty("user.name") + "@" + System.getProperty("user.home")).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
