/*
 * Builds the tool-window panel that hosts an embedded JCEF chat page and connects that page to the
 * IDE editor. getContent returns a Swing label with setup steps when JCEF is unavailable or no
 * host is configured. Otherwise it creates a browser, loads a chat URL built from the settings,
 * and registers JS query handlers that the page calls to get the selection, full text and locale,
 * fix bugs, insert comments, log in and cancel the selection. Panels, browsers and editors are
 * kept in static maps keyed by project base path, and refresh rebuilds the browser inside each
 * stored panel with the same handlers. setSelectionChanged records selection offsets in static
 * fields shared by every handler and pushes the selected text to the page as a DOM event, so the
 * comment handler writes to whichever range was recorded last.
 */
package ai.lantenix.plugin.toolWindow;

import ai.lantenix.plugin.LantenixConfig;
import ai.lantenix.plugin.editor.LantenixEditorManager;
import ai.lantenix.plugin.github.LantenixService;
import ai.lantenix.plugin.lang.agent.dto.BugfixRequest;
import ai.lantenix.plugin.lang.agent.dto.CompletionRequestExt;
import ai.lantenix.plugin.lang.agent.dto.CompletionResponse;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixApplicationState;
import ai.lantenix.plugin.status.LantenixStatus;
import ai.lantenix.plugin.status.LantenixStatusService;
import ai.lantenix.plugin.telemetry.core.service.UserId;
import ai.lantenix.plugin.toolWindow.handlers.CustomSchemeHandlerFactory;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.io.Resources;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.intellij.diff.DiffContentFactory;
import com.intellij.diff.DiffManager;
import com.intellij.diff.contents.DocumentContent;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.colors.ColorKey;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.ui.JBColor;
import com.intellij.ui.jcef.JBCefApp;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefJSQuery;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ProxySelector;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.dreamlu.mica.http.HttpRequest;

import org.cef.CefApp;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefLifeSpanHandlerAdapter;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.network.CefRequest;
import org.jetbrains.concurrency.Promise;

public class AskLantenixContent {

    private static final Logger LOG = Logger.getInstance(AskLantenixContent.class);
    /**
     * Path prefix read from config once, when the class loads. The bug-fix URL is the settings
     * host, then this prefix, then the endpoint path, so a host change applies on the next request
     * while this prefix stays fixed for the life of the class.
     */
    private static final String BASE_URL = LantenixConfig.get("generate.baseUrl");

    /**
     * Credentials read from config when the class loads and copied into every bug-fix request body
     * built by the fix-bug handlers.
     */
    private static final String APIKEY = LantenixConfig.get("apiKey");
    private static final String APISECRET = LantenixConfig.get("apiSecret");


    /**
     * Raw map from project base path to the JPanel returned by getContent. refresh looks panels up
     * here to swap the browser component inside them, and skips a project with no stored panel.
     */
    private static HashMap panelDict = new HashMap();

    /**
     * Project base path to the JBCefBrowser currently shown in that project's panel.
     * setSelectionChanged sends events to it, refresh disposes and replaces it, and the
     * project-dispose hook removes and disposes it.
     */
    private static HashMap browserDict = new HashMap();

    /**
     * Offsets of the most recently read selection, shared by all projects and handlers; an
     * endOffset of -1 means the whole document rather than a range.
     */
    private static int startOffset = 0;
    private static int endOffset = 0;

    /**
     * Range the comment handler replaces. These fields are copied from startOffset/endOffset when
     * a non-empty selection is reported, on a full-text request, and just before a selection is
     * cleared, so the range survives removeSelection. A lastEndOffset of -1 means the whole
     * document is replaced.
     */
    private static int lastStartOffset = 0;
    private static int lastEndOffset = 0;
    /**
     * Editor whose selection was reported last. It is set by setSelectionChanged and by full-text
     * requests, and read by the selection, comment and cancel handlers. Because it is static, with
     * several projects open it points at whichever editor reported last.
     */
    static private Editor currentSelectionEditor = null;

    /**
     * Project base path to the editor passed into getContent. refresh iterates it to decide which
     * panels to rebuild, and the first put for a path registers the cleanup hook.
     */
    static private HashMap editorDict = new HashMap();

    /**
     * Language of the file passed to the most recent getContent call, overwritten on each call.
     * Fix-bug handlers built in refresh read this field, while those built in getContent capture
     * the parameter of the same name.
     */
    private static String fileLang = null;

    static {
        // Reading the script at class load makes a missing or unreadable resource fail class
        // initialisation with a RuntimeException. The returned text is not kept; the load handler
        // reads the resource again each time it runs.
        try {
            Resources.toString(AskLantenixContent.class.getResource("/js/script.js"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Failed to load script.js.", e);
        }
    }

    /**
     * Returns the panel for one editor, or for no editor when editor is null. The steps run in
     * this order: record the editor per project, check JCEF support, check the host, create the
     * browser, load the URL, create the JS queries, add the load handler, and store the panel and
     * browser. The queries are created before the load handler because its anonymous class
     * captures them as locals.
     */
    public static JPanel getContent(Editor editor, String fileLang) {
        String projectPath = "";
        if(editor != null){
            // The base path is the key for all three maps. With a null editor it stays empty and
            // nothing is stored in any map.
            projectPath = editor.getProject().getBasePath();
            // On the project's first entry: its entries leave with it, and its browser is released.
            if (editorDict.put(projectPath, editor) == null) {
                // Effectively-final copy for the lambda, since projectPath is reassigned above and
                // cannot be captured directly.
                String closedPath = projectPath;
                // tryRegister ties cleanup to the project's disposal. It runs only when put
                // returned null, so a second getContent for the same path replaces the editor
                // without adding another hook.
                Disposer.tryRegister(editor.getProject(), () -> {
                    editorDict.remove(closedPath);
                    panelDict.remove(closedPath);
                    // The browser is taken out of the map before it is disposed, so
                    // setSelectionChanged no longer finds it afterwards.
                    JBCefBrowser closedBrowser = (JBCefBrowser) browserDict.remove(closedPath);
                    if (closedBrowser != null) {
                        Disposer.dispose(closedBrowser);
                    }
                });
            }
        }

        // Overwrites the shared field on each call. Fix-bug handlers built in refresh therefore
        // send the language of the latest getContent call, whichever project it came from.
        AskLantenixContent.fileLang = fileLang;

        JPanel panel = new JPanel(new BorderLayout());

        // Without JCEF no browser can be created, so the panel holds only a clickable instruction
        // label and none of the bridge handlers are registered.
        boolean isJCEFSupported = JBCefApp.isSupported();
        if( !isJCEFSupported) {
            JLabel linklabel =
                    new JLabel("<html>" +
                            "Please enable JCEF browser by enabling settings as per below. <br>" +
                            " 1. Go to Help -> Find action<br>" +
                            "2. Type -> 'Choose Boot Java Runtime for the IDE'.<br>" +
                            "3. From the dropdown 'New', select a Boot runtime which support JCEF browser.<br>" +
                            "4. Select ok and restart.<br><br>" +
                            " Click for detailed instructions" +
                            "</html>", SwingConstants.CENTER);
            panel.add(linklabel);
            // A click opens the setup instructions in the system browser; any failure is printed
            // and then ignored.
            linklabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    try {
                        BrowserUtil.browse("https://docs.example/jcef-setup");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            return panel;
        }


        // The chat URL and the bug-fix endpoint are both built from the host, so an unset or empty
        // host gets the same label fallback and an early return. By this point editorDict has
        // already been updated and the dispose hook registered, but no panel or browser is stored.
        if(LantenixApplicationSettings.settings().host == null || LantenixApplicationSettings.settings().host.isEmpty()){
            JLabel linklabel =
                    new JLabel("<html>" +
                            "Please set Host(IP) by enabling settings as per below. <br>" +
                            " 1. Go to Settings -> Languages & Frameworks<br>" +
                            "2. LanteNix -> set Host.<br>" +
                            "3. Click for Apply.<br>" +
                            "4. Click for Ok." +
                            "</html>", SwingConstants.CENTER);
            panel.add(linklabel);
            linklabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    try {
                        BrowserUtil.browse("https://docs.example/host-setup");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            return panel;
        }

        // Chooses off-screen rendering: off on Mac, on for Linux/Unix only when the IDE major
        // version is 2023 or later, and on for Windows. For example, major version "2022" on Linux
        // gives false and "2024" gives true. Any other platform keeps the initial true.
        boolean isOffScreenRendering = true;

        ApplicationInfo applicationInfo = ApplicationInfo.getInstance();
        String ideVersion = "";
        // The major version is only parsed in the Linux/Unix branch below. A failure here is
        // printed and leaves ideVersion as the empty string.
        try {
            ideVersion = applicationInfo.getMajorVersion();
        } catch (Exception e) {
            System.out.println("Error getting IDE full version" + e.toString());
        }


        if (SystemInfoRt.isMac) {
            isOffScreenRendering = false; // Currently, off screen rendering is always false for Mac
        } else if (SystemInfoRt.isLinux || SystemInfoRt.isUnix) {
            int version = Integer.parseInt(ideVersion);
            if (version >= 2023) {
                isOffScreenRendering = true;
            } else if (version < 2023) {
                isOffScreenRendering = false;
            }
        } else if (SystemInfoRt.isWindows) {
            //default value
            isOffScreenRendering = true;
        }

        JBCefBrowser jbCefBrowser;

        // The builder API is looked up by reflection, so the code also runs where createBuilder or
        // setOffScreenRendering does not exist. Any lookup, invocation or cast failure falls back
        // to the plain constructor, which never receives the rendering flag computed above.
        try {
            // Get the createBuilder method
            Method createBuilderMethod = JBCefBrowser.class.getMethod("createBuilder");
            // Invoke the createBuilder method
            Object builder = createBuilderMethod.invoke(null);
            // Get the setOffScreenRendering method
            Method setOffScreenRenderingMethod = builder.getClass().getMethod("setOffScreenRendering", boolean.class);
            // Invoke the setOffScreenRendering method
            setOffScreenRenderingMethod.invoke(builder, isOffScreenRendering);
            // Get the createBrowser method
            Method createBrowserMethod = builder.getClass().getMethod("createBrowser");
            // Invoke the createBrowser method
            jbCefBrowser = (JBCefBrowser) createBrowserMethod.invoke(builder);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassCastException e) {
            jbCefBrowser = new JBCefBrowser();
        }


        // Both branches add the same life-span hook and differ only in whether the scheme-handler
        // factory gets the editor's project. The factory is registered after the native browser is
        // created, for the http scheme and the domain named in the call.
        if (editor != null) {
            CefLifeSpanHandlerAdapter lifeSpanHandler = new CefLifeSpanHandlerAdapter() {
                @Override
                public void onAfterCreated(CefBrowser browser) {
                    //add auth schemehandler
                    CefApp.getInstance().registerSchemeHandlerFactory("http", "lantenix", new CustomSchemeHandlerFactory(editor.getProject()));
                }
            };
            jbCefBrowser.getJBCefClient().addLifeSpanHandler(lifeSpanHandler, jbCefBrowser.getCefBrowser());
        } else {
            CefLifeSpanHandlerAdapter lifeSpanHandler = new CefLifeSpanHandlerAdapter() {
                @Override
                public void onAfterCreated(CefBrowser browser) {
                    //add auth schemehandler
                    CefApp.getInstance().registerSchemeHandlerFactory("http", "lantenix", new CustomSchemeHandlerFactory());
                }
            };
            jbCefBrowser.getJBCefClient().addLifeSpanHandler(lifeSpanHandler, jbCefBrowser.getCefBrowser());
        }


        // The browser component fills the centre of the panel; this path never adds either
        // instruction label.
        panel.add(jbCefBrowser.getComponent(), BorderLayout.CENTER);

        EditorColorsManager.getInstance().getGlobalScheme();
        ColorKey EDITOR_GUTTER_BACKGROUND = ColorKey.createColorKey("EDITOR_GUTTER_BACKGROUND");
        EditorColorsManager.getInstance().getGlobalScheme().getColor(EDITOR_GUTTER_BACKGROUND);
        // Theme detection takes the average of the RGB channels of the IDE background, and a value
        // below 128 counts as dark. For example, background 0x2B2B2B gives (43+43+43)/3 = 43, so
        // "dark"; 0xF2F2F2 gives 242, so "light".
        JBColor background = (JBColor) JBColor.background();
        // 获取 RGB 值
        int rgb = background.getRGB();
        // 解析出红色、绿色和蓝色分量
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;
        // 计算亮度
        int brightness = (red + green + blue) / 3;
        String colorscheme = "light";
        if(brightness < 128){
            colorscheme = "dark";
        }
        // The user setting overrides detection. "light" and "dark" force that scheme, while "sync"
        // or any other value keeps the detected one. A null setting makes the string switch throw
        // a NullPointerException.
        String themeScheme = LantenixApplicationSettings.settings().askLantenixThemeEnum ;
        switch (themeScheme) {
            case "light":
                colorscheme = "light";
                break;
            case "dark":
                colorscheme = "dark";
                break;
            case "sync":
                break;
        }

        // Session id, language, user name, e-mail and host all go into the page's query string.
        // Only user name and e-mail are URL-encoded, and URLEncoder.encode throws on null, so
        // those two settings must be non-null here.
        String sessionId = LantenixApplicationSettings.settings().sessionId;
        String lang = LantenixApplicationSettings.settings().askLantenixLanguageEnum;



        String userName = LantenixApplicationSettings.settings().userName;
        String email= LantenixApplicationSettings.settings().email;
        String host = LantenixApplicationSettings.settings().host;

        String chatWebUrl = LantenixConfig.get("chat.webUrl");
        // Example: sid abc, lang en, detected dark and user name "A B" produce
        // ...?sid=abc&mid=<UserId
        // value>&lang=en&colorscheme=dark&username=A+B&email=...&host=<host>, with URLEncoder
        // turning the space into a plus sign.
        String url = chatWebUrl + "/?sid=" + sessionId
                + "&mid=" + UserId.INSTANCE.get()
                + "&lang=" + lang + "&colorscheme=" + colorscheme
                + "&username=" + URLEncoder.encode(userName, StandardCharsets.UTF_8) + "&email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                + "&host=" + host;
        // The bridge functions exist on the page only after the load handler added below has
        // injected them.
        jbCefBrowser.loadURL(url);

        // Receives links from the injected script's openInBrowserCallback and opens them in the
        // system browser. Empty strings are ignored, and returning null sends no response back to
        // the page.
        JBCefJSQuery jsquery_openLinkWithBrowser = JBCefJSQuery.create(jbCefBrowser);
        jsquery_openLinkWithBrowser.addHandler((link) -> {
            if (!link.isEmpty()) {
                BrowserUtil.browse(link);
            }
            return null;
        });

        // Answers window.getJavaSelection. It falls back to this panel's editor when no editor has
        // reported yet, then records the selection offsets into startOffset/endOffset. The last*
        // fields are left alone, so a later comment insertion still uses the last committed range.
        // The returned text comes from OpenLantenixToolWindowManager.getSelectedText.
        JBCefJSQuery jsquery_getCurrentSelection = JBCefJSQuery.create(jbCefBrowser);
        jsquery_getCurrentSelection.addHandler((args) -> {
            // A panel built without an editor has no selection to offer, so it answers with an
            // empty string.
            if (editor == null) return new JBCefJSQuery.Response("");

            if (currentSelectionEditor == null) currentSelectionEditor = editor;
            SelectionModel selectionModel = currentSelectionEditor.getSelectionModel();
            startOffset = selectionModel.getSelectionStart();
            endOffset = selectionModel.getSelectionEnd();

            String text = "";

            text = OpenLantenixToolWindowManager.getSelectedText();

            return new JBCefJSQuery.Response(text);
        });

        // Answers window.getJavaFulltext. It switches to whole-document mode by setting endOffset
        // and lastEndOffset to -1, so the next comment insertion replaces the entire document, and
        // makes this panel's editor the current one. It returns the text of the document supplied
        // by OpenLantenixToolWindowManager, or an empty string when that document is null.
        JBCefJSQuery jsquery_getCurrentFulltext = JBCefJSQuery.create(jbCefBrowser);
        jsquery_getCurrentFulltext.addHandler((args) -> {
            if (editor == null) return new JBCefJSQuery.Response("");

            currentSelectionEditor = editor;
            editor.getSelectionModel();
            startOffset = 0;
            endOffset = -1;
            lastStartOffset = startOffset;
            lastEndOffset = endOffset;

            String text = "";

            if(OpenLantenixToolWindowManager.getDocument() != null)
                text = OpenLantenixToolWindowManager.getDocument().getText();

            return new JBCefJSQuery.Response(text);
        });

        // jsquery_getCurrentLocale
        JBCefJSQuery jsquery_getCurrentLocale = JBCefJSQuery.create(jbCefBrowser);
        // Returns the configured comment-generation language to the page. Unlike the other
        // handlers it needs no editor.
        jsquery_getCurrentLocale.addHandler((args) -> {
            LantenixApplicationState settings = LantenixApplicationSettings.settings();
            return new JBCefJSQuery.Response(settings.generateCommentLanguageEnum);
        });


        // Answers window.execFixbugInJava with the text to fix. It always replies with an empty
        // string at once; the HTTP request runs asynchronously, and its result appears in a diff
        // window rather than in the JS response.
        JBCefJSQuery jsquery_fixbug = JBCefJSQuery.create(jbCefBrowser);
        jsquery_fixbug.addHandler((selectedText) -> {
            if (editor == null) return new JBCefJSQuery.Response("");

            // Blank input sends no request and leaves the status bar unchanged.
            if (!selectedText.isBlank()) {

                LantenixApplicationState settings = LantenixApplicationSettings.settings();

                // The request body carries the text as prompt, one result (n = 1), the file
                // language, the config credentials, and an ext block with the settings user id,
                // the session id and the UserId value.
                BugfixRequest param = new BugfixRequest();
                param.setPrompt(selectedText);
                param.setN(1);

                param.setLang(fileLang);

                param.setApikey(APIKEY);
                param.setApisecret(APISECRET);
                CompletionRequestExt ext = new CompletionRequestExt();
                ext.setUid(settings.userId);
                ext.setSid(settings.sessionId);
                ext.setMid(UserId.INSTANCE.get());

                param.setExt(ext);

                // If serialisation fails, the error is swallowed and the request is still posted,
                // with an empty body.
                ObjectMapper objectMapper = new ObjectMapper();
                String paramStr = "";
                try {
                    paramStr = objectMapper.writeValueAsString(param);
                } catch (Throwable e) {

                }

                // Remembers the status to restore when the request ends. If a completion is
                // already in progress, null is stored, so the in-progress status is never the one
                // restored.
                final LantenixStatus lastStatusBarStatus;
                if (LantenixStatus.CompletionInProgress != LantenixStatusService.getCurrentStatus().getFirst()) {
                    lastStatusBarStatus = LantenixStatusService.getCurrentStatus().getFirst();
                } else {
                    lastStatusBarStatus = null;
                }

                // Shows the in-progress status while the HTTP call runs. The callbacks below
                // replace it with " No Suggestion" or " Done".
                LantenixStatusService.notifyApplication(LantenixStatus.CompletionInProgress, "");

                ProxySelector proxySelector = ProxySelector.getDefault();

                // POSTs to the settings host + BASE_URL + the endpoint path, with a two-minute
                // read timeout and the JVM default proxy selector. async() returns immediately, so
                // the JS handler does not wait for the server.
                net.dreamlu.mica.http.HttpRequest.post(LantenixApplicationSettings.settings().host + BASE_URL + "/api/v2/multilingual_code_bugfix")
                        .readTimeout(Duration.ofMinutes(2))
                        .bodyString(paramStr)
                        .proxySelector(proxySelector)
                        .async()
                        .onFailed((r, e) -> {
                            // On a network or HTTP failure, the previous status comes back with a
                            // no-suggestion note and the stack trace is printed.
                            LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                            e.printStackTrace();
                        })
                        .onSuccessful((responseSpec -> {
                            // The response is parsed twice: first as a generic JsonObject to read
                            // the status field, then as CompletionResponse to read the code
                            // output.
                            String respJson = responseSpec.asString();
                            JsonObject resObject = new Gson().fromJson(respJson, JsonObject.class);
                            // check status field
                            int status = resObject.get("status").getAsInt();
                            // For a non-zero status, status 1 with exactly that message shows the
                            // selection-too-long notification, and status 10007 shows the
                            // request-limit notification. Every non-zero status, including a
                            // status 1 with any other message, then ends with no suggestion and
                            // nothing shown in the editor.
                            if (status != 0) {
                                // error handling
                                if (status == 1) {
                                    String message = resObject.get("message").getAsString();
                                    if ("prompt length exceeds limit".equals(message)) {
                                        LantenixService.getInstance().showSelectionTooLongNotification(editor.getProject());
                                    }
                                }
                                if (status == 10007) {
                                    LantenixService.getInstance().showRequestLimitNotification(editor.getProject());
                                }
                                LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                                return;
                            }
                            // ok
                            LantenixApplicationSettings.settings().requestLimitNotificationShown = false;
                            // After a zero status the request-limit flag has been cleared. Only
                            // the first code entry is used; an empty array or an empty first entry
                            // counts as no suggestion.
                            CompletionResponse resp = new Gson().fromJson(respJson, CompletionResponse.class);
                            if (resp.getResult().getOutput().getCode().length == 0 || resp.getResult().getOutput().getCode()[0].isEmpty()) {
                                LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                                return;
                            } else {
                                LantenixStatusService.notifyApplication(lastStatusBarStatus, " Done");
                            }

                            // Example: selected text "int x = 1/0;" and returned code "int x = 1;"
                            // open a diff with the selection on the left and the suggestion on the
                            // right. Nothing is written into the editor at this point.
                            String text = resp.getResult().getOutput().getCode()[0];

                            try {
                                // 创建 DiffContent（左文件和右文件）

                                DocumentContent content1 = DiffContentFactory.getInstance().create(selectedText);
                                DocumentContent content2 = DiffContentFactory.getInstance().create(text);

                                // Both the diff and the selection clearing go through invokeLater,
                                // because this callback may run outside the event dispatch thread.
                                // Before the selection is cleared, startOffset/endOffset are
                                // copied into the last* fields, so a later execCommentInJava still
                                // targets that range.
                                SimpleDiffRequest diffRequest = new SimpleDiffRequest("Window Title", content1, content2, "Title 1", "Title 2");
                                ApplicationManager.getApplication().invokeLater( () -> {
                                    DiffManager.getInstance().showDiff(editor.getProject(), diffRequest);
                                } );
                                ApplicationManager.getApplication().invokeLater(()->{
                                    SelectionModel selectionModel = editor.getSelectionModel();
                                    if (selectionModel.hasSelection()) {
                                        lastStartOffset = startOffset;
                                        lastEndOffset = endOffset;
                                        selectionModel.removeSelection();
                                    }
                                });

                            } catch (Throwable throwable) {
                                // If building or scheduling the diff fails, the status is reset
                                // before the exception is rethrown.
                                LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                                throw throwable;
                            }
                        }));
            }
            return new JBCefJSQuery.Response("");
        });

        // Answers window.execCommentInJava with replacement text and writes it into
        // currentSelectionEditor's document. It covers lastStartOffset to lastEndOffset, or the
        // whole document when lastEndOffset is -1. Nothing happens for blank text or when no
        // editor has reported yet.
        JBCefJSQuery jsquery_comment = JBCefJSQuery.create(jbCefBrowser);
        jsquery_comment.addHandler((commentedCode) -> {
            if (editor == null) return new JBCefJSQuery.Response("");

            if (!commentedCode.isBlank() && currentSelectionEditor != null) {

                currentSelectionEditor.getSelectionModel();

                // Example: if 10..25 was recorded, a 40-character reply replaces those 15
                // characters and the document grows by 25. After a full-text request
                // (lastEndOffset -1), the reply replaces everything from 0 to the document length.
                // The recorded offsets must still fit the document at the moment of writing.
                final Runnable r = (() -> {
                    Document document = currentSelectionEditor.getDocument();
                    if (lastEndOffset != -1) {
                        int start = lastStartOffset;
                        int end = lastEndOffset;
                        document.replaceString(start, end, commentedCode);
                    } else {
                        int start = 0;
                        int end = document.getTextLength();
                        document.replaceString(start, end, commentedCode);
                    }
                });
                // runWriteCommandAction wraps the replacement in a write action and an undoable
                // command, which document changes require.
                WriteCommandAction.runWriteCommandAction(currentSelectionEditor.getProject(), r);

            }
            return new JBCefJSQuery.Response("");
        });

        // Answers window.execLoginInJava by running the action registered under this id. The data
        // context is taken asynchronously from the focused component. A missing action, a null
        // context or an error while getting it does nothing; otherwise the action runs later on
        // the UI thread.
        JBCefJSQuery jsquery_login = JBCefJSQuery.create(jbCefBrowser);
        jsquery_login.addHandler((args) -> {
            // 要查找的全局动作的 ID
            String actionId = "Lantenix.loginLantenix";
            // 获取 AnAction 对象
            AnAction action = ActionManager.getInstance().getAction(actionId);
            Promise<DataContext> dataContextPromise = DataManager.getInstance().getDataContextFromFocusAsync();

            dataContextPromise.onSuccess(new Consumer<DataContext>() {
                        @Override
                        public void accept(DataContext dataContext) {
                            if (action == null || dataContext == null) {
                                return;
                            }
                            ApplicationManager.getApplication().invokeLater(()->{
                                // The event is built from the focused component's context with a
                                // null presentation, then passed straight to actionPerformed.
                                AnActionEvent actionEvent = AnActionEvent.createFromDataContext(actionId, null, dataContext);
                                // 执行动作
                                action.actionPerformed(actionEvent);
                            });
                        }
                    })
                    .onError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            // 忽略错误
                        }
                    });

            return new JBCefJSQuery.Response("");
        });


        // Answers window.cancelSelectionInJava. On the UI thread, if the editor that reported last
        // still has a selection, it copies the shared offsets into the last* fields and then
        // clears the selection. If no editor has reported, it does nothing.
        JBCefJSQuery jsquery_cancelSelection = JBCefJSQuery.create(jbCefBrowser);
        jsquery_cancelSelection.addHandler((args) -> {
            if(currentSelectionEditor == null){
                return new JBCefJSQuery.Response("");
            }
            ApplicationManager.getApplication().invokeLater(()->{
                SelectionModel selectionModel = currentSelectionEditor.getSelectionModel();
                if (selectionModel.hasSelection()) {
                    lastStartOffset = startOffset;
                    lastEndOffset = endOffset;
                    selectionModel.removeSelection();
                }
            });
            return new JBCefJSQuery.Response("");
        });


        // The script is injected at two points. Each loading-state change runs script.js and sets
        // its openInBrowserCallback to the open-link query. Each load end defines the window
        // bridge objects, each of whose callJava wraps the matching query.
        jbCefBrowser.getJBCefClient().addLoadHandler(new CefLoadHandlerAdapter() {

            @Override
            public void onLoadingStateChange(final CefBrowser cefBrowser, boolean isLoading, boolean canGoBack, boolean canGoForward) {

                //Inject our Javascript into the HTML page or any other URL that loads in browser.
                try {
                    // The resource is read again on each call, which happens both when loading
                    // starts and when it stops. An IOException is swallowed, so in that case the
                    // page simply gets no script.
                    String ourJSCodeToInject = Resources.toString(this.getClass().getResource("/js/script.js"), StandardCharsets.UTF_8);
                    if (ourJSCodeToInject != null) {
                        cefBrowser.executeJavaScript(ourJSCodeToInject, cefBrowser.getURL(), 0);
                        // This statement needs window.__IntelliJTools, which the script just
                        // executed has to define.
                        cefBrowser.executeJavaScript("window.__IntelliJTools.openInBrowserCallback = link => {" +
                                jsquery_openLinkWithBrowser.inject("link") + "}", cefBrowser.getURL(), 0);
                    }
                } catch (IOException e) {

                }

            }

            @Override
            public void onLoadStart(CefBrowser cefBrowser, CefFrame frame, CefRequest.TransitionType transitionType) {

            }


            @Override
            public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) {

                // Each bridge object exposes callJava(arg, cb). The argument is sent to the query,
                // and cb receives the response, or an empty string on error, so the page never
                // sees the error code. Selection and full-text calls send JSON.stringify(arg); the
                // others send arg unchanged.
                String customJavaScript =
                        "window.getJavaSelection = {callJava : function(arg, cb) {" +
                                jsquery_getCurrentSelection.inject("JSON.stringify(arg)",
                                        "response => { console.log('callJava 成功', response); cb(response) }",
                                        "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};" +
                                "window.getJavaFulltext = {callJava : function(arg, cb) {" +
                                jsquery_getCurrentFulltext.inject("JSON.stringify(arg)",
                                        "response => { console.log('callJava 成功', response); cb(response) }",
                                        "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};" +
                                "window.getCurrentLocale = {callJava : function(arg, cb) {" +
                                jsquery_getCurrentLocale.inject("arg",
                                        "response => { console.log('callJava 成功', response); cb(response) }",
                                        "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};" +
                                "window.execFixbugInJava = {callJava : function(arg, cb) {" +
                                jsquery_fixbug.inject("arg",
                                        "response => { console.log('callJava 成功', response); cb(response) }",
                                        "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};" +
                                "window.execCommentInJava = {callJava : function(arg, cb) {" +
                                jsquery_comment.inject("arg",
                                        "response => { console.log('callJava 成功', response); cb(response) }",
                                        "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};" +
                                "window.execLoginInJava = {callJava : function(arg, cb) {" +
                                jsquery_login.inject("arg",
                                        "response => { console.log('callJava 成功', response); cb(response) }",
                                        "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};" +
                                "window.cancelSelectionInJava = {callJava : function(arg, cb) {" +
                                jsquery_cancelSelection.inject("arg",
                                        "response => { console.log('callJava 成功', response); cb(response) }",
                                        "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};";
                // This URL only labels the script source for the JS engine and its messages; the
                // code itself comes from the string above.
                String url = "https://assistant.example/bridge/js-bridge.js";
                browser.executeJavaScript(customJavaScript, url, 0);
            }

        }, jbCefBrowser.getCefBrowser());

        // Only editor-backed panels are stored, so a panel built with a null editor is never
        // refreshed and never receives selection events.
        if(editor != null) {
            panelDict.put(projectPath, panel);

            browserDict.put(projectPath, jbCefBrowser);
        }

        return panel;

    }

    /**
     * Rebuilds the browser in every stored panel, so settings such as theme, language, user,
     * e-mail and host are read afresh into a new URL. For each editor entry it skips null editors,
     * missing or disposed projects, editors that LantenixEditorManager reports unavailable, and
     * paths without a panel. It then disposes the old browser and repeats getContent's setup with
     * a new one.
     */
    public static void refresh() {
        for (Object o : editorDict.entrySet()) {
            // Unchecked cast: getContent stores base-path strings as keys and editors as values.
            Map.Entry<String, Editor> entry = (Map.Entry<String, Editor>) o;
            Editor editor = entry.getValue();
            if (editor == null) {
                continue;
            }
            Project project = editor.getProject();
            if (project == null || project.isDisposed()) {
                continue;
            }
            if(!LantenixEditorManager.getInstance().isAvailable(editor)){
                continue;
            }

            // Reads the path from the project again, which gives the same key getContent used.
            String projectPath = editor.getProject().getBasePath();

            JPanel panel = (JPanel) panelDict.get(project.getBasePath());
            if (panel == null) {
                continue;
            }
            // The old component is removed before disposal, so once the new browser is added below
            // the panel holds only that browser.
            JBCefBrowser oldBrowser = (JBCefBrowser) browserDict.get(projectPath);
            if (oldBrowser != null) {
                panel.remove(oldBrowser.getComponent());
                Disposer.dispose(oldBrowser);
            }

            // Same rendering choice as getContent: off on Mac, on for Linux/Unix from major
            // version 2023, and on for Windows.
            boolean isOffScreenRendering = true;

            ApplicationInfo applicationInfo = ApplicationInfo.getInstance();
            String ideVersion = "";
            try {
                ideVersion = applicationInfo.getMajorVersion();
            } catch (Exception e) {
                System.out.println("Error getting IDE full version" + e.toString());
            }

            if (SystemInfoRt.isMac) {
                isOffScreenRendering = false; // Currently, off screen rendering is always false for Mac
            } else if (SystemInfoRt.isLinux || SystemInfoRt.isUnix) {
                int version = Integer.parseInt(ideVersion);
                if (version >= 2023) {
                    isOffScreenRendering = true;
                } else if (version < 2023) {
                    isOffScreenRendering = false;
                }
            } else if (SystemInfoRt.isWindows) {
                //default value
                isOffScreenRendering = true;
            }

            JBCefBrowser jbCefBrowser;

            try {
                // Get the createBuilder method
                Method createBuilderMethod = JBCefBrowser.class.getMethod("createBuilder");
                // Invoke the createBuilder method
                Object builder = createBuilderMethod.invoke(null);
                // Get the setOffScreenRendering method
                Method setOffScreenRenderingMethod = builder.getClass().getMethod("setOffScreenRendering", boolean.class);
                // Invoke the setOffScreenRendering method
                setOffScreenRenderingMethod.invoke(builder, isOffScreenRendering);
                // Get the createBrowser method
                Method createBrowserMethod = builder.getClass().getMethod("createBrowser");
                // Invoke the createBrowser method
                jbCefBrowser = (JBCefBrowser) createBrowserMethod.invoke(builder);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassCastException e) {
                jbCefBrowser = new JBCefBrowser();
            }

            // There is no null-editor branch here, because every entry visited has an editor; the
            // factory therefore always receives its project.
            CefLifeSpanHandlerAdapter lifeSpanHandler = new CefLifeSpanHandlerAdapter() {
                @Override
                public void onAfterCreated(CefBrowser browser) {
                    //add auth schemehandler
                    CefApp.getInstance().registerSchemeHandlerFactory("http", "lantenix", new CustomSchemeHandlerFactory(editor.getProject()));
                }
            };
            jbCefBrowser.getJBCefClient().addLifeSpanHandler(lifeSpanHandler, jbCefBrowser.getCefBrowser());

            // The new browser goes into the same panel object, so whatever already holds that
            // panel shows it.
            panel.add(jbCefBrowser.getComponent(), BorderLayout.CENTER);

            EditorColorsManager.getInstance().getGlobalScheme();
            ColorKey EDITOR_GUTTER_BACKGROUND = ColorKey.createColorKey("EDITOR_GUTTER_BACKGROUND");
            EditorColorsManager.getInstance().getGlobalScheme().getColor(EDITOR_GUTTER_BACKGROUND);
            JBColor background = (JBColor) JBColor.background();
            // 获取 RGB 值
            int rgb = background.getRGB();
            // 解析出红色、绿色和蓝色分量
            int red = (rgb >> 16) & 0xFF;
            int green = (rgb >> 8) & 0xFF;
            int blue = rgb & 0xFF;
            // 计算亮度
            int brightness = (red + green + blue) / 3;
            String colorscheme = "light";
            if (brightness < 128) {
                colorscheme = "dark";
            }
            String themeScheme = LantenixApplicationSettings.settings().askLantenixThemeEnum;
            switch (themeScheme) {
                case "light":
                    colorscheme = "light";
                    break;
                case "dark":
                    colorscheme = "dark";
                    break;
                case "sync":
                    break;
            }

            String sessionId = LantenixApplicationSettings.settings().sessionId;
            String lang = LantenixApplicationSettings.settings().askLantenixLanguageEnum;

            String userName = LantenixApplicationSettings.settings().userName;
            String email= LantenixApplicationSettings.settings().email;
            String host = LantenixApplicationSettings.settings().host;

            String chatWebUrl = LantenixConfig.get("chat.webUrl");
            String url = chatWebUrl + "/?sid=" + sessionId
                    + "&mid=" + UserId.INSTANCE.get()
                    + "&lang=" + lang + "&colorscheme=" + colorscheme
                    + "&username=" + URLEncoder.encode(userName, StandardCharsets.UTF_8) + "&email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                    + "&host=" + host;
            // The URL is built exactly as in getContent, from settings read at this moment.
            jbCefBrowser.loadURL(url);

            JBCefJSQuery jsquery_openLinkWithBrowser = JBCefJSQuery.create(jbCefBrowser);
            jsquery_openLinkWithBrowser.addHandler((link) -> {
                if (!link.isEmpty()) {
                    BrowserUtil.browse(link);
                }
                return null;
            });

            JBCefJSQuery jsquery_getCurrentSelection = JBCefJSQuery.create(jbCefBrowser);
            jsquery_getCurrentSelection.addHandler((args) -> {

                // Works like the getContent selection handler, with the editor fallback written
                // inline and no null-editor check, since editor is non-null here.
                SelectionModel selectionModel = (currentSelectionEditor == null ? editor : currentSelectionEditor).getSelectionModel();
                startOffset = selectionModel.getSelectionStart();
                endOffset = selectionModel.getSelectionEnd();

                String text = "";

                text = OpenLantenixToolWindowManager.getSelectedText();

                return new JBCefJSQuery.Response(text);
            });

            // Sets whole-document mode like the getContent version, but does not update
            // currentSelectionEditor.
            JBCefJSQuery jsquery_getCurrentFulltext = JBCefJSQuery.create(jbCefBrowser);
            jsquery_getCurrentFulltext.addHandler((args) -> {

                editor.getSelectionModel();
                startOffset = 0;
                endOffset = -1;
                lastStartOffset = startOffset;
                lastEndOffset = endOffset;

                String text = "";

                if(OpenLantenixToolWindowManager.getDocument() != null)
                    text = OpenLantenixToolWindowManager.getDocument().getText();

                return new JBCefJSQuery.Response(text);
            });

            JBCefJSQuery jsquery_getCurrentLocale = JBCefJSQuery.create(jbCefBrowser);
            jsquery_getCurrentLocale.addHandler((args) -> {
                LantenixApplicationState settings = LantenixApplicationSettings.settings();
                return new JBCefJSQuery.Response(settings.generateCommentLanguageEnum);
            });


            JBCefJSQuery jsquery_fixbug = JBCefJSQuery.create(jbCefBrowser);
            // Sends the same request as in getContent, except that the language comes from the
            // static fileLang field, that is, the language passed to the most recent getContent
            // call.
            jsquery_fixbug.addHandler((selectedText) -> {

                if (!selectedText.isBlank()) {

                    LantenixApplicationState settings = LantenixApplicationSettings.settings();

                    BugfixRequest param = new BugfixRequest();
                    param.setPrompt(selectedText);
                    param.setN(1);

                    param.setLang(fileLang);

                    param.setApikey(APIKEY);
                    param.setApisecret(APISECRET);
                    CompletionRequestExt ext = new CompletionRequestExt();
                    ext.setUid(settings.userId);
                    ext.setSid(settings.sessionId);
                    ext.setMid(UserId.INSTANCE.get());

                    param.setExt(ext);

                    ObjectMapper objectMapper = new ObjectMapper();
                    String paramStr = "";
                    try {
                        paramStr = objectMapper.writeValueAsString(param);
                    } catch (Throwable e) {

                    }

                    // The previous status is kept, or null if a completion is already running,
                    // exactly as in the getContent handler.
                    final LantenixStatus lastStatusBarStatus;
                    if (LantenixStatus.CompletionInProgress != LantenixStatusService.getCurrentStatus().getFirst()) {
                        lastStatusBarStatus = LantenixStatusService.getCurrentStatus().getFirst();
                    } else {
                        lastStatusBarStatus = null;
                    }

                    LantenixStatusService.notifyApplication(LantenixStatus.CompletionInProgress, "");

                    ProxySelector proxySelector = ProxySelector.getDefault();

                    net.dreamlu.mica.http.HttpRequest.post(LantenixApplicationSettings.settings().host + BASE_URL + "/api/v2/multilingual_code_bugfix")
                            .readTimeout(Duration.ofMinutes(2))
                            .bodyString(paramStr)
                            .proxySelector(proxySelector)
                            .async()
                            .onFailed((r, e) -> {
                                LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                                e.printStackTrace();
                            })
                            .onSuccessful((responseSpec -> {
                                String respJson = responseSpec.asString();
                                JsonObject resObject = new Gson().fromJson(respJson, JsonObject.class);
                                // check status field
                                int status = resObject.get("status").getAsInt();
                                // Non-zero status handling matches getContent: status 1 with that
                                // exact message, or status 10007, triggers its notification, and
                                // every non-zero status ends with no suggestion.
                                if (status != 0) {
                                    // error handling
                                    if (status == 1) {
                                        String message = resObject.get("message").getAsString();
                                        if ("prompt length exceeds limit".equals(message)) {
                                            LantenixService.getInstance().showSelectionTooLongNotification(editor.getProject());
                                        }
                                    }
                                    if (status == 10007) {
                                        LantenixService.getInstance().showRequestLimitNotification(editor.getProject());
                                    }
                                    LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                                    return;
                                }
                                // ok
                                LantenixApplicationSettings.settings().requestLimitNotificationShown = false;
                                CompletionResponse resp = new Gson().fromJson(respJson, CompletionResponse.class);
                                // An empty code array or an empty first entry ends with no
                                // suggestion; otherwise only the first entry is shown.
                                if (resp.getResult().getOutput().getCode().length == 0 || resp.getResult().getOutput().getCode()[0].isEmpty()) {
                                    LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                                    return;
                                } else {
                                    LantenixStatusService.notifyApplication(lastStatusBarStatus, " Done");
                                }

                                String text = resp.getResult().getOutput().getCode()[0];

                                try {
                                    // 创建 DiffContent（左文件和右文件）

                                    DocumentContent content1 = DiffContentFactory.getInstance().create(selectedText);
                                    DocumentContent content2 = DiffContentFactory.getInstance().create(text);

                                    SimpleDiffRequest diffRequest = new SimpleDiffRequest("Window Title", content1, content2, "Title 1", "Title 2");
                                    ApplicationManager.getApplication().invokeLater( () -> {
                                        DiffManager.getInstance().showDiff(editor.getProject(), diffRequest);
                                    } );
                                    // Copies the offsets into the last* fields before clearing the
                                    // selection, so the comment handler keeps the range.
                                    ApplicationManager.getApplication().invokeLater(()->{
                                        SelectionModel selectionModel = editor.getSelectionModel();
                                        if (selectionModel.hasSelection()) {
                                            lastStartOffset = startOffset;
                                            lastEndOffset = endOffset;
                                            selectionModel.removeSelection();
                                        }
                                    });


                                } catch (Throwable throwable) {
                                    LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                                    throw throwable;
                                }
                            }));

                }
                return new JBCefJSQuery.Response("");
            });

            JBCefJSQuery jsquery_comment = JBCefJSQuery.create(jbCefBrowser);
            // Unlike the getContent version, this writes into the editor captured for this panel
            // rather than currentSelectionEditor, and does not check for a reported editor. The
            // last* offsets are still the shared static ones.
            jsquery_comment.addHandler((commentedCode) -> {

                if (!commentedCode.isBlank()) {

                    editor.getSelectionModel();

                    final Runnable r = (() -> {
                        Document document = editor.getDocument();
                        // The -1 marker comes from a full-text request or an empty selection
                        // report through setSelectionChanged, and means the whole document is
                        // replaced.
                        if (lastEndOffset != -1) {
                            int start = lastStartOffset;
                            int end = lastEndOffset;
                            document.replaceString(start, end, commentedCode);
                        } else {
                            int start = 0;
                            int end = document.getTextLength();
                            document.replaceString(start, end, commentedCode);
                        }
                    });
                    WriteCommandAction.runWriteCommandAction(editor.getProject(), r);

                }
                return new JBCefJSQuery.Response("");
            });

            // Same login flow as in getContent: it runs the action asynchronously from the focused
            // data context and ignores errors.
            JBCefJSQuery jsquery_login = JBCefJSQuery.create(jbCefBrowser);
            jsquery_login.addHandler((args) -> {
                // 要查找的全局动作的 ID
                String actionId = "Lantenix.loginLantenix";
                // 获取 AnAction 对象
                AnAction action = ActionManager.getInstance().getAction(actionId);
                Promise<DataContext> dataContextPromise = DataManager.getInstance().getDataContextFromFocusAsync();

                dataContextPromise.onSuccess(new Consumer<DataContext>() {
                            @Override
                            public void accept(DataContext dataContext) {
                                if (action == null || dataContext == null) {
                                    return;
                                }
                                ApplicationManager.getApplication().invokeLater(() -> {
                                    AnActionEvent actionEvent = AnActionEvent.createFromDataContext(actionId, null, dataContext);
                                    // 执行动作
                                    action.actionPerformed(actionEvent);
                                });
                            }
                        })
                        .onError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                // 忽略错误
                            }
                        });

                return new JBCefJSQuery.Response("");
            });

            // Same cancel flow as in getContent: it saves the offsets into the last* fields, then
            // clears the selection on the UI thread.
            JBCefJSQuery jsquery_cancelSelection = JBCefJSQuery.create(jbCefBrowser);
            jsquery_cancelSelection.addHandler((args) -> {
                if (currentSelectionEditor == null) {
                    return new JBCefJSQuery.Response("");
                }
                ApplicationManager.getApplication().invokeLater(() -> {
                    SelectionModel selectionModel = currentSelectionEditor.getSelectionModel();
                    if (selectionModel.hasSelection()) {
                        lastStartOffset = startOffset;
                        lastEndOffset = endOffset;
                        selectionModel.removeSelection();
                    }
                });
                return new JBCefJSQuery.Response("");
            });


            // Same two injection points as in getContent, bound to this new browser's queries.
            jbCefBrowser.getJBCefClient().addLoadHandler(new CefLoadHandlerAdapter() {

                @Override
                public void onLoadingStateChange(final CefBrowser cefBrowser, boolean isLoading, boolean canGoBack, boolean canGoForward) {

                    //Inject our Javascript into the HTML page or any other URL that loads in browser.
                    try {
                        String ourJSCodeToInject = Resources.toString(this.getClass().getResource("/js/script.js"), StandardCharsets.UTF_8);
                        if (ourJSCodeToInject != null) {
                            cefBrowser.executeJavaScript(ourJSCodeToInject, cefBrowser.getURL(), 0);
                            cefBrowser.executeJavaScript("window.__IntelliJTools.openInBrowserCallback = link => {" +
                                    jsquery_openLinkWithBrowser.inject("link") + "}", cefBrowser.getURL(), 0);

                        }
                    } catch (IOException e) {

                    }

                }

                @Override
                public void onLoadStart(CefBrowser cefBrowser, CefFrame frame, CefRequest.TransitionType transitionType) {

                }


                @Override
                public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) {

                    // The bridge objects are identical to getContent's and wrap this browser's
                    // query instances.
                    String customJavaScript =
                            "window.getJavaSelection = {callJava : function(arg, cb) {" +
                                    jsquery_getCurrentSelection.inject("JSON.stringify(arg)",
                                            "response => { console.log('callJava 成功', response); cb(response) }",
                                            "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};" +
                                    "window.getJavaFulltext = {callJava : function(arg, cb) {" +
                                    jsquery_getCurrentFulltext.inject("JSON.stringify(arg)",
                                            "response => { console.log('callJava 成功', response); cb(response) }",
                                            "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};" +
                                    "window.getCurrentLocale = {callJava : function(arg, cb) {" +
                                    jsquery_getCurrentLocale.inject("arg",
                                            "response => { console.log('callJava 成功', response); cb(response) }",
                                            "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};" +
                                    "window.execFixbugInJava = {callJava : function(arg, cb) {" +
                                    jsquery_fixbug.inject("arg",
                                            "response => { console.log('callJava 成功', response); cb(response) }",
                                            "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};" +
                                    "window.execCommentInJava = {callJava : function(arg, cb) {" +
                                    jsquery_comment.inject("arg",
                                            "response => { console.log('callJava 成功', response); cb(response) }",
                                            "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};" +
                                    "window.execLoginInJava = {callJava : function(arg, cb) {" +
                                    jsquery_login.inject("arg",
                                            "response => { console.log('callJava 成功', response); cb(response) }",
                                            "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};" +
                                    "window.cancelSelectionInJava = {callJava : function(arg, cb) {" +
                                    jsquery_cancelSelection.inject("arg",
                                            "response => { console.log('callJava 成功', response); cb(response) }",
                                            "(error_code, error_message) => { console.log('callJava 失败', error_code, error_message); cb('') }") + "}};";
                    String url = "https://assistant.example/bridge/js-bridge.js";
                    browser.executeJavaScript(customJavaScript, url, 0);
                }

            }, jbCefBrowser.getCefBrowser());

            // The panel entry is written again with the same panel. The browser entry now points
            // at the new instance, which setSelectionChanged and the next refresh use.
            panelDict.put(projectPath, panel);

            browserDict.put(projectPath, jbCefBrowser);
        }
    }

    /**
     * Works on a newly constructed browser rather than on any browser stored in browserDict, and
     * returns nothing.
     */
    public void getCurrentURL() {
        JBCefBrowser browser = new JBCefBrowser();
        CefBrowser cefBrowser = browser.getCefBrowser();
        if (cefBrowser != null) {
            cefBrowser.getMainFrame().getURL();
        }
    }


    /**
     * Records the editor and its offsets, then sends the selected text and the language to the
     * page of the editor's project. Non-empty text sets both the current and the last ranges.
     * Empty text only switches the current range to whole-document mode (0, -1) and keeps the last
     * range, so a comment insertion still targets the previous selection.
     */
    public static void setSelectionChanged(Editor editor, String selectedText, String lang) {
        currentSelectionEditor = editor;

        SelectionModel selectionModel = editor.getSelectionModel();

        if ( ! selectedText.isEmpty()) {
            startOffset = selectionModel.getSelectionStart();
            endOffset = selectionModel.getSelectionEnd();
            lastStartOffset = startOffset;
            lastEndOffset = endOffset;
        } else {
            startOffset = 0;
            endOffset = -1;
        }

        // The editor must belong to a project, since its base path selects the browser.
        String projectPath = editor.getProject().getBasePath();

        JBCefBrowser jbCefBrowser = (JBCefBrowser) browserDict.get(projectPath);
        // If there is no browser for this project, only the offsets are updated. That happens when
        // getContent was never called with an editor, JCEF or the host was missing, or the project
        // was closed.
        if (jbCefBrowser == null) {
            return;
        }
        // Events go to the main frame only, and only once it exists.
        CefBrowser cefBrowser = jbCefBrowser.getCefBrowser();
        if (cefBrowser != null && cefBrowser.getMainFrame() != null) {
            // Escape characters that would end or interpolate the JS template literal
            String escapedText = selectedText.replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${");
            // Backslashes are escaped first, so the backslashes added for backticks and ${ are not
            // doubled. For example, a`b${c}\d becomes a\`b\${c}\\d inside the template literal,
            // and the page receives the original characters. lang is inserted as is, so it must
            // not contain a backtick. The page receives a "selected" CustomEvent with detail
            // {selectedText, lang}.
            cefBrowser.getMainFrame().executeJavaScript("window.dispatchEvent(new CustomEvent(\"selected\", { detail: {selectedText: `" + escapedText + "`, lang: `" + lang + "`}}));", "https://assistant.example/bridge/js-bridge.js", 1);
        }
    }

}
