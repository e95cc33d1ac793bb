/*
 * Attaches Lantenix listeners to each new editor and turns caret moves, document edits and
 * selection changes into calls on LantenixEditorManager and OpenLantenixToolWindowManager. Each
 * eligible editor gets its own caret and document listener, plus one selection listener shared by
 * all editors, and all three are registered against a disposable that is released with the editor.
 * Document edits ask for completions only when the caret sits right after the changed text and no
 * command is running. Caret moves made outside a command dispose inlays, unless a pending
 * type-over or an active IDE lookup applies.
 */
package ai.lantenix.plugin.editor;

import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.toolWindow.AskLantenixContent;
import ai.lantenix.plugin.toolWindow.Features;
import ai.lantenix.plugin.toolWindow.OpenLantenixToolWindowManager;

import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.BulkAwareDocumentListener;
import com.intellij.openapi.editor.event.CaretEvent;
import com.intellij.openapi.editor.event.CaretListener;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.EditorFactoryEvent;
import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.editor.event.SelectionEvent;
import com.intellij.openapi.editor.event.SelectionListener;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.content.Content;

import org.jetbrains.annotations.NotNull;

/**
 * Adds caret, document and selection listeners to each editor that LantenixEditorManager reports
 * as available when the editor is created.
 */
public class LantenixEditorListener implements EditorFactoryListener {
    /**
     * One instance serves every editor because the listener keeps no state and reads the editor
     * from each event.
     */
    private final LantenixSelectionListener selectionListener = new LantenixSelectionListener();

    @Override
    public void editorCreated(@NotNull EditorFactoryEvent event) {
        final Editor editor = event.getEditor();
        final Project project = editor.getProject();
        if (project != null && !project.isDisposed() && LantenixEditorManager.getInstance().isAvailable(editor)) {
            // The disposable is released together with the editor, which removes all three
            // listeners when the editor closes, so they never need to be removed by hand.
            final Disposable editorDisposable = Disposer.newDisposable("lantenixEditorListener");
            EditorUtil.disposeWithEditor(editor, editorDisposable);
            editor.getCaretModel().addCaretListener(new LantenixCaretListener(editor), editorDisposable);
            editor.getDocument().addDocumentListener(new LantenixDocumentListener(editor), editorDisposable);
            editor.getSelectionModel().addSelectionListener(selectionListener, editorDisposable);
        }
    }

    private static final class LantenixCaretListener implements CaretListener {
        @NotNull
        private final Editor editor;

        public LantenixCaretListener(@NotNull Editor editor) {
            this.editor = editor;
        }

        @Override
        public void caretPositionChanged(@NotNull CaretEvent event) {
            final Project project = this.editor.getProject();
            if (project == null || project.isDisposed()) {
                return;
            }

            // Reading the pending type-over flag also resets it, so a type-over is handled by a
            // forced completion request instead of by disposing inlays.
            final boolean wasTypeOver = TypeOverHandler.getPendingTypeOverAndReset(this.editor);
            if (wasTypeOver) {
                LantenixEditorManager.getInstance().editorModified(this.editor, CompletionRequestType.Forced);
                return;
            }

            // Don't change on moving caret as part of some command
            if (CommandProcessor.getInstance().getCurrentCommand() != null) {
                return;
            }

            // Applies only while IDE completions are shown alongside Lantenix ones and a lookup
            // popup is open, so that moving through the popup does not dispose the inlays.
            if (LantenixApplicationSettings.settings().isShowIdeCompletions() && LookupManager.getActiveLookup(this.editor) != null) {
                // While an IDE lookup is active, only refresh inlays if they already exist.
                final LantenixEditorManager editorManager = LantenixEditorManager.getInstance();
                if (editorManager.hasCompletionInlays(this.editor)) editorManager.editorModified(this.editor, CompletionRequestType.Automatic);
                return;
            }

            // Caret has moved due to some user action - that action is not from the command processor and not due to
            //  type-over.
            LantenixEditorManager.getInstance().disposeInlays(this.editor, InlayDisposeContext.CaretChange);
        }
    }

    private static final class LantenixDocumentListener implements BulkAwareDocumentListener {
        @NotNull
        private final Editor editor;

        public LantenixDocumentListener(@NotNull Editor editor) {
            this.editor = editor;
        }

        @Override
        public void documentChangedNonBulk(@NotNull DocumentEvent event) {
            final Project project = this.editor.getProject();
            if (project == null || project.isDisposed()) {
                return;
            }

            // Edits in editors that are not the selected one are ignored, and so is any editor the
            // manager no longer reports as available.
            if (!LantenixEditorUtil.isSelectedEditor(this.editor)) return;

            final LantenixEditorManager editorManager = LantenixEditorManager.getInstance();
            if (!editorManager.isAvailable(this.editor)) return;

            final CommandProcessor commandProcessor = CommandProcessor.getInstance();
            // Edits made during undo-transparent actions or inside a named command are skipped, so
            // programmatic changes do not trigger requests.
            if (commandProcessor.isUndoTransparentActionInProgress()) return;
            if (commandProcessor.getCurrentCommandName() != null) return;

            // The end of the inserted text: typing "ab" at offset 10 gives 10 + 2 = 12, and the
            // request goes ahead only if the caret is at 12.
            final int changeOffset = event.getOffset() + event.getNewLength();
            if (this.editor.getCaretModel().getOffset() != changeOffset) {
                return;
            }

            final CompletionRequestType requestType;
            // Inserting or deleting text changes the length, so typing "x" (old 0, new 1) is
            // Forced, while a same-length replacement is Automatic.
            if (event.getOldLength() != event.getNewLength()) {
                requestType = CompletionRequestType.Forced;
            } else {
                requestType = CompletionRequestType.Automatic;
            }

            editorManager.editorModified(this.editor, changeOffset, requestType);
        }
    }

    private static class LantenixSelectionListener implements SelectionListener {
        @Override
        public void selectionChanged(@NotNull SelectionEvent e) {
            final Editor editor = e.getEditor();
            final Project project = editor.getProject();

            if (project == null || project.isDisposed()) {
                return;
            }

            if (!LantenixEditorUtil.isSelectedEditor(editor)) return;

            final LantenixEditorManager editorManager = LantenixEditorManager.getInstance();
            // Inlays are disposed on every selection change in the selected editor, before the old
            // and new text are compared.
            editorManager.disposeInlays(editor, InlayDisposeContext.SelectionChange);

            final Document document = editor.getDocument();
            final String newText = document.getText(e.getNewRange());
            final String oldText = document.getText(e.getOldRange());
            // An empty or whitespace-only selection does not refresh code translation, but it is
            // still passed on below.
            if (!newText.equals(oldText) && !newText.isBlank()) {
                OpenLantenixToolWindowManager.getInstance().refreshCodeTranslation(editor, Features.CodeTranslation, false, newText);
            }

            // A changed selection, including one cleared to empty text, is sent to the tool window
            // manager together with the file's language id.
            if (!newText.equals(oldText)) {
                OpenLantenixToolWindowManager.getInstance().setSelectedText(newText);
                PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
                OpenLantenixToolWindowManager.getInstance().setLanguage(file.getLanguage().getID());

                ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("lantenixToolWindow");
                if (toolWindow != null) {
                    final Content selectedContent = toolWindow.getContentManager().getSelectedContent();
                    // The selected tab is matched by its exact display name, so the Ask content
                    // only hears about selection changes while that tab is showing.
                    if (selectedContent != null && "Ask CodeGeeXᵇᵉᵗᵃ".equals(selectedContent.getDisplayName())) {
                        AskLantenixContent.setSelectionChanged(editor, newText, file.getLanguage().getID());
                    }
                }
            }
        }
    }
}
