/*
 * Declares a two-constant enum, GhostText and OpenLantenix, with no other members.
 */
package ai.lantenix.plugin.request;

public enum CompletionType {
    GhostText,
    OpenLantenix
}
