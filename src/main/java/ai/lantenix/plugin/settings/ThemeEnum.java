/*
 * Lists the theme choices, each holding a lowercase stored value. getPresentableText maps each
 * constant to a label from the plugin bundle, and fromString turns a stored value back into its
 * constant, returning null when nothing matches.
 */
package ai.lantenix.plugin.settings;

import ai.lantenix.plugin.LantenixBundle;

import com.intellij.util.ui.PresentableEnum;

import org.jetbrains.annotations.Nullable;

public enum ThemeEnum implements PresentableEnum {


    Sync("sync"),
    Light("light"),
    Dark("dark");
    @Nullable
    private final String themeEnum;

    ThemeEnum(String themeEnum) {
        this.themeEnum = themeEnum;
    }

    @Nullable
    public String getThemeEnum() {
        return themeEnum;
    }

    @Override
    public String getPresentableText() {

        return switch (this) {
            // Each case yields the text for its own bundle key, so labels are edited in the
            // bundle, not here.
            case Sync -> {
                yield LantenixBundle.get("applicationConfigurable.themeEnum.sync");
            }
            case Light -> {
                yield LantenixBundle.get("applicationConfigurable.themeEnum.light");
            }
            case Dark -> {
                yield LantenixBundle.get("applicationConfigurable.themeEnum.dark");
            }
            // Can only be reached if a constant is added without a matching case above.
            default -> throw new IllegalStateException("Unexpected number: " + this);
        };
    }

    // Finds the constant whose value matches the given text, ignoring case
    public static ThemeEnum fromString(String text) {
        if (text != null) {
            for (ThemeEnum b : ThemeEnum.values()) {
                // Comparison ignores case, so "DARK" returns Dark; null or unmatched text returns
                // null.
                if (text.equalsIgnoreCase(b.themeEnum)) {
                    return b;
                }
            }
        }
        return null;
    }
}
