// Stand-in for the IntelliJ Platform's Attachment, written from the plugin's calls.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;

import java.nio.charset.StandardCharsets;

public final class Attachment {
    private final String path;
    private final String content;

    public Attachment(@NotNull String path, @NotNull String content) {
        this.path = path;
        this.content = content;
    }

    public @NotNull String getPath() { return path; }

    public byte @NotNull [] getBytes() { return content.getBytes(StandardCharsets.UTF_8); }
}
