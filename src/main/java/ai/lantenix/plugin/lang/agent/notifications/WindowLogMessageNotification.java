/*
 * Subclass of LspLogMessage with no members of its own, giving that message a distinct type.
 */
package ai.lantenix.plugin.lang.agent.notifications;

public class WindowLogMessageNotification extends LspLogMessage {}
