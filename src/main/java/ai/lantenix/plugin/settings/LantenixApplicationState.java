/*
 * Plain holder of public mutable fields with default values. Generation parameters such as
 * temperature are stored as strings. Per-language switching is kept as a set of disabled language
 * ids, so every language counts as enabled unless its id is listed.
 */
package ai.lantenix.plugin.settings;

import com.intellij.lang.Language;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Persisted Lantenix preferences and login data, stored by LantenixApplicationSettings.
 */
public class LantenixApplicationState {
    public String host = "";
    public String sessionId = "";
    public String userId = "";
    public String userName = "";
    public String email = "";
    public String source = "";
    public String sourceId = "";
    public String lastPluginVersion = "";

    /**
     * These parameters stay text, matching the settings form, which reads and writes them as raw
     * text.
     */
    public String candidateNum = "1";
    public String temperature = "0.8";
    public String topK = "0";
    public String topP = "0.95";
    public String generatePreferenceEnum = "Automatic";
    public String generateCommentLanguageEnum = "en-US";
    public String askLantenixLanguageEnum = "en-US";
    public String askLantenixThemeEnum = "sync";

    public boolean enableCompletions = true;
    public boolean showIdeCompletions = false;
    public boolean isTriggerByKey = false;
    public boolean telemetryEnabled = false;
    public boolean telemetryConfigured = false;
    public boolean checkForUpdate = true;
    public boolean requestLimitNotificationShown = false;
    public boolean signinNotificationShown = false;

    public int configCacheSeconds = 0;
    public int minCompletionDelay = 0;

    /**
     * Ids of the languages with completions switched off.
     */
    public Set<String> disabledLanguageIds = ConcurrentHashMap.newKeySet();

    public boolean isShowIdeCompletions() {
        return showIdeCompletions;
    }

    /**
     * Looks up the language by Language.getID(); any id not in the set counts as enabled,
     * including ids never seen before.
     */
    public boolean isEnabled(@NotNull Language language) {
        return !disabledLanguageIds.contains(language.getID());
    }

    public void enableLanguage(@NotNull Language language) {
        // Set semantics make repeated enable or disable calls harmless.
        disabledLanguageIds.remove(language.getID());
    }

    public void disableLanguage(@NotNull Language language) {
        disabledLanguageIds.add(language.getID());
    }

    /**
     * Returns the live set, so changes made through it change what isEnabled reports.
     */
    public Set<String> getDisabledLanguageIds() {
        return disabledLanguageIds;
    }
}
