/*
 * Keeps one persisted LantenixApplicationState for the whole application and exposes it through
 * static helpers. The platform fills the state via loadState, or via noStateLoaded when nothing is
 * stored, and every access to the field is synchronized. The isLantenixEnabled overloads narrow
 * editor to file to language and then consult the state's global and per-language switches. Two
 * private helpers build password-safe credential attributes under a generated service name.
 */
package ai.lantenix.plugin.settings;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.CredentialAttributesKt;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores persisted Lantenix preferences.
 */
@State(
        name = "aminer-lantenix",
        storages = @Storage("aminer-lantenix.xml")
)
public class LantenixApplicationSettings implements PersistentStateComponent<LantenixApplicationState> {
    /**
     * Null until loadState or noStateLoaded assigns it.
     */
    private LantenixApplicationState state;

    @NotNull
    public static LantenixApplicationState settings() {
        LantenixApplicationState state = ApplicationManager.getApplication().getService(LantenixApplicationSettings.class).getState();
        // Only checked when assertions are enabled; otherwise a missing state would be returned as
        // null despite @NotNull.
        assert state != null;
        return state;
    }

    public static boolean isLantenixEnabled(@NotNull Project project, @NotNull Editor editor) {
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        // A document without a PSI file counts as disabled.
        return file != null && isLantenixEnabled(file);
    }

    public static boolean isLantenixEnabled(@NotNull PsiFile file) {
        Language language = file.getLanguage();
        return isLantenixEnabled(language);
    }

    public static boolean isLantenixEnabled(@NotNull Language language) {
        LantenixApplicationState settings = settings();
        // Both the global completion switch and the language's own setting must be on.
        return settings.enableCompletions && settings.isEnabled(language);
    }

    @Override
    @Nullable
    public synchronized LantenixApplicationState getState() {
        return state;
    }

    public synchronized void noStateLoaded() {
        this.state = new LantenixApplicationState();
    }

    @Override
    public synchronized void loadState(@NotNull LantenixApplicationState state) {
        this.state = state;
    }

    @NotNull
    private static CredentialAttributes createCredentials(@NotNull String credentialServiceKey) {
        return new CredentialAttributes(
                passwordSafeService(credentialServiceKey),
                null,
                LantenixApplicationSettings.class,
                false,
                true);
    }

    @NotNull
    private static String passwordSafeService(@NotNull String serviceName) {
        // Combines the fixed subsystem name with the given key into one service name.
        return CredentialAttributesKt.generateServiceName("LanteNix", serviceName);
    }
}
