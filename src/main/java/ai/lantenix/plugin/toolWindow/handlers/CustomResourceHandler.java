/*
 * CEF resource handler that CEF drives in order: processRequest, then getResponseHeaders, then
 * readResponse until it returns false, with cancel possible at any point. The work is delegated to
 * a state object. OpenedConnection streams a class path resource that was found, and
 * ClosedConnection answers 404 with no body. The URL's path is used directly as an absolute class
 * path resource name.
 */
package ai.lantenix.plugin.toolWindow.handlers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.cef.callback.CefCallback;
import org.cef.handler.CefResourceHandler;
import org.cef.misc.IntRef;
import org.cef.misc.StringRef;
import org.cef.network.CefRequest;
import org.cef.network.CefResponse;

/**
 * Serves http://lantenix/PATH from the plugin's class path resource /PATH; unknown paths answer 404.
 */
public class CustomResourceHandler implements CefResourceHandler {
    /**
     * Starts closed, so a request whose resource is missing falls through to the 404 answer.
     */
    private ResourceHandlerState state = new ClosedConnection();

    @Override
    public boolean processRequest(CefRequest cefRequest, CefCallback callback) {
        URL resource = CustomResourceHandler.class.getResource(URI.create(cefRequest.getURL()).getPath());
        try {
            // Returning false when the connection cannot be opened tells CEF this handler will not
            // serve the request.
            if (resource != null) state = new OpenedConnection(resource.openConnection());
        } catch (IOException e) {
            return false;
        }
        // Continue is called even when the resource was not found, so CEF goes on to
        // getResponseHeaders and receives the 404.
        callback.Continue();
        return true;
    }

    @Override
    public void getResponseHeaders(CefResponse cefResponse, IntRef responseLength, StringRef redirectUrl) {
        state.getResponseHeaders(cefResponse, responseLength, redirectUrl);
    }

    @Override
    public boolean readResponse(byte[] dataOut, int designedBytesToRead, IntRef bytesRead, CefCallback callback) {
        try {
            // An IOException while reading ends the response, just as reaching the end does.
            return state.readResponse(dataOut, designedBytesToRead, bytesRead, callback);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void cancel() {
        try {
            // The response is being abandoned, so an error while closing the stream is ignored.
            state.close();
        } catch (IOException ignored) {
        }
        // After the reset, later reads return false and headers report 404.
        state = new ClosedConnection();
    }

    private static class OpenedConnection implements ResourceHandlerState {
        private final URLConnection connection;
        private InputStream inputStream;

        OpenedConnection(URLConnection connection) {
            this.connection = connection;
        }

        @Override
        public void getResponseHeaders(CefResponse cefResponse, IntRef responseLength, StringRef redirectUrl) {
            try {
                // The stream is opened here. If opening fails the status is 404 and inputStream
                // stays null, so readResponse reports the end at once.
                inputStream = connection.getInputStream();
                cefResponse.setMimeType(connection.getContentType());
                // getContentLength gives -1 when the length is unknown, and CEF then reads until
                // readResponse returns false.
                responseLength.set(connection.getContentLength());
                cefResponse.setStatus(200);
            } catch (IOException e) {
                cefResponse.setStatus(404);
            }
        }

        @Override
        public Boolean readResponse(byte[] dataOut, int designedBytesToRead, IntRef bytesRead, CefCallback callback) throws IOException {
            // Example: a 10000-byte resource read with 4096-byte requests returns 4096, 4096, 1808
            // and then -1. On -1, bytesRead is set to 0, the stream is closed and false ends the
            // response.
            int read = inputStream == null ? -1 : inputStream.read(dataOut, 0, designedBytesToRead);
            bytesRead.set(Math.max(read, 0));
            if (read < 0) close();
            return read >= 0;
        }

        @Override
        public void close() throws IOException {
            // inputStream is null when the headers were never fetched or fetching failed.
            if (inputStream != null) inputStream.close();
        }
    }

    private static class ClosedConnection implements ResourceHandlerState {
        @Override
        public void getResponseHeaders(CefResponse cefResponse, IntRef responseLength, StringRef redirectUrl) {
            cefResponse.setStatus(404);
        }

        @Override
        public Boolean readResponse(byte[] dataOut, int designedBytesToRead, IntRef bytesRead, CefCallback callback) {
            // There is no body, so the first read ends the response.
            return false;
        }

        @Override
        public void close() {
        }
    }
}
