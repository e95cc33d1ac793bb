/*
 * Reports exceptions either through the running agent process or by posting a serialized payload
 * to the panic endpoint. The normal path adds the attachment count to the properties and prefers
 * the agent. It falls back to the endpoint on the standard channel when the agent isn't available
 * or its command fails. The secure path skips the agent and reports on the restricted channel. It
 * adds each attachment's content, and the NODE_OPTIONS variable when set, as properties. Endpoint
 * posts run on a pooled thread, so callers don't wait for the network.
 */
package ai.lantenix.plugin.telemetry;

import ai.lantenix.plugin.lang.agent.LantenixAgent;
import ai.lantenix.plugin.lang.agent.LantenixAgentProcessService;
import ai.lantenix.plugin.lang.agent.commands.TelemetryExceptionCommand;
import ai.lantenix.plugin.util.Maps;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.util.ExceptionUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GitHubPanicErrorReportService implements ErrorReportService {
    @Override
    public void reportException(@NotNull Throwable original, @NotNull Map<String, String> properties, int attachmentCount) {
        // The count becomes a string property; for example, 3 attachments gives attachments=3.
        Map<String, String> propertiesWithCount = Maps.merge(properties, Map.of("attachments", String.valueOf(attachmentCount)));

        if (isAgentAvailable()) {
            reportWithAgent(original, propertiesWithCount);
        } else {
            reportToPanicEndpoint(TelemetryChannel.Standard, original, propertiesWithCount);
        }
    }

    @Override
    public void reportExceptionSecure(@NotNull Throwable original, @NotNull Map<String, String> properties, @NotNull List<Attachment> attachments) {
        // always reported to the panic endpoint, even when the agent is available
        reportToPanicEndpoint(TelemetryChannel.Restricted, original, Maps.merge(properties, createSecureProperties(attachments)));
    }

    /**
     * Every endpoint report passes through this overridable hook, so a subclass can redirect or
     * capture payloads.
     */
    protected void post(@NotNull String payload) {
        GitHubPanicEndpoint.post(payload);
    }

    private void reportToPanicEndpoint(@NotNull TelemetryChannel channel, @NotNull Throwable original, @NotNull Map<String, String> properties) {
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            final String payload = GitHubPanicEndpoint.createSerializedExceptionPayload(channel, original, properties);
            post(payload);
        });
    }

    private void reportWithAgent(@NotNull Throwable original, @NotNull Map<String, String> properties) {
        final String origin = "intellij-error-reporter";
        String stacktrace = ExceptionUtil.getThrowableText(original);
        // normalize line endings to \n
        stacktrace = stacktrace.replaceAll("\r\n", "\n");
        final TelemetryExceptionCommand command = new TelemetryExceptionCommand(origin, stacktrace, properties);
        // If the agent command fails, the fallback report is sent with the same properties, so the
        // attachment count and the caller's properties are kept.
        LantenixAgentProcessService.getInstance().executeCommand(command)
                .onError(throwable -> reportToPanicEndpoint(TelemetryChannel.Standard, original, properties));
    }

    /**
     * All three checks must pass. getServiceIfCreated returns null until the service exists, and
     * the short-circuit then stops getInstance from being called and creating the service.
     */
    private static boolean isAgentAvailable() {
        return LantenixAgent.isAgentSupported()
            && ApplicationManager.getApplication().getServiceIfCreated(LantenixAgentProcessService.class) != null
            && LantenixAgentProcessService.getInstance().isRunning();
    }

    @NotNull
    private static Map<String, String> createSecureProperties(@NotNull List<Attachment> attachments) {
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("attachments", String.valueOf(attachments.size()));
        for (int i = 0; i < attachments.size(); i++) {
            final Attachment attachment = attachments.get(i);
            // Keys join the index and the path with spaces replaced. For example, attachment 1 at
            // path "my log.txt" becomes attachment_1_my_log.txt, and the index keeps keys distinct
            // when paths repeat.
            final String name = String.format("attachment_%d_%s", i, attachment.getPath().replace(' ', '_'));
            // The raw bytes are decoded as UTF-8 and stored as the property value.
            properties.put(name, new String(attachment.getBytes(), StandardCharsets.UTF_8));
        }
        final String nodeOptions = System.getenv("NODE_OPTIONS");
        if (nodeOptions != null) {
            properties.put("nodeOptions", nodeOptions);
        }
        return properties;
    }
}
