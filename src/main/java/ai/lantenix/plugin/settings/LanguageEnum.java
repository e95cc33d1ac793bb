/*
 * Lists the interface languages, each holding a locale tag. getPresentableText looks up a label
 * for each constant in the plugin bundle, and fromString maps a stored tag back to its constant.
 */
package ai.lantenix.plugin.settings;

import ai.lantenix.plugin.LantenixBundle;

import com.intellij.util.ui.PresentableEnum;

import org.jetbrains.annotations.Nullable;

public enum LanguageEnum implements PresentableEnum {
    English("en-US"),
    Chinese("zh-CN");

    @Nullable
    private final String languageEnum;

    LanguageEnum(String languageEnum) {
        this.languageEnum = languageEnum;
    }

    @Nullable
    public String getLanguageEnum() {
        return languageEnum;
    }

    @Override
    public String getPresentableText() {

        return switch (this) {
            case English -> {
                // The label comes from a bundle key rather than from the tag, so the shown text
                // can differ from en-US itself.
                yield LantenixBundle.get("applicationConfigurable.languageEnum.en-US");
            }
            case Chinese -> {
                yield LantenixBundle.get("applicationConfigurable.languageEnum.zh-CN");
            }
            // Can only be reached if a constant is added without a matching case above.
            default -> throw new IllegalStateException("Unexpected number: " + this);
        };
    }

    // Finds the constant whose value matches the given text, ignoring case
    public static LanguageEnum fromString(String text) {
        if (text != null) {
            for (LanguageEnum b : LanguageEnum.values()) {
                // Comparison ignores case, so "zh-cn" returns Chinese; a null or unknown tag
                // returns null.
                if (text.equalsIgnoreCase(b.languageEnum)) {
                    return b;
                }
            }
        }
        return null;
    }
}
