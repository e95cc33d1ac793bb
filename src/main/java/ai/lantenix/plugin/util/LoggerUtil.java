/*
 * Sends plugin errors to the IDE logger and builds an exception report with a string property map
 * for ErrorReportService. LogAsDebug is a shared consumer that can be passed wherever a throwable
 * handler is expected, and it logs at debug level.
 */
package ai.lantenix.plugin.util;

import ai.lantenix.plugin.telemetry.ErrorReportService;

import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoggerUtil {
    /**
     * Logs a throwable at debug level.
     */
    public static Consumer<Throwable> LogAsDebug = (throwable) -> Logger.getInstance(LoggerUtil.class).debug(throwable);
    /**
     * Passes the message, the possibly null throwable and the attachments straight to
     * logger.error.
     */
    public static void errorAndSecureTelemetry(
            @NotNull Logger logger,
            @NotNull String message,
            @Nullable Throwable original,
            Attachment... attachments)
    {
        logger.error(message, original, attachments);
    }

    private static void reportToSecureTelemetry(@NotNull String message, @Nullable Throwable original) {
        Throwable reportedException;
        // With no throwable given, a new exception is built so the report always has one to send;
        // for example, message "x" gives "Plugin error report: x".
        if (original != null) {
            reportedException = original;
        } else {
            reportedException = new RuntimeException("Plugin error report: " + message);
        }

        Map<String, String> properties = createProperties(message);
        ErrorReportService.getInstance().reportException(reportedException, properties, 0);
    }

    @NotNull
    private static Map<String, String> createProperties(@NotNull String message) {
        // Each map holds exactly two entries: a fixed errorType label and the raw message.
        Map<String, String> properties = new HashMap<>();
        properties.put("errorType", "errorAndSecureTelemetry");
        properties.put("message", message);
        return properties;
    }
}
