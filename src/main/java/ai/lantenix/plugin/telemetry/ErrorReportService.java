/*
 * Declares the application-level error-reporting contract, looked up through the platform's
 * service container. Callers pass the exception and its string properties, plus either an
 * attachment count or the attachments themselves.
 */
package ai.lantenix.plugin.telemetry;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Attachment;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ErrorReportService {
    @NotNull
    static ErrorReportService getInstance() {
        return ApplicationManager.getApplication().getService(ErrorReportService.class);
    }

    void reportException(@NotNull Throwable original, @NotNull Map<String, String> properties, int attachmentCount);
    void reportExceptionSecure(@NotNull Throwable original, @NotNull Map<String, String> properties, @NotNull List<Attachment> attachments);
}
