package ai.lantenix.plugin.lang.agent.notifications;

/**
 * The agent's own "LogMessage" notification; its params have the same shape as window/logMessage.
 */
public class LogMessageNotification extends LspLogMessage {}
