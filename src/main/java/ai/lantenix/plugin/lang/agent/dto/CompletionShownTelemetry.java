/*
 * Mutable telemetry record of a shown completion: the task, language, user and plugin identity,
 * mode and row count.
 */
package ai.lantenix.plugin.lang.agent.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class CompletionShownTelemetry {
  String taskId;
  String language;
  String userId;
  String machineId;
  String sessionId;
  String plugVersion;
  String extensionId;
  String extensionVersion;
  String mode;
  int rowsNumber;
}
