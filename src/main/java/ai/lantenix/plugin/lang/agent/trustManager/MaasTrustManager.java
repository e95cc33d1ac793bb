/*
 * Declares an empty public class with no fields or methods.
 */
package ai.lantenix.plugin.lang.agent.trustManager;

public class MaasTrustManager {
}
