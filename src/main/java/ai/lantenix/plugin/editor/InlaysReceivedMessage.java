package ai.lantenix.plugin.editor;

import ai.lantenix.plugin.completions.LantenixInlayList;
import ai.lantenix.plugin.request.EditorRequest;

import com.intellij.util.messages.Topic;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for the topic about inlays received from Lantenix.
 */
public interface InlaysReceivedMessage {
  /**
   * Topic notifying plugin listeners about new Lantenix inlay lists received.
   */
  Topic<InlaysReceivedMessage> TOPIC = Topic.create("lantenix.inlaysReceived", InlaysReceivedMessage.class);

  /**
   * @param request Lantenix editor request.
   * @param inlayLists List of Lantenix inlays.
   */
  void inlaysReceived(@NotNull EditorRequest request, @NotNull List<LantenixInlayList> inlayLists);
}
