/*
 * Mutable Lombok bean with BugfixRequest's fields plus suffix, isFimEnabled, prompt element ranges
 * and temperature, top_p and top_k.
 */
package ai.lantenix.plugin.lang.agent.dto;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class CompletionRequest {
  String apiUrl;
  String prompt;
  String suffix;
  /**
   * This field and the numeric ones are boxed, so each may be left null.
   */
  Boolean isFimEnabled;
  List<PromptElementRanges> promptElementRanges;
  Integer n;
  String lang;
  Double temperature;
  Double top_p;
  Double top_k;
  String apikey;
  String apisecret;
  CompletionRequestExt ext;
}
