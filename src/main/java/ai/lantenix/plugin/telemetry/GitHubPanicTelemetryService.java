package ai.lantenix.plugin.telemetry;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class GitHubPanicTelemetryService implements TelemetryService {

    @Override
    public void track(@NotNull String name, @NotNull Map<String, String> properties) {
        // Add the "lantenix/" prefix only when missing, so "open" becomes "lantenix/open" and a
        // prefixed name is never doubled.
        final String prefixedName = name.startsWith("lantenix/") ? name : "lantenix/" + name;
        final String payload = GitHubPanicEndpoint.createSerializedEventPayload(TelemetryChannel.Standard, prefixedName, properties, Collections.emptyMap());
        GitHubPanicEndpoint.post(payload);
    }

}
