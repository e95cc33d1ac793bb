/*
 * Exposes separate write keys for normal and debug telemetry sending.
 */
package ai.lantenix.plugin.telemetry.core.service.segment;

public interface ISegmentConfiguration {

    String getNormalWriteKey();

    String getDebugWriteKey();

}
