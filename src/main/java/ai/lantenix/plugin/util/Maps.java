package ai.lantenix.plugin.util;

import java.util.HashMap;
import java.util.Map;

public final class Maps {
    /**
     * A new map with the entries of both maps; on equal keys the second map wins.
     */
    public static <K, V> Map<K, V> merge(Map<K, ? extends V> first, Map<K, ? extends V> second) {
        Map<K, V> result = new HashMap<>(first);
        result.putAll(second);
        return result;
    }
}
