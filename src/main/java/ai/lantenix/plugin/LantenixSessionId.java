/*
 * Holds one random UUID created when the class first initializes.
 */
package ai.lantenix.plugin;

import java.util.UUID;

public final class LantenixSessionId {
    public static final String SESSION_ID;

    static {
        SESSION_ID = UUID.randomUUID().toString();
    }
}
