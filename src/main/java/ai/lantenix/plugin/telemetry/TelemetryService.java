package ai.lantenix.plugin.telemetry;

import com.intellij.openapi.application.ApplicationManager;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface TelemetryService {

    /**
     * Resolves the application-level service, so every caller shares the one registered
     * implementation.
     */
    static @NotNull TelemetryService getInstance() {
        return ApplicationManager.getApplication().getService(TelemetryService.class);
    }

    /**
     * Track an event at telemetry service.
     *
     * @param name       name of the event
     * @param properties properties to track the event with
     */
    void track(@NotNull String name, @NotNull Map<String, String> properties);

}
