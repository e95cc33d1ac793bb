package ai.lantenix.plugin.editor;

import ai.lantenix.plugin.request.EditorRequest;

import com.intellij.util.messages.Topic;

import javax.annotation.concurrent.Immutable;

import org.jetbrains.annotations.Nullable;

/**
 * Interface for the topic about rejected Lantenix completions.
 */
@Immutable
public interface CompletionsRejectedMessage {

  /**
   * Listeners must handle a null request because the parameter is nullable.
   */
  Topic<CompletionsRejectedMessage> TOPIC =
      Topic.create("lantenix.completionsRejected", CompletionsRejectedMessage.class);


  /**
   * Automatic Lantenix completions for the given request were rejected.
   *
   * @param request Lantenix editor request.
   */
  void automaticCompletionsRejected(@Nullable EditorRequest request);

}
