/*
 * Builds JSON requests from the editor text around the caret, posts them asynchronously over HTTPS
 * to a configured host, and hands the returned code candidates to Flow subscribers, either as
 * inline inlay lists or as numbered solutions. The inline, panel and translation paths follow one
 * pattern: remember the current status bar state, mark completion in progress, post, then restore
 * that state with a suffix text from the response callback. The last successful generation's task
 * id, language and code array are kept in mutable fields that the shown and accepted telemetry
 * methods read later, so telemetry reports whichever generation finished last. The inline and
 * panel paths also store candidates in a prefix-keyed cache, which reset, dispose and agent
 * process status events clear. An SSL context built once in the constructor from the platform's
 * default trust manager gates every outgoing request.
 */
package ai.lantenix.plugin.lang.agent;

import ai.lantenix.plugin.LantenixConfig;
import ai.lantenix.plugin.LantenixPlugin;
import ai.lantenix.plugin.completions.LantenixCompletion;
import ai.lantenix.plugin.completions.LantenixCompletionService;
import ai.lantenix.plugin.completions.LantenixEditorInlay;
import ai.lantenix.plugin.completions.LantenixInlayList;
import ai.lantenix.plugin.completions.CompletionCache;
import ai.lantenix.plugin.completions.CompletionUtil;
import ai.lantenix.plugin.completions.OpenLantenixSolution;
import ai.lantenix.plugin.completions.SimpleCompletionCache;
import ai.lantenix.plugin.editor.LantenixDefaultInlayRenderer;
import ai.lantenix.plugin.editor.EditorRequestResultList;
import ai.lantenix.plugin.github.LantenixService;
import ai.lantenix.plugin.lang.TypingAsSuggestedCompletionUtil;
import ai.lantenix.plugin.lang.agent.commands.CompletionsCommand;
import ai.lantenix.plugin.lang.agent.commands.Document;
import ai.lantenix.plugin.lang.agent.commands.GetCompletionsCommand;
import ai.lantenix.plugin.lang.agent.commands.GetCompletionsCyclingCommand;
import ai.lantenix.plugin.lang.agent.commands.GetCompletionsResult;
import ai.lantenix.plugin.lang.agent.commands.GetPanelCompletionsCommand;
import ai.lantenix.plugin.lang.agent.dto.CompletionAcceptedTelemetry;
import ai.lantenix.plugin.lang.agent.dto.CompletionRequest;
import ai.lantenix.plugin.lang.agent.dto.CompletionRequestExt;
import ai.lantenix.plugin.lang.agent.dto.CompletionResponse;
import ai.lantenix.plugin.lang.agent.dto.CompletionShownTelemetry;
import ai.lantenix.plugin.lang.agent.dto.InsertPosition;
import ai.lantenix.plugin.lang.agent.dto.PromptElementRanges;
import ai.lantenix.plugin.lang.agent.dto.StartTelemetryRequest;
import ai.lantenix.plugin.lang.agent.dto.TranslationRequest;
import ai.lantenix.plugin.lang.agent.lsp.Position;
import ai.lantenix.plugin.lang.agent.lsp.Range;

import ai.lantenix.plugin.request.CompletionType;
import ai.lantenix.plugin.request.EditorRequest;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixApplicationState;
import ai.lantenix.plugin.status.LantenixStatus;
import ai.lantenix.plugin.status.LantenixStatusService;
import ai.lantenix.plugin.telemetry.LogTelemetries;
import ai.lantenix.plugin.telemetry.LogTelemetry;
import ai.lantenix.plugin.telemetry.core.service.Environment;
import ai.lantenix.plugin.telemetry.core.service.UserId;
import ai.lantenix.plugin.telemetry.ui.TelemetryNotifications;
import ai.lantenix.plugin.util.FileSizeUtil;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiBinaryFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.vcs.log.VcsUser;
import com.intellij.vcsUtil.VcsUtil;

import git4idea.GitUserRegistry;
import git4idea.repo.GitRepository;
import git4idea.repo.GitRepositoryManager;

import java.net.ProxySelector;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Flow;
import java.util.concurrent.SubmissionPublisher;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.dreamlu.mica.http.HttpRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Also a Disposable, so the message bus connections opened in the constructor end when this
 * service is disposed.
 */
public class LantenixAgentCompletionService implements LantenixCompletionService, Disposable {
    private static final Logger LOG = Logger.getInstance(LantenixAgentCompletionService.class);
    /**
     * Filled by fetchCompletions and fetchOpenLantenixSolutions under the document prefix after
     * TrimEndSpaceTab, and read back by fetchCachedCompletions; reset clears it.
     */
    protected final CompletionCache cache = new SimpleCompletionCache(0);
    private final Environment.Builder builder = new Environment.Builder();
    /**
     * Built once per instance and read for the IDE name and version and the platform name and
     * version in requests and telemetry.
     */
    Environment environment = builder.build();
    /**
     * Shared and overwritten by isAvailable and by each fetch method, then copied into the request
     * body, so concurrent calls for different editors can see each other's value.
     */
    String lang = null;
    TelemetryNotifications notifications = new TelemetryNotifications();

    /**
     * The last* fields are written by the generation success handlers; sendShownTelemetry and both
     * sendAcceptedTelemetry methods read them, so telemetry describes the most recent successful
     * response, not necessarily the one on screen.
     */
    String lastTelemetryId = "";
    String lastLang = "";
    String lastMessage = "";
    Integer lastStatus = 0;
    /**
     * Stays null until a generation response succeeds; sendShownTelemetry reads its first element,
     * so it must only run after a successful fetch.
     */
    String[] lastCode = null;

    /**
     * The status to restore when a request finishes; it is only captured when the current status
     * is not already CompletionInProgress, so overlapping requests never save the in-progress
     * state as the one to restore.
     */
    private LantenixStatus lastStatusBarStatus = null;

    /**
     * Field initializers run before the constructor body, so this is ready when the SSL context is
     * built; it is also passed on every request alongside the socket factory. It is null if no
     * X509 trust manager could be loaded.
     */
    private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();
    final TrustManager[] trustManagers = {defaultTrustManager};
    /**
     * Remains null when there is no default trust manager or context setup throws; every request
     * method then returns before sending anything.
     */
    SSLContext sslContext = null;
    HostnameVerifier hostnameVerifier = null;

    /**
     * Read once per instance from LantenixConfig; the base path is appended to the host from
     * settings for the generation and translation endpoints only, and the key and secret go into
     * each generation and translation body.
     */
    private final String BASE_URL = LantenixConfig.get("generate.baseUrl");
    private final String APIKEY = LantenixConfig.get("apiKey");
    private final String APISECRET = LantenixConfig.get("apiSecret");

    /**
     * sendShownTelemetry adds one entry per shown result with accepted set to false, and the
     * inline sendAcceptedTelemetry marks the entry for lastTelemetryId as accepted.
     */
    LogTelemetries logTelemetries = new LogTelemetries();

    @Override
    public LogTelemetries getLogTelemetries() {
        return logTelemetries;
    }

    public LantenixAgentCompletionService() {
        // The SSL context must exist before sendStartup runs, because sendStartupTelemetry returns
        // early when sslContext is null.
        try {
            if (defaultTrustManager != null) {
                // A TLS 1.2 context with no key managers (the null first argument), so no client
                // certificate is presented; server certificates are checked by the default trust
                // manager.
                SSLContext context = SSLContext.getInstance("TLSv1.2");
                context.init(null, trustManagers, new SecureRandom());
                sslContext = context;
            }
        } catch (Exception e) {
        }
        // When telemetry has never been configured but is enabled, two startup records are sent:
        // first with isNewAppInstall true, then with false.
        sendStartup();
        onShutdown();
        MessageBus bus = ApplicationManager.getApplication().getMessageBus();
        // The connection has this service as parent, so reset clears the cache on each agent
        // process status event until disposal.
        bus.connect(this).subscribe(LantenixAgentProcessStatusListener.TOPIC, this::reset);
    }

    /**
     * Sends the startup telemetry and, on first run, asks the user for telemetry consent; the
     * settings are read once at the start of the call.
     */
    private void sendStartup() {
        LantenixApplicationState settings = LantenixApplicationSettings.settings();
        if (!settings.telemetryConfigured) {
            sendStartupTelemetry(true);
            notifications.queryUserConsent();
        }
        if (settings.telemetryEnabled) {
            sendStartupTelemetry(false);
        }
    }

    /**
     * This connection has this service as its parent disposable, so disposing this service ends it.
     */
    private void onShutdown() {
        MessageBusConnection connection = createMessageBusConnection();
        Disposer.register(this, connection);
        connection.subscribe(AppLifecycleListener.TOPIC, new AppLifecycleListener() {
            // Called as the application begins closing, for both exit and restart, which isRestart
            // tells apart.
            public void appWillBeClosed(boolean isRestart) {
                sendShutdown();
            }
        });
    }

    private void sendShutdown() {
    }

    /**
     * Opens a connection without a parent disposable; its lifetime comes from the
     * Disposer.register call in onShutdown.
     */
    private static MessageBusConnection createMessageBusConnection() {
        return ApplicationManager.getApplication().getMessageBus().connect();
    }

    /**
     * Initialising the factory with a null KeyStore makes JSSE use the JDK's default trust store;
     * the first X509TrustManager found is returned, and null on a security exception or when none
     * exists.
     */
    static X509TrustManager loadDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            LOG.warn(e);
        }
        return null;
    }

    private void retrieveGitUser() {

    }

    /**
     * Only clears the cache here; the message bus connections end through the Disposer because
     * this service is their parent.
     */
    @Override
    public void dispose() {
        reset();
    }

    @Override
    public boolean isAvailable(@NotNull Editor editor) {
        Project project = editor.getProject();
        if (project == null) {
            return false;
        }
        lang = LantenixService.getInstance().getLanguageFromEditor(editor);
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        return file != null &&
                !(file instanceof PsiBinaryFile) &&
                !file.getFileType().isBinary() &&
                FileSizeUtil.isSupported(file.getVirtualFile());
    }

    @Nullable
    @Override
    public EditorRequest createRequest(@NotNull Editor editor, int offset, @NotNull CompletionType completionType) {
        return AgentEditorRequest.create(editor, offset, completionType);
    }

    @Nullable
    @Override
    public List<LantenixInlayList> fetchCachedCompletions(@NotNull EditorRequest request) {
        // Serves completions from the shared cache without a network call; whether a cached entry
        // still fits what was typed is decided by TypingAsSuggestedCompletionUtil.
        return TypingAsSuggestedCompletionUtil.handleTypeAheadCaching(request, cache);
    }
    @Override
    public boolean fetchCompletions(@NotNull EditorRequest request, @Nullable Integer maxCompletions, boolean cycling, @NotNull Flow.Subscriber<List<LantenixInlayList>> subscriber, Editor editor) {
        assert request.getCompletionType() == CompletionType.GhostText;
        // createDocument casts the request to AgentEditorRequest, so any other EditorRequest type
        // throws ClassCastException here.
        Document doc = createDocument(request);
        CompletionsCommand<GetCompletionsResult> command = cycling ? new GetCompletionsCyclingCommand(doc, null) : new GetCompletionsCommand(doc, null);
        //Run getLanguageFromEditor in read action
        Application application = ApplicationManager.getApplication();
        // runReadAction runs the lambda synchronously, so lang is updated before it is copied into
        // the request body below.
        application.runReadAction(() -> {
            lang = LantenixService.getInstance().getLanguageFromEditor(editor);
        });
        // The Git user is looked up for the VCS root that holds the project base directory; it
        // stays null when no Git repository manages that root.
        VirtualFile vcsRoot = VcsUtil.getVcsRootFor(editor.getProject(),editor.getProject().getBaseDir());
        GitRepositoryManager repositoryManager=GitRepositoryManager.getInstance(editor.getProject());
        GitRepository gitRepository = repositoryManager.getRepositoryForRoot(vcsRoot);
        VcsUser user=null;
        if(gitRepository!=null){
            user=GitUserRegistry.getInstance(editor.getProject()).getOrReadUser(vcsRoot);
        }
        String documentContent = request.getDocumentContent();
        // The prompt is the text up to the caret after TrimEndSpaceTab, while the suffix is
        // everything from the caret on, left untrimmed.
        String prompt = documentContent.substring(0,request.getOffset());
        prompt = CompletionUtil.TrimEndSpaceTab(prompt);
        String suffix = documentContent.substring(request.getOffset());
        LantenixApplicationState settings = LantenixApplicationSettings.settings();
        CompletionRequest param = new CompletionRequest();
        param.setPrompt(prompt);
        param.setSuffix(suffix);
        // isBlank is true for empty or whitespace-only text, so with the caret at the end of the
        // file, or only whitespace after it, fill-in-the-middle is disabled.
        param.setIsFimEnabled(!suffix.isBlank());

        // Three fixed, contiguous ranges: 0 to 23, 23 to 2219 and 2219 to 3142, each starting
        // where the previous one ends; they are the same for every request whatever the prompt
        // length.
        PromptElementRanges pathMarkerRange = new PromptElementRanges();
        pathMarkerRange.setKind("PathMarker");
        pathMarkerRange.setStart(0);
        pathMarkerRange.setEnd(23);

        PromptElementRanges similarFileRange = new PromptElementRanges();
        similarFileRange.setKind("SimilarFile");
        similarFileRange.setStart(23);
        similarFileRange.setEnd(2_219);

        PromptElementRanges beforeCursorRange = new PromptElementRanges();
        beforeCursorRange.setKind("BeforeCursor");
        beforeCursorRange.setStart(2_219);
        beforeCursorRange.setEnd(3_142);

        List<PromptElementRanges> rangeList = new ArrayList<PromptElementRanges>();
        rangeList.add(pathMarkerRange);
        rangeList.add(similarFileRange);
        rangeList.add(beforeCursorRange);

        param.setPromptElementRanges(rangeList);
        System.out.println("=== " + prompt);
        // Sampling settings are read from application state on each call, so a settings change
        // applies to the next request.
        param.setN(Integer.valueOf(settings.candidateNum));
        param.setTemperature(Double.valueOf(settings.temperature));
        param.setTop_k(Double.valueOf(settings.topK));
        param.setTop_p(Double.valueOf(settings.topP));
        param.setLang(lang);
        param.setApikey(APIKEY);
        param.setApisecret(APISECRET);
        // Identifies the user, session, machine and IDE name and version for the server.
        CompletionRequestExt ext = new CompletionRequestExt();
        ext.setUid(settings.userId);
        ext.setSid(settings.sessionId);
        ext.setMid(UserId.INSTANCE.get());
        ext.setIde(environment.getIde().getName());
        ext.setIdeVersion(environment.getIde().getVersion());

        // Git user details are only attached when a non-default endpoint is configured
        if(null != user && !BASE_URL.equals("https://codegen.example")) {
            ext.setUsername(user.getName());
            ext.setUseremail(user.getEmail());
        }
        param.setExt(ext);
        ObjectMapper objectMapper = new ObjectMapper();
        String paramStr = "";
        // If serialization throws, the body stays an empty string and the request is still sent.
        try {
            paramStr = objectMapper.writeValueAsString(param);
        } catch (Throwable e) {
        }
        // This return happens before the status bar is touched, so no in-progress state is left
        // behind.
        if (sslContext == null) {
            return false;
        }

        if(LantenixStatus.CompletionInProgress != LantenixStatusService.getCurrentStatus().getFirst()) {
            lastStatusBarStatus = LantenixStatusService.getCurrentStatus().getFirst();
        }
        LantenixStatusService.notifyApplication(LantenixStatus.CompletionInProgress, "");

        String url = "";

        String setting = LantenixApplicationSettings.settings().generatePreferenceEnum;

        // Automatic mode posts to the adapt endpoint and Line by line to the plain one; any other
        // setting value leaves the URL empty.
        switch (setting) {
            case "Automatic" -> url = LantenixApplicationSettings.settings().host + BASE_URL + "/api/v2/multilingual_code_generate_adapt";
            case "Line by line" -> url = LantenixApplicationSettings.settings().host + BASE_URL + "/api/v2/multilingual_code_generate";
            default -> {
            }
        }

        ProxySelector proxySelector = ProxySelector.getDefault();
        // Both callbacks run later, after this method has returned true; the read timeout allows
        // up to two minutes for a response.
        HttpRequest.post(url)
                .readTimeout(Duration.ofMinutes(2))
                .bodyString(paramStr)
                .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager)
                .proxySelector(proxySelector)
                .async()
                .onFailed((r, e) -> {
                    // On a transport failure only the status is restored; the subscriber is never
                    // subscribed here, so it gets no signal at all.
                    LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                    e.printStackTrace();
                }
        ).onSuccessful(responseSpec -> {
            String respJson = responseSpec.asString();
            JsonObject resObject = new Gson().fromJson(respJson, JsonObject.class);
            // The generic status and message fields are read first; any non-zero status means no
            // candidates are built, and 10007 also triggers the request-limit notification.
            lastStatus = resObject.get("status").getAsInt();
            lastMessage = resObject.get("message").getAsString();
            if (lastStatus != 0) {
                if(lastStatus==10007){
                    LantenixService service=LantenixService.getInstance();
                    service.showRequestLimitNotification(editor.getProject());
                }
                LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
            } else {
                // Clearing this flag after a success lets the request-limit notification appear
                // again the next time the limit is hit.
                LantenixApplicationSettings.settings().requestLimitNotificationShown = false;
                Gson gson = new Gson();
                CompletionResponse resp = gson.fromJson(respJson, CompletionResponse.class);
                // A new publisher per response; subscribing before submit matters because
                // SubmissionPublisher does not replay items to later subscribers, and it delivers
                // them asynchronously on its executor.
                SubmissionPublisher<List<LantenixInlayList>> publisher = new SubmissionPublisher<>();
                try {
                    publisher.subscribe(subscriber);
                    ArrayList<LantenixInlayList> inlayLists = new ArrayList<>();
                    // These overwrite the shared last* fields that later shown and accepted
                    // telemetry will report.
                    lastTelemetryId = resp.getResult().getTask_id();
                    lastLang = param.getLang();
                    String[] code = lastCode = resp.getResult().getOutput().getCode();
                    // Only the first candidate decides the status suffix: none, or an empty first
                    // string, gives No Suggestion; otherwise Done, while the loop still processes
                    // every candidate.
                    if (code.length==0||code[0].isEmpty()) {
                        LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                    }else{
                        LantenixStatusService.notifyApplication(lastStatusBarStatus, " Done");
                    }
                    CompletionResponse.CompletionResult result=resp.getResult();

                    for (String completion : code) {
                        // Trailing whitespace is stripped before parsing, then leading tabs are
                        // rewritten to fit the request's indentation settings.
                        AgentCompletion agentCompletion = AgentCompletion.FromString(completion.stripTrailing());
                        List<String> replacedLines = LantenixDefaultInlayRenderer.replaceLeadingTabs(agentCompletion.getCompletion(), request);
                        agentCompletion = agentCompletion.withCompletion(replacedLines);
                        String docprefix = request.getCurrentDocumentPrefix();
                        String prefixTrimmed = CompletionUtil.TrimEndSpaceTab(docprefix);
                        // Each candidate is cached with the trimmed prefix as both key arguments,
                        // which is what fetchCachedCompletions later matches against.
                        cache.add(prefixTrimmed, prefixTrimmed, true, agentCompletion);
                        LantenixInlayList inlays = CompletionUtil.createEditorCompletion(request, agentCompletion, true);
                        inlayLists.add(new AgentCompletionList(inlays, agentCompletion, request));
                    }
                    // The whole batch is submitted as one list; close always follows, so the
                    // subscriber receives onComplete even when no candidate produced inlays.
                    if (!inlayLists.isEmpty()) {
                        publisher.submit(inlayLists);
                    }
                    publisher.close();
                } catch (Throwable e) {
                    LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                    try {
                        publisher.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
            }
        });

        return true;
    }

    /**
     * Removes only leading tab characters and stops at the first other character, so a string of
     * two tabs then a space and x becomes a space and x.
     */
    public  String TrimStartJustTab(String s) {
        int i = 0;
        while (i < s.length() && '\t' == s.charAt(i)) {
            i++;
        }
        return s.substring(i);
    }

    /**
     * Returns the index of the first differing character, or -1 when both strings are equal.
     * Example: abc and abd give 2; ab and abc give 2, since the shorter one runs out there; ab and
     * ab give -1, which passes up unchanged through every level.
     */
    public int rFirstDistinctPlace(String s1, String s2) {
        if (s1.isEmpty() && s2.isEmpty())
            return -1;
        if (s1.isEmpty() || s2.isEmpty() || s1.charAt(0) != s2.charAt(0))
            return 0;
        int index = rFirstDistinctPlace(s1.substring(1), s2.substring(1));
        // Each recursion level consumes one shared leading character, adding 1 on the way back
        // unless the result is -1.
        return index == -1 ? index : 1 + index;
    }

    @Override
    public boolean fetchOpenLantenixSolutions(@NotNull EditorRequest request, Flow.Subscriber<List<OpenLantenixSolution>> subscriber, Editor editor) {
        String panelId = UUID.randomUUID().toString();
        // Built with a fresh random panel id; as in fetchCompletions, createDocument requires an
        // AgentEditorRequest.
        new GetPanelCompletionsCommand(panelId, createDocument(request), null);
        //Run getLanguageFromEditor in read action
        Application application = ApplicationManager.getApplication();
        application.runReadAction(() -> {
            lang = LantenixService.getInstance().getLanguageFromEditor(editor);
        });
        // Task.Backgroundable runs the body on a background thread with a progress indicator,
        // keeping the Git lookup and request building off the calling thread.
        ProgressManager.getInstance().run(new Task.Backgroundable(editor.getProject(), "Fetching Git Repository", true) {
            public void run(@NotNull ProgressIndicator indicator) {
                VirtualFile vcsRoot = VcsUtil.getVcsRootFor(editor.getProject(),editor.getProject().getBaseDir());
                GitRepositoryManager repositoryManager=GitRepositoryManager.getInstance(editor.getProject());
                GitRepository gitRepository = repositoryManager.getRepositoryForRoot(vcsRoot);
                VcsUser user=null;
                if(gitRepository!=null){
                    user=GitUserRegistry.getInstance(editor.getProject()).getOrReadUser(vcsRoot);
                }
                String documentContent = request.getDocumentContent();
                String prompt = documentContent.substring(0,request.getOffset());
                prompt = CompletionUtil.TrimEndSpaceTab(prompt);
                LantenixApplicationState settings = LantenixApplicationSettings.settings();
                CompletionRequest param = new CompletionRequest();
                param.setPrompt(prompt);
                param.setN(Integer.valueOf(settings.candidateNum));
                param.setTemperature(Double.valueOf(settings.temperature));
                param.setTop_k(Double.valueOf(settings.topK));
                param.setTop_p(Double.valueOf(settings.topP));
                param.setLang(lang);
                param.setApikey(APIKEY);
                param.setApisecret(APISECRET);
                CompletionRequestExt ext = new CompletionRequestExt();

                ext.setUid(settings.userId);
                ext.setSid(settings.sessionId);
                ext.setMid(UserId.INSTANCE.get());
                ext.setIde(environment.getIde().getName());
                ext.setIdeVersion(environment.getIde().getVersion());
                if(null != user && !BASE_URL.equals("https://codegen.example")) {
                    ext.setUsername(user.getName());
                    ext.setUseremail(user.getEmail());
                }
                param.setExt(ext);
                ObjectMapper objectMapper = new ObjectMapper();
                String paramStr = "";
                try {
                    paramStr = objectMapper.writeValueAsString(param);
                } catch (Throwable e) {
                }
                // Here the early return happens inside the background task, after the method has
                // already returned true.
                if (sslContext == null) {
                    return;
                }
                if(LantenixStatus.CompletionInProgress != LantenixStatusService.getCurrentStatus().getFirst()) {
                    lastStatusBarStatus = LantenixStatusService.getCurrentStatus().getFirst();
                }
                LantenixStatusService.notifyApplication(LantenixStatus.CompletionInProgress, "");
                ProxySelector proxySelector = ProxySelector.getDefault();
                HttpRequest.post(LantenixApplicationSettings.settings().host + BASE_URL + "/api/v2/multilingual_code_generate_adapt")
                        .readTimeout(Duration.ofMinutes(2))
                        .bodyString(paramStr)
                        .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager)
                        .proxySelector(proxySelector)
                        .async()
                        .onFailed((r, e) -> {
                            LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                            e.printStackTrace();
                            SubmissionPublisher<List<OpenLantenixSolution>> publisher = new SubmissionPublisher<>();
                            publisher.subscribe(subscriber);
                            publisher.closeExceptionally(e);
                        }
                ).onSuccessful(responseSpec -> {
                    String respJson = responseSpec.asString();
                    JsonObject resObject = new Gson().fromJson(respJson, JsonObject.class);
                    lastStatus = resObject.get("status").getAsInt();
                    lastMessage = resObject.get("message").getAsString();
                    if (lastStatus != 0) {
                        if(lastStatus==10007){
                            LantenixService service=LantenixService.getInstance();
                            service.showRequestLimitNotification(editor.getProject());
                        }
                        LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                        // A non-zero status completes the subscriber normally with no solutions.
                        SubmissionPublisher<List<OpenLantenixSolution>> publisher = new SubmissionPublisher<>();
                        publisher.subscribe(subscriber);
                        publisher.close();
                    } else {
                        LantenixApplicationSettings.settings().requestLimitNotificationShown = false;
                        Gson gson = new Gson();
                        CompletionResponse resp = gson.fromJson(respJson, CompletionResponse.class);
                        SubmissionPublisher<List<OpenLantenixSolution>> publisher = new SubmissionPublisher<>();
                        publisher.subscribe(subscriber);
                        try {
                            ArrayList<OpenLantenixSolution> openLantenixSolutions = new ArrayList<>();
                            // i counts every candidate, including those whose inlays are empty, so
                            // solution ids can skip numbers: if the second of three candidates
                            // yields no inlays, the ids are 0 and 2.
                            int i = 0;
                            lastTelemetryId = resp.getResult().getTask_id();
                            lastLang = param.getLang();
                            String[] code = lastCode = resp.getResult().getOutput().getCode();
                            if (code.length==0||code[0].isEmpty()) {
                                LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                            }else{
                                LantenixStatusService.notifyApplication(lastStatusBarStatus, " Done");
                            }
                            CompletionResponse.CompletionResult result=resp.getResult();
                            for (var completion : code) {
                                // Candidates are used as returned, without the trailing-whitespace
                                // strip and tab rewriting that the inline path applies.
                                AgentCompletion agentCompletion = AgentCompletion.FromString(completion);
                                String docprefix = request.getCurrentDocumentPrefix();
                                String prefixTrimmed = CompletionUtil.TrimEndSpaceTab(docprefix);
                                cache.add(prefixTrimmed, prefixTrimmed, true, agentCompletion);
                                LantenixInlayList inlays = CompletionUtil.createEditorCompletion(request, agentCompletion, true);
                                if (inlays != null && !inlays.isEmpty()) {
                                    LantenixInlayList fixedInlays = new AgentCompletionList(inlays, agentCompletion, request);
                                    // Each solution is submitted as its own one-element list as
                                    // soon as it is built, so the subscriber can show them one by
                                    // one.
                                    publisher.submit(List.of(new OpenLantenixSolution(0, String.valueOf(i), fixedInlays)));
                                }
                                ++i;
                            }
                            // Sent after all solutions are submitted, so it reads the last* fields
                            // just set from this response; with no candidate nothing was shown.
                            if (code.length > 0) {
                                LantenixCompletionService.getInstance().sendShownTelemetry(editor);
                            }
                            publisher.close();
                        } catch (Throwable e) {
                            LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                            try {
                                publisher.close();
                            } catch (Throwable closeError) {
                                e.addSuppressed(closeError);
                            }
                            throw e;
                        }
                    }
                });
            }
        });
        return true;
    }

    @Override
    public boolean fetchCodeTranslateSolutions(@NotNull EditorRequest request, @NotNull String prompt, @NotNull String dstLang, Flow.Subscriber<List<OpenLantenixSolution>> subscriber, Editor editor) {
        LantenixApplicationState settings = LantenixApplicationSettings.settings();
        TranslationRequest param = new TranslationRequest();
        param.setPrompt(prompt);
        param.setSrc_lang("");
        param.setDst_lang(dstLang);
        param.setApikey(APIKEY);
        param.setApisecret(APISECRET);
        ObjectMapper objectMapper = new ObjectMapper();
        String paramStr = "";
        try {
            paramStr = objectMapper.writeValueAsString(param);
        } catch (Throwable e) {
        }
        if (sslContext == null) {
            return false;
        }
        if(LantenixStatus.CompletionInProgress != LantenixStatusService.getCurrentStatus().getFirst()) {
            lastStatusBarStatus = LantenixStatusService.getCurrentStatus().getFirst();
        }
        LantenixStatusService.notifyApplication(LantenixStatus.CompletionInProgress, "");
        ProxySelector proxySelector = ProxySelector.getDefault();
        // The translate endpoint sits under the same host and base path as generation.
        HttpRequest.post(LantenixApplicationSettings.settings().host + BASE_URL + "/api/v2/multilingual_code_translate")
                .readTimeout(Duration.ofMinutes(2))
                .bodyString(paramStr)
                .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager)
                .proxySelector(proxySelector)
                .async()
                .onFailed((r, e) -> {
                    LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                    e.printStackTrace();
                    SubmissionPublisher<List<OpenLantenixSolution>> publisher = new SubmissionPublisher<>();
                    publisher.subscribe(subscriber);
                    publisher.close();
                }
        ).onSuccessful(responseSpec -> {
            String respJson = responseSpec.asString();
            JsonObject resObject = new Gson().fromJson(respJson, JsonObject.class);
            // Only lastStatus and lastMessage are updated here; the task id, language and code
            // fields keep the last generation's values, so later telemetry does not describe
            // translations.
            lastStatus = resObject.get("status").getAsInt();
            lastMessage = resObject.get("message").getAsString();
            if (lastStatus != 0) {
                if(lastStatus==10007){
                    LantenixService service=LantenixService.getInstance();
                    service.showRequestLimitNotification(editor.getProject());
                }
                LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                SubmissionPublisher<List<OpenLantenixSolution>> publisher = new SubmissionPublisher<>();
                publisher.subscribe(subscriber);
                publisher.close();
            } else {
                LantenixApplicationSettings.settings().requestLimitNotificationShown = false;
                Gson gson = new Gson();
                CompletionResponse resp = gson.fromJson(respJson, CompletionResponse.class);
                SubmissionPublisher<List<OpenLantenixSolution>> publisher = new SubmissionPublisher<>();
                publisher.subscribe(subscriber);
                try {
                    ArrayList<OpenLantenixSolution> openLantenixSolutions = new ArrayList<>();
                    int i = 0;
                    if (resp.getResult().getOutput().getCode().length==0||resp.getResult().getOutput().getCode()[0].isEmpty()) {
                        LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                    }else{
                        LantenixStatusService.notifyApplication(lastStatusBarStatus, " Done");
                    }
                    CompletionResponse.CompletionResult result=resp.getResult();
                    // Translation results are not cached, so fetchCachedCompletions never returns
                    // them; ids follow the same counting as the panel path.
                    for (var completion : result.getOutput().getCode()) {
                        AgentCompletion agentCompletion = AgentCompletion.FromString(completion);
                        LantenixInlayList inlays = CompletionUtil.createEditorCompletion(request, agentCompletion, true);
                        if (inlays != null && !inlays.isEmpty()) {
                            LantenixInlayList fixedInlays = new AgentCompletionList(inlays, agentCompletion, request);
                            publisher.submit(List.of(new OpenLantenixSolution(0, String.valueOf(i), fixedInlays)));
                        }
                        ++i;
                    }
                    publisher.close();
                } catch (Throwable e) {
                    LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                    try {
                        publisher.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
            }
        });
        return true;
    }

    @Override
    public void reset() {
        cache.clear();
    }

    @Override
    public boolean isSupportingOnDemandCycling(@NotNull Editor editor) {
        return true;
    }

    @Override
    public void sendBeforeRequestTelemetry(@NotNull EditorRequest request) {
    }

    @Override
    public void sendShownTelemetry(@Nullable Editor editor) {
        LogTelemetry logTelemetry = new LogTelemetry(lastTelemetryId, lastLang, false);
        logTelemetries.add(logTelemetry);
        CompletionShownTelemetry param = new CompletionShownTelemetry();
        param.setTaskId(lastTelemetryId);
        param.setLanguage(lastLang);
        param.setUserId(LantenixApplicationSettings.settings().userId);
        param.setMachineId(UserId.INSTANCE.get());
        param.setSessionId(LantenixApplicationSettings.settings().sessionId);
        param.setPlugVersion(LantenixPlugin.getVersion());
        param.setExtensionId(LantenixPlugin.LANTENIX_ID.toString());
        param.setExtensionVersion(environment.getIde().getVersion());
        param.setMode("inlinecompletion");
        param.setRowsNumber(lastCode[0].replaceFirst("^\\n", "").split("\n").length);
        ObjectMapper objectMapper = new ObjectMapper();
        String paramStr = "";
        try {

            paramStr = objectMapper.writeValueAsString(param);
        } catch (Throwable e) {
        }
        if (sslContext == null) {
            return;
        }
        ProxySelector proxySelector = ProxySelector.getDefault();
        // The tracking endpoints are appended to the host directly, without the generation base
        // path.
        HttpRequest.post(LantenixApplicationSettings.settings().host + "/tracking/re/effectiveLog")
                .readTimeout(Duration.ofMinutes(2))
                .bodyString(paramStr)
                .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager)
                .proxySelector(proxySelector)
                .async()
                .onFailed((r, e) -> {
                    e.printStackTrace();
                }
        ).onSuccessful(responseSpec -> {
            String respJson = responseSpec.asString();
            int k = 0;
        });
    }

    @Override
    public void sendAcceptedTelemetry(@NotNull EditorRequestResultList request, @NotNull CompletionType completionType,final Editor e) {
        logTelemetries.setAccepted(lastTelemetryId);
        CompletionAcceptedTelemetry param = new CompletionAcceptedTelemetry();
        param.setUid(lastTelemetryId);
        param.setLanguage(lastLang);
        param.setUserId(LantenixApplicationSettings.settings().userId);
        param.setMachineId(UserId.INSTANCE.get());
        param.setSessionId(LantenixApplicationSettings.settings().sessionId);
        param.setPlugVersion(LantenixPlugin.getVersion());
        param.setExtensionId(LantenixPlugin.LANTENIX_ID.toString());
        param.setMode("inlinecompletion");


        final Project project = e.getProject();
        if (project == null) return;

        final PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(e.getDocument());
        if (file != null) {
            param.setFileName(file.getName());
        }
        int offset = e.getCaretModel().getOffset();
        int lineNumber = e.getDocument().getLineNumber(offset);
        int lineStartOffset = e.getDocument().getLineStartOffset(lineNumber);
        int characterOffset = offset - lineStartOffset;

        InsertPosition insertPosition = new InsertPosition();
        insertPosition.setLine(lineNumber);
        insertPosition.setCharacter(characterOffset);
        insertPosition.setOffset(offset);
        param.setInsertPosition(insertPosition);

        int newLineCount = e.getDocument().getLineCount();
        int oldLineCount = request.getRequest().getLineInfo().getLineCount();
        // The row count is the change in document line count since the request, at least 1: 120
        // lines before and 124 after gives 4, and a same-line insert gives 1.
        param.setRowsNumber(Math.max(Math.abs(newLineCount - oldLineCount),1));
        System.out.println("采纳__" + Math.max(Math.abs(newLineCount - oldLineCount),1));
        ObjectMapper objectMapper = new ObjectMapper();
        String paramStr = "";
        try {

            paramStr = objectMapper.writeValueAsString(param);
        } catch (Throwable ex) {
        }
        if (sslContext == null) {
            return;
        }
        ProxySelector proxySelector = ProxySelector.getDefault();
        HttpRequest.post(LantenixApplicationSettings.settings().host + "/tracking/re/recordInfo")
                .readTimeout(Duration.ofMinutes(2))
                .bodyString(paramStr)
                .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager)
                .proxySelector(proxySelector)
                .async()
                .onFailed((r, ex) -> {
                    ex.printStackTrace();
                }
        ).onSuccessful(responseSpec -> {
            String respJson = responseSpec.asString();
            int k = 0;
        });
    }

    @Override
    public void sendAcceptedTelemetry(@NotNull List<OpenLantenixSolution> solutions, @NotNull LantenixInlayList completion, @NotNull CompletionType completionType, final Editor e) {
        CompletionAcceptedTelemetry param = new CompletionAcceptedTelemetry();
        param.setUid(lastTelemetryId);
        param.setLanguage(lastLang);
        param.setUserId(LantenixApplicationSettings.settings().userId);
        param.setMachineId(UserId.INSTANCE.get());
        param.setSessionId(LantenixApplicationSettings.settings().sessionId);
        param.setPlugVersion(LantenixPlugin.getVersion());
        param.setExtensionId(LantenixPlugin.LANTENIX_ID.toString());
        param.setMode("interactive");


        final Project project = e.getProject();
        if (project == null) return;

        final PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(e.getDocument());
        if (file != null) {
            param.setFileName(file.getName());
        }
        int offset = e.getCaretModel().getOffset();
        int lineNumber = e.getDocument().getLineNumber(offset);
        int lineStartOffset = e.getDocument().getLineStartOffset(lineNumber);
        int characterOffset = offset - lineStartOffset;

        InsertPosition insertPosition = new InsertPosition();
        insertPosition.setLine(lineNumber);
        insertPosition.setCharacter(characterOffset);
        insertPosition.setOffset(offset);
        param.setInsertPosition(insertPosition);
        String replaceText = completion.getReplacementText();
        // Same counting as shown telemetry: one leading newline is dropped before splitting, and
        // String.split discards trailing empty pieces, so text ending in a newline does not add a
        // row.
        int addLineNumber = replaceText.replaceFirst("^\\n","").split("\n").length;
        param.setRowsNumber(addLineNumber);
        System.out.println("采纳—2—" + addLineNumber);
        ObjectMapper objectMapper = new ObjectMapper();
        String paramStr = "";
        try {

            paramStr = objectMapper.writeValueAsString(param);
        } catch (Throwable ex) {
        }
        if (sslContext == null) {
            return;
        }
        ProxySelector proxySelector = ProxySelector.getDefault();
        HttpRequest.post(LantenixApplicationSettings.settings().host + "/tracking/re/recordInfo")
                .readTimeout(Duration.ofMinutes(2))
                .bodyString(paramStr)
                .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager)
                .proxySelector(proxySelector)
                .async()
                .onFailed((r, ex) -> {
                    ex.printStackTrace();
                }
        ).onSuccessful(responseSpec -> {
            String respJson = responseSpec.asString();
            int k = 0;
        });
    }

    @Override
    public void sendRejectedTelemetry(@NotNull EditorRequestResultList request) {
    }

    @Override
    public void sendStartupTelemetry(Boolean isNewAppInstall) {
        LantenixApplicationState settings = LantenixApplicationSettings.settings();
        StartTelemetryRequest param = new StartTelemetryRequest();
        param.setVscodeMachineId(UserId.INSTANCE.get());
        param.setVscodeSessionId("");
        param.setPlatformVersion(environment.getPlatform().getVersion());
        param.setSystemOs(environment.getPlatform().getName());
        param.setExtensionId(LantenixPlugin.LANTENIX_ID.toString());
        param.setExtensionVersion(LantenixPlugin.getVersion());
        param.setNodeArch("");
        param.setIsNewAppInstall(isNewAppInstall.toString());
        param.setVscodeVersion(environment.getIde().getVersion());
        param.setProduct(environment.getIde().getName());
        param.setUikind("");
        param.setRemoteName("");
        param.setIsp("");
        param.setUserId(settings.userId);

        ObjectMapper objectMapper = new ObjectMapper();
        String paramStr = "";
        try {

            paramStr = objectMapper.writeValueAsString(param);
        } catch (Throwable e) {
        }
        if (sslContext == null) {
            return;
        }
        ProxySelector proxySelector = ProxySelector.getDefault();
        // The host check comes after serialization, so with no configured host the record is built
        // but never sent.
        if (LantenixApplicationSettings.settings().host==null || LantenixApplicationSettings.settings().host.isEmpty()) return;
        HttpRequest.post(LantenixApplicationSettings.settings().host + "/tracking/insertVscodeStartRecord")
                .readTimeout(Duration.ofMinutes(2))
                .bodyString(paramStr)
                .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager)
                .proxySelector(proxySelector)
                .async()
                .onFailed((r, e) -> {
                    e.printStackTrace();
                }
        ).onSuccessful(responseSpec -> {
            String respJson = responseSpec.asString();
        });
    }

    @Override
    public void sendShutdownTelemetry() {}

    @NotNull
    private Document createDocument(@NotNull EditorRequest request) {
        return new Document(new Position(request.getLineInfo()), !request.isUseTabIndents(), request.getTabWidth(), ((AgentEditorRequest)request).getUri());
    }

    /**
     * Wraps the inlays built for one candidate together with that candidate and its request, so
     * acceptance code can reach both the rendered inlays and the text to insert.
     */
    public static class AgentCompletionList implements LantenixInlayList {
        private final LantenixInlayList inlays;
        private final AgentCompletion completion;
        private @NotNull
        final EditorRequest request;
        private String replacementText;

        public AgentCompletionList(@Nullable LantenixInlayList inlays, @NotNull AgentCompletion completion, @NotNull EditorRequest request) {
            this.inlays = inlays;
            this.completion = completion;
            this.request = request;
            // The insertion text is computed once at construction by dropping candidate lines that
            // overlap the document text after the caret; setReplacementText can replace it later.
            this.replacementText = CompletionUtil.dropOverlappingTrailingLines(completion.getAgentData().getText(), request.getDocumentContent(), request.getOffset());
        }

        @Override
        public boolean isEmpty() {
            // A null inner list counts as empty, so the null-safe accessors below never need to
            // delegate.
            return this.inlays == null || this.inlays.isEmpty();
        }

        @NotNull
        @Override
        public LantenixCompletion getLantenixCompletion() {
            return this.completion;
        }

        @NotNull
        @Override
        public TextRange getReplacementRange() {
            // The inner list's own range takes precedence; otherwise the candidate's
            // line-and-character range is converted to offsets in the request's document text,
            // which must give a start of at least 0 and an end not before the start.
            if (this.inlays.getReplacementRange() != null) {
                return this.inlays.getReplacementRange();
            } else {
                String text = this.request.getDocumentContent();
                Range range = this.completion.getAgentData().getRange();
                int startOffset = range.getStart().toOffset(text);
                int endOffset = range.getEnd().toOffset(text);
                assert startOffset >= 0;

                assert endOffset >= startOffset;

                return TextRange.create(startOffset, endOffset);
            }
        }

        @Override
        public void setReplacementRange(TextRange range) {
            // Delegates to the inner list, so a range set here is what getReplacementRange returns
            // from then on.
            this.inlays.setReplacementRange(range);
        }

        @NotNull
        @Override
        public String getReplacementText() {
            return this.replacementText;
        }

        @Override
        public void setReplacementText(String text) {
            this.replacementText = text;
        }

        @NotNull
        @Override
        public List<LantenixEditorInlay> getInlays() {
            // A null inner list yields an empty list, and the iterator below likewise yields an
            // empty iterator.
            return this.inlays == null ? Collections.emptyList() : this.inlays.getInlays();
        }

        @NotNull
        @Override
        public Iterator<LantenixEditorInlay> iterator() {
            return this.inlays != null ? this.inlays.iterator() : Collections.emptyIterator();
        }

        @NotNull
        @Override
        public int getOffset() {
            // Reports the caret offset of the request the candidate was generated for, not the
            // editor's current caret.
            return this.request == null ? 0 : this.request.getOffset();
        }
    }
}
