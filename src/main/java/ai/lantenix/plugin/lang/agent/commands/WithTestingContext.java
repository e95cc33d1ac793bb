/*
 * Declares no members, so implementing it only adds a type that code can check.
 */
package ai.lantenix.plugin.lang.agent.commands;

public interface WithTestingContext {
}
