/*
 * Sends the editor's selected text to the Lantenix explain endpoint and replaces the selection
 * with the first code string returned. actionPerformed builds an ExplainRequest from the
 * selection, the editor language and the application settings. It marks the status
 * CompletionInProgress and posts the request asynchronously. The callbacks restore the earlier
 * status with a suffix and, on success, write the result inside a write command. That write
 * happens only if the selection still has the offsets recorded when the request was sent.
 */
package ai.lantenix.plugin.actions;

import ai.lantenix.plugin.LantenixConfig;
import ai.lantenix.plugin.editor.LantenixEditorManager;
import ai.lantenix.plugin.github.LantenixService;
import ai.lantenix.plugin.lang.agent.dto.CompletionRequestExt;
import ai.lantenix.plugin.lang.agent.dto.CompletionResponse;
import ai.lantenix.plugin.lang.agent.dto.ExplainRequest;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixApplicationState;
import ai.lantenix.plugin.status.LantenixStatus;
import ai.lantenix.plugin.status.LantenixStatusService;
import ai.lantenix.plugin.telemetry.core.service.UserId;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;

import java.net.ProxySelector;
import java.time.Duration;

import net.dreamlu.mica.http.HttpRequest;

import org.jetbrains.annotations.NotNull;

public class GenerateCommentAction extends AnAction implements LantenixAction {
    /**
     * These three configuration values are read once, when the action instance is created.
     */
    private final String BASE_URL = LantenixConfig.get("generate.baseUrl");
    private final String APIKEY = LantenixConfig.get("apiKey");
    private final String APISECRET = LantenixConfig.get("apiSecret");
    /**
     * The status to restore when a request ends. It is an instance field, so every invocation of
     * this action shares it.
     */
    private LantenixStatus lastStatusBarStatus = null;


    @Override
    public void update(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        e.getPresentation().setEnabled(editor != null && LantenixEditorManager.getInstance().isAvailable(editor));
    }

    @Override
    public boolean isDumbAware() {
        return true;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Editor editor = event.getData(CommonDataKeys.EDITOR);
        if (editor != null && LantenixEditorManager.getInstance().isAvailable(editor)) {
            // 获取选中文本内容
            SelectionModel selectionModel = editor.getSelectionModel();
            String selectedText = selectionModel.getSelectedText();
            // A null (no selection) or whitespace-only selection sends no request; it only shows a
            // notification.
            if (selectedText == null || selectedText.isBlank()) {
                LantenixService.getInstance().showPleaseSelectNotification(editor.getProject());
                return;
            }
            // Selection bounds at send time, compared with the live selection before writing. Each
            // invocation keeps its own, so a later one cannot change what an earlier answer checks.
            int startOffset = selectionModel.getSelectionStart();
            int endOffset = selectionModel.getSelectionEnd();

            LantenixApplicationState settings = LantenixApplicationSettings.settings();
            ExplainRequest param = new ExplainRequest();
            param.setPrompt(selectedText);
            // Asks for one result; the success path only uses index 0 of the returned code array.
            param.setN(1);
            String lang = LantenixService.getInstance().getLanguageFromEditor(editor);
            param.setLang(lang);
            param.setLocale(settings.generateCommentLanguageEnum);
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

            // Recorded only when the current status is not already CompletionInProgress.
            // Overlapping requests therefore keep the status from before the first one, instead of
            // later restoring the in-progress state.
            if (LantenixStatus.CompletionInProgress != LantenixStatusService.getCurrentStatus().getFirst()) {
                lastStatusBarStatus = LantenixStatusService.getCurrentStatus().getFirst();
            }
            LantenixStatusService.notifyApplication(LantenixStatus.CompletionInProgress, "");
            ProxySelector proxySelector = ProxySelector.getDefault();
            // The host comes from settings at send time. The request uses a two-minute read
            // timeout and the default system proxy selector. Because it is async, the callbacks
            // run after actionPerformed has returned.
            HttpRequest.post(LantenixApplicationSettings.settings().host + BASE_URL + "/api/v2/multilingual_code_explain")
                    .readTimeout(Duration.ofMinutes(2))
                    .bodyString(paramStr)
                    .proxySelector(proxySelector)
                    .async()
                    .onFailed((request, exception) -> {
                        // On transport failure, the earlier status returns with a " No Suggestion"
                        // suffix and nothing is edited.
                        LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                        exception.printStackTrace();
                    })
                    .onSuccessful(responseSpec -> {
                        String respJson = responseSpec.asString();
                        JsonObject resObject = new Gson().fromJson(respJson, JsonObject.class);
                        int status = resObject.get("status").getAsInt();
                        // Only status 0 continues. Status 1 with that exact message shows the
                        // too-long notice, and 10007 shows the request-limit notice. Every nonzero
                        // status, including those two, restores the earlier status and returns.
                        if (status != 0) {
                            if (status == 1 && "prompt length exceeds limit".equals(resObject.get("message").getAsString())) {
                                LantenixService.getInstance().showSelectionTooLongNotification(editor.getProject());
                            }
                            if (status == 10007) {
                                LantenixService.getInstance().showRequestLimitNotification(editor.getProject());
                            }
                            LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                            return;
                        }
                        LantenixApplicationSettings.settings().requestLimitNotificationShown = false;
                        // The same JSON is parsed again into the typed response. An empty code
                        // array, or an empty first string, counts as no suggestion.
                        CompletionResponse resp = new Gson().fromJson(respJson, CompletionResponse.class);
                        if (resp.getResult().getOutput().getCode().length == 0 || resp.getResult().getOutput().getCode()[0].isEmpty()) {
                            LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                            return;
                        } else {
                            // Done is set before the edit runs; if the write below throws, the
                            // catch replaces it with " No Suggestion".
                            LantenixStatusService.notifyApplication(lastStatusBarStatus, " Done");
                        }
                        String text = resp.getResult().getOutput().getCode()[0];
                        try {
                            resp.getResult();
                            // Document changes must run as a write command on the project, which
                            // also makes the replacement one undoable step.
                            Runnable r = ()-> {
                                Document document = editor.getDocument();
                                int start = selectionModel.getSelectionStart();
                                int end = selectionModel.getSelectionEnd();
                                // only replace if the selection is still the one the request was made for
                                if (start != startOffset || end != endOffset) {
                                    LantenixService.getInstance().showSelectionChangedNotification(editor.getProject());
                                    return;
                                }
                                // By the check above, this range equals the recorded startOffset
                                // and endOffset.
                                document.replaceString(selectionModel.getSelectionStart(), selectionModel.getSelectionEnd(), text);
                            };
                            WriteCommandAction.runWriteCommandAction(editor.getProject(), r);
                        } catch (Throwable throwable) {
                            LantenixStatusService.notifyApplication(lastStatusBarStatus, " No Suggestion");
                            // The status is restored first, then the error is rethrown to the HTTP
                            // callback.
                            throw throwable;
                        }
                    });
        }
    }
}
