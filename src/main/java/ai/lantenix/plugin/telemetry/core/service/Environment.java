/*
 * Value object holding the IDE and the operating system, each as a name and version. Lombok's
 * @Value makes the fields private and final and generates the constructor and getters. Each
 * Builder.build call reads the values fresh from the plugin and SystemInfoRt.
 */
package ai.lantenix.plugin.telemetry.core.service;

import ai.lantenix.plugin.LantenixPlugin;

import com.intellij.openapi.util.SystemInfoRt;

import lombok.Value;

/**
 * The running IDE and operating system, as sent with requests and telemetry.
 */
@Value
public class Environment {
    NameAndVersion ide;
    NameAndVersion platform;

    @Value
    public static class NameAndVersion {
        String name;
        String version;
    }

    public static class Builder {
        public Environment build() {
            // The arguments follow the field order of the generated constructor: the IDE first,
            // then the platform.
            return new Environment(
                    new NameAndVersion(LantenixPlugin.getEditorName(), LantenixPlugin.getEditorVersion()),
                    new NameAndVersion(SystemInfoRt.OS_NAME, SystemInfoRt.OS_VERSION));
        }
    }
}
