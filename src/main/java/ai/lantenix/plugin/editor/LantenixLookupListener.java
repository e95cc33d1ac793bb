package ai.lantenix.plugin.editor;

import ai.lantenix.plugin.settings.LantenixApplicationSettings;

import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupManagerListener;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

/**
 * Listener that makes the following action:
 * <pre>
 *   1. Dispose active Lantenix suggestions and cancel pending requests when an IDE lookup appears,
 *      unless IDE completions are configured to be shown together with them.
 *   2. Request text suggestions on finish of the code completion based on the recently printed chars in
 *      the IDE's lookup.
 * </pre>
 */
public class LantenixLookupListener implements LookupManagerListener {

  private static final Logger LOG = Logger.getInstance(LantenixLookupListener.class);

  @Override
  public void activeLookupChanged(@Nullable Lookup oldLookup, @Nullable Lookup newLookup) {
    LOG.debug("activeLookupChanged");

    // When a lookup closes, newLookup is null, so the old lookup supplies the file. If neither
    // lookup has a file, the enabled check is skipped.
    Lookup validLookup = newLookup != null ? newLookup : oldLookup;
    PsiFile psiFile = validLookup != null ? validLookup.getPsiFile() : null;
    if (psiFile != null && !LantenixApplicationSettings.isLantenixEnabled(psiFile)) return;

    LantenixEditorManager editorManager = LantenixEditorManager.getInstance();

    // Only a close (old present, new absent) sends a request. A switch from one lookup straight to
    // another matches neither branch.
    if (oldLookup != null && newLookup == null) {
      PsiFile file = oldLookup.getPsiFile();

      if (file != null) {
        Editor editor = oldLookup.getEditor();

        // the IDE lookup was closed on the selected editor
        if (LantenixEditorUtil.isSelectedEditor(editor) && editorManager.isAvailable(editor)) {

          if (editor.getDocument().isInBulkUpdate()) {
            // no request during a bulk document update
            return;
          }
          // Forced counts as both automatic-or-forced and forced-or-manual, unlike a plain
          // Automatic request.
          editorManager.editorModified(editor, CompletionRequestType.Forced);
        }
      }
    } else if (newLookup != null && oldLookup == null && !LantenixApplicationSettings.settings().isShowIdeCompletions()) {
      // IDE completion popped up, we want to hide our suggestions
      Editor editor = newLookup.getEditor();

      if (editorManager.isAvailable(editor)) {
        // pending requests are cancelled so that their results are not shown
        // while the IDE completion is active
        editorManager.cancelCompletionRequests(editor);
        editorManager.disposeInlays(editor, InlayDisposeContext.IdeCompletion);
      }
    }
  }
}
