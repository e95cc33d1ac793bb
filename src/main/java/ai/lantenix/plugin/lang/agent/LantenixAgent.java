/*
 * Reports whether the agent can be started, either from a platform binary or through node on the
 * PATH. The answer is cached in a volatile field that is read before any lookup is done.
 */
package ai.lantenix.plugin.lang.agent;

import org.jetbrains.annotations.Nullable;

public final class LantenixAgent {
    @Nullable
    private static volatile Boolean isSupportedCached = Boolean.FALSE;

    public static boolean isAgentSupported() {
        Boolean cached = isSupportedCached;
        if (cached != null) {
            return cached.booleanValue();
        }
        // This runs only when the cache holds null. Concurrent callers may each compute the value
        // before one of them stores it.
        boolean isSupported = LantenixAgentCommandLine.findAgentBinary() != null || LantenixAgentCommandLine.getNodeExecutablePath() != null;
        isSupportedCached = Boolean.valueOf(isSupported);
        return isSupported;
    }
}
