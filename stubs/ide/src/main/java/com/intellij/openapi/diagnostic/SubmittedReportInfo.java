// Stand-in for the IntelliJ Platform's SubmittedReportInfo, written from the plugin's calls.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;

public class SubmittedReportInfo {
    public enum SubmissionStatus { NEW_ISSUE }

    private final SubmissionStatus status;

    public SubmittedReportInfo(@NotNull SubmissionStatus status) {
        this.status = status;
    }

    public @NotNull SubmissionStatus getStatus() { return status; }
}
