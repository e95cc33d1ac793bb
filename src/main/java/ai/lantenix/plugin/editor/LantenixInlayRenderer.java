package ai.lantenix.plugin.editor;

import ai.lantenix.plugin.completions.LantenixCompletionType;

import com.intellij.openapi.editor.EditorCustomElementRenderer;
import com.intellij.openapi.editor.Inlay;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A renderer for a single Lantenix inlay.
 */
public interface LantenixInlayRenderer extends EditorCustomElementRenderer {

  /**
   * @return List of strings to display in the inlay.
   */
  @NotNull
  List<String> getContentLines();

  /**
   * @return Lantenix completion type for this inlay.
   */
  @NotNull
  LantenixCompletionType getType();

  /**
   * @return Editor's inlay for this renderer.
   */
  @Nullable
  Inlay<LantenixInlayRenderer> getInlay();
}
