/*
 * Shows alternative completion suggestions for one editor request as a list of read-only code
 * previews in a tool window, each with an Accept button. The constructor ties the request's
 * lifetime to the tool window, and updateToolWindow replaces the tab content and subscribes to the
 * completion service's stream of solution batches. Each batch arrives off the UI thread and is
 * merged by hash into a score-sorted list. addSolution then builds the preview file and schedules
 * the Swing panel insert on the event thread at the matching index. Accepting a solution removes
 * the tab, hides the window and applies the chosen inlays to the selected text editor.
 */
package ai.lantenix.plugin.toolWindow;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.completions.LantenixCompletionService;
import ai.lantenix.plugin.completions.LantenixEditorInlay;
import ai.lantenix.plugin.completions.LantenixInlayList;
import ai.lantenix.plugin.completions.OpenLantenixSolution;
import ai.lantenix.plugin.editor.LantenixEditorManager;
import ai.lantenix.plugin.editor.InlayDisposeContext;
import ai.lantenix.plugin.request.EditorRequest;
import ai.lantenix.plugin.util.RequestCancelledException;
import ai.lantenix.plugin.util.RequestTimeoutException;

import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.actions.IncrementalFindAction;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.ui.EditorCustomization;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.EditorTextFieldProvider;
import com.intellij.ui.ListFocusTraversalPolicy;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.panels.HorizontalLayout;
import com.intellij.ui.components.panels.VerticalLayout;
import com.intellij.ui.content.Content;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.Topic;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Flow;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances are created per request through create or the constructor, and updateToolWindow must
 * be called to start fetching and to show anything.
 */
class OpenLantenixHandler {
    private static final Logger LOG = Logger.getInstance(OpenLantenixHandler.class);

    /**
     * Upper bound, before scaling, on each preview editor's height; taller snippets scroll inside
     * their editor.
     */
    private static final int MAX_EDITOR_HEIGHT = 200;

    /**
     * Marker stored on preview virtual files so other code can recognise them through
     * isLantenixSnippetFile.
     */
    static final Key<Boolean> LANTENIX_PREVIEW_EDITOR = Key.create("lantenix.openLantenixPreview");

    /**
     * Published when the solution stream completes, carrying the final number of solutions.
     */
    static final Topic<OpenLantenixListener> OPEN_LANTENIX_TOPIC = Topic.create("github.openLantenix", OpenLantenixListener.class);

    private final Project project;
    private final ToolWindow toolWindow;
    private final FileType fileType;
    private final Editor hostEditor;
    @NotNull
    private final EditorRequest editorRequest;
    private final DataProviderPanel contentPanel;
    /**
     * Guarded by a synchronized wrapper because batches are merged on the subscriber's thread
     * while onComplete reads the list in a later event-thread task.
     */
    private final List<OpenLantenixSolution> sortedSolutions;
    /**
     * Accept buttons in insertion order, used as the panel's focus traversal order; a
     * copy-on-write list because buttons are added on the event thread while the policy holds the
     * same list.
     */
    private final List<JButton> allButtons;

    /**
     * Volatile because it is read from event-thread tasks queued by the subscriber and cleared by
     * acceptSolution; null once a solution is accepted.
     */
    private volatile Content toolWindowContent;

    @Nullable
    static OpenLantenixHandler create(
        @NotNull Project project, @NotNull FileType fileType, @NotNull Editor editor, @NotNull EditorRequest request) {
        // Returns null when no tool window with this id is registered for the project, so callers
        // must handle a missing window.
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("lantenixToolWindow");
        return toolWindow != null ? new OpenLantenixHandler(project, toolWindow, fileType, editor, request) : null;
    }

    static boolean isLantenixSnippetFile(@NotNull VirtualFile virtualFile) {
        return LANTENIX_PREVIEW_EDITOR.isIn(virtualFile);
    }

    OpenLantenixHandler(@NotNull Project project, @NotNull ToolWindow toolWindow, @NotNull FileType fileType,
                        @NotNull Editor hostEditor, @NotNull EditorRequest editorRequest) {
        sortedSolutions = Collections.synchronizedList(new ArrayList<>());
        allButtons = ContainerUtil.createLockFreeCopyOnWriteList();

        this.project = project;
        this.toolWindow = toolWindow;
        this.fileType = fileType;
        this.hostEditor = hostEditor;
        this.editorRequest = editorRequest;
        this.contentPanel = new DataProviderPanel(toolWindow.getDisposable());

        // Ties the request's disposable to the tool window, so closing the window disposes the
        // request; tryRegister does nothing if the window is already disposed.
        Disposer.tryRegister(toolWindow.getDisposable(), editorRequest.getDisposable());
    }

    Content updateToolWindow(Content content) {
        // Together with the ListFocusTraversalPolicy set in addSolution, Tab keeps cycling among
        // the Accept buttons inside this panel.
        contentPanel.setFocusCycleRoot(true);
        contentPanel.setBorder(JBUI.Borders.empty(3));
        // Both the caller's old content and this handler's previous content are removed, so
        // repeated calls leave a single "Interactive" tab.
        if (content != null) {
            toolWindow.getContentManager().removeContent(content, true);
        }
        if (toolWindowContent != null) {
            toolWindow.getContentManager().removeContent(toolWindowContent, true);
        }
        toolWindowContent = toolWindow.getContentManager().getFactory().createContent(
            new JBScrollPane(contentPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
            "Interactive", false);
        toolWindow.getContentManager().addContent(toolWindowContent);
        toolWindow.getContentManager().setSelectedContent(toolWindowContent);

        // Disposing the request (for example when the tool window closes) runs
        // setEditorChangedEmptyText, which only shows its text while this content is still valid.
        Disposer.tryRegister(editorRequest.getDisposable(), this::setEditorChangedEmptyText);

        setContentEmptyText(LantenixBundle.get("openLantenix.calculatingEmptyText"), null);
        // fetchOpenLantenixSolutions returns false when it sends no request; the subscriber below
        // then never runs and the no-completions text is shown instead.
        boolean sent = LantenixCompletionService.getInstance().fetchOpenLantenixSolutions(editorRequest, new Flow.Subscriber<>() {
            private volatile Flow.Subscription subscription;

            @Override
            public void onSubscribe(Flow.Subscription subscription) {
                this.subscription = subscription;
                // process one at a time
                subscription.request(1);
            }

            @Override
            public void onNext(List<OpenLantenixSolution> solutions) {
                LOG.debug("onNext: " + solutions.size());
                // Demand for the next batch is signalled before this one is merged, so the stream
                // keeps flowing one batch at a time while the merge runs.
                subscription.request(1);
                final Comparator<OpenLantenixSolution> comparator =
                    Comparator.comparingInt(OpenLantenixSolution::getScore).reversed();

                // Example with scores [90, 70]: a new hash scoring 80 sorts to index 1 and its
                // panel is inserted there; a known hash scoring 95 that replaces an entry at index
                // 1 removes panel 1 and inserts at index 0.
                for (OpenLantenixSolution solution : solutions) {
                    OpenLantenixSolution existingSolution = findExistingSolutionByHash(solution);
                    // ignore new solution if it has the same hash and no higher score than the existing one
                    if (existingSolution != null && solution.getScore() <= existingSolution.getScore()) {
                        continue;
                    }
                    // A replaced solution leaves the list, and its panel goes from the same index.
                    int existingPanelIndex = sortedSolutions.indexOf(existingSolution);
                    sortedSolutions.remove(existingSolution);
                    sortedSolutions.add(solution);
                    sortedSolutions.sort(comparator);
                    // Assuming the created panels always correspond to the sublist of the sorted list of solutions,
                    // the index of the solution in the current list of panels is the same as the index of the solution
                    // in the sorted list of solutions.
                    int panelIndex = sortedSolutions.indexOf(solution);
                    // The solution itself is looked up, not just its score, so solutions with the
                    // same score keep their panels in list order. It was just added, so it is found.
                    addSolution(contentPanel, solutions, solution, panelIndex, existingPanelIndex);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Full stack traces are logged only at trace level; debug level gets just the
                // message.
                if (LOG.isTraceEnabled()) {
                    LOG.trace(throwable);
                } else if (LOG.isDebugEnabled()) {
                    LOG.debug("Error fetching solutions: " + throwable.getMessage());
                }
                // UI text changes must run on the event thread, and they are skipped when the
                // project has been disposed in the meantime.
                ApplicationManager.getApplication().invokeLater(() -> {
                    if (project.isDisposed())
                        return;
                    // A cancellation shows the editor-changed text only when the request itself is
                    // not marked cancelled.
                    if (throwable instanceof RequestCancelledException) {
                        if (!editorRequest.isCancelled()) {
                            setEditorChangedEmptyText();
                        }
                    }
                    else if (throwable instanceof RequestTimeoutException) {
                        setContentEmptyText(LantenixBundle.get("openLantenix.requestTimeoutError"),
                            SimpleTextAttributes.ERROR_ATTRIBUTES);
                    }
                    else {
                        setContentEmptyText(LantenixBundle.get("openLantenix.unknownRequestError"),
                            SimpleTextAttributes.ERROR_ATTRIBUTES);
                    }
                });
            }

            @Override
            public void onComplete() {
                LOG.debug("onComplete");
                // Queued after the insert tasks already posted by onNext, so
                // sortedSolutions.size() matches what has been shown.
                ApplicationManager.getApplication().invokeLater(() -> {
                    if (project.isDisposed())
                        return;
                    // An empty result on a cancelled request keeps its current text rather than
                    // claiming there were no completions.
                    if (sortedSolutions.isEmpty() && !editorRequest.isCancelled()) {
                        setContentEmptyText(LantenixBundle.get("openLantenix.noCompletions"),
                            SimpleTextAttributes.ERROR_ATTRIBUTES);
                    } else if (toolWindowContent != null && toolWindowContent.isValid()) {
                        toolWindow.getContentManager().requestFocus(toolWindowContent, false);
                    }
                    //noinspection ConstantConditions
                    project.getMessageBus().syncPublisher(OPEN_LANTENIX_TOPIC).openLantenixCompleted(sortedSolutions.size());
                });
            }
        }, hostEditor);
        if (!sent) {
            setContentEmptyText(LantenixBundle.get("openLantenix.noCompletions"), SimpleTextAttributes.ERROR_ATTRIBUTES);
        }

        return toolWindowContent;
    }

    @Nullable
    private OpenLantenixSolution findExistingSolutionByHash(@NotNull OpenLantenixSolution newSolution) {
        // Linear scan by hash; at most one entry per hash is kept, because onNext removes the old
        // entry before adding a replacement.
        for (OpenLantenixSolution existingSolution : sortedSolutions) {
            if (newSolution.getHash().equals(existingSolution.getHash())) {
                return existingSolution;
            }
        }
        return null;
    }

    /**
     * Builds the preview file on the calling thread and defers all Swing work to the event thread,
     * so panel inserts happen in the same order as the onNext calls.
     */
    @RequiresBackgroundThread
    private void addSolution(
        @NotNull JPanel contentPanel, @NotNull List<OpenLantenixSolution> solutions,
        @NotNull OpenLantenixSolution solution, int solutionPanelIndex, int replacedPanelIndex) {
        LightVirtualFile snippetFile = createPreviewVirtualFile(fileType, editorRequest.getFileLanguage().getLanguage(),
            getSolutionLines(solution));
        ApplicationManager.getApplication().invokeLater(() -> {
            EditorTextField editor = createSnippetEditor(snippetFile);

            // The first panel to arrive replaces the "calculating" placeholder text.
            clearContentEmptyText();

            SmallButton acceptButton = new SmallButton(LantenixBundle.get("openLantenix.solution.accept"));
            acceptButton.setToolTipText(LantenixBundle.get("openLantenix.solution.accept.tooltip"));
            acceptButton.addFocusListener(new ButtonFocusListener(acceptButton, contentPanel, editor));
            // Each button captures the batch list it came from and its own solution's inlays.
            acceptButton.addActionListener(
                e -> acceptSolution(project, solutions, editorRequest, solution.getInlays())
            );

            JPanel header = new JPanel(new HorizontalLayout(0));
            header.add(acceptButton);

            JPanel solutionPanel = new JPanel(new VerticalLayout(0));
            solutionPanel.add(header);
            solutionPanel.add(editor);
            // A replacement removes the replaced solution's panel before inserting, so the new
            // panel goes where its solution now stands in the list.
            if (replacedPanelIndex >= 0) {
                assert solutionPanelIndex >= 0;
                contentPanel.remove(replacedPanelIndex);
            }
            contentPanel.add(solutionPanel, solutionPanelIndex);

            // Only the first Accept button takes focus, so later arrivals do not steal it.
            if (allButtons.isEmpty()) {
                acceptButton.requestFocusInWindow();
            }
            allButtons.add(acceptButton);
            Dimension editorPreferredSize = contentPanel.getPreferredSize();
            editor.setMaximumSize(new JBDimension(0, MAX_EDITOR_HEIGHT));

            Editor wrappedEditor = editor.getEditor();
            if (wrappedEditor != null) {
                wrappedEditor.getScrollingModel().scrollVertically(0);

                // if there are not too many lines, resize the editor to fit.
                int contentHeight = wrappedEditor instanceof EditorEx
                    ? ((EditorEx)wrappedEditor).getContentSize().height
                    : wrappedEditor.getContentComponent().getHeight();
                contentHeight += wrappedEditor.getLineHeight();  // one extra line
                int height = Math.min(MAX_EDITOR_HEIGHT, contentHeight);

                editor.setPreferredSize(new Dimension(editorPreferredSize.width, height));
            }
            editor.invalidate();

            // The policy is rebuilt after each insert so Tab order follows the current button
            // list.
            contentPanel.setFocusTraversalPolicy(new ListFocusTraversalPolicy(allButtons));
        });
    }

    @NotNull
    private EditorTextField createSnippetEditor(@NotNull LightVirtualFile snippetFile) {
        Language language = snippetFile.getLanguage();
        // The preview file is built with the request's language, so a missing language means the
        // file was not created through createPreviewVirtualFile.
        if (language == null) {
            throw new IllegalStateException(
                "Preview file must have a language. File: " + snippetFile + ", file type: " + snippetFile.getFileType()
            );
        }
        EditorTextField editor = EditorTextFieldProvider.getInstance().getEditorField(
            language, project, List.of((EditorCustomization) editorEx -> {
                EditorSettings editorSettings = editorEx.getSettings();
                editorSettings.setLineNumbersShown(false);
                editorSettings.setLineMarkerAreaShown(false);
                editorSettings.setAutoCodeFoldingEnabled(false);
                editorSettings.setUseSoftWraps(true);
                editorSettings.setAnimatedScrolling(false);
                editorSettings.setBlinkCaret(false);
                editorSettings.setRightMarginShown(false);
                editorSettings.setShowIntentionBulb(false);
                editorEx.setViewer(true);
                editorEx.setCaretVisible(false);
                editorEx.setCaretEnabled(false);
                editorEx.putUserData(IncrementalFindAction.SEARCH_DISABLED, Boolean.TRUE);
                editorEx.setRendererMode(false);

                EditorColorsScheme scheme = EditorColorsManager.getInstance().getSchemeForCurrentUITheme();
                // Uses the scheme's read-only background and falls back to its default background
                // when the scheme defines none.
                Color c = scheme.getColor(EditorColors.READONLY_BACKGROUND_COLOR);
                editorEx.setBackgroundColor(c != null ? c : scheme.getDefaultBackground());
                editorEx.setColorsScheme(scheme);
            }));
        // Taking the document from the PSI view provider lets the field show the snippet file
        // itself, with highlighting for its language.
        if (project != null && !project.isDisposed()) {
            FileViewProvider snippetViewProvider = PsiManager.getInstance(project).findViewProvider(snippetFile);
            if (snippetViewProvider != null) {
                editor.setDocument(snippetViewProvider.getDocument());
            }
        }
        editor.setViewer(true);
        // The preview cannot take focus, so keyboard traversal only visits the Accept buttons.
        editor.setFocusable(false);
        return editor;
    }

    /**
     * Applies the solution to whichever text editor is selected when the button is pressed; if the
     * selected editor is not a text editor, only the window is closed.
     */
    private void acceptSolution(@NotNull Project project, @NotNull List<OpenLantenixSolution> solutions,
                                @NotNull EditorRequest editorRequest, @NotNull LantenixInlayList completion) {
        // Local copy of the volatile field, so the null check and the removal use the same
        // content.
        Content content = toolWindowContent;
        if (content != null) {
            toolWindow.getContentManager().removeContent(content, true);
            toolWindowContent = null;
        }
        toolWindow.hide();

        FileEditor mainEditor = FileEditorManagerEx.getInstanceEx(project).getSelectedEditor();
        if (!(mainEditor instanceof TextEditor)) {
            return;
        }

        LantenixEditorManager manager = LantenixEditorManager.getInstance();
        Editor textEditor = ((TextEditor) mainEditor).getEditor();
        // Existing inlays are cleared as a user action before the chosen completion is inserted,
        // then acceptance is reported along with the full batch.
        manager.disposeInlays(textEditor, InlayDisposeContext.UserAction);
        manager.applyCompletion(project, textEditor, editorRequest, completion);
        LantenixCompletionService.getInstance().sendAcceptedTelemetry(
            solutions, completion, editorRequest.getCompletionType(), textEditor);
    }

    private void setEditorChangedEmptyText() {
        // Skips the update when the content was removed, for example after a solution has been
        // accepted.
        Content content = toolWindowContent;
        if (content != null && content.isValid()) {
            setContentEmptyText(LantenixBundle.get("openLantenix.editorChangedError"),
                SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }
    }

    private void clearContentEmptyText() {
        contentPanel.getEmptyText().clear();
        contentPanel.setCursor(Cursor.getDefaultCursor());
    }

    private void setContentEmptyText(@NotNull String text, @Nullable SimpleTextAttributes attrs) {
        // Removes every solution panel, so showing any message replaces the list; a refresh line
        // bound to the host editor follows the message.
        contentPanel.removeAll();
        contentPanel.getEmptyText().clear();
        if (attrs == null) {
            contentPanel.getEmptyText().setText(text);
        } else {
            contentPanel.getEmptyText().setText(text, attrs);
        }
        OpenLantenixToolWindowFactory.appendRefreshLine(contentPanel.getEmptyText(), hostEditor);
    }

    @NotNull
    private static CharSequence getSolutionLines(@NotNull OpenLantenixSolution solution) {
        // Joins every line of every inlay, each followed by a newline, so the preview always ends
        // with a line break and an empty solution yields empty text.
        StringBuilder content = new StringBuilder();
        for (LantenixEditorInlay inlay : solution.getInlays()) {
            for (String line : inlay.getLines()) {
                content.append(line).append("\n");
            }
        }
        return content;
    }

    @NotNull
    static LightVirtualFile createPreviewVirtualFile(@NotNull FileType fileType, @NotNull Language language,
                                                     @NotNull CharSequence content) {
        // The name is empty and the file type is set explicitly. The file is read-only and carries
        // the preview marker that isLantenixSnippetFile checks.
        LightVirtualFile snippetFile = new LightVirtualFile("", language, content);
        // The file type is set explicitly on a file with an empty name; the file is read-only and
        // carries the preview marker.
        snippetFile.setFileType(fileType);
        snippetFile.setWritable(false);
        LANTENIX_PREVIEW_EDITOR.set(snippetFile, true);
        return snippetFile;
    }

    /**
     * Scrolls the content so that a button reached by Tab or Shift+Tab is visible together with
     * its preview editor.
     */
    private static class ButtonFocusListener extends FocusAdapter {
        private final SmallButton acceptButton;
        @NotNull
        private final JPanel contentPanel;
        private final EditorTextField editor;

        private ButtonFocusListener(SmallButton acceptButton, @NotNull JPanel contentPanel,
                                    @NotNull EditorTextField editor) {
            this.acceptButton = acceptButton;
            this.contentPanel = contentPanel;
            this.editor = editor;
        }

        @Override
        public void focusGained(FocusEvent e) {
            FocusEvent.Cause cause = e.getCause();
            // Focus from mouse clicks or programmatic requests leaves the scroll position
            // unchanged.
            if (cause != FocusEvent.Cause.TRAVERSAL_BACKWARD && cause != FocusEvent.Cause.TRAVERSAL_FORWARD) {
                return;
            }

            // Both rectangles are converted into contentPanel coordinates before taking their
            // union, because the button sits inside a header panel and the editor inside the
            // solution panel.
            Rectangle buttonRect = acceptButton.getBounds();
            Point buttonPos = SwingUtilities.convertPoint(acceptButton.getParent(), buttonRect.getLocation(), contentPanel);
            buttonRect.setLocation(buttonPos);

            Rectangle editorRect = editor.getBounds();
            Point editorPos = SwingUtilities.convertPoint(editor.getParent(), editorRect.getLocation(), contentPanel);
            editorRect.setLocation(editorPos);

            contentPanel.scrollRectToVisible(buttonRect.union(editorRect));
        }
    }
}
