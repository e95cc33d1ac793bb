package ai.lantenix.plugin;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Reads keys from config.lantenix. The bundle name is repeated in both annotations and the
 * constructor, so a rename must change all three.
 */
public final class LantenixConfig extends DynamicBundle {
    public static final LantenixConfig INSTANCE = new LantenixConfig();

    private LantenixConfig() {
        super("config.lantenix");
    }

    public static String get(@PropertyKey(resourceBundle = "config.lantenix") @NotNull String key) {
        return INSTANCE.getMessage(key);
    }

    public static String get(@PropertyKey(resourceBundle = "config.lantenix") @NotNull String key, Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
