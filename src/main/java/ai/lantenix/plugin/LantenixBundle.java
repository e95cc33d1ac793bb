/*
 * Looks up localized strings in the messages.lantenix bundle through one shared instance; both
 * static get overloads delegate to getMessage, the second formatting params into the text.
 */
package ai.lantenix.plugin;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class LantenixBundle extends DynamicBundle {
    /**
     * Also referenced by both PropertyKey annotations below.
     */
    private static final String BUNDLE = "messages.lantenix";
    public static final LantenixBundle INSTANCE = new LantenixBundle();

    private LantenixBundle() {
        super(BUNDLE);
    }

    public static String get(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key) {
        return INSTANCE.getMessage(key);
    }

    public static String get(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
        return INSTANCE.getMessage(key, params);
    }
}
