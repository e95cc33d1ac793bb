/*
 * Lists the three allowed candidate counts, each holding its count as text, with bundle-backed
 * labels and a case-insensitive lookup from stored text.
 */
package ai.lantenix.plugin.settings;

import ai.lantenix.plugin.LantenixBundle;

import com.intellij.util.ui.PresentableEnum;

import org.jetbrains.annotations.Nullable;

public enum CandidateNum implements PresentableEnum {
    One("1"),
    Three("3"),
    Five("5");

    @Nullable private final String candidateNum;

    CandidateNum(String candidateNum) {
        this.candidateNum = candidateNum;
    }

    @Nullable
    public String getCandidateNum() {
        return candidateNum;
    }

    @Override
    public String getPresentableText() {
        switch (this) {
            case One:
                return LantenixBundle.get("applicationConfigurable.candidateNum.one");
            case Three:
                return LantenixBundle.get("applicationConfigurable.candidateNum.three");
            case Five:
                return LantenixBundle.get("applicationConfigurable.candidateNum.five");
        }

        // Reached only if a constant is added without a matching case above.
        throw new IllegalStateException("Unexpected number: " + this);
    }

    /**
     * Compares against each constant's text ignoring case; null or unmatched input, such as "2",
     * returns null rather than a default.
     */
    public static CandidateNum fromString(String text) {
        if (text != null) {
            for (CandidateNum b : CandidateNum.values()) {
                if (text.equalsIgnoreCase(b.candidateNum)) {
                    return b;
                }
            }
        }
        return null;
    }
}
