/*
 * Defines the steps a resource handler state must provide: fill the response headers and length,
 * copy response bytes into a caller buffer, and release its resources.
 */
package ai.lantenix.plugin.toolWindow.handlers;

import java.io.IOException;

import org.cef.callback.CefCallback;
import org.cef.misc.IntRef;
import org.cef.misc.StringRef;
import org.cef.network.CefResponse;

public interface ResourceHandlerState {
  void getResponseHeaders(final CefResponse cefResponse, final IntRef responseLength, final StringRef redirectUrl);

  /**
   * Copies at most designedBytesToRead bytes into dataOut and reports the count through bytesRead.
   */
  Boolean readResponse(byte[] dataOut, int designedBytesToRead, IntRef bytesRead, CefCallback callback) throws IOException;

  void close() throws IOException;
}
