/*
 * A kind label with the start and end bounds of one prompt element.
 */
package ai.lantenix.plugin.lang.agent.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class PromptElementRanges {
  String kind;
  int start;
  int end;
}
