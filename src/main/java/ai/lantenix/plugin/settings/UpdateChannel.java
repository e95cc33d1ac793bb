package ai.lantenix.plugin.settings;

import org.jetbrains.annotations.Nullable;

/**
 * Plugin update channel; Stable is the default repository and has no URL of its own.
 */
public enum UpdateChannel {
    Stable(null),
    Nightly("https://plugins.jetbrains.com/plugins/nightly/17718");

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
