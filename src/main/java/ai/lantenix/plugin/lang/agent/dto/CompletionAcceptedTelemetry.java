/*
 * Mutable telemetry record of an accepted completion: who accepted it, the file and mode, the
 * insert position and the row count.
 */
package ai.lantenix.plugin.lang.agent.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class CompletionAcceptedTelemetry {
  String uid;
  String language;
  String userId;
  String machineId;
  String sessionId;
  String plugVersion;
  String extensionId;
  String mode;
  String fileName;
  InsertPosition insertPosition;
  int rowsNumber;
}
