/*
 * Enumerates the plugin's feature kinds, each tied to a string id, with a lookup from an id back
 * to its constant.
 */
package ai.lantenix.plugin.toolWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum Features {
    Interactive("Interactive"),
    AskLantenix("AskLantenix"),
    CodeTranslation("CodeTranslation"),
    ExplainSteps("ExplainSteps"),
    ExplainThisCode("ExplainThisCodeAction"),
    GenerateComment("GenerateCommentAction"),
    PerformanceCheck("PerformanceCheckAction"),
    SecurityCheck("SecurityCheckAction"),
    StyleCheck("StyleCheckAction"),
    ImproveReadability("ImproveReadabilityAction"),
    CleanCode("CleanCode"),
    MakeRobust("MakeRobustAction"),
    AddSteps("AddSteps");

    private final String id;

    Features(String id) {
        this.id = id;
    }

    /**
     * Linear scan over all constants comparing ids exactly; ids can differ from constant names, so
     * "ExplainThisCodeAction" returns ExplainThisCode while "ExplainThisCode" returns null, as
     * does any unknown id.
     */
    static @Nullable Features findById(@NotNull String id) {
        for (Features value : values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return null;
    }
}
