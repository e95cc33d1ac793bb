/*
 * Builds and maintains the plugin's tool window. init adds a refresh title action with its
 * shortcut and, when the window exposes its project, a listener that rebuilds the empty-state text
 * after any tab is removed. createToolWindowContent and editorSelectionChanged send the selected
 * text editor down one path: drop a selected Interactive tab, rewrite the empty text, open the Ask
 * and Translation tabs through OpenLantenixToolWindowManager if they are missing, and store the
 * editor's document there. The empty text shows one of three messages, depending on whether there
 * is an editor and whether LantenixEditorManager supports it.
 */
package ai.lantenix.plugin.toolWindow;

import ai.lantenix.plugin.LantenixBundle;
import ai.lantenix.plugin.actions.RefreshLantenixToolWindowAction;
import ai.lantenix.plugin.editor.LantenixEditorManager;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManagerEvent;
import com.intellij.ui.content.ContentManagerListener;
import com.intellij.util.ui.StatusText;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Factory for lantenix tool window.
 */
public class OpenLantenixToolWindowFactory implements ToolWindowFactory, DumbAware {

  private static final Logger LOG = Logger.getInstance(OpenLantenixToolWindowFactory.class);

  /**
   * Every method here and in OpenLantenixToolWindowManager looks the window up by this id; if no
   * window is registered under it, each lookup returns null and those methods return early.
   */
  static final String ID = "lantenixToolWindow";

  @Override
  public void init(@NotNull ToolWindow window) {
    RefreshLantenixToolWindowAction action = new RefreshLantenixToolWindowAction();
    // tool window title actions
    window.setTitleActions(Collections.singletonList(action));
    // The shortcut is bound to this window's component, so it works only inside the window, and it
    // is unregistered when the window's disposable is disposed.
    action.registerCustomShortcutSet(window.getComponent(), window.getDisposable());
    // Refresh the empty text whenever a tab is removed.
    var project = (window instanceof ToolWindowEx) ? ((ToolWindowEx) window).getProject() : null;
    // Without a project the selected editor can't be looked up, so no listener is added and the
    // empty text is refreshed only through the other paths.
    if (project != null) window.addContentManagerListener(new ContentManagerListener() {
      @Override
      public void contentRemoved(@NotNull ContentManagerEvent event) {
        LOG.debug("contentRemoved. Event: " + event);
        // The empty text is recomputed against whatever editor is selected now, because removing a
        // tab may leave the window with no content.
        var editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        refreshEmptyText(project, editor);
      }
    });
  }

  @Override
  public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
    var editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    // Initial content reuses the selection-change path. With no editor the window only gets the
    // no-editor message; with an editor it also gets the Ask and Translation tabs.
    editorSelectionChanged(project, editor);
  }

  /**
   * newEditor is null when no text editor is selected. A selected Interactive tab is removed
   * first, before the empty text is refreshed. The Ask and Translation tabs are created only when
   * their titles are not found, so repeated selection changes don't add duplicates.
   */
  public static void editorSelectionChanged(@NotNull Project project, @Nullable Editor newEditor) {
    var window = ToolWindowManager.getInstance(project).getToolWindow(OpenLantenixToolWindowFactory.ID);
    if (window == null) return;
    var interactiveTabSelected = false;
    // selected content tab
    var selectedContent = window.getContentManager().getSelectedContent();
    // The match is on the display name, so only a tab titled exactly Interactive is removed.
    if (selectedContent != null) interactiveTabSelected = "Interactive".equals(selectedContent.getDisplayName());
    if (interactiveTabSelected) {
      // remove the currently selected interactive tab
      window.getContentManager().removeContent(selectedContent, true);
    }
    refreshEmptyText(project, newEditor);
    if (newEditor != null) {
      // This title must equal the one openAskLantenix gives the tab; otherwise the lookup fails
      // and openAskLantenix runs on every selection change.
      Content content = window.getContentManager().findContent("Ask CodeGeeXᵇᵉᵗᵃ");
      if (null == content) OpenLantenixToolWindowManager.getInstance().openAskLantenix(project, Features.AskLantenix, false);
      Content contentTran = window.getContentManager().findContent("Translation");
      // The call passes an empty selection text and false for isShow, so the window is not brought
      // forward.
      if (null == contentTran) OpenLantenixToolWindowManager.getInstance().refreshCodeTranslation(newEditor, Features.CodeTranslation, false, "");
      OpenLantenixToolWindowManager.setDocument(newEditor.getDocument());
    }
  }

  /**
   * The text is cleared first so that lines and links from earlier calls don't pile up. A
   * supported editor gets the refresh hint plus a clickable line; an unsupported editor and a
   * missing editor each get their own message.
   */
  static void refreshEmptyText(@NotNull Project project, @Nullable Editor editor) {
    var window = ToolWindowManager.getInstance(project).getToolWindow(OpenLantenixToolWindowFactory.ID);
    if (window == null) return;
    var emptyText = ToolWindowUtil.getEmptyText(window);
    // When ToolWindowUtil returns no status text for the window, there is nothing to update.
    if (emptyText == null) return;
    emptyText.clear();
    if (editor != null) {
      var editorSupported = editor != null && LantenixEditorManager.getInstance().isAvailable(editor);
      if (editorSupported) {
        emptyText.setText(LantenixBundle.get("openLantenix.refreshHint"));
        appendRefreshLine(emptyText, editor);
      } else {
        emptyText.setText(LantenixBundle.get("openLantenix.unavailableForEditor"));
      }
    } else {
      emptyText.setText(LantenixBundle.get("openLantenix.unavailableNoEditor"));
    }
  }

  /**
   * Disposed editors get no link, since the link's handler keeps the editor. The click passes
   * force=true so that openLantenix runs even though focus has moved to the tool window by then.
   */
  static void appendRefreshLine(@NotNull StatusText emptyText, @NotNull Editor editor) {
    if (editor.isDisposed()) return;
    emptyText.appendLine(
      LantenixBundle.get("openLantenix.refreshLabel"),
      SimpleTextAttributes.LINK_ATTRIBUTES,
      e -> OpenLantenixToolWindowManager.getInstance().openLantenix(editor, true, Features.Interactive)
    );
  }
}
