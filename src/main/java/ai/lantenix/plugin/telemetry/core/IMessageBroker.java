/*
 * Contract for sending telemetry events and releasing broker resources on dispose.
 */
package ai.lantenix.plugin.telemetry.core;

import ai.lantenix.plugin.telemetry.core.service.TelemetryEvent;

public interface IMessageBroker {

    void send(TelemetryEvent event);

    void dispose();

}
