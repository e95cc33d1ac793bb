package ai.lantenix.plugin.telemetry.core.service;

import java.util.Map;

import lombok.Value;

/**
 * A named telemetry event with its properties.
 */
@Value
public class TelemetryEvent {
    String name;
    Map<String, String> properties;
}
