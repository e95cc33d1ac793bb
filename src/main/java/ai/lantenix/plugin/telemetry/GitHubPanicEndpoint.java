/*
 * Builds telemetry JSON envelopes for exceptions and events, and sends them with an HTTP POST.
 * Each envelope is an outer map holding a version, a timestamp, a severity, a fixed name, the
 * channel's key and a data map. The data map holds either exception data with a stack-trace tree,
 * or event data with a name and measurements. Properties are merged with the static context
 * properties, then everything is serialized with Gson. Posting is synchronous, so callers run it
 * off the UI thread.
 */
package ai.lantenix.plugin.telemetry;

import ai.lantenix.plugin.util.Maps;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.HttpRequests;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class GitHubPanicEndpoint {
    private static final Logger LOG = Logger.getInstance(GitHubPanicErrorReportService.class);
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. The pattern gives
     * timestamps with milliseconds and a numeric zone offset.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ"));
    private static final Gson GSON = new GsonBuilder().create();

    private static final String PANIC_ENDPOINT = "https://crash-reports.example/submit";

    /**
     * Blocks until the request is written. IOExceptions are logged as warnings and swallowed, so
     * callers never see them; other exceptions still propagate.
     */
    static void post(@NotNull String payload) {
        try {
            // The system property lantenix.crashReportUrl points a run elsewhere (e.g. at a local service).
            final HttpRequests.RequestBuilder request = HttpRequests.post(System.getProperty("lantenix.crashReportUrl", PANIC_ENDPOINT), "application/json");
            request.write(payload);
        } catch (IOException e) {
            LOG.warn("error sending error report", e);
        }
    }

    /**
     * Exception envelopes get the severity Error, and the throwable is turned into a stack-trace
     * tree under the exceptions key.
     */
    static String createSerializedExceptionPayload(@NotNull TelemetryChannel channel, @NotNull Throwable throwable, @NotNull Map<String, String> properties) {
        return GSON.toJson(createExceptionPayload(channel, throwable, properties));
    }

    private static Map<String, Object> createExceptionPayload(@NotNull TelemetryChannel channel, @NotNull Throwable throwable, @NotNull Map<String, String> properties) {
        // Map.of rejects nulls, so a null in any nested value makes building the payload throw a
        // NullPointerException.
        return createPayload(
                channel,
                "Error",
                Map.of(
                        "baseType", "ExceptionData",
                        "baseData", Map.of(
                                "ver", 2,
                                "severityLevel", "Error",
                                "exceptions", AzureStacktraceUtil.createExceptionStackTraceTree(throwable),
                                "properties", createBaseProperties(properties)
                        )
                )
        );
    }

    static String createSerializedEventPayload(@NotNull TelemetryChannel channel, @NotNull String name, @NotNull Map<String, String> properties, @NotNull Map<String, Double> metrics) {
        return GSON.toJson(createEventPayload(channel, name, properties, metrics));
    }

    private static Map<String, Object> createEventPayload(@NotNull TelemetryChannel channel, @NotNull String name, @NotNull Map<String, String> properties, @NotNull Map<String, Double> metrics) {
        return createPayload(
                channel,
                "Information",
                Map.of(
                        "baseType", "EventData",
                        "baseData", Map.of(
                                "ver", 2,
                                "name", name,
                                "properties", createBaseProperties(properties),
                                "measurements", metrics
                        )
                )
        );
    }

    @NotNull
    private static Map<String, Object> createPayload(@NotNull TelemetryChannel channel, @NotNull String severityLevel, @NotNull Map<String, Object> dataProperties) {
        // The same null rule applies here, so a channel whose key is null cannot produce a
        // payload.
        return Map.of(
                "ver", 1,
                "time", dateFormat.get().format(new Date()),
                "severityLevel", severityLevel,
                "name", "Microsoft.ApplicationInsights.standard.Event",
                "iKey", channel.getKey(),
                "data", dataProperties
        );
    }

    @NotNull
    private static Map<String, Object> createBaseProperties(@NotNull Map<String, String> properties) {
        // Every payload's properties get the static context properties through Maps.merge, with
        // the caller's map passed second.
        return Maps.merge(LantenixTelemetryContext.staticProperties, properties);
    }
}
