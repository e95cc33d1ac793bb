// Stand-in for the IntelliJ Platform's AbstractMessage, written from the plugin's calls.
package com.intellij.diagnostic;

import com.intellij.openapi.diagnostic.Attachment;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public abstract class AbstractMessage {
    public abstract @NotNull Throwable getThrowable();

    public abstract @NotNull List<Attachment> getIncludedAttachments();
}
