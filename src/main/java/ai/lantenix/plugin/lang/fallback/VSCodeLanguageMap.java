/*
 * Maps an IntelliJ Language to a VS Code language identifier by looking up the language's ID in a
 * read-only map.
 */
package ai.lantenix.plugin.lang.fallback;

import com.intellij.lang.Language;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VSCodeLanguageMap {

    /**
     * The identifier VS Code uses for plain text.
     */
    public static final String PLAIN_TEXT = "plaintext";

    private static final Map<String, String> INTELLIJ_VSCODE_MAP = Collections.unmodifiableMap(new ConcurrentHashMap<String, String>() {

    });

    @Nullable
    public static String getId(final @NotNull Language language) {
        // Returns null when the language's ID has no entry, leaving the caller to choose a
        // fallback such as PLAIN_TEXT.
        return INTELLIJ_VSCODE_MAP.get(language.getID());
    }
}
