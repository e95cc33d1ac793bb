// Stand-in for the IntelliJ Platform's ErrorReportSubmitter, written from the plugin's calls.
package com.intellij.openapi.diagnostic;

import com.intellij.util.Consumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;

public abstract class ErrorReportSubmitter {
    public abstract @NotNull String getReportActionText();

    public boolean submit(IdeaLoggingEvent @NotNull [] events, @Nullable String additionalInfo, @NotNull Component parentComponent,
                          @NotNull Consumer<? super SubmittedReportInfo> consumer) {
        return false;
    }
}
