/*
 * Declares a cache, marked thread-safe, that stores completions under a prefix string along with a
 * suffix and a skipPrefix flag; lookups may return null, and a separate latest entry is set by
 * updateLatest and read by isLatestPrefix and getLatest.
 */
package ai.lantenix.plugin.completions;

import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ThreadSafe
public interface CompletionCache {
    boolean isLatestPrefix(@NotNull String prefix);
    @Nullable
    List<LantenixCompletion> get(@NotNull String prefix, boolean skipPrefix);
    @Nullable
    List<LantenixCompletion> getLatest(@NotNull String prefix);
    void add(@NotNull String prefix, @NotNull String suffix, boolean skipPrefix, @NotNull LantenixCompletion completion);
    void updateLatest(@NotNull String prefix, @NotNull String suffix, boolean skipPrefix);
    void clear();
}
