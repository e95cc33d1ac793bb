/*
 * Declares a completion as a list of strings that can produce derived completions: a cached
 * variant, one with a given prefix removed (which may be null), or one with new text.
 */
package ai.lantenix.plugin.completions;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LantenixCompletion {
    @NotNull
    List<String> getCompletion();

    @NotNull
    LantenixCompletion asCached();

    boolean isCached();

    @Nullable
    LantenixCompletion withoutPrefix(@NotNull String prefix);

    @NotNull
    LantenixCompletion withCompletion(@NotNull List<String> completion);
}
