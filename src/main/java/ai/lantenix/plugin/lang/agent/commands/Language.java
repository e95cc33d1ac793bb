package ai.lantenix.plugin.lang.agent.commands;

import com.google.gson.annotations.SerializedName;

import lombok.Value;

/**
 * One disabled language in the editor settings sent to the agent.
 */
@Value
public class Language {
    @SerializedName("languageId")
    String languageId;
}
