/*
 * Application-level service that builds and updates the tool window's tabs for the Interactive,
 * Ask and Translation features. openLantenix and the two translation methods share a prelude:
 * resolve the editor's project and PSI file, build an OpenLantenix completion request at the end
 * of the caret's line, and return if any of these is missing. openAskLantenix needs only the
 * project. Tab contents are kept in instance fields reused across calls, the document, selected
 * text and language are static, and translation handlers are cached per project base path until
 * the project is disposed.
 */
package ai.lantenix.plugin.toolWindow;

import ai.lantenix.plugin.completions.LantenixCompletionService;
import ai.lantenix.plugin.editor.LantenixEditorUtil;
import ai.lantenix.plugin.github.LantenixService;
import ai.lantenix.plugin.request.CompletionType;
import ai.lantenix.plugin.request.EditorRequest;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresEdt;

import java.util.LinkedHashMap;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OpenLantenixToolWindowManager {
  private static final Logger LOG = Logger.getInstance(OpenLantenixToolWindowManager.class);

  /**
   * Holds the last result of OpenLantenixHandler.updateToolWindow; it is passed back into the next
   * call and replaced by what that call returns.
   */
  Content interactiveContent = null;

  /**
   * Non-null once the Ask tab has been created. openAskLantenix still looks the tab up by title,
   * since it may no longer be in the content manager.
   */
  Content askLantenixContent = null;

    /**
     * Holds the latest result of updateTranslate or updateSource; refreshCodeTranslation passes it
     * back into updateSource.
     */
    Content codeTranslationContent = null;

    // translation handlers keyed by project base path, removed when their project closes
    LinkedHashMap handlerDict = new LinkedHashMap();

    /**
     * Static, so every project shares one value; editorSelectionChanged overwrites it with the
     * most recently selected editor's document.
     */
    private static Document document = null;

    private static String selectedText = "";
    public static String getSelectedText() {
        return selectedText;
    }

    public static void setSelectedText(String selectedText) {
        OpenLantenixToolWindowManager.selectedText = selectedText;
    }

    public static Document getDocument() {
        return document;
    }

    public static void setDocument(Document document) {
        OpenLantenixToolWindowManager.document = document;
    }

    private static String language = "";
    public static void setLanguage(String language) {
        OpenLantenixToolWindowManager.language = language;
    }

  /**
   * One instance per application, taken from the service container, so the instance fields above
   * are shared by every open project.
   */
  public static @NotNull OpenLantenixToolWindowManager getInstance() {
    return ApplicationManager.getApplication().getService(OpenLantenixToolWindowManager.class);
  }
  /**
   * Unless force is set, the call does nothing for an editor that isn't focused. Only the
   * Interactive feature changes content; any other feature only shows the window once the request
   * is built.
   */
  @RequiresEdt
  @RequiresBackgroundThread
  public void openLantenix(@Nullable Editor editor, boolean force, Features features) {
    LOG.debug("openLantenix");
    if (!force && !LantenixEditorUtil.isFocusedEditor(editor)) {
      LOG.debug("skipping completions for unfocused editor: " + editor);
      return;
    }
    var project = editor.getProject();
    if (project == null) return;
    var uriDocument = editor.getDocument();
    var file = PsiDocumentManager.getInstance(project).getPsiFile(uriDocument);
    if (file == null) return;
    var offset = editor.getCaretModel().getOffset();
    // The request is anchored at the end of the caret's line. For example, with the caret at
    // offset 12 on a line spanning offsets 5 to 20, lineEndOffset is 20.
    int lineEndOffset = editor.getDocument().getLineEndOffset(editor.getDocument().getLineNumber(offset));
    var editorRequest = LantenixCompletionService.getInstance().createRequest(
      editor,
      lineEndOffset,
        CompletionType.OpenLantenix
    );
    if (editorRequest == null) return;
    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(OpenLantenixToolWindowFactory.ID);
    if (toolWindow != null) {
      toolWindow.show();
    }

    switch (features) {
      case Interactive:
        // When create returns null, the existing Interactive content is kept unchanged.
        var interactiveHandler = OpenLantenixHandler.create(project, file.getFileType(), editor, editorRequest);
        if (interactiveHandler != null) interactiveContent = interactiveHandler.updateToolWindow(interactiveContent);
        break;
      default:
        // nothing
    }
  }

  @RequiresEdt
  @RequiresBackgroundThread
  public void openAskLantenix(@NotNull Project project, Features features, boolean isShow) {
    LOG.debug("openLantenix");

    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(OpenLantenixToolWindowFactory.ID);
    if (toolWindow != null && isShow) {
      toolWindow.show();
    }

    ContentManager contentManager = null;
    Content cont = null;

    switch (features) {
      case AskLantenix:
        contentManager = toolWindow.getContentManager();
        if (askLantenixContent != null) {
          cont = contentManager.findContent("Ask CodeGeeXᵇᵉᵗᵃ");
          if (null != cont) {
            contentManager.setSelectedContent(cont);
            break;
          }
        }
        Editor editor = null;
        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
        // Any failure to get the selected editor falls back to null, and the language and panel
        // are then built from a null editor.
        try {
          editor = fileEditorManager != null ? fileEditorManager.getSelectedTextEditor() : null;
        } catch (Exception e) {
          editor = null;
        }
        String lang = LantenixService.getInstance().getLanguageFromEditor(editor);
        JPanel cc = AskLantenixContent.getContent(editor, lang);
        askLantenixContent = contentManager.getFactory().createContent(cc, "Ask CodeGeeXᵇᵉᵗᵃ", false);
        // The tab cannot be closed by the user.
        askLantenixContent.setCloseable(false);
        toolWindow.getContentManager().addContent(askLantenixContent);
        contentManager.setSelectedContent(askLantenixContent);
        break;
      default:
        // nothing
    }
  }

    /**
     * On the first call for a project, a translation handler is created and cached without
     * requesting content. Later calls ask the cached handler for updated translation content
     * through updateTranslate.
     */
    @RequiresEdt
    @RequiresBackgroundThread
    public void openCodeTranslation(@Nullable Editor editor, Features features, boolean isShow) {
        LOG.debug("openLantenix");
        var project = editor.getProject();
        if (project == null) return;
        var uriDocument = editor.getDocument();
        var file = PsiDocumentManager.getInstance(project).getPsiFile(uriDocument);
        if (file == null) return;
        var offset = editor.getCaretModel().getOffset();
        int lineEndOffset = editor.getDocument().getLineEndOffset(editor.getDocument().getLineNumber(offset));
        var editorRequest = LantenixCompletionService.getInstance().createRequest(
                editor,
                lineEndOffset,
                CompletionType.OpenLantenix
        );
        if (editorRequest == null) return;
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(OpenLantenixToolWindowFactory.ID);
        if (toolWindow != null) {
            toolWindow.show();
        }

        switch (features) {
            case CodeTranslation:
                if (handlerDict.get(project.getBasePath()) == null) {
                    var codeTranslationHandler = CodeTranslationHandler.create(project, file.getFileType(), editor, editorRequest);
                    handlerDict.put(project.getBasePath(), codeTranslationHandler);
                    // Registering on the project ties the cache entry's removal to the project's
                    // disposal, so a closed project's handler leaves this application-wide map.
                    Disposer.tryRegister(project, () -> handlerDict.remove(project.getBasePath()));
                }
                else{
                    var codeTranslationHandler = (CodeTranslationHandler) handlerDict.get(project.getBasePath());
                    codeTranslationContent = codeTranslationHandler.updateTranslate();
                    handlerDict.put(project.getBasePath(), codeTranslationHandler);
                }
            default:
                // nothing
        }
    }

    /**
     * Sends selectionText to the Translation tab as source text through a handler's updateSource.
     * Unlike openLantenix, it returns quietly on a null editor and does not check focus. isShow
     * decides only whether the window is brought forward.
     */
    @RequiresEdt
    @RequiresBackgroundThread
    public void refreshCodeTranslation(@Nullable Editor editor, Features features, boolean isShow, String selectionText) {
        LOG.debug("openLantenix");
       if (editor == null) return;
        var project = editor.getProject();
        if (project == null) return;
        var uriDocument = editor.getDocument();
        var file = PsiDocumentManager.getInstance(project).getPsiFile(uriDocument);
        if (file == null) return;
        var offset = editor.getCaretModel().getOffset();
        int lineEndOffset = editor.getDocument().getLineEndOffset(editor.getDocument().getLineNumber(offset));
        var editorRequest = LantenixCompletionService.getInstance().createRequest(
                editor,
                lineEndOffset,
                CompletionType.OpenLantenix
        );
        if (editorRequest == null) return;
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(OpenLantenixToolWindowFactory.ID);
        if (toolWindow != null && isShow) {
            toolWindow.show();
        }

        ContentManager contentManager = null;
        Content cont = null;

        switch (features) {
            case CodeTranslation:
                // Uses the same per-project cache and disposal-based removal as
                // openCodeTranslation.
                if (handlerDict.get(project.getBasePath()) == null) {
                    var codeTranslationHandler = CodeTranslationHandler.create(project, file.getFileType(), editor, editorRequest);
                    handlerDict.put(project.getBasePath(), codeTranslationHandler);
                    Disposer.tryRegister(project, () -> handlerDict.remove(project.getBasePath()));
                }
                // If no tool window is found, no content is updated, though a handler created just
                // above stays cached.
                if (handlerDict.get(project.getBasePath()) != null && toolWindow != null) {
                    contentManager = toolWindow.getContentManager();
                    cont = contentManager.findContent("Translation");
                    if (null == cont) {
                        // the Translation tab is missing, so start over with a fresh handler
                        var codeTranslationHandler = CodeTranslationHandler.create(project, file.getFileType(), editor, editorRequest);
                        codeTranslationContent = codeTranslationHandler.updateSource(codeTranslationContent, selectionText);
                        handlerDict.put(project.getBasePath(), codeTranslationHandler);
                    }
                    else {
                        var codeTranslationHandler = (CodeTranslationHandler) handlerDict.get(project.getBasePath());
                        codeTranslationContent = codeTranslationHandler.updateSource(codeTranslationContent, selectionText);
                        handlerDict.put(project.getBasePath(), codeTranslationHandler);
                    }
                }
            default:
                // nothing
        }
    }

}
