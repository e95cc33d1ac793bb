/*
 * Supplies the JVM's live system properties as the property source for the inherited
 * configuration.
 */
package ai.lantenix.plugin.telemetry.core.configuration;

import java.util.Properties;

public class SystemProperties extends AbstractConfiguration {

    @Override
    protected Properties loadProperties() {
        return System.getProperties();
    }

}
