/*
 * Where a completion was inserted, given as line, character and document offset.
 */
package ai.lantenix.plugin.lang.agent.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class InsertPosition {
  int line;
  int character;
  int offset;
}
