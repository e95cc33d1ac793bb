package ai.lantenix.plugin.settings;

import ai.lantenix.plugin.update.LantenixNightlyAgentChannelStartupActivity;
import org.jetbrains.annotations.Nullable;

/**
 * Plugin update channel; Stable is the default repository and has no URL of its own.
 */
public enum UpdateChannel {
    Stable(null),
    Nightly(LantenixNightlyAgentChannelStartupActivity.NIGHTLY_CHANNEL);

    @Nullable
    private final String channelUrl;

    UpdateChannel(@Nullable String channelUrl) {
        this.channelUrl = channelUrl;
    }

    @Nullable
    public String getChannelUrl() {
        return channelUrl;
    }
}
