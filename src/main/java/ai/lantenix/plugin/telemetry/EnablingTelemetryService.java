/*
 * Picks one telemetry sink when constructed and sends every track call to it. The no-op sink is
 * used when the CI environment variable is set or the application is in unit-test mode; otherwise
 * the panic-endpoint sink is used. The choice stays fixed for the life of the instance.
 */
package ai.lantenix.plugin.telemetry;

import com.intellij.openapi.application.ApplicationManager;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.TestOnly;

public class EnablingTelemetryService implements TelemetryService {
    private final TelemetryService defaultDelegate;

    public EnablingTelemetryService() {
        this.defaultDelegate = createDelegate();
    }

    @NotNull
    private TelemetryService createDelegate() {
        final boolean isCI = isRunningInCi();
        final boolean isUnitTestMode = ApplicationManager.getApplication().isUnitTestMode();

        if (isCI || isUnitTestMode) {
            return new NoopTelemetryService();
        } else {
            return new GitHubPanicTelemetryService();
        }
    }

    @Override
    public void track(@NotNull String name, @NotNull Map<String, String> properties) {
        defaultDelegate.track(name, properties);
    }

    @TestOnly
    TelemetryService getDefaultDelegate() {
        return defaultDelegate;
    }

    @TestOnly
    boolean isRunningInCi() {
        // Only whether the variable exists is checked, not its value.
        return System.getenv("CI") != null;
    }
}
