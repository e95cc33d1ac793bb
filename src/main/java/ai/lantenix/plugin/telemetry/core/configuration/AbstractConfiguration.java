/*
 * Key-value access over a Properties object that a subclass loads on the first get or put. The
 * load is synchronized, so concurrent first calls load once. Later puts change only the in-memory
 * properties.
 */
package ai.lantenix.plugin.telemetry.core.configuration;

import java.util.Properties;

/**
 * Key-value configuration over properties that a subclass loads on first use.
 */
public abstract class AbstractConfiguration implements IConfiguration {
    private Properties properties;

    protected abstract Properties loadProperties();

    private synchronized Properties properties() {
        if (properties == null) {
            properties = loadProperties();
        }
        return properties;
    }

    @Override
    public String get(String key) {
        return properties().getProperty(key);
    }

    @Override
    public void put(String key, String value) {
        properties().setProperty(key, value);
    }
}
