/*
 * Builds the editor settings payload for the agent from the plugin's application state. basedOn
 * copies the two completion flags and turns each disabled language id into a Language entry.
 * networkProxy is not set there and stays null unless setNetworkProxy is called.
 */
package ai.lantenix.plugin.lang.agent.commands;

import ai.lantenix.plugin.settings.LantenixApplicationState;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import lombok.Data;

@Data
public class EditorSettings {

    @SerializedName("showEditorCompletions")
    @Nullable
    Boolean showEditorCompletions;
    @SerializedName("enableAutoCompletions")
    @Nullable
    Boolean enableAutoCompletions;
    @SerializedName("disabledLanguages")
    final List<Language> disabledLanguages = new ArrayList<>();
    @SerializedName("networkProxy")
    @Nullable
    AgentProxySettings networkProxy;

    public static EditorSettings basedOn(LantenixApplicationState settings) {
        EditorSettings agentSettings = new EditorSettings();
        agentSettings.setShowEditorCompletions(settings.isShowIdeCompletions());
        agentSettings.setEnableAutoCompletions(settings.enableCompletions);
        // Ids are appended in the order the state returns them. A duplicate id becomes a second,
        // separate Language entry.
        settings.getDisabledLanguageIds().forEach(agentSettings::addDisabledLanguage);
        return agentSettings;
    }

    public void addDisabledLanguage(String languageId) {
        disabledLanguages.add(new Language(languageId));
    }
}
