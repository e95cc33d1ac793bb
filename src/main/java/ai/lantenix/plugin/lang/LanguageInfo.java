package ai.lantenix.plugin.lang;

import ai.lantenix.plugin.lang.fallback.VSCodeLanguageMap;

import com.intellij.lang.Language;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file's IDE language and the language id sent to the agent.
 */
@AllArgsConstructor
public class LanguageInfo {
    @Getter
    private final @NotNull Language language;
    private final @Nullable String vscodeId;

    public @NotNull String getVSCodeIdWithFallback() {
        return vscodeId != null ? vscodeId : VSCodeLanguageMap.PLAIN_TEXT;
    }
}
