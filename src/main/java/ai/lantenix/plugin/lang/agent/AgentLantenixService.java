/*
 * Tracks whether the user is signed in to a remote account service and drives interactive sign-in
 * and logout from the IDE. Each network step is a GET to a user-info or logout endpoint under the
 * configured host, sending the stored session id in a "code-token" header over a TLS 1.2 context
 * built from the default trust manager, with a JSON reply holding a boolean "success" and, on
 * success, a "data" object whose profile fields are copied into the application settings. The
 * latest result is cached in a status field guarded by sessionLock, which isSignedIn reads.
 * Interactive login creates a session id if none exists, asks the server whether it is already
 * accepted, and otherwise opens the browser and polls until it is. The sslContext and
 * hostnameVerifier fields are shared and reassigned by each request method, and confirmSignIn
 * relies on values set by an earlier call such as initiateSignIn.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.LantenixConfig;
import ai.lantenix.plugin.LantenixNotifications;
import ai.lantenix.plugin.github.LantenixService;
import ai.lantenix.plugin.github.DeviceCodeResponse;
import ai.lantenix.plugin.lang.agent.commands.AuthStatusResult;
import ai.lantenix.plugin.lang.agent.commands.SignInInitiateNotSignedInResult;
import ai.lantenix.plugin.lang.agent.commands.SignInInitiateResult;
import ai.lantenix.plugin.lang.agent.commands.SignInInitiateSignedInResult;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.status.LantenixStatus;
import ai.lantenix.plugin.status.LantenixStatusService;
import ai.lantenix.plugin.telemetry.core.service.Environment;
import ai.lantenix.plugin.telemetry.core.service.UserId;
import ai.lantenix.plugin.toolWindow.AskLantenixContent;
import ai.lantenix.plugin.toolWindow.Features;
import ai.lantenix.plugin.toolWindow.OpenLantenixToolWindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.util.ProgressIndicatorUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.net.ProxySelector;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.concurrent.GuardedBy;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.swing.JPanel;

import net.dreamlu.mica.http.HttpRequest;
import net.dreamlu.mica.http.ResponseSpec;

import okhttp3.internal.tls.OkHostnameVerifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

/**
 * One instance holds one cached auth status plus the shared TLS objects used by every request
 * method, so calls on the same instance see each other's sslContext and hostnameVerifier
 * assignments.
 */
public class AgentLantenixService implements LantenixService {
    private static final Logger LOG = Logger.getInstance(AgentLantenixService.class);

    /**
     * 15 seconds converted to milliseconds, which is 15000, cast to int since the value easily
     * fits.
     */
    private static final int DEFAULT_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(15);
    /**
     * 120 seconds converted to milliseconds, which is 120000.
     */
    private static final int SIGN_IN_TIMEOUT_MILLIS = (int) TimeUnit.SECONDS.toMillis(120);

    /**
     * Every read and write of status in this class happens inside synchronized blocks on this
     * object, so a reader never sees a half-published result.
     */
    private final Object sessionLock = new Object();

    /**
     * Null before the first refresh and again after logout; isSignedIn treats null as signed out.
     */
    @GuardedBy("sessionLock")
    @Nullable
    private AuthStatusResult status;

    /**
     * Built once per instance; loginInteractive reads the IDE name from it to fill the device
     * parameter of the browser URL.
     */
    private final Environment.Builder builder = new Environment.Builder();
    Environment environment = builder.build();

    /**
     * Passed both to SSLContext.init and to the HTTP client next to the socket factory, so
     * certificate checks use the same default trust store.
     */
    final X509TrustManager defaultTrustManager = LantenixAgentCompletionService.loadDefaultTrustManager();
    /**
     * SSLContext.init takes an array of trust managers, so the single default manager is wrapped
     * here once and reused by every request.
     */
    final TrustManager[] trustManagers = new TrustManager[]{defaultTrustManager};

    /**
     * Null until a request method builds a context; each such method replaces it with a fresh TLS
     * 1.2 context, while confirmSignIn uses whatever value is current without rebuilding it.
     */
    SSLContext sslContext = null;

    /**
     * Set to the OkHttp hostname verifier by the same methods that build sslContext, and read by
     * confirmSignIn as left by an earlier call.
     */
    HostnameVerifier hostnameVerifier = null;

    boolean isRefreshing = false;

    /**
     * API URLs are formed as the settings host plus this base plus a path, for example host +
     * API_BASE_URL + "/code/oauth/getUserInfo".
     */
    private final String API_BASE_URL = LantenixConfig.get("api.baseUrl");
    /**
     * Used only for the browser sign-in page, built as host + WEB_BASE_URL + "/auth?..." in
     * loginInteractive.
     */
    private final String WEB_BASE_URL = LantenixConfig.get("web.baseUrl");

    /**
     * Computes a fresh status into a local variable and publishes it only at the end, so
     * concurrent readers keep the old status until the request finishes. An empty session id gives
     * NotSignedIn with no network call, a reply with success false gives NotSignedIn and clears
     * the stored profile, success true gives Ok and copies the profile, and any exception gives
     * forFailedToGetToken.
     */
    @Override
    @RequiresBackgroundThread
    public void refreshStatus() {
        AuthStatusResult status = new AuthStatusResult(AuthStatusResult.Status.NotAuthorized);
        try {
            // An empty session id means no sign-in has been started or it was dropped, since
            // logout and a canceled confirmSignIn both store "" here.
            String sessionId = LantenixApplicationSettings.settings().sessionId;
            if (sessionId.isEmpty()) {
                status.setStatus(AuthStatusResult.Status.NotSignedIn);
            }else{
                hostnameVerifier = OkHostnameVerifier.INSTANCE;
                try {
                    // A new context per call, with no key managers, so no client certificate is
                    // sent, the shared trust managers and a fresh SecureRandom; any exception is
                    // swallowed and the null check below decides whether to go on.
                    sslContext = SSLContext.getInstance("TLSv1.2");
                    sslContext.init(null, trustManagers, new SecureRandom());
                } catch (Exception ignored) {
                }
                // Returning here skips the publish at the end, so the previously cached status
                // stays in place.
                if (sslContext == null) {
                    return;
                }
                // The JVM default selector is used so requests follow the proxy configuration
                // already installed in the process.
                ProxySelector proxySelector = ProxySelector.getDefault();
                // The session id travels in the "code-token" header; the read timeout is one
                // minute, failures print a stack trace, and onResponse turns the body into a
                // string.
                String resp =
                        HttpRequest.get(LantenixApplicationSettings.settings().host + API_BASE_URL +"/code/oauth/getUserInfo")
                                .readTimeout(Duration.ofMinutes(1))
                                .addHeader("code-token", sessionId)
                                .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager).hostnameVerifier(hostnameVerifier).proxySelector(proxySelector)
                                .execute()
                                .onFailed((r, e) -> e.printStackTrace())
                                .onResponse(ResponseSpec::asString);
                // Clears the stored profile so fields from an earlier account do not outlive a
                // lost session.
                if (resp == null) {
                    status.setStatus(AuthStatusResult.Status.NotSignedIn);
                    LantenixApplicationSettings.settings().userId = "";
                    LantenixApplicationSettings.settings().userName = "";
                    LantenixApplicationSettings.settings().email = "";
                    LantenixApplicationSettings.settings().source = "";
                    LantenixApplicationSettings.settings().sourceId = "";
                }
                // The reply is expected to be a JSON object with a boolean "success"; a missing
                // field or a non-object body throws and lands in the catch below.
                JsonObject resObject = new Gson().fromJson(resp, JsonObject.class);
                if (!resObject.get("success").getAsBoolean()){
                    status.setStatus(AuthStatusResult.Status.NotSignedIn);
                    LantenixApplicationSettings.settings().userId = "";
                    LantenixApplicationSettings.settings().userName = "";
                    LantenixApplicationSettings.settings().email = "";
                    LantenixApplicationSettings.settings().source = "";
                    LantenixApplicationSettings.settings().sourceId = "";
                }else{

                    // Ok is set before the data is read; if reading the fields below throws, the
                    // catch replaces the whole status with forFailedToGetToken.
                    status.setStatus(AuthStatusResult.Status.Ok);
                    JsonObject dataObject = resObject.get("data").getAsJsonObject();
                    if(dataObject != null){
                        // Each profile field is copied only when non-blank, so an empty value
                        // keeps what is already stored; the four fields after userId are also
                        // skipped when they are JSON null.
                        if (!dataObject.get("userId").getAsString().isBlank()) {
                            LantenixApplicationSettings.settings().userId = dataObject.get("userId").getAsString();
                        }
                        if (!dataObject.get("userName").isJsonNull() && !dataObject.get("userName").getAsString().isBlank()) {
                            LantenixApplicationSettings.settings().userName = dataObject.get("userName").getAsString();
                        }
                        if (!dataObject.get("email").isJsonNull() && !dataObject.get("email").getAsString().isBlank()) {
                            LantenixApplicationSettings.settings().email = dataObject.get("email").getAsString();
                        }
                        if (!dataObject.get("source").isJsonNull() && !dataObject.get("source").getAsString().isBlank()) {
                            LantenixApplicationSettings.settings().source = dataObject.get("source").getAsString();
                        }
                        if (!dataObject.get("sourceId").isJsonNull() && !dataObject.get("sourceId").getAsString().isBlank()) {
                            LantenixApplicationSettings.settings().sourceId = dataObject.get("sourceId").getAsString();
                        }
                    }
                }
            }
        } catch (Exception error) {
            // Parse errors, missing JSON members and request exceptions all end here and replace
            // the local status entirely.
            status = AuthStatusResult.forFailedToGetToken();

        }
        // The result is swapped in under the lock so isSignedIn sees either the old or the new
        // object, never a mix.
        synchronized (sessionLock) {
            this.status = status;
        }
    }

    /**
     * Performs the same request and status mapping as refreshStatus and publishes the result the
     * same way. The difference is in the null-reply branch, which sets NotSignedIn without
     * clearing the stored profile fields.
     */
    @Override
    @RequiresBackgroundThread
    public void refreshStatusContinuously() {
        AuthStatusResult status = new AuthStatusResult(AuthStatusResult.Status.NotAuthorized);
        try {
            String sessionId = LantenixApplicationSettings.settings().sessionId;
            if (sessionId.isEmpty()) {
                status.setStatus(AuthStatusResult.Status.NotSignedIn);
            }else{
                hostnameVerifier = OkHostnameVerifier.INSTANCE;
                try {
                    sslContext = SSLContext.getInstance("TLSv1.2");
                    sslContext.init(null, trustManagers, new SecureRandom());
                } catch (Exception ignored) {
                }
                if (sslContext == null) {
                    return;
                }
                ProxySelector proxySelector = ProxySelector.getDefault();
                String resp =
                        HttpRequest.get(LantenixApplicationSettings.settings().host + API_BASE_URL +"/code/oauth/getUserInfo")
                                .readTimeout(Duration.ofMinutes(1))
                                .addHeader("code-token", sessionId)
                                .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager).hostnameVerifier(hostnameVerifier).proxySelector(proxySelector)
                                .execute()
                                .onFailed((r, e) -> e.printStackTrace())
                                .onResponse(ResponseSpec::asString);
                // Unlike refreshStatus, the profile fields are left untouched in this branch.
                if (resp == null) {
                    status.setStatus(AuthStatusResult.Status.NotSignedIn);
                }
                JsonObject resObject = new Gson().fromJson(resp, JsonObject.class);
                if (!resObject.get("success").getAsBoolean()){
                    status.setStatus(AuthStatusResult.Status.NotSignedIn);
                    LantenixApplicationSettings.settings().userId = "";
                    LantenixApplicationSettings.settings().userName = "";
                    LantenixApplicationSettings.settings().email = "";
                    LantenixApplicationSettings.settings().source = "";
                    LantenixApplicationSettings.settings().sourceId = "";
                }else{

                    status.setStatus(AuthStatusResult.Status.Ok);
                    JsonObject dataObject = resObject.get("data").getAsJsonObject();
                    if(dataObject != null) {
                        // Same copy rule as in refreshStatus: blank values keep the stored field,
                        // and JSON nulls are skipped for all fields except userId.
                        if (!dataObject.get("userId").getAsString().isBlank()) {
                            LantenixApplicationSettings.settings().userId = dataObject.get("userId").getAsString();
                        }
                        if (!dataObject.get("userName").isJsonNull() && !dataObject.get("userName").getAsString().isBlank()) {
                            LantenixApplicationSettings.settings().userName = dataObject.get("userName").getAsString();
                        }
                        if (!dataObject.get("email").isJsonNull() && !dataObject.get("email").getAsString().isBlank()) {
                            LantenixApplicationSettings.settings().email = dataObject.get("email").getAsString();
                        }
                        if (!dataObject.get("source").isJsonNull() && !dataObject.get("source").getAsString().isBlank()) {
                            LantenixApplicationSettings.settings().source = dataObject.get("source").getAsString();
                        }
                        if (!dataObject.get("sourceId").isJsonNull() && !dataObject.get("sourceId").getAsString().isBlank()) {
                            LantenixApplicationSettings.settings().sourceId = dataObject.get("sourceId").getAsString();
                        }
                    }
                }
            }
        } catch (Exception error) {
            // Any exception in the block above replaces the local status, so the value published
            // below is always a complete result object.
            status = AuthStatusResult.forFailedToGetToken();
        }
        synchronized (sessionLock) {
            this.status = status;
        }
    }

    /**
     * Returns false while status is null, that is before any refresh has run or after logout, and
     * otherwise defers to the cached result.
     */
    @Override
    public boolean isSignedIn() {
        synchronized (sessionLock) {
            return this.status != null && this.status.isSignedIn();
        }
    }

    /**
     * Runs the whole sign-in flow on the calling thread, using two progress tasks that block until
     * they finish. The first checks whether the stored session id is already accepted; if not, the
     * browser opens the web sign-in page and the second task polls the server. Only a signed-in
     * result is cached in status, after which the tool window content is rebuilt.
     */
    @Override
    public void loginInteractive(@NotNull Project project) {
        // fetch device code
        SignInInitiateResult initiateSignInResponse;
        try {
            // A canceled progress dialog aborts the login silently, with no notification.
            initiateSignInResponse = initiateSignIn(project);
        } catch (ProcessCanceledException e) {
            return;
        }
        // Null means initiateSignIn caught a non-cancel exception and logged it.
        if (initiateSignInResponse == null) {
            // failed to get device code
            LantenixNotifications.createFullContentNotification(LantenixBundle.get("deviceAuth.deviceCodeFetchFailed.title"), LantenixBundle.get("deviceAuth.deviceCodeFetchFailed.description"), NotificationType.ERROR, true)
                    .notify(project);
            return;
        }

        // The server already accepts the stored session id, so there is no need to open the
        // browser.
        if (initiateSignInResponse.isAlreadySignedIn()) {
            // already signed in
            LOG.debug("agent replied that the user is already signed in");
            LantenixStatusService.notifyApplication(LantenixStatus.Ready);
            return;
        }

        // Agent replied that the user is not signed in, so open browser for device auth.
        SignInInitiateNotSignedInResult notSignedInResult = (SignInInitiateNotSignedInResult) initiateSignInResponse;

        // The session id that initiateSignIn read or generated and saved, so the browser page and
        // the polling below refer to the same id.
        String sessionId = LantenixApplicationSettings.settings().sessionId;

        String envName = environment.getIde().getName();

        // Spaces become underscores for the query parameter, for example "My IDE" becomes
        // "My_IDE"; other characters are passed through unchanged.
        String env = envName.replace(' ', '_');

        // The sign-in page receives the session id, the machine id and the IDE name; the polling
        // that follows waits for the server to accept that same session id.
        BrowserUtil.browse(LantenixApplicationSettings.settings().host + WEB_BASE_URL + "/auth?sessionId=" + sessionId + "&machineId=" + UserId.INSTANCE.get() + "&device=" + env);

        // Blocks under a cancellable progress dialog; the user code is the session id as set by
        // initiateSignIn.
        AuthStatusResult confirmResult = confirmSignIn(project, notSignedInResult.getUserCode());

        // confirmSignIn returns null only on cancellation, after it has already cleared the stored
        // session id.
        if (confirmResult == null) {
            return; // canceled by user
        } else if (confirmResult.isError()) {
            LantenixStatusService.notifyApplication(LantenixStatus.UnknownError);
            String error = LantenixBundle.get("lantenix.login.errorGenericMessage");
            if (confirmResult.getErrorMessage() != null) {
                error = LantenixBundle.get("lantenix.login.errorMessageWithDetails", confirmResult.getErrorMessage());
            }
            Messages.showErrorDialog(project, error, LantenixBundle.get("lantenix.login.errorTitle"));
            return;
        } else if (confirmResult.isUnauthorized()) {
            LantenixStatusService.notifyApplication(LantenixStatus.NotSignedIn);
            return;
        }

        // Reached for non-error, authorized results, which are cached so isSignedIn reflects the
        // new state right away.
        synchronized (sessionLock) {
            this.status = confirmResult;
        }

        // A poll that succeeded yields Ok; a poll that gave up after all attempts falls through to
        // the else branch and reports NotSignedIn.
        if (confirmResult.isSignedIn()) {
            LantenixStatusService.notifyApplication(LantenixStatus.Ready);
            Messages.showInfoMessage(project, LantenixBundle.get("lantenix.login.successMessage"), LantenixBundle.get("lantenix.login.successTitle"));

            // The tool window is cleared and refilled with a fresh non-closable Ask panel so that
            // it reflects the signed-in state.
            ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("lantenixToolWindow");
            if (toolWindow != null) {
                toolWindow.getContentManager().removeAllContents(true);
            }
            ContentManager contentManager = toolWindow.getContentManager();

            Editor editor = null;

            // Failure to read the selected editor is treated the same as having no editor open.
            FileEditorManager editorManager = FileEditorManager.getInstance(project);
            try {
                editor = editorManager != null ? editorManager.getSelectedTextEditor() : null;
            } catch (Exception ex) {
                editor = null;
            }

            // With no editor selected, the panel is built with "Java" as its default language.
            if (editor == null) {
                JPanel panel = AskLantenixContent.getContent(editor, "Java");
                Content labelContent = contentManager.getFactory().createContent(panel, "Ask CodeGeeX\u1d47\u1d49\u1d57\u1d43", false);
                labelContent.setCloseable(false);
                toolWindow.getContentManager().addContent(labelContent);
                contentManager.setSelectedContent(labelContent);
            } else {
                String lang = LantenixService.getInstance().getLanguageFromEditor(editor);
                JPanel panel = AskLantenixContent.getContent(editor, lang);
                Content labelContent = contentManager.getFactory().createContent(panel, "Ask CodeGeeX\u1d47\u1d49\u1d57\u1d43", false);
                labelContent.setCloseable(false);
                toolWindow.getContentManager().addContent(labelContent);
                contentManager.setSelectedContent(labelContent);
            }

            // show code translate window
            OpenLantenixToolWindowManager.getInstance().refreshCodeTranslation(editor, Features.CodeTranslation, false, "");
        } else {
            // Not signed in successfully for some reason.
            LantenixStatusService.notifyApplication(LantenixStatus.NotSignedIn);
        }
    }

    /**
     * The cached status is dropped first, so isSignedIn returns false at once even if the server
     * call fails. Stored settings, the session id and the tool window are reset only when the
     * server replies with success true.
     */
    @Override
    public void logout(@NotNull Project project) {
        synchronized (sessionLock) {
            this.status = null;
        }
        String sessionId = LantenixApplicationSettings.settings().sessionId;
        // Builds a fresh TLS context the same way refreshStatus does; if no context exists
        // afterwards the method returns with only the cached status cleared.
        hostnameVerifier = OkHostnameVerifier.INSTANCE;
        try {
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (Exception ignored) {
        }
        if (sslContext == null) {
            return;
        }
        ProxySelector proxySelector = ProxySelector.getDefault();
        // Uses onSuccess rather than onResponse to read the body of the logout call.
        String resp =
                HttpRequest.get(LantenixApplicationSettings.settings().host + API_BASE_URL + "/code/oauth/logout")
                        .readTimeout(Duration.ofMinutes(1))
                        .addHeader("code-token", sessionId)
                        .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager).hostnameVerifier(hostnameVerifier).proxySelector(proxySelector)
                        .execute()
                        .onFailed((r, e) -> e.printStackTrace())
                        .onSuccess(ResponseSpec::asString);
        // Gson returns null for a null input string, and the null check below covers that case.
        JsonObject resObject = new Gson().fromJson(resp, JsonObject.class);
        if (resObject != null && resObject.get("success").getAsBoolean()) {
            clearUserInfo();
            // An empty session id makes the next refreshStatus report NotSignedIn without a
            // request and makes the next initiateSignIn generate a new UUID.
            LantenixApplicationSettings.settings().sessionId = "";
            LantenixStatusService.notifyApplication(LantenixStatus.NotSignedIn);

            // Rebuilds the tool window in the same way as after a successful login, taking the
            // language from the selected editor.
            ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("lantenixToolWindow");
            if (toolWindow != null) {
                toolWindow.getContentManager().removeAllContents(true);
            }
            ContentManager contentManager = toolWindow.getContentManager();
            Editor editor = null;
            FileEditorManager editorManager = FileEditorManager.getInstance(project);
            try {
                editor = editorManager != null ? editorManager.getSelectedTextEditor() : null;
            } catch (Exception ex) {
                editor = null;
            }
            String lang = LantenixService.getInstance().getLanguageFromEditor(editor);
            JPanel panel = AskLantenixContent.getContent(editor, lang);
            Content content = contentManager.getFactory().createContent(panel, "Ask CodeGeeX\u1d47\u1d49\u1d57\u1d43", false);
            content.setCloseable(false);
            toolWindow.getContentManager().addContent(content);
            contentManager.setSelectedContent(content);
            OpenLantenixToolWindowManager.getInstance().refreshCodeTranslation(editor, Features.CodeTranslation, false, "");
        }
    }

    /**
     * Runs auth status request in background with progress indicator.
     *
     * @param project project for progress indicator
     * @return sign-in initiation result, or null if the request failed
     * @throws ProcessCanceledException if the process was canceled
     */
    @Nullable
    private SignInInitiateResult initiateSignIn(@NotNull Project project) throws ProcessCanceledException {
        // ProgressManager runs the task synchronously and rethrows anything thrown by compute;
        // cancellation is passed on as ProcessCanceledException and every other exception is
        // logged and turned into null.
        try {
            String title = LantenixBundle.get("deviceAuth.fetchingDeviceCode");
            return ProgressManager.getInstance().run(new Task.WithResult<SignInInitiateResult, Exception>(project, title, true) {
                @Override
                protected SignInInitiateResult compute(@NotNull ProgressIndicator indicator) {
                    // No verification URI, expiry or interval is fetched, so the not-signed-in
                    // result carries an empty URI and zero seconds for both.
                    String uri = "";
                    long expiresIn = 0;
                    long interval = 0;
                    String sessionId = LantenixApplicationSettings.settings().sessionId;
                    // A random UUID becomes the session id and is saved before any request, so the
                    // browser URL and the polling in confirmSignIn use it.
                    if (sessionId.isEmpty()) {
                        sessionId = UUID.randomUUID().toString();
                        LantenixApplicationSettings.settings().sessionId = sessionId;
                    }

                    hostnameVerifier = OkHostnameVerifier.INSTANCE;
                    try {
                        sslContext = SSLContext.getInstance("TLSv1.2");
                        sslContext.init(null, trustManagers, new SecureRandom());
                    } catch (Exception ignored) {
                    }
                    // Without a TLS context the flow is still treated as not signed in, so the
                    // browser step goes ahead.
                    if (sslContext == null) {
                        return new SignInInitiateNotSignedInResult(sessionId, uri, expiresIn, interval);
                    }
                    // The session id doubles as the user code carried by the not-signed-in result.
                    String userCode = sessionId;
                    ProxySelector proxySelector = ProxySelector.getDefault();
                    String resp =
                            HttpRequest.get(LantenixApplicationSettings.settings().host + API_BASE_URL + "/code/oauth/getUserInfo")
                                    .readTimeout(Duration.ofMinutes(1))
                                    .addHeader("code-token", sessionId)
                                    .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager).hostnameVerifier(hostnameVerifier).proxySelector(proxySelector)
                                    .execute()
                                    .onFailed((r, e) -> e.printStackTrace())
                                    .onResponse(ResponseSpec::asString);
                    // A missing reply is treated as not signed in, which leads loginInteractive
                    // into the browser flow.
                    if (resp == null) {
                        return new SignInInitiateNotSignedInResult(userCode, uri, expiresIn, interval);
                    }
                    JsonObject resObject = new Gson().fromJson(resp, JsonObject.class);
                    // A freshly generated session id is normally rejected here, so the stored
                    // profile is cleared before the browser sign-in.
                    if (!resObject.get("success").getAsBoolean()) {
                        LantenixApplicationSettings.settings().userId = "";
                        LantenixApplicationSettings.settings().userName = "";
                        LantenixApplicationSettings.settings().email = "";
                        LantenixApplicationSettings.settings().source = "";
                        LantenixApplicationSettings.settings().sourceId = "";
                        return new SignInInitiateNotSignedInResult(userCode, uri, expiresIn, interval);
                    } else {
                        JsonObject dataObject = resObject.get("data").getAsJsonObject();
                        if (dataObject != null) {
                            if (!dataObject.get("userId").getAsString().isBlank()) {
                                LantenixApplicationSettings.settings().userId = dataObject.get("userId").getAsString();
                            }
                            if (!dataObject.get("userName").isJsonNull() && !dataObject.get("userName").getAsString().isBlank()) {
                                LantenixApplicationSettings.settings().userName = dataObject.get("userName").getAsString();
                            }
                            if (!dataObject.get("email").isJsonNull() && !dataObject.get("email").getAsString().isBlank()) {
                                LantenixApplicationSettings.settings().email = dataObject.get("email").getAsString();
                            }
                            if (!dataObject.get("source").isJsonNull() && !dataObject.get("source").getAsString().isBlank()) {
                                LantenixApplicationSettings.settings().source = dataObject.get("source").getAsString();
                            }
                            if (!dataObject.get("sourceId").isJsonNull() && !dataObject.get("sourceId").getAsString().isBlank()) {
                                LantenixApplicationSettings.settings().sourceId = dataObject.get("sourceId").getAsString();
                            }
                        }
                        // This result makes loginInteractive report Ready and skip the browser
                        // step.
                        return new SignInInitiateSignedInResult();
                    }
                }
            });
        } catch (Exception e) {
            if (e instanceof ProcessCanceledException) {
                throw (ProcessCanceledException) e;
            }

            LOG.warn("error retrieving device code", e);
            return null;
        }
    }

    /**
     * Adapts a not-signed-in result into a DeviceCodeResponse with an empty device code, copying
     * the user code, URI, expiry and interval.
     */
    private DeviceCodeResponse asCodeResponse(@NotNull SignInInitiateNotSignedInResult r) {
        return new DeviceCodeResponse("", r.getUserCode(), r.getVerificationUri(), r.getExpiresInSeconds(), r.getIntervalSeconds());
    }

    /**
     * Polls the user info endpoint in background with progress indicator until sign-in succeeds. Returns null if the user cancels the operation.
     *
     * @param project  project for progress indicator
     * @param userCode user code from {@link #initiateSignIn(Project)}
     * @return auth status result, or null if canceled by user
     */
    @Nullable
    private AuthStatusResult confirmSignIn(@Nullable Project project, @NotNull String userCode) {
        // Polls the user-info endpoint up to 1200 times, sleeping one second after each reply that
        // is missing or has success false, so waiting alone adds up to 1200 × 1 s = 20 minutes,
        // plus request time. Each request may itself take up to its one-minute read timeout. It
        // relies on sslContext and hostnameVerifier left by an earlier call, normally
        // initiateSignIn. User cancellation clears the session id and returns null.
        try {
            String title = LantenixBundle.get("deviceAuth.progressTitle");
            return ProgressManager.getInstance().run(new Task.WithResult<AuthStatusResult, Exception>(project, title, true) {
                @Override
                protected AuthStatusResult compute(@NotNull ProgressIndicator indicator) {
                    Boolean signedIn = false;
                    // Read once before the loop, so every poll asks about the session id that was
                    // sent to the browser.
                    String sessionId = LantenixApplicationSettings.settings().sessionId;
                    indicator.setText2(LantenixBundle.get("deviceAuth.progressLabel"));
                    for (int i = 0; i < 1200; i++) { // 20 minutes
                        // Throws ProcessCanceledException when the user cancels the dialog, which
                        // the outer catch turns into a null result.
                        indicator.checkCanceled();
                        ProxySelector proxySelector = ProxySelector.getDefault();
                        // Uses onSuccess to read the body; a null result leads to a one-second
                        // wait and another attempt.
                        String resp =
                                HttpRequest.get(LantenixApplicationSettings.settings().host + API_BASE_URL + "/code/oauth/getUserInfo")
                                        .readTimeout(Duration.ofMinutes(1))
                                        .addHeader("code-token", sessionId)
                                        .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager).hostnameVerifier(hostnameVerifier).proxySelector(proxySelector)
                                        .execute()
                                        .onFailed((r, e) -> e.printStackTrace())
                                        .onSuccess(ResponseSpec::asString);
                        try {
                            if (resp == null) {

                                TimeUnit.SECONDS.sleep(1);

                            } else {
                                JsonObject resObject = new Gson().fromJson(resp, JsonObject.class);
                                // The server has not accepted the session yet, so wait one second
                                // and try again.
                                if (!resObject.get("success").getAsBoolean()) {
                                    TimeUnit.SECONDS.sleep(1);
                                } else {
                                    // login success
                                    signedIn = true;
                                    JsonObject dataObject = resObject.get("data").getAsJsonObject();
                                    if (dataObject != null) {
                                        if (!dataObject.get("userId").getAsString().isBlank()) {
                                            LantenixApplicationSettings.settings().userId = dataObject.get("userId").getAsString();
                                        }
                                        if (!dataObject.get("userName").isJsonNull() && !dataObject.get("userName").getAsString().isBlank()) {
                                            LantenixApplicationSettings.settings().userName = dataObject.get("userName").getAsString();
                                        }
                                        if (!dataObject.get("email").isJsonNull() && !dataObject.get("email").getAsString().isBlank()) {
                                            LantenixApplicationSettings.settings().email = dataObject.get("email").getAsString();
                                        }
                                        if (!dataObject.get("source").isJsonNull() && !dataObject.get("source").getAsString().isBlank()) {
                                            LantenixApplicationSettings.settings().source = dataObject.get("source").getAsString();
                                        }
                                        if (!dataObject.get("sourceId").isJsonNull() && !dataObject.get("sourceId").getAsString().isBlank()) {
                                            LantenixApplicationSettings.settings().sourceId = dataObject.get("sourceId").getAsString();
                                        }
                                    }
                                    // Stops polling at the first successful reply, with the
                                    // profile already copied.
                                    break;
                                }
                            }
                        } catch (InterruptedException e) {
                            LOG.error(e.getMessage(), e);
                        }
                    }
                    // After all attempts without success the result is FailedToGetToken, which
                    // loginInteractive reports as NotSignedIn.
                    if (signedIn) {
                        return new AuthStatusResult(AuthStatusResult.Status.Ok, null, null);
                    } else {
                        return new AuthStatusResult(AuthStatusResult.Status.FailedToGetToken, null, null);
                    }
                }
            });
        } catch (Exception e) {
            // Clearing the session id means the next login starts over with a newly generated id.
            if (e instanceof ProcessCanceledException) {
                LantenixApplicationSettings.settings().sessionId = "";
                return null;
            }
            // Turned into an error result whose message loginInteractive shows in an error dialog.
            if (e instanceof SignInConfirmException) {
                return AuthStatusResult.forError((SignInConfirmException) e);
            }
            LOG.warn("error polling for GitHub token", e);
            return AuthStatusResult.forFailedToGetToken();
        }
    }

    /**
     * Without a timeout the deadline is Long.MAX_VALUE, so it waits until the promise settles or
     * the indicator is canceled.
     */
    private static <T> T awaitWithCheckCanceled(@NotNull Promise<T> promise, @Nullable ProgressIndicator indicator) {
        return awaitWithCheckCanceled(promise, indicator, null);
    }

    /**
     * Waits in 10 ms slices so that cancellation is checked between slices. The deadline is now
     * plus timeoutMillis, so with 15000 a TimeoutException is rethrown once a slice ends about 15
     * s later. A RejectedExecutionException is treated the same as a timed-out slice.
     */
    private static <T> T awaitWithCheckCanceled(@NotNull Promise<T> promise, @Nullable ProgressIndicator indicator, @Nullable Integer timeoutMillis) {
        long deadline = timeoutMillis != null
                ? System.currentTimeMillis() + timeoutMillis
                : Long.MAX_VALUE;

        do {
            // Checks cancellation even when ProcessCanceledException is otherwise suppressed for
            // the current thread.
            ProgressIndicatorUtils.checkCancelledEvenWithPCEDisabled(indicator);
            try {
                return promise.blockingGet(10, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | RejectedExecutionException e) {
                // timed out blocking, check again
                if (System.currentTimeMillis() >= deadline) {
                    // done waiting, the operation timed out
                    ExceptionUtil.rethrow(e);
                }
            } catch (Throwable e) {
                // only expecting PCE
                Throwable cause = e.getCause();
                // Failures of the promise arrive wrapped; a ProcessCanceledException cause is
                // rethrown as is, and a plain CancellationException is converted so callers only
                // have to handle one cancellation type.
                if (cause instanceof ProcessCanceledException) {
                    throw (ProcessCanceledException) cause;
                }
                if (cause instanceof CancellationException) {
                    throw new ProcessCanceledException(cause);
                }
                ExceptionUtil.rethrow(e);
            }
        } while (true);
    }

    /**
     * Refreshes only the stored profile fields from the user-info endpoint; it never changes the
     * cached status and never clears fields when the reply has success false. Parse and
     * field-access errors are caught and logged.
     */
    private void getUserInfo() {
        String sessionId = LantenixApplicationSettings.settings().sessionId;
        hostnameVerifier = OkHostnameVerifier.INSTANCE;
        try {
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (Exception ignored) {
        }
        if (sslContext == null) {
            return;
        }
        ProxySelector proxySelector = ProxySelector.getDefault();
        String resp =
                HttpRequest.get(LantenixApplicationSettings.settings().host + API_BASE_URL + "/code/oauth/getUserInfo")
                        .readTimeout(Duration.ofMinutes(1))
                        .addHeader("code-token", sessionId)
                        .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager).hostnameVerifier(hostnameVerifier)
                        .proxySelector(proxySelector)
                        .execute()
                        .onFailed((r, e) -> e.printStackTrace())
                        .onResponse(ResponseSpec::asString);
        try {
            JsonObject resObject = new Gson().fromJson(resp, JsonObject.class);
            // A rejected session leaves the stored profile as it is, unlike the status-refresh
            // methods, which clear it.
            if (!resObject.get("success").getAsBoolean()) {
                return;
            }
            JsonObject dataObject = resObject.get("data").getAsJsonObject();
            if (dataObject != null) {
                if (!dataObject.get("userId").getAsString().isBlank()) {
                    LantenixApplicationSettings.settings().userId = dataObject.get("userId").getAsString();
                }
                if (!dataObject.get("userName").isJsonNull() && !dataObject.get("userName").getAsString().isBlank()) {
                    LantenixApplicationSettings.settings().userName = dataObject.get("userName").getAsString();
                }
                if (!dataObject.get("email").isJsonNull() && !dataObject.get("email").getAsString().isBlank()) {
                    LantenixApplicationSettings.settings().email = dataObject.get("email").getAsString();
                }
                if (!dataObject.get("source").isJsonNull() && !dataObject.get("source").getAsString().isBlank()) {
                    LantenixApplicationSettings.settings().source = dataObject.get("source").getAsString();
                }
                if (!dataObject.get("sourceId").isJsonNull() && !dataObject.get("sourceId").getAsString().isBlank()) {
                    LantenixApplicationSettings.settings().sourceId = dataObject.get("sourceId").getAsString();
                }
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

    }

    /**
     * Resets the five profile fields to empty strings, the same reset the failure branches
     * elsewhere write out inline; logout calls it before dropping the session id.
     */
    private void clearUserInfo() {
        LantenixApplicationSettings.settings().userId = "";
        LantenixApplicationSettings.settings().userName = "";
        LantenixApplicationSettings.settings().email = "";
        LantenixApplicationSettings.settings().source = "";
        LantenixApplicationSettings.settings().sourceId = "";
    }
}
