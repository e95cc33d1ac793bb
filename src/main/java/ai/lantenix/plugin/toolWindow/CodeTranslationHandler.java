/*
 * Builds and drives a "Translation" page in the plugin's tool window. The page holds a source
 * editor with the selected code, a target-language combo box and a translate button, and above
 * them a preview editor for each returned translation with an accept button. create finds the tool
 * window and builds the handler; updateSource creates the page on first use, then either builds
 * the source section through addSource or swaps its document through refreshSource. Pressing
 * translate sends the source text and chosen language to the completion service, whose subscriber
 * keeps the latest solution in sortedSolutions and passes it to addTranslate. Accepting inserts
 * the translation over the focused file's selection or at its caret, then sends telemetry.
 */
package ai.lantenix.plugin.toolWindow;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.completions.LantenixCompletionService;
import ai.lantenix.plugin.completions.LantenixEditorInlay;
import ai.lantenix.plugin.completions.LantenixInlayList;
import ai.lantenix.plugin.completions.OpenLantenixSolution;
import ai.lantenix.plugin.editor.LantenixEditorManager;
import ai.lantenix.plugin.editor.InlayDisposeContext;
import ai.lantenix.plugin.github.LantenixService;
import ai.lantenix.plugin.request.EditorRequest;
import ai.lantenix.plugin.util.RequestCancelledException;
import ai.lantenix.plugin.util.RequestTimeoutException;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.actions.IncrementalFindAction;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.EditorMarkupModel;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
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
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.Topic;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Flow;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 处理代码翻译工具窗口的主要类。
 *
 * <p>不应在主线程上调用此类的公共方法。</p>
 */
class CodeTranslationHandler {
    private static final Logger LOG = Logger.getInstance(CodeTranslationHandler.class);
    /**
     * Only ever used doubled, as the maximum size of 400 scaled pixels for both editors; the
     * preferred height is capped separately by a literal 400.
     */
    private static final int MAX_EDITOR_HEIGHT = 200;
    /**
     * Marker keys set to true on the in-memory snippet files by createSourceVirtualFile and
     * createPreviewVirtualFile, and tested by isLantenixSnippetFile.
     */
    static final Key<Boolean> CODETRANSLATION_SOURCE_EDITOR = Key.create("lantenix.codeTranslationSource");
    static final Key<Boolean> CODETRANSLATION_PREVIEW_EDITOR = Key.create("lantenix.codeTranslationPreview");
    /**
     * onComplete publishes the number of retained solutions on this topic, through the project
     * message bus, once a translation request finishes.
     */
    static final Topic<CodeTranslationListener> CODE_TRANSLATION_TOPIC = Topic.create("lantenix.codeTranslation", CodeTranslationListener.class);
    private final Project project;
    private final ToolWindow toolWindow;
    private final FileType fileType;
    private final Editor hostEditor;
    @NotNull
    private final EditorRequest editorRequest;
    /**
     * One panel holds the source section, inserted at index 0, and every translation section; it
     * is wrapped in a scroll pane when the page is created.
     */
    private final DataProviderPanel contentPanel;
    /**
     * Null until the first addSource; updateSource uses that null test to choose between building
     * the section and refreshing it.
     */
    private EditorTextField sourceEditor;
    /**
     * Null until the first translation arrives, and then reassigned to the newest preview; the
     * source document listeners empty it whenever the source text changes.
     */
    private EditorTextField destEditor;
    /**
     * Synchronized because subscriber callbacks write it and the invokeLater runnable in
     * onComplete reads it. onNext clears it before each add, so after a batch it holds at most the
     * last solution of that batch.
     */
    private final List<OpenLantenixSolution> sortedSolutions = Collections.synchronizedList(new ArrayList<>());
    /**
     * Buttons in the order they were added; this list is the focus traversal order, and its
     * emptiness decides whether a new button takes focus.
     */
    private final List<JButton> allButtons = ContainerUtil.createLockFreeCopyOnWriteList();
    /**
     * Created lazily by whichever of updateSource, updateTranslate or translateCode runs first;
     * the others reuse it through the null check.
     */
    private volatile Content toolWindowContent;
    /**
     * Default target language; it matches the combo box entry at index 9 that addSource
     * preselects, and the combo's listener overwrites it.
     */
    private String dstLang = "Python";
    private String selectionText = "";
    /**
     * Disabled when clicked and enabled again by every subscriber callback, or right away when the
     * request could not be sent.
     */
    private SmallButton translateButton = null;


    /**
     * 创建一个新的 {@link CodeTranslationHandler} 类实例，如果无法找到适当的工具窗口来显示结果，则返回null。
     *
     * @param project       当前项目。
     * @param fileType      当前编辑器文件类型。
     * @param editor        发起代码翻译的编辑器实例。
     * @param editorRequest 当前编辑器请求。
     */
    @Nullable
    static CodeTranslationHandler create(@NotNull Project project, @NotNull FileType fileType, @NotNull Editor editor, @NotNull EditorRequest editorRequest) {
        // Looks up the tool window by its registered id; when the project has no such window there
        // is nowhere to show results, so null is returned.
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("lantenixToolWindow");
        if (toolWindow != null) {
            return new CodeTranslationHandler(project, toolWindow, fileType, editor, editorRequest);
        } else {
            return null;
        }
    }

    static boolean isLantenixSnippetFile(@NotNull VirtualFile virtualFile) {
        // True for files made by either factory method below, since each sets one of the two keys
        // to true.
        return CODETRANSLATION_SOURCE_EDITOR.isIn(virtualFile) || CODETRANSLATION_PREVIEW_EDITOR.isIn(virtualFile);
    }
    /**
     * 创建一个新的 {@link CodeTranslationHandler} 类实例。
     *
     * @param project       当前项目。
     * @param toolWindow    要在其中显示解决方案预览的工具窗口类。
     * @param fileType      当前编辑器文件类型。
     * @param hostEditor    正在进行翻译的编辑器实例。
     * @param editorRequest 当前编辑器请求。
     */
    CodeTranslationHandler(@NotNull Project project, @NotNull ToolWindow toolWindow, @NotNull FileType fileType, @NotNull Editor hostEditor, @NotNull EditorRequest editorRequest) {
        this.project = project;
        this.toolWindow = toolWindow;
        this.fileType = fileType;
        this.hostEditor = hostEditor;
        this.editorRequest = editorRequest;
        // The panel is created against the tool window's disposable, tying its lifetime to the
        // window.
        this.contentPanel = new DataProviderPanel(toolWindow.getDisposable());
        Disposer.tryRegister(toolWindow.getDisposable(), editorRequest.getDisposable());
    }

    /**
     * 在工具窗口中显示源代码编辑器，必要时先创建翻译内容页。
     */
    Content updateSource(Content content, String selectionText) {
        // Making the panel a focus cycle root keeps Tab inside it, where the policy built from
        // allButtons moves between the buttons.
        this.contentPanel.setFocusCycleRoot(true);
        this.contentPanel.setBorder(JBUI.Borders.empty(3));
        // The page is made once and then reused; it is added to the content manager but not
        // selected here, and it is marked non-closeable.
        if (this.toolWindowContent == null) {
            this.toolWindowContent = toolWindow.getContentManager().getFactory().createContent(new JBScrollPane(this.contentPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), "Translation", false);
            this.toolWindowContent.setCloseable(false);
            toolWindow.getContentManager().addContent(this.toolWindowContent);
        }
        // Registers the empty-text callback as a child of the request's disposable, so it runs
        // when that request is disposed.
        Disposer.tryRegister(this.editorRequest.getDisposable(), this::setEditorChangedEmptyText);

        // A null selection only ensures the page exists and leaves the editors untouched.
        if(selectionText == null){
            return this.toolWindowContent;
        }

        // 首次调用时添加源码编辑器和翻译按钮，之后只刷新源码
        if(this.sourceEditor == null){
            // On the first call the editor is created with the given selectionText. Later calls
            // show theirs through refreshSource.
            addSource(this.contentPanel, selectionText);
        } else {
            // Refreshing swaps the document inside the existing editor; revalidate and repaint let
            // the layout pick up the new preferred height.
            refreshSource(this.contentPanel, selectionText, true);
            this.contentPanel.revalidate();
            this.contentPanel.repaint();
        }

        return this.toolWindowContent;
    }

    /**
     * 确保翻译内容页存在并将其选中。
     */
    Content updateTranslate() {
        // Same lazy page creation as updateSource, but it never touches the editors; it only makes
        // sure the page exists and is selected.
        this.contentPanel.setFocusCycleRoot(true);
        this.contentPanel.setBorder(JBUI.Borders.empty(3));
        if (this.toolWindowContent == null) {
            this.toolWindowContent = toolWindow.getContentManager().getFactory().createContent(new JBScrollPane(this.contentPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), "Translation", false);
            this.toolWindowContent.setCloseable(false);
            toolWindow.getContentManager().addContent(this.toolWindowContent);
        }

        toolWindow.getContentManager().setSelectedContent(this.toolWindowContent);

        return this.toolWindowContent;
    }

    @Nullable
    private OpenLantenixSolution findExistingSolutionByHash(@NotNull OpenLantenixSolution newSolution) {
        // Linear scan comparing hashes with equals; returns the first match or null. onNext calls
        // it before clearing the list, so it compares against whatever solution was kept last.
        for (OpenLantenixSolution existingSolution : this.sortedSolutions) {
            if (newSolution.getHash().equals(existingSolution.getHash())) {
                return existingSolution;
            }
        }
        return null;
    }

    /**
     * 向工具窗口内容面板添加一个解决方案编辑器。
     * 调用此方法时可以从主线程调用，但是应该从后台线程调用。
     *
     * @param contentPanel     内容面板。
     * @param selectionText  选择的文本
     * <p>
     * 此方法必须在后台线程中执行。
     */
    @RequiresBackgroundThread
    private void addSource(@NotNull JPanel contentPanel, @NotNull String selectionText) {
        // 设置选择的内容
        this.selectionText = selectionText;

        // 源代码编辑器，并设置监听器
        LightVirtualFile snippetFile = this.createPreviewVirtualFile(this.fileType, this.editorRequest.getFileLanguage().getLanguage(), selectionText);
        // The source editor is backed by a preview-tagged in-memory file that carries the host
        // file's type and language, so it is highlighted and parsed like the original code.
        this.sourceEditor = this.createSnippetEditor(snippetFile);
        // Any edit of the source text empties the translation editor, if one exists, so a shown
        // translation does not stay beside source that has since changed.
        this.sourceEditor.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(@NotNull DocumentEvent event) {
                String newContent = event.getDocument().getText();
                System.out.println("New content: " + newContent);
                if(destEditor!=null){
                    destEditor.setText("");
                }
            }
        });

        // 去除旧的内容
        this.clearContentEmptyText();

        // 翻译按钮 Translate button
        this.translateButton = new SmallButton(LantenixBundle.get("codeTranslation.translateButton"));
        this.translateButton.setToolTipText(LantenixBundle.get("codeTranslation.translateButton.tooltip"));
        this.translateButton.addFocusListener(new ButtonFocusListener(this.translateButton, contentPanel, this.sourceEditor));
        // The button stays disabled until a subscriber callback or a failed send enables it again,
        // so a second request cannot start while one is in flight.
        this.translateButton.addActionListener(e -> {
            translateButton.setEnabled(false);
            this.translateCode(project, editorRequest);
        });

        // 添加面板间的间距、翻译按钮
        JPanel header = new JPanel(new HorizontalLayout(0));
        // Bold, centered label with a 10-pixel empty border on every side, placed first in the
        // header row.
        JLabel label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        label.setText(LantenixBundle.get("codeTranslation.translateLabel"));

        // 语言选择下拉框 Combo box to select
        ComboBox languageCombo = new ComboBox();
        // Array order matters: index 9 is "Python", the entry preselected below to agree with
        // dstLang's initial value.
        String[] languages = new String[] {"C","C++","C#","CSS","CUDA","Dart","Lua","Objective-C","Objective-C++","Python","Perl","Prolog","Swift","Lisp","Java","Scala","TeX","Vue","Markdown","HTML","PHP","JavaScript","TypeScript","Go","Shell","Rust","SQL","Kotlin","Visual Basic","Ruby","Pascal","R","Fortran","Lean","Matlab","Delphi","Scheme","Basic","Assembly","Groovy","Abap","GDScript","Haskell","Julia","Elixir","Excel","Clojure","ActionScript","Solidity","PowerShell","Erlang","Cobol","Alloy","AWK","Thrift","SPARQL","Augeas","CMake","F#","Stan","Isabelle","Dockerfile","RMarkdown","Tcl","GLSL","ANTLR","Verilog","Racket","Standard ML","Elm","YAML","Smalltalk","OCaml","Idris","Protocol Buffer","Bluespec","AppleScript","Makefile","TCSH","Maple","SystemVerilog","CoffeeScript","VHDL","reStructuredText","SAS","JSP","Mathematica","XSLT","Zig","Stata","Ada"
        };
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(languages);

        languageCombo.setModel(model);
        // Changing the array order or this index without also changing dstLang's default would
        // make the combo show one language while another is sent, until the user picks one.
        languageCombo.setSelectedIndex(9);
        languageCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The selected label is stored unchanged and later sent verbatim as the target
                // language in translateCode.
                dstLang = (String) languageCombo.getSelectedItem();
            }
        });

        header.add(label);
        header.add(new Spacer());
        header.add(languageCombo);
        header.add(translateButton);


        // The source editor sits above its header row, and the whole section is inserted at index
        // 0 of the content panel.
        JPanel solutionPanel = new JPanel(new VerticalLayout(0));
        solutionPanel.add(sourceEditor);
        solutionPanel.add(header);
        contentPanel.add(solutionPanel, 0);

        // Only a button added while allButtons is still empty asks for focus.
        if (this.allButtons.isEmpty()) {
            translateButton.requestFocusInWindow();
        }

        allButtons.add(translateButton);
        // The panel's preferred width is captured before any heights change and reused as the
        // editor's width.
        Dimension editorPreferredSize = contentPanel.getPreferredSize();
        // A default of 150 scaled pixels, used only if the wrapped editor is unavailable;
        // otherwise the computed height below replaces it.
        sourceEditor.setPreferredSize(new JBDimension(0, 150));
        sourceEditor.setMaximumSize(new JBDimension(0, MAX_EDITOR_HEIGHT * 2));

        Editor wrappedEditor = sourceEditor.getEditor();
        if (wrappedEditor != null) {
            wrappedEditor.getScrollingModel().scrollVertically(0);
            // Height is the content height plus one line, clamped to the range 150 to 400. Content
            // 300 with line height 17 gives 317; content 80 gives 97, raised to 150; content 500
            // gives 517, capped at 400.
            int contentHeight = wrappedEditor instanceof EditorEx ? ((EditorEx) wrappedEditor).getContentSize().height : wrappedEditor.getContentComponent().getHeight();
            contentHeight += wrappedEditor.getLineHeight();
            int height = contentHeight < 150 ? 150 : contentHeight;
            height = Math.min(400, height);
            sourceEditor.setPreferredSize(new Dimension(editorPreferredSize.width, height));
        }

        sourceEditor.invalidate();
        // The traversal policy is rebuilt from allButtons each time a button is added, so the new
        // button joins the Tab order.
        contentPanel.setFocusTraversalPolicy(new ListFocusTraversalPolicy(this.allButtons));

    }


    /**
     * 翻译: 点击翻译时调用
     *
     * <p>
     * 此方法必须在后台线程中执行。
     */
    @RequiresBackgroundThread
    private void translateCode(@NotNull Project project, @NotNull EditorRequest editorRequest) {
        // Repeats the lazy page creation so a translation can start even if neither update method
        // ran, and selects the page so results show.
        this.contentPanel.setFocusCycleRoot(true);
        this.contentPanel.setBorder(JBUI.Borders.empty(3));
        if (this.toolWindowContent == null) {
            this.toolWindowContent = toolWindow.getContentManager().getFactory().createContent(new JBScrollPane(this.contentPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), "Translation", false);
            toolWindow.getContentManager().addContent(this.toolWindowContent);
        }

        toolWindow.getContentManager().setSelectedContent(this.toolWindowContent);

        // Registers the empty-text callback again under the request's disposable.
        Disposer.tryRegister(this.editorRequest.getDisposable(), this::setEditorChangedEmptyText);

        // 请求翻译 ↓↓↓↓↓↓
        boolean sent = LantenixCompletionService.getInstance().fetchCodeTranslateSolutions(this.editorRequest, sourceEditor.getText(), dstLang, new Flow.Subscriber<List<OpenLantenixSolution>>() {
            private volatile Flow.Subscription subscription;

            @Override
            public void onSubscribe(Flow.Subscription subscription) {
                // Requests one batch at a time; onNext asks for the next one, so the publisher
                // never sends more than the subscriber has requested.
                this.subscription = subscription;
                this.subscription.request(1);
            }

            @Override
            public void onNext(List<OpenLantenixSolution> solutions) {
                // 只保留一条翻译结果
                translateButton.setEnabled(true);
                LOG.debug("onNext: " + solutions.size());
                this.subscription.request(1);
                Comparator<OpenLantenixSolution> solutionComparator = Comparator.comparingInt(OpenLantenixSolution::getScore).reversed();

                // For each solution: look it up among the kept ones, then replace the kept list
                // with it and add its panel at index 0. In batch [A, B] with nothing kept, A is
                // added with replaceExisting false; B is checked against [A], so replaceExisting
                // is true only if B's hash equals A's.
                for (OpenLantenixSolution solution : solutions) {

                    OpenLantenixSolution existingSolution = findExistingSolutionByHash(solution);

                    sortedSolutions.clear();
                    sortedSolutions.add(solution);
                    // With replaceExisting true, addTranslate removes the component at index 0
                    // before inserting the new one there.
                    CodeTranslationHandler.this.addTranslate(contentPanel, solutions, solution, 0, existingSolution != null, dstLang);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Trace logging records the full throwable, debug logging only its message; user
                // feedback is posted to the UI thread afterwards.
                translateButton.setEnabled(true);
                if (LOG.isTraceEnabled()) {
                    LOG.trace(throwable);
                } else if (LOG.isDebugEnabled()) {
                    LOG.debug("Error fetching solutions: " + throwable.getMessage());
                }
                ApplicationManager.getApplication().invokeLater(() -> {
                    if (CodeTranslationHandler.this.project.isDisposed()) {
                        return;
                    }

                    // A cancellation only triggers the empty-text callback when the request itself
                    // is not marked cancelled; timeouts and every other failure show an error
                    // notification from the bundle.
                    if (throwable instanceof RequestCancelledException) {
                        if (!CodeTranslationHandler.this.editorRequest.isCancelled()) {
                            setEditorChangedEmptyText();
                        }
                    } else if (throwable instanceof RequestTimeoutException) {
                        LantenixService.getInstance().showErrorNotification(project, "Timeout", LantenixBundle.get("openLantenix.requestTimeoutError"));
                    } else {
                        LantenixService.getInstance().showErrorNotification(project, "Error", LantenixBundle.get("openLantenix.unknownRequestError"));
                    }
                });
            }

            @Override
            public void onComplete() {
                // Runs on the UI thread after the stream ends, and returns early once the project
                // is disposed.
                translateButton.setEnabled(true);
                LOG.debug("onComplete");
                ApplicationManager.getApplication().invokeLater(() -> {
                    if (CodeTranslationHandler.this.project.isDisposed()) {
                        return;
                    }

                    // Focus moves to the page only when a solution was kept or the request was
                    // cancelled, and only while the page is still valid.
                    if ((!sortedSolutions.isEmpty() || CodeTranslationHandler.this.editorRequest.isCancelled()) && toolWindowContent != null && toolWindowContent.isValid()) {
                        toolWindow.getContentManager().requestFocus(toolWindowContent, false);
                    }

                    MessageBus bus = CodeTranslationHandler.this.project.getMessageBus();
                    CodeTranslationListener listener = bus.syncPublisher(CODE_TRANSLATION_TOPIC);
                    // syncPublisher delivers to subscribers at once; because onNext clears before
                    // adding, the reported count is 0 or 1.
                    listener.codeTranslationCompleted(sortedSolutions.size());

                });
            }
        }, hostEditor);

        // When the service declines the request, no callback will arrive, so the button is enabled
        // here and the user is told there are no completions.
        if (!sent) {
            translateButton.setEnabled(true);
            LantenixService.getInstance().showErrorNotification(project, "Error", LantenixBundle.get("openLantenix.noCompletions"));
        }

    }


    /**
     * 刷新源码框内代码
     */
    @RequiresBackgroundThread
    void refreshSource(JPanel contentPanel, String selectionText, boolean refresh) {

        // Stores the text and builds a fresh preview file for it before the disposed-project
        // check, so a disposed project still records the new text.
        this.selectionText = selectionText;
        LightVirtualFile updatedSnippetFile = this.createPreviewVirtualFile(this.fileType, this.editorRequest.getFileLanguage().getLanguage(), selectionText);
        if (project == null || project.isDisposed()) {
            return;
        }

        // The document is swapped only if PSI yields a view provider; without one the editor keeps
        // its old document and is merely repainted.
        FileViewProvider updatedSnippetViewProvider = PsiManager.getInstance(project).findViewProvider(updatedSnippetFile);
        if (updatedSnippetViewProvider != null) {
            // 清空翻译框中的内容
            if(destEditor != null){
                // The current translation belongs to the previous source, so it is cleared before
                // the new source appears.
                destEditor.setText("");
            }

            // Replacing the document leaves the listener added in addSource on the old document;
            // the listener added below covers the new one.
            sourceEditor.setDocument(updatedSnippetViewProvider.getDocument());
            PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(updatedSnippetViewProvider.getDocument());
            if (file != null) {
                DaemonCodeAnalyzer codeAnalyzer = DaemonCodeAnalyzer.getInstance(project);
                if (codeAnalyzer != null) {
                    // Highlighting is turned off for the snippet's PSI file, and restart makes the
                    // analyzer drop its results for that file.
                    codeAnalyzer.setHighlightingEnabled(file, false);
                    codeAnalyzer.restart(file);
                }
            }

            // add the listener to the new document
            sourceEditor.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void documentChanged(@NotNull DocumentEvent event) {
                    String newContent = event.getDocument().getText();
                    System.out.println("New content: " + newContent);
                    if(destEditor!=null){
                        destEditor.setText("");
                    }
                }
            });

            // re-set preferred size
            Dimension editorPreferredSize = contentPanel.getPreferredSize();
            sourceEditor.setPreferredSize(new JBDimension(0, 150));
            sourceEditor.setMaximumSize(new JBDimension(0, MAX_EDITOR_HEIGHT * 2));
            Editor wrappedEditor = sourceEditor.getEditor();
            if (wrappedEditor != null) {
                wrappedEditor.getScrollingModel().scrollVertically(0);
                int contentHeight = wrappedEditor instanceof EditorEx ? ((EditorEx) wrappedEditor).getContentSize().height : wrappedEditor.getContentComponent().getHeight();
                int height = contentHeight < 150 ? 150 : contentHeight;
                height = Math.min(400, height);
                sourceEditor.setPreferredSize(new Dimension(editorPreferredSize.width, height));
            }
        }

        // re-validate / re-paint
        sourceEditor.revalidate();
        sourceEditor.repaint();

    }

    /**
     * 翻译: 向工具窗口内容面板添加一个解决方案编辑器。
     * 调用此方法时可以从主线程调用，但是应该从后台线程调用。
     *
     * @param contentPanel 内容面板。
     * @param solutions 解决方案列表。
     * @param solution  解决方案。
     * @param solutionPanelIndex 新解决方案面板应添加的索引。
     * @param replaceExisting 将新的解决方案面板添加到工具窗口内容面板，替换具有相同哈希值的现有面板。
     *
     * <p>此方法必须在后台线程中执行。
     */
    @RequiresBackgroundThread
    private void addTranslate(@NotNull JPanel contentPanel, @NotNull List<OpenLantenixSolution> solutions,
                             @NotNull OpenLantenixSolution solution, int solutionPanelIndex, boolean replaceExisting, String dstLang) {
        // The preview file carries the host file's type and language, not the target language, and
        // holds the replacement text of the solution's inlays.
        LightVirtualFile snippetFile = this.createPreviewVirtualFile(this.fileType, this.editorRequest.getFileLanguage().getLanguage(), solution.getInlays().getReplacementText());
        // All Swing work is deferred to the UI thread; destEditor is reassigned on every call, so
        // it always refers to the newest preview.
        ApplicationManager.getApplication().invokeLater(() -> {
            this.destEditor = this.createSnippetEditor(snippetFile);

            this.clearContentEmptyText();
            SmallButton acceptButton = new SmallButton(LantenixBundle.get("openLantenix.solution.accept"));
            acceptButton.setToolTipText(LantenixBundle.get("openLantenix.solution.accept.tooltip"));
            acceptButton.addFocusListener(new ButtonFocusListener(acceptButton, contentPanel, this.destEditor));
            // Accepting applies this solution's inlays and passes the whole batch list on for
            // telemetry.
            acceptButton.addActionListener((e) -> {
                this.acceptSolution(project, solutions, this.editorRequest, solution.getInlays());
            });
            // The accept button sits above the preview editor, the reverse of the source section's
            // order.
            JPanel header = new JPanel(new HorizontalLayout(0));
            header.add(acceptButton);

            JPanel solutionPanel = new JPanel(new VerticalLayout(0));
            solutionPanel.add(header);
            solutionPanel.add(this.destEditor);
            if (replaceExisting) {
                // The assert is checked only when assertions are enabled.
                assert solutionPanelIndex >= 0;
                contentPanel.remove(solutionPanelIndex);
            }

            // Each new preview goes to index 0, so it appears above components already in the
            // panel.
            contentPanel.add(solutionPanel, solutionPanelIndex);

            if(this.allButtons.isEmpty()){
                acceptButton.requestFocusInWindow();
            }

            this.allButtons.add(acceptButton);
            Dimension editorPreferredSize = contentPanel.getPreferredSize();
            destEditor.setPreferredSize(new JBDimension(0, 150));
            destEditor.setMaximumSize(new JBDimension(0, MAX_EDITOR_HEIGHT * 2));

            Editor wrappedEditor = destEditor.getEditor();
            if (wrappedEditor != null) {
                wrappedEditor.getScrollingModel().scrollVertically(0);
                int contentHeight = wrappedEditor instanceof EditorEx ? ((EditorEx) wrappedEditor).getContentSize().height : wrappedEditor.getContentComponent().getHeight();
                // Same sizing as addSource: content plus one line, clamped to 150 through 400.
                contentHeight += wrappedEditor.getLineHeight();
                int height = contentHeight < 150 ? 150 : contentHeight;
                height = Math.min(400, height);

                this.destEditor.setPreferredSize(new Dimension(editorPreferredSize.width, height));
            }

            this.destEditor.invalidate();
            contentPanel.setFocusTraversalPolicy(new ListFocusTraversalPolicy(allButtons));


            // Repeats, for the same file, the PSI document attachment and highlighting shutdown
            // that createSnippetEditor performs.
            if (project != null && !project.isDisposed()) {
                FileViewProvider snippetViewProvider = PsiManager.getInstance(project).findViewProvider(snippetFile);
                if (snippetViewProvider != null) {
                    this.destEditor.setDocument(snippetViewProvider.getDocument());
                    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(snippetViewProvider.getDocument());
                    if (file != null) {
                        DaemonCodeAnalyzer codeAnalyzer = DaemonCodeAnalyzer.getInstance(project);
                        if (codeAnalyzer != null) {
                            codeAnalyzer.setHighlightingEnabled(file, false);
                            codeAnalyzer.restart(file);
                        }
                    }
                }
            }

        });
    }

    @NotNull
    private EditorTextField createSnippetEditor(@NotNull LightVirtualFile snippetFile) {
        Language language = snippetFile.getLanguage();
        // A LightVirtualFile's language comes from its constructor; the factories below always
        // pass one, and this guard throws if it is missing.
        if (language == null) {
            throw new IllegalStateException("Preview file must have a language. File: " + snippetFile + ", file type: " + snippetFile.getFileType());
        } else {
            // The customization runs when the editor is created. It hides line numbers, markers,
            // folding, the right margin, the intention bulb and the error stripe, and turns on
            // soft wraps. It keeps the editor editable with a visible caret, disables incremental
            // find, and uses the scheme's read-only background, or its default when none is
            // defined.
            EditorTextField editor = EditorTextFieldProvider.getInstance().getEditorField(language, this.project, List.of((EditorCustomization) editorEx -> {
                EditorSettings editorSettings = editorEx.getSettings();
                editorSettings.setLineNumbersShown(false);
                editorSettings.setLineMarkerAreaShown(false);
                editorSettings.setAutoCodeFoldingEnabled(false);
                editorSettings.setUseSoftWraps(true);
                editorSettings.setAnimatedScrolling(false);
                editorSettings.setBlinkCaret(false);
                editorSettings.setRightMarginShown(false);
                editorSettings.setShowIntentionBulb(false);
                editorEx.setViewer(false);
                editorEx.setCaretVisible(true);
                editorEx.setCaretEnabled(true);
                editorEx.putUserData(IncrementalFindAction.SEARCH_DISABLED, true);
                editorEx.setRendererMode(false);
                ((EditorMarkupModel) editorEx.getMarkupModel()).setErrorStripeVisible(false);
                EditorColorsScheme scheme = EditorColorsManager.getInstance().getSchemeForCurrentUITheme();
                Color c = scheme.getColor(EditorColors.READONLY_BACKGROUND_COLOR);
                editorEx.setBackgroundColor(c != null ? c : scheme.getDefaultBackground());
                editorEx.setColorsScheme(scheme);
            }));
            // Using the PSI view provider's document gives the text a PSI file, which is needed to
            // switch highlighting off; once the project is disposed the field keeps its own
            // document.
            if (this.project != null && !this.project.isDisposed()){
                FileViewProvider snippetViewProvider = PsiManager.getInstance(this.project).findViewProvider(snippetFile);
                if (snippetViewProvider != null) {
                    editor.setDocument(snippetViewProvider.getDocument());
                    PsiFile file = PsiDocumentManager.getInstance(this.project).getPsiFile(snippetViewProvider.getDocument());
                    if (file != null) {
                        DaemonCodeAnalyzer codeAnalyzer = DaemonCodeAnalyzer.getInstance(this.project);
                        if (codeAnalyzer != null) {
                            codeAnalyzer.setHighlightingEnabled(file, false);
                            codeAnalyzer.restart(file);
                        }
                    }
                }
            }

            // Editable and focusable so the user can change the source before translating.
            editor.setViewer(false);
            editor.setFocusable(true);

            return editor;
        }
    }

    private void acceptSolution(@NotNull Project project, @NotNull List<OpenLantenixSolution> solutions, @NotNull EditorRequest editorRequest, @NotNull LantenixInlayList completion) {
        // Applies to whichever editor is selected in the file editor manager, which need not be
        // hostEditor; if it is not a text editor, nothing happens.
        FileEditor mainEditor = FileEditorManagerEx.getInstanceEx(project).getSelectedEditor();
        if (!(mainEditor instanceof TextEditor)) {
            return;
        }

        LantenixEditorManager manager = LantenixEditorManager.getInstance();
        Editor textEditor = ((TextEditor)mainEditor).getEditor();

        // Existing inlays are removed first, flagged as a user action.
        manager.disposeInlays(textEditor, InlayDisposeContext.UserAction);

        //先获取offset
        int caretOffset = textEditor.getCaretModel().getOffset();

        if(textEditor != null){
            // 计算当前选择文本的start和end offset...
            SelectionModel selectionModel = textEditor.getSelectionModel();
            int selectionStartOffset = selectionModel.getSelectionStart();
            int selectionEndOffset = selectionModel.getSelectionEnd();

            editorRequest.setOffset(selectionStartOffset);

            // 选中了代码片段，则offset取选区的范围
            if(selectionStartOffset != selectionEndOffset){
                completion.setReplacementRange(TextRange.create(selectionStartOffset, selectionEndOffset));

                // 否则取光标所在位置
            }else{
                completion.setReplacementRange(TextRange.create(caretOffset, caretOffset));
            }
        }

        // 将代码应用到文件中
        manager.applyTranslate(project, textEditor, editorRequest, completion);

        // 发送接受翻译的遥测数据(统计数据)
        LantenixCompletionService.getInstance().sendAcceptedTelemetry(solutions, completion, editorRequest.getCompletionType(), textEditor);
    }


    /**
     * Has an empty body, so the disposal registrations and the cancellation branch in onError that
     * invoke it change nothing.
     */
    private void setEditorChangedEmptyText() {
    }


    private void clearContentEmptyText() {
        // Removes the placeholder text and resets the cursor before real components are added.
        this.contentPanel.getEmptyText().clear();
        this.contentPanel.setCursor(Cursor.getDefaultCursor());
    }

    private void setContentEmptyText(@NotNull String text, @Nullable SimpleTextAttributes attrs) {
        // Removes every component first, so the text shows on an empty panel; attributes are
        // applied only when supplied.
        this.contentPanel.removeAll();
        this.contentPanel.getEmptyText().clear();
        if (attrs == null) {
            this.contentPanel.getEmptyText().setText(text);
        } else {
            this.contentPanel.getEmptyText().setText(text, attrs);
        }
    }

    @NotNull
    private static CharSequence getSolutionLines(@NotNull OpenLantenixSolution solution) {
        // Each inlay's lines are appended with a trailing newline. Inlays ["a","b"] and ["c"] give
        // "a\nb\nc\n"; a solution with no inlays gives an empty sequence.
        StringBuilder content = new StringBuilder();

        for (LantenixEditorInlay inlay : solution.getInlays()) {
            for (String line : inlay.getLines()) {
                content.append(line).append("\n");
            }
        }

        return content;
    }

    @NotNull
    static LightVirtualFile createSourceVirtualFile(@NotNull FileType fileType, @NotNull Language language,
                                                    @NotNull CharSequence content) {
        // The empty name is passed as given; the file type is overridden with the host's, and the
        // file is made writable and tagged with the source key.
        LightVirtualFile snippetFile = new LightVirtualFile("", language, content);
        snippetFile.setFileType(fileType);
        snippetFile.setWritable(true);
        CODETRANSLATION_SOURCE_EDITOR.set(snippetFile, true);
        return snippetFile;
    }

    @NotNull
    static LightVirtualFile createPreviewVirtualFile(@NotNull FileType fileType, @NotNull Language language,
                                                        @NotNull CharSequence content) {
        // Same construction as createSourceVirtualFile, but tagged with the preview key; both
        // editors on this page use this one.
        LightVirtualFile snippetFile = new LightVirtualFile("", language, content);
        snippetFile.setFileType(fileType);
        snippetFile.setWritable(true);
        CODETRANSLATION_PREVIEW_EDITOR.set(snippetFile, true);
        return snippetFile;
    }


    /**
     * 按钮通过键盘遍历获得焦点时，滚动内容面板使按钮和对应的编辑器可见。
     */
    private static class ButtonFocusListener extends FocusAdapter {
        /**
         * The button's bounds and the editor's bounds are merged so one scroll brings both into
         * view.
         */
        private final SmallButton acceptButton;
        @NotNull
        private final JPanel contentPanel;
        private final EditorTextField editor;

        private ButtonFocusListener(SmallButton acceptButton, @NotNull JPanel contentPanel, @NotNull EditorTextField editor) {
            this.acceptButton = acceptButton;
            this.contentPanel = contentPanel;
            this.editor = editor;
        }

        @Override
        public void focusGained(FocusEvent e) {
            // Only keyboard traversal scrolls; focus gained by a mouse click leaves the view where
            // it is.
            FocusEvent.Cause cause = e.getCause();
            if (cause == FocusEvent.Cause.TRAVERSAL_BACKWARD || cause == FocusEvent.Cause.TRAVERSAL_FORWARD) {
                Rectangle buttonRect = this.acceptButton.getBounds();
                // Both rectangles are converted from their parents' coordinates into the content
                // panel's. A button at y 0, height 30, above an editor at y 30, height 150, gives
                // a union spanning y 0 to 180.
                Point buttonPos = SwingUtilities.convertPoint(this.acceptButton.getParent(), buttonRect.getLocation(), this.contentPanel);
                buttonRect.setLocation(buttonPos);
                Rectangle editorRect = this.editor.getBounds();
                Point editorPos = SwingUtilities.convertPoint(this.editor.getParent(), editorRect.getLocation(), this.contentPanel);
                editorRect.setLocation(editorPos);
                this.contentPanel.scrollRectToVisible(buttonRect.union(editorRect));
            }
        }
    }
}
