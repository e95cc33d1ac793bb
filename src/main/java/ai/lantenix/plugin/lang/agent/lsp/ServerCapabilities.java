/*
 * Declares no fields, so Gson ignores every server capability property.
 */
package ai.lantenix.plugin.lang.agent.lsp;

import lombok.Value;

@Value
public class ServerCapabilities {
}
