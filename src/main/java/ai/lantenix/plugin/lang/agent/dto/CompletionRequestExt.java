package ai.lantenix.plugin.lang.agent.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The "ext" part of model requests: who asks, from which IDE.
 */
@Data
@NoArgsConstructor
public class CompletionRequestExt {
  String uid;
  String sid;
  String mid;
  String ide;
  String ideVersion;
  String username;
  String useremail;
}
