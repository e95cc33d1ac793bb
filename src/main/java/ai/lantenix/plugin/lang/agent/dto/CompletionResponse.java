package ai.lantenix.plugin.lang.agent.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The result part of a model endpoint's answer; status and message are read separately.
 */
@Data
@NoArgsConstructor
public class CompletionResponse {
  CompletionResult result;

  @Data
  @NoArgsConstructor
  public static class CompletionResult {
    String task_id;
    Output output;
  }

  @Data
  @NoArgsConstructor
  public static class Output {
    String[] code;
  }
}
