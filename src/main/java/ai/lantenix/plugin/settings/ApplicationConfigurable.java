/*
 * Binds one settings form to the application-wide Lantenix state. reset copies stored values into
 * the form, isModified compares the form against them field by field, and apply writes the form
 * back into the same state object. apply also triggers one AskLantenixContent refresh when the
 * host, the Ask language or the theme changed. It sends the state to the language server manager
 * only when requiresSettingsNotification allows it. Enum-backed settings are stored as text and
 * turned back into constants through each enum's fromString.
 */
package ai.lantenix.plugin.settings;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.lang.agent.commands.EditorSettings;
import ai.lantenix.plugin.lsp.LSPManager;
import ai.lantenix.plugin.toolWindow.AskLantenixContent;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;
import com.intellij.openapi.util.NlsContexts;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApplicationConfigurable implements Configurable {
    /**
     * Created once with the configurable; createComponent hands out its panel, and reset,
     * isModified and apply all read or write this same instance.
     */
    SettingsForm form = new SettingsForm();

    @Override
    public @NlsContexts.ConfigurableName String getDisplayName() {
        return LantenixBundle.get("applicationConfigurable.displayName");
    }

    @Override
    public @Nullable JComponent createComponent() {
        return form.getPanel();
    }

    @Override
    public void reset() {
        LantenixApplicationState applicationState = LantenixApplicationSettings.settings();
        // fromString yields null when the stored text matches no constant, so an unknown stored
        // value reaches the form as null.
        form.setCandidateNum(CandidateNum.fromString(applicationState.candidateNum));
        // For a null object reference, String.valueOf gives the text "null" rather than throwing.
        form.setTemperatureText(String.valueOf(applicationState.temperature));
        form.setTopKText(String.valueOf(applicationState.topK));
        form.setTopPText(String.valueOf(applicationState.topP));
        form.setHostText(String.valueOf(applicationState.host));
        form.setTelemetryEnabled(applicationState.telemetryEnabled);
        form.setIsTriggerByKey(applicationState.isTriggerByKey);
        form.setCommentLanguage(LanguageEnum.fromString(applicationState.generateCommentLanguageEnum));
        form.setAskLantenixLanguage(LanguageEnum.fromString(applicationState.askLantenixLanguageEnum));
        form.setAskLantenixTheme(ThemeEnum.fromString(applicationState.askLantenixThemeEnum));
        form.setGeneratePreferenceEnum(GeneratePreferenceEnum.fromString(applicationState.generatePreferenceEnum));
    }

    @Override
    public boolean isModified() {
        LantenixApplicationState settings = LantenixApplicationSettings.settings();

        // Checks run in order and the first difference returns true. Enums are compared by
        // identity, which works because each constant exists once: stored "3" gives Three, which
        // equals a form showing Three.
        if (form.getCandidateNum() !=  CandidateNum.fromString(settings.candidateNum )){
            return true;
        }

        if (!form.getTemperatureText().equals(settings.temperature)) {
            return true;
        }

        if (!form.getTopKText().equals(settings.topK)){
            return true;
        }

        if (!form.getTopPText().equals(settings.topP)) {
            return true;
        }

        if (!form.getHostText().equals(settings.host)) {
            return true;
        }

        // Besides reporting the change, a telemetry difference marks telemetryConfigured on the
        // live state right away, before apply runs; nothing here sets it back to false.
        if (form.getTelemetryEnabled() != settings.telemetryEnabled) {
            if (!settings.telemetryConfigured) {
                settings.telemetryConfigured = true;
            }
            return true;
        }

        if (form.getIsTriggerByKey() != settings.isTriggerByKey) {
            return true;
        }

        if (form.getCommentLanguage() != LanguageEnum.fromString(settings.generateCommentLanguageEnum)) {
            return true;
        }

        if (form.getAskLantenixLanguage() != LanguageEnum.fromString(settings.askLantenixLanguageEnum)) {
            return true;
        }

        if (form.getAskLantenixTheme() != ThemeEnum.fromString(settings.askLantenixThemeEnum)) {
            return true;
        }

        if (form.getGeneratePreferenceEnum() != GeneratePreferenceEnum.fromString(settings.generatePreferenceEnum)) {
            return true;
        }

        return false;
    }

    @Override
    public void apply() throws ConfigurationException {
        LantenixApplicationState settings = LantenixApplicationSettings.settings();
        // Computed before any field is overwritten, so it sees the previous values.
        boolean requiresSettingsNotification = requiresSettingsNotification(settings);

        settings.candidateNum = form.getCandidateNum().getCandidateNum();
        settings.temperature = form.getTemperatureText();
        settings.topK = form.getTopKText();
        settings.topP = form.getTopPText();

        settings.telemetryEnabled = form.getTelemetryEnabled();
        settings.isTriggerByKey = form.getIsTriggerByKey();
        settings.generateCommentLanguageEnum = form.getCommentLanguage().getLanguageEnum();
        // Collects whether the host, Ask language or theme changed, so the content is refreshed
        // once even if all three changed.
        boolean needRefresh = false;

        // The host is compared now but assigned only at the end, after the other checks.
        if (!settings.host.equals(form.getHostText())) {
            needRefresh = true;
        }

        // This comparison must come before the assignment below; swapped, the stored and form
        // values would always match and a changed language would never set needRefresh.
        if (!settings.askLantenixLanguageEnum.equals(form.getAskLantenixLanguage().getLanguageEnum())) {
            needRefresh = true;
        }

        settings.askLantenixLanguageEnum = form.getAskLantenixLanguage().getLanguageEnum();

        if (!settings.askLantenixThemeEnum.equals(form.getAskLantenixTheme().getThemeEnum())) {
            needRefresh = true;
        }

        settings.askLantenixThemeEnum = form.getAskLantenixTheme().getThemeEnum();
        settings.generatePreferenceEnum = form.getGeneratePreferenceEnum().getGeneratePreferenceEnum();
        settings.host = form.getHostText();

        if (needRefresh) {
            AskLantenixContent.refresh();
        }

        if (requiresSettingsNotification) {
            notifyAgentAboutSettingsChange(settings);
        }
    }

    /**
     * Builds the editor settings from the whole state and sends them to the shared LSPManager
     * instance.
     */
    private void notifyAgentAboutSettingsChange(LantenixApplicationState settings) {
        EditorSettings agentSettings = EditorSettings.basedOn(settings);
        LSPManager.getInstance().notifyConfigurationChanged(agentSettings);
    }

    private void applyChannelConfiguration() {
    }

    private void applyCandidateConfiguration() {
    }

    private boolean requiresSettingsNotification(LantenixApplicationState settings) {
        return false;
    }


    @NotNull
    private UpdateChannel findConfiguredChannel() {
        UpdateChannel currentChannel = UpdateChannel.Stable;
        for (UpdateChannel channel : UpdateChannel.values()) {
            String url = channel.getChannelUrl();
            if (url != null) {
                if (UpdateSettings.getInstance().getStoredPluginHosts().contains(url)) {
                    currentChannel = channel;
                    break;
                }
            }
        }

        return currentChannel;
    }

    /**
     * Package-private access to the same form instance that createComponent returns.
     */
    SettingsForm getForm() {
        return form;
    }
}
