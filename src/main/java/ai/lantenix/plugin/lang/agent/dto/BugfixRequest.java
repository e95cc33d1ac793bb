/*
 * Mutable Lombok bean holding an endpoint URL, prompt, n, language, key and secret, and ext
 * extras.
 */
package ai.lantenix.plugin.lang.agent.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class BugfixRequest {
    String apiUrl;
    String prompt;
    Integer n;
    String lang;
    String apikey;
    String apisecret;
    CompletionRequestExt ext;
}
