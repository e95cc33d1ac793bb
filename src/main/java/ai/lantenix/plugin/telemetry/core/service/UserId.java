package ai.lantenix.plugin.telemetry.core.service;

import com.intellij.openapi.application.PermanentInstallationID;

/**
 * Anonymous id of this installation, sent as the machine id.
 */
public enum UserId {
    INSTANCE;

    public String get() {
        return PermanentInstallationID.get();
    }
}
