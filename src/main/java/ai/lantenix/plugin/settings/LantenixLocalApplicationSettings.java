/*
 * Persistent application component that stores LocalState in lantenix-local.xml. The platform
 * calls loadState with the stored data, or noStateLoaded when there is none, and settings()
 * fetches the state of the registered service. The accessors are synchronized, so a replaced state
 * object is seen by every thread.
 */
package ai.lantenix.plugin.settings;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.annotations.OptionTag;

import java.time.ZonedDateTime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores machine-local Lantenix data: timestamps of the last checks and the nightly-channel flag.
 */
@State(
        name = "lantenix-local",
        storages = @Storage("lantenix-local.xml")
)
public class LantenixLocalApplicationSettings implements PersistentStateComponent<LantenixLocalApplicationSettings.LocalState> {
    private LocalState state;

    @NotNull
    public static LocalState settings() {
        // Relies on loadState or noStateLoaded having run first; otherwise state is null and the
        // assert fails when assertions are enabled.
        LocalState state = ApplicationManager.getApplication().getService(LantenixLocalApplicationSettings.class).getState();
        assert state != null;
        return state;
    }

    @Override
    @Nullable
    public synchronized LocalState getState() {
        return state;
    }

    public synchronized void noStateLoaded() {
        // Defaults: both timestamps are null and checkAgentNightlyChannel is true.
        this.state = new LocalState();
    }

    @Override
    public synchronized void loadState(@NotNull LocalState state) {
        this.state = state;
    }

    public static class LocalState {
        /**
         * Timestamps are stored through ZonedDateTimeConverter and stay null until something sets
         * them.
         */
        @OptionTag(converter = ZonedDateTimeConverter.class)
        public ZonedDateTime lastStartupTelemetry;
        @OptionTag(converter = ZonedDateTimeConverter.class)
        public ZonedDateTime lastUpdateCheck;
        public boolean checkAgentNightlyChannel = true;
    }
}
