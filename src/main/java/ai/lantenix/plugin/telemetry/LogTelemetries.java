package ai.lantenix.plugin.telemetry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Shown completions by task id; a later entry for the same task replaces the earlier one.
 */
public class LogTelemetries {
    private final Map<String, LogTelemetry> entries = Collections.synchronizedMap(new HashMap<>());

    public void add(LogTelemetry telemetry) {
        entries.put(telemetry.taskId, telemetry);
    }

    public void setAccepted(String taskId) {
        LogTelemetry telemetry = entries.get(taskId);
        if (telemetry != null) {
            telemetry.accepted = true;
        }
    }
}
