package ai.lantenix.plugin.telemetry.core.configuration;

/**
 * String key-value store used to look up telemetry settings.
 */
public interface IConfiguration {

    /**
     * Returns the value for the given key.
     */
    String get(String key);

    /**
     * Puts the value under the given key.
     */
    void put(String key, String value);

}
