package ai.lantenix.plugin.lsp;

import ai.lantenix.plugin.lang.LanguageInfo;
import ai.lantenix.plugin.lang.agent.LantenixAgent;
import ai.lantenix.plugin.lang.agent.LantenixAgentProcessService;
import ai.lantenix.plugin.lang.agent.commands.AgentProxySettings;
import ai.lantenix.plugin.lang.agent.commands.ConfigurationChangeCommand;
import ai.lantenix.plugin.lang.agent.commands.EditorSettings;
import ai.lantenix.plugin.lang.agent.lsp.Position;
import ai.lantenix.plugin.lang.agent.lsp.Range;
import ai.lantenix.plugin.lang.agent.lsp.VirtualFileUri;
import ai.lantenix.plugin.lang.agent.lsp.textDocument.DidChangeCommand;
import ai.lantenix.plugin.lang.agent.lsp.textDocument.DidCloseCommand;
import ai.lantenix.plugin.lang.agent.lsp.textDocument.DidFocusCommand;
import ai.lantenix.plugin.lang.agent.lsp.textDocument.DidOpenCommand;
import ai.lantenix.plugin.lang.agent.lsp.textDocument.TextDocumentContentChangeEvent;
import ai.lantenix.plugin.lang.agent.lsp.textDocument.TextDocumentItem;
import ai.lantenix.plugin.lang.agent.lsp.textDocument.VersionedTextDocumentIdentifier;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotification;
import ai.lantenix.plugin.util.FileSizeUtil;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Application-wide service that bridges IDE editor events with the LanteNix language server, by sending standard
 * {@code textDocument/didXXX} notifications through the LanteNix agent process.
 * <p>
 * Only available when the LanteNix agent is supported.
 */
public class LSPManager {

    private static final Logger LOG = Logger.getInstance(LSPManager.class);

    /**
     * Once a virtual file is opened, mark its {@link #agentProcessId} value with this key.
     */
    private static final Key<Integer> KEY_FILE_OPENED = Key.create("lantenix.lspOpen");

    /**
     * Counter of bound agent process for the lifetime of current IDE session; it's incremented every time when an
     * agent process re-starts; each time we see the change of this ID on a file, a "textDocument/didOpen"
     * notification is sent out before other notifications, so that the LSP server can open that file first and handle
     * other requests properly.
     */
    private final AtomicInteger agentProcessId = new AtomicInteger(0);

    public static @NotNull LSPManager getInstance() {
        return ApplicationManager.getApplication().getService(LSPManager.class);
    }

    /**
     * Call this when a virtual file is opened; event will be ignored if the file is invalid, too large, or has already
     * been opened since the latest agent process started.
     *
     * @param project the project currently being active, used to search the corresponding PSI file from the given
     *                virtual file
     * @param file    the virtual file just opened
     */
    public void notifyDidOpen(@NotNull Project project, @NotNull VirtualFile file) {
        // The size check runs before the language lookup, which needs a read action and PSI
        // access.
        if (FileSizeUtil.isTooLarge(file)) {
            // skip the open-file event if file is too large
            return;
        }
        LanguageInfo language = findLanguageInfo(project, file);
        if (language == null) {
            // language not found, skip.
            return;
        }
        doNotifyDidOpen(file, language);
    }

    /**
     * Call this when a virtual file is closed; event will be ignored if a corresponding "textDocument/didOpen"
     * notification hasn't been sent out for since the latest agent process started.
     * <p>
     * Call variant {@link #notifyDidClose(VirtualFile, String)}
     *
     * @param file the recently closed virtual file.
     */
    public void notifyDidClose(@NotNull VirtualFile file) {
        notifyDidClose(file, null);
    }

    /**
     * Call this when a virtual file is closed, with a modified path; event will be ignored if a corresponding
     * "textDocument/didOpen" notification hasn't been sent out for since the latest agent process started.
     * <p>
     * Use this variant to close the document under a path other than the file's current one.
     *
     * @param file         the recently closed virtual file.
     * @param originalPath the path to close the document under, or null to use the file's own path.
     */
    public void notifyDidClose(@NotNull VirtualFile file, @Nullable String originalPath) {
        if (isDisabled()) {
            return;
        }
        Integer processId = KEY_FILE_OPENED.get(file);
        // Send didClose only for a file opened under the current agent process. This keeps open
        // and close balanced on the agent side, and a second close for the same file is ignored.
        if (processId == null || processId != this.agentProcessId.get()) {
            return;
        }
        // Clear the mark before notifying, so a later open of the same file sends didOpen again.
        KEY_FILE_OPENED.set(file, null);
        if (originalPath != null) {
            // The agent knows the document by the URI it was opened with. This variant closes
            // under that older path instead of the file's current one.
            this.notify(new DidCloseCommand(LSPUtil.identifier(file.getFileSystem(), originalPath)));
        } else {
            this.notify(new DidCloseCommand(LSPUtil.identifier(file)));
        }
    }

    /**
     * Call this when a virtual file gets focus/visibility, i.e., is set active in a file editor.
     *
     * @param project the project currently being active, used to search the corresponding PSI file from the given
     *                virtual file
     * @param file    the recently focused virtual file
     */
    public void notifyDidFocus(@NotNull Project project, @NotNull VirtualFile file) {
        if (FileSizeUtil.isTooLarge(file)) {
            // skip the focus event if file is too large
            return;
        }
        LanguageInfo language = findLanguageInfo(project, file);
        if (language == null) {
            return;
        }
        doNotifyDidOpen(file, language); // ensure the file-gaining-focus can be found by the language server.
        // didOpen is sent first, so the focus notification refers to a document the agent already
        // knows.
        this.notify(new DidFocusCommand(VirtualFileUri.from(file)));
    }

    /**
     * Call this when a document is updated, i.e., when {@link com.intellij.openapi.editor.Document} receives a
     * text-update event, to send out changes of existing files.
     * <p>
     * Check {@link #checkFileStatus(VirtualFile)} for more details.
     *
     * @param event the document event to process
     */
    public void notifyDidChange(@NotNull DocumentEvent event) {
        if (isDisabled()) {
            return;
        }
        Document doc = event.getDocument();
        VirtualFile file = FileDocumentManager.getInstance().getFile(doc);
        if (file == null || !file.isValid()) {
            return;
        }
        // The triggering edit is dropped rather than queued. A didOpen sent by checkFileStatus
        // carries the document text read at that time.
        if (!checkFileStatus(file)) {
            // file not opened or need re-open on the agent side; retry in the next edit event.
            return;
        }
        // A whole-text replacement is sent as full content without a range. Other edits are sent
        // as an incremental range plus the new text.
        if (event.isWholeTextReplaced()) {
            // the entire document content is replaced.
            this.doNotifyDidChangeComplete(doc);
        } else {
            // partial content in the document changed.
            doNotifyDidChangePartial(doc, event);
        }
    }

    /**
     * Call this when a document is updated, to send out complete changes of existing file content.
     * <p>
     * Check {@link #checkFileStatus(VirtualFile)} for more details.
     *
     * @param file the file corresponding to the recently updated document.
     */
    public void notifyDidChange(@NotNull VirtualFile file) {
        if (isDisabled()) {
            return;
        }
        if (!file.isValid()) {
            return;
        }
        if (!checkFileStatus(file)) {
            // file not opened or need re-open on the agent side; retry in the next edit event.
            return;
        }
        // getDocument runs under a read action because this method may be called off the UI
        // thread.
        Document doc = ReadAction.compute(() -> FileDocumentManager.getInstance().getDocument(file));
        if (doc == null) {
            return;
        }
        doNotifyDidChangeComplete(doc);
    }

    /**
     * Notify agent of changes in plugin settings, so agent can execute correct logic accordingly.
     *
     * @param settings the new editor plugin settings
     */
    public void notifyConfigurationChanged(EditorSettings settings) {
        if (isDisabled()) {
            return;
        }
        // pass platform proxy settings directly to agent.
        this.notify(new ConfigurationChangeCommand(settings, AgentProxySettings.fromPlatform()));
    }

    /**
     * Send a generic notification to agent.
     * <p>
     * Method should only be used when there's no typed helper method is provided.
     *
     * @param notification the notification to send out
     */
    public void notify(@NotNull JsonRpcNotification notification) {
        if (isDisabled()) {
            return;
        }
        // All notifications, typed or generic, go through this single path and the disabled check
        // above.
        LantenixAgentProcessService.getInstance().executeNotification(notification);
    }

    @RequiresBackgroundThread
    void afterAgentRestart() {
        if (isDisabled()) {
            return;
        }
        // Bumping the counter makes every stored mark stale at once. After this, close events for
        // older files are skipped, because the new agent never saw them opened, and the next
        // change on each file re-sends didOpen first.
        this.agentProcessId.incrementAndGet();
        // force send didOpen notifications to the fresh Agent.
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            if (project.isDisposed()) {
                continue;
            }
            // Every file open in any live project is re-announced. notifyDidOpen still applies the
            // size and language checks to each one.
            for (VirtualFile file : FileEditorManager.getInstance(project).getOpenFiles()) {
                this.notifyDidOpen(project, file);
            }
        }
    }

    /**
     * Shared logic for "notifyDidOpen" and "notifyDidFocus". Pre-checks are already done in the methods above.
     *
     * @param file     the virtual file just opened/focused
     * @param language the underlying language of the given file
     */
    private void doNotifyDidOpen(@NotNull VirtualFile file, @NotNull LanguageInfo language) {
        // Read the process id once, so the check and the mark below use the same value even if a
        // restart bumps the counter concurrently.
        int currentId = this.agentProcessId.get();
        Integer agentId = KEY_FILE_OPENED.get(file);
        if (agentId != null && agentId == currentId) {
            // already opened.
            return;
        }
        // The mark is stored before the document is built, so concurrent open or focus calls under
        // the same process id return early; it is cleared again when the build below returns null.
        KEY_FILE_OPENED.set(file, currentId);
        TextDocumentItem textDocument = ReadAction.compute(() -> LSPUtil.createTextDocument(file, language));
        if (textDocument == null) {
            KEY_FILE_OPENED.set(file, null);
            LOG.warn("failed to create text document for newly opened file: " + file);
            // failed to create text document object, maybe it's invalid somehow.
            return;
        }
        this.notify(new DidOpenCommand(textDocument));
    }

    /**
     * Notify all content in the given document has been updated since last document version.
     *
     * @param doc the document to check
     */
    private void doNotifyDidChangeComplete(@NotNull Document doc) {
        VersionedTextDocumentIdentifier textDocument = LSPUtil.versionedIdentifier(doc);
        if (textDocument == null) {
            // fail to create versioned identifier object
            return;
        }
        this.notify(new DidChangeCommand(
                textDocument,
                new TextDocumentContentChangeEvent(doc.getText())
        ));
    }

    /**
     * Notify a partial range of content in the given document has been updated since last document version.
     *
     * @param doc   the document to check
     * @param event the delta event
     */
    private void doNotifyDidChangePartial(@NotNull Document doc, @NotNull DocumentEvent event) {
        VersionedTextDocumentIdentifier textDocument = LSPUtil.versionedIdentifier(doc);
        if (textDocument == null) {
            // fail to create versioned identifier object
            return;
        }
        // The text before the offset is the same before and after the edit, so this start position
        // is valid for the old text too.
        Position startPosition = LSPUtil.position(doc, event.getOffset());
        // The end is measured over the removed text, so the range covers the replaced span in the
        // old content. For example, a start of (3,5) with old fragment "ab\ncd" gives an end of
        // (4,2).
        Position endPosition = LSPUtil.shiftByText(startPosition, event.getOldFragment());
        // An empty new fragment means a pure deletion. An empty old fragment gives an empty range,
        // which means a pure insertion.
        String fragment = event.getNewFragment().toString();
        Range range = Range.of(startPosition, endPosition);
        this.notify(new DidChangeCommand(
                textDocument,
                new TextDocumentContentChangeEvent(fragment, range)
        ));
    }

    private @Nullable LanguageInfo findLanguageInfo(@NotNull Project project, @NotNull VirtualFile file) {
        // A disabled agent or an invalid file gives null, which callers treat as "skip".
        if (isDisabled() || !file.isValid()) {
            return null;
        }
        // PSI lookup needs read access.
        return ReadAction.compute(() -> LSPUtil.findLanguage(project, file));
    }

    /**
     * Check whether the given file has a valid notification sent to agent within same agent lifecycle.
     * <p>
     * If not, resend "textDocument/didOpen" notification and ask the caller to retry later, to make sure Agent can
     * find the file before other "textDocument/didXXX" notifications.
     *
     * @param file the virtual file to check
     * @return true if current file status allow notifications being sent out
     */
    private boolean checkFileStatus(@NotNull VirtualFile file) {
        Integer openedAgentProcessId = KEY_FILE_OPENED.get(file);
        if (openedAgentProcessId == null) {
            // this file is never opened.
            return false;
        }
        // A mark from an older agent process means the current agent has no open document for this
        // file. Sending didChange now would refer to an unknown document.
        if (openedAgentProcessId != agentProcessId.get()) {
            // the first modification after Agent restart.
            // we should firstly notify Agent to open this file again, according to the LSP specification:
            // "The open notification must not be sent more than once without a corresponding close notification send
            // before. This means open and close notification must be balanced and the max open count is one."
            Project guessedProject = guessProject(file);
            // If no project can be guessed, nothing is sent and the mark stays stale, so the next
            // change event tries again.
            if (guessedProject != null) {
                // trigger didOpen notification first, so that it is sent before other didXXX notifications:
                LanguageInfo languageInfo = ReadAction.compute(() -> LSPUtil.findLanguage(guessedProject, file));
                // findLanguage never returns null, so this call satisfies the non-null parameter.
                doNotifyDidOpen(file, languageInfo);
            }
            // don't send out other notifications in current batch, since the didOpen notification might not be sent out
            // yet.
            return false;
        }
        return true;
    }

    /**
     * Guess the project that owns this file; this is a best-effort calculation without a 100% accuracy guarantee.
     *
     * @param file the file to search
     * @return the guessed project; null if not able to be guessed
     */
    private static @Nullable Project guessProject(@NotNull VirtualFile file) {
        // Light files are not project content, so the content-file lookup would not find their
        // project.
        if (file instanceof LightVirtualFile) {
            return ProjectUtil.guessProjectForFile(file);
        } else {
            return ProjectUtil.guessProjectForContentFile(file);
        }
    }

    /**
     * This check is repeated at every public entry point, so callers never need to check support
     * first.
     */
    public static boolean isDisabled() {
        // LSP notifications depend on the LanteNix agent being supported.
        return !LantenixAgent.isAgentSupported();
    }
}
