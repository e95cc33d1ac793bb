package ai.lantenix.plugin.completions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completions per document prefix: those of the latest prefix and of up to capacity older ones
 * (0 keeps the latest only). With skipPrefix on both the entry and the lookup, a longer prefix
 * finds the completions that start with the text typed since, without that text.
 */
public class SimpleCompletionCache implements CompletionCache {
    private final int capacity;
    private final Map<String, Entry> entries = new LinkedHashMap<>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
            return size() > capacity + 1;
        }
    };
    private String latest;

    private record Entry(boolean skipPrefix, List<LantenixCompletion> completions) {
    }

    public SimpleCompletionCache(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public synchronized boolean isLatestPrefix(@NotNull String prefix) {
        return prefix.equals(latest);
    }

    @Override
    public synchronized @Nullable List<LantenixCompletion> get(@NotNull String prefix, boolean skipPrefix) {
        for (String key : entries.keySet()) {
            List<LantenixCompletion> found = find(key, prefix, skipPrefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public synchronized @Nullable List<LantenixCompletion> getLatest(@NotNull String prefix) {
        return latest == null ? null : find(latest, prefix, true);
    }

    /**
     * The suffix is not part of the key: lookups know only the prefix.
     */
    @Override
    public synchronized void add(@NotNull String prefix, @NotNull String suffix, boolean skipPrefix, @NotNull LantenixCompletion completion) {
        Entry entry = entries.remove(prefix);
        if (entry == null) {
            entry = new Entry(skipPrefix, new ArrayList<>());
        }
        if (entry.completions.stream().noneMatch(c -> c.getCompletion().equals(completion.getCompletion()))) {
            entry.completions.add(completion);
        }
        entries.put(prefix, entry);
        latest = prefix;
    }

    /**
     * Files what the latest entry offers at the longer prefix under that prefix, as the latest.
     */
    @Override
    public synchronized void updateLatest(@NotNull String prefix, @NotNull String suffix, boolean skipPrefix) {
        List<LantenixCompletion> found = getLatest(prefix);
        if (found != null) {
            entries.put(prefix, new Entry(skipPrefix, new ArrayList<>(found)));
            latest = prefix;
        }
    }

    @Override
    public synchronized void clear() {
        entries.clear();
        latest = null;
    }

    private @Nullable List<LantenixCompletion> find(@NotNull String key, @NotNull String prefix, boolean skipPrefix) {
        Entry entry = entries.get(key);
        if (entry == null || !(prefix.equals(key) || skipPrefix && entry.skipPrefix && prefix.startsWith(key))) {
            return null;
        }
        List<LantenixCompletion> found = new ArrayList<>();
        for (LantenixCompletion completion : entry.completions) {
            LantenixCompletion rest = completion.withoutPrefix(prefix.substring(key.length()));
            if (rest != null) {
                found.add(rest.asCached());
            }
        }
        return found.isEmpty() ? null : found;
    }
}
