/*
 * A start and end Position pair, created with the static factory of.
 */
package ai.lantenix.plugin.lang.agent.lsp;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor(staticName = "of")
public class Range {
    @SerializedName("start")
    Position start;

    @SerializedName("end")
    Position end;
}
