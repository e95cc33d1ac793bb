package ai.lantenix.plugin.telemetry.core;

import ai.lantenix.plugin.telemetry.core.service.TelemetryEvent;

/**
 * Entry point for sending a fully built telemetry event.
 */
public interface ITelemetryService {

    /**
     * Sends off a telemetry event.
     */
    void send(TelemetryEvent event);

}
