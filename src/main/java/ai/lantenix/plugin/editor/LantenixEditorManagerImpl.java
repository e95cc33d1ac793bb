/*
 * Implements the editor manager by keeping per-editor state as user data: the current request with
 * its answers under one key, and the shown inlays under another. An edit cancels the old request
 * and builds a new one, then either shows cached completions at once or schedules a fetch whose
 * subscriber shows the first answer that still matches the editor. Showing, cycling and disposing
 * replace the stored inlays and publish the change on the project's message bus. Applying disposes
 * the inlays and writes the current list's replacement text in one write command, vetoing saves
 * while it runs.
 */
package ai.lantenix.plugin.editor;

import ai.lantenix.plugin.completions.LantenixCompletionService;
import ai.lantenix.plugin.completions.LantenixEditorInlay;
import ai.lantenix.plugin.completions.LantenixInlayList;
import ai.lantenix.plugin.request.CompletionType;
import ai.lantenix.plugin.request.EditorRequest;
import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixApplicationState;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorKind;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.editor.InlayModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Flow;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class LantenixEditorManagerImpl implements LantenixEditorManager {
    private static final Logger LOG = Logger.getInstance(LantenixEditorManagerImpl.class);
    /**
     * Put on a document while a completion is written into it, so that it is not saved half-way.
     */
    public static final Key<Boolean> KEY_DOCUMENT_SAVE_VETO = Key.create("lantenix.documentSaveVeto");
    /**
     * Set by editorModified only when a request is built, and never cleared, so cycling and
     * applying read the latest request.
     */
    private static final Key<EditorRequestResultList> KEY_RESULTS = Key.create("lantenix.requestResults");
    /**
     * Holds either null or the list of inlays currently in the editor; hasCompletionInlays treats
     * null and an empty list alike.
     */
    private static final Key<List<Inlay<LantenixInlayRenderer>>> KEY_INLAYS = Key.create("lantenix.inlays");

    @Override
    public boolean isAvailable(@NotNull Editor editor) {
        // Viewers and non-main editors, such as consoles or diff panes, are excluded before the
        // completion service is asked.
        return !editor.isViewer() && editor.getEditorKind() == EditorKind.MAIN_EDITOR
                && LantenixCompletionService.getInstance().isAvailable(editor);
    }

    @Override
    public void editorModified(@NotNull Editor editor, int offset, @NotNull CompletionRequestType requestType) {
        // Clears everything belonging to the previous request before a new one is built.
        disposeInlays(editor, InlayDisposeContext.Typing);
        cancelCompletionRequests(editor);
        LantenixCompletionService service = LantenixCompletionService.getInstance();
        LantenixApplicationState settings = LantenixApplicationSettings.settings();
        // With "trigger by key" only manual requests fetch completions.
        boolean wanted = !(settings.isTriggerByKey && requestType.isAutomaticOrForced()) && isAvailable(editor)
                && LantenixApplicationSettings.isLantenixEnabled(editor.getProject(), editor);
        // createRequest may also return null, which ends the call just as an unwanted request
        // does.
        EditorRequest request = wanted ? service.createRequest(editor, offset, CompletionType.GhostText) : null;
        if (request == null) {
            return;
        }
        EditorRequestResultList results = new EditorRequestResultList(request);
        // Stored before any fetch, so cancelCompletionRequests can reach this request during the
        // delay.
        KEY_RESULTS.set(editor, results);
        // A cache hit is shown at once and skips both the delay and the fetch.
        List<LantenixInlayList> cached = service.fetchCachedCompletions(request);
        if (cached != null) {
            results.addAll(cached);
            showInlays(editor, results, InlayDisposeContext.Typing);
            return;
        }
        // Manual requests run at once; for example, with minCompletionDelay set to 75, an
        // automatic request waits 75 ms.
        int delay = requestType.isAutomaticOrForced() ? settings.minCompletionDelay : 0;
        AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> {
            // Rechecked after the delay, because the request may have been cancelled while it
            // waited.
            if (!request.isCancelled()) {
                service.fetchCompletions(request, null, subscriber(editor, results), editor);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void cancelCompletionRequests(@NotNull Editor editor) {
        EditorRequestResultList results = KEY_RESULTS.get(editor);
        if (results != null) {
            // Disposes the request's disposable; the stored result list itself stays in place.
            Disposer.dispose(results.getRequest().getDisposable());
        }
    }

    @Override
    public void disposeInlays(@NotNull Editor editor, @NotNull InlayDisposeContext context) {
        List<Inlay<LantenixInlayRenderer>> inlays = KEY_INLAYS.get(editor);
        if (inlays == null) {
            return;
        }
        // Each inlay is removed from the editor before the key is cleared, and listeners are then
        // told with an empty list.
        inlays.forEach(Inlay::dispose);
        KEY_INLAYS.set(editor, null);
        // Relies on KEY_RESULTS being set whenever inlays exist; this holds because inlays are
        // only created from a stored result list.
        publish(editor, KEY_RESULTS.get(editor).getRequest(), context, List.of());
    }

    @Override
    public boolean hasCompletionInlays(@NotNull Editor editor) {
        List<Inlay<LantenixInlayRenderer>> inlays = KEY_INLAYS.get(editor);
        return inlays != null && !inlays.isEmpty();
    }

    @Override
    public boolean hasNextInlaySet(@NotNull Editor editor) {
        // Shown inlays imply a stored result list, so the second lookup is not null here.
        return hasCompletionInlays(editor) && KEY_RESULTS.get(editor).hasNext();
    }

    @Override
    public void showNextInlaySet(@NotNull Editor editor) {
        // Precondition: hasNextInlaySet returned true, since cycle does no bounds check.
        KEY_RESULTS.get(editor).cycle(1);
        showInlays(editor, KEY_RESULTS.get(editor), InlayDisposeContext.Cycling);
    }

    @Override
    public boolean hasPreviousInlaySet(@NotNull Editor editor) {
        return hasCompletionInlays(editor) && KEY_RESULTS.get(editor).hasPrevious();
    }

    @Override
    public void showPreviousInlaySet(@NotNull Editor editor) {
        // Precondition: hasPreviousInlaySet returned true, since cycle does no bounds check.
        KEY_RESULTS.get(editor).cycle(-1);
        showInlays(editor, KEY_RESULTS.get(editor), InlayDisposeContext.Cycling);
    }

    @Override
    public void applyCompletion(@NotNull Editor editor) {
        EditorRequestResultList results = KEY_RESULTS.get(editor);
        if (hasCompletionInlays(editor) && editor.getProject() != null) {
            // Applies the list the cursor points at, which is the one shown, and then reports the
            // acceptance.
            applyCompletion(editor.getProject(), editor, results.getRequest(), results.getCurrent());
            LantenixCompletionService.getInstance().sendAcceptedTelemetry(results, results.getRequest().getCompletionType(), editor);
        }
    }

    @Override
    public void applyCompletion(@NotNull Project project, @NotNull Editor editor, @NotNull EditorRequest request, @NotNull LantenixInlayList completion) {
        // Plain application and translation share one path.
        applyTranslate(project, editor, request, completion);
    }

    @Override
    public void applyTranslate(@NotNull Project project, @NotNull Editor editor, @NotNull EditorRequest request, @NotNull LantenixInlayList completion) {
        // The inlays are removed before the edit, so none is left at offsets that the replacement
        // shifts.
        disposeInlays(editor, InlayDisposeContext.UserAction);
        Document document = editor.getDocument();
        TextRange range = completion.getReplacementRange();
        String text = completion.getReplacementText();
        // Set before the write command and cleared in finally, so the flag is reset even if the
        // write throws.
        KEY_DOCUMENT_SAVE_VETO.set(document, true);
        try {
            WriteCommandAction.runWriteCommandAction(project, () -> {
                document.replaceString(range.getStartOffset(), range.getEndOffset(), text);
                // The caret lands at the end of the inserted text; for example, range 10..12 with
                // text "foo()" puts it at 15.
                editor.getCaretModel().moveToOffset(range.getStartOffset() + text.length());
            });
        } finally {
            KEY_DOCUMENT_SAVE_VETO.set(document, null);
        }
    }

    private void showInlays(@NotNull Editor editor, @NotNull EditorRequestResultList results, @NotNull InlayDisposeContext context) {
        // Disposes the old inlays directly rather than through disposeInlays, so no empty-list
        // event is published between the old inlays and the new ones.
        List<Inlay<LantenixInlayRenderer>> old = KEY_INLAYS.get(editor);
        if (old != null) {
            old.forEach(Inlay::dispose);
        }
        InlayModel model = editor.getInlayModel();
        List<Inlay<LantenixInlayRenderer>> inlays = new ArrayList<>();
        for (LantenixEditorInlay item : results.getCurrent()) {
            LantenixDefaultInlayRenderer renderer = new LantenixDefaultInlayRenderer(item.getLines(), item.getType());
            Inlay<LantenixInlayRenderer> inlay = switch (item.getType()) {
                // Passing true keeps each inlay attached to the text before its offset when edits
                // happen there.
                case Inline -> model.<LantenixInlayRenderer>addInlineElement(item.getOffset(), true, renderer);
                case AfterLineEnd -> model.<LantenixInlayRenderer>addAfterLineEndElement(item.getOffset(), true, renderer);
                // With showAbove false and priority 0, the block lines appear below the caret's
                // line.
                case Block -> model.<LantenixInlayRenderer>addBlockElement(item.getOffset(), true, false, 0, renderer);
            };
            // The model may return null instead of an inlay; such items are skipped and not
            // tracked.
            if (inlay != null) {
                renderer.setInlay(inlay);
                inlays.add(inlay);
            }
        }
        // The new list is stored even when it is empty.
        KEY_INLAYS.set(editor, inlays);
        publish(editor, results.getRequest(), context, inlays);
    }

    private static void publish(@NotNull Editor editor, @NotNull EditorRequest request, @NotNull InlayDisposeContext context,
                                @NotNull List<Inlay<LantenixInlayRenderer>> inlays) {
        Project project = editor.getProject();
        // Publishing is skipped for editors without a project and after the project is disposed.
        if (project != null && !project.isDisposed()) {
            project.getMessageBus().syncPublisher(LantenixInlayListener.TOPIC).inlaysUpdated(request, context, editor, inlays);
        }
    }

    /**
     * Shows the first answer if it arrives while the editor is still as it was at the request.
     */
    private Flow.Subscriber<List<LantenixInlayList>> subscriber(@NotNull Editor editor, @NotNull EditorRequestResultList results) {
        return new Flow.Subscriber<>() {
            @Override
            public void onSubscribe(Flow.Subscription subscription) {
                // Asks for every answer up front and applies no back-pressure.
                subscription.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(List<LantenixInlayList> lists) {
                // Moves the check and the painting to the event dispatch thread, where inlays are
                // created.
                ApplicationManager.getApplication().invokeLater(() -> {
                    EditorRequest request = results.getRequest();
                    // Drops the answer if the request was cancelled, the editor closed, the caret
                    // moved or the text changed. The last test keeps only the first answer that
                    // has content; an all-empty answer adds nothing, so later answers still get
                    // their chance.
                    if (request.isCancelled() || editor.isDisposed() || editor.getCaretModel().getOffset() != request.getOffset()
                            || !editor.getDocument().getText().equals(request.getDocumentContent()) || !results.isEmpty()) {
                        return;
                    }
                    results.addAll(lists);
                    if (!results.isEmpty()) {
                        showInlays(editor, results, InlayDisposeContext.Typing);
                        // Shown telemetry is sent only when something was painted.
                        LantenixCompletionService.getInstance().sendShownTelemetry(editor);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                // A failure is only logged; nothing is shown and the result list stays empty.
                LOG.warn("Inline completion failed", throwable);
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
