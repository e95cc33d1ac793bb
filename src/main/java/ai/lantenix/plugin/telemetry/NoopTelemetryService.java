/*
 * Implements telemetry tracking as a no-op: every event passed to track is discarded.
 */
package ai.lantenix.plugin.telemetry;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class NoopTelemetryService implements TelemetryService {
    @Override
    public void track(@NotNull String name, @NotNull Map<String, String> properties) {

    }
}
