package ai.lantenix.plugin.telemetry;

/**
 * One shown completion: its task id, language and whether it was accepted.
 */
public class LogTelemetry {
    final String taskId;
    final String lang;
    volatile boolean accepted;

    public LogTelemetry(String taskId, String lang, boolean accepted) {
        this.taskId = taskId;
        this.lang = lang;
        this.accepted = accepted;
    }
}
