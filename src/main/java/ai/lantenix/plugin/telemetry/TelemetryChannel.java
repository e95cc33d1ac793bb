package ai.lantenix.plugin.telemetry;

import org.jetbrains.annotations.NotNull;

/**
 * Telemetry destination: Standard for events and plain error reports, Restricted for reports that
 * carry attachment contents.
 */
public enum TelemetryChannel {
    Standard("lantenix-standard"),
    Restricted("lantenix-restricted");

    @NotNull
    private final String key;

    TelemetryChannel(@NotNull String key) {
        this.key = key;
    }

    /**
     * The instrumentation key sent with every payload of this channel.
     */
    @NotNull
    public String getKey() {
        return key;
    }
}
