/*
 * Lists the two code generation preferences. Each constant stores a text value. getPresentableText
 * returns the same text for the settings UI, and fromString maps stored text back to its constant.
 */
package ai.lantenix.plugin.settings;

import com.intellij.util.ui.PresentableEnum;

import org.jetbrains.annotations.Nullable;

public enum GeneratePreferenceEnum implements PresentableEnum {

    Automatic("Automatic"),
    LineByLine("Line by line");
    @Nullable
    private final String generatePreferenceEnum;

    GeneratePreferenceEnum(String generatePreferenceEnum) {
        this.generatePreferenceEnum = generatePreferenceEnum;
    }


    @Nullable
    public String getGeneratePreferenceEnum() {
        return generatePreferenceEnum;
    }

    @Override
    public String getPresentableText() {

        return switch (this) {
            case Automatic -> "Automatic";
            case LineByLine -> "Line by line";
            // Can only be reached if a constant is added without a matching case above.
            default -> throw new IllegalStateException("Unexpected number: " + this);
        };
    }

    // Finds the constant whose value matches the given text, ignoring case
    public static GeneratePreferenceEnum fromString(String text) {
        // Null text skips the loop. Unmatched text also ends in null, so callers need a fallback;
        // "line BY line" returns LineByLine.
        if (text != null) {
            for (GeneratePreferenceEnum b : GeneratePreferenceEnum.values()) {
                if (text.equalsIgnoreCase(b.generatePreferenceEnum)) {
                    return b;
                }
            }
        }
        return null;
    }
}
