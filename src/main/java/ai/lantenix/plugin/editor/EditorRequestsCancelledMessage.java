package ai.lantenix.plugin.editor;

import com.intellij.util.messages.Topic;

import javax.annotation.concurrent.Immutable;

/**
 * Interface for the topic indicating that Lantenix requests were cancelled on one of the opened editors.
 */
@Immutable
public interface EditorRequestsCancelledMessage {

  /**
   * Topic notifying plugin listeners about Lantenix requests being cancelled in IDE.
   */
  Topic<EditorRequestsCancelledMessage> TOPIC =
      Topic.create("lantenix.requestsCancelled", EditorRequestsCancelledMessage.class);

  /**
   * @param cancelledRequestsCount Count of cancelled requests.
   */
  void requestsCancelled(int cancelledRequestsCount);
}
