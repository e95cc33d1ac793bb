/*
 * Turns a stream of text chunks into separate JSON message bodies. Each append call adds the
 * chunk's UTF-8 bytes to one growing byte buffer, then loops: find the blank line that ends a
 * header, read Content-Length from that header, and pass the body to the handler once all of its
 * bytes are present. Bytes not yet used are moved to the front of the buffer, so the next call
 * resumes at a partial header or body. The buffer and size carry over between calls, so each call
 * depends on the bytes left by the calls before it.
 */
package ai.lantenix.plugin.lang.agent.vscodeRpc;

import ai.lantenix.plugin.lang.agent.rpc.JsonRpcMessageHandler;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Reads what VSCodeJsonRpc writes: a Content-Length header, a blank line, then the UTF-8 body. Chunks
 * may split a message or hold several; each complete body goes to the handler.
 */
final class VSCodeJsonRpcParser {
    private static final byte[] HEADER_END = "\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
    private final JsonRpcMessageHandler handler;
    /**
     * Holds unconsumed bytes in [0, size); grows as needed and never shrinks.
     */
    private byte[] buffer = new byte[8192];
    private int size;

    VSCodeJsonRpcParser(@NotNull JsonRpcMessageHandler handler) {
        this.handler = handler;
    }

    void append(@NotNull String chunk) {
        // Content-Length counts bytes, so the text is buffered as UTF-8.
        byte[] bytes = chunk.getBytes(StandardCharsets.UTF_8);
        if (size + bytes.length > buffer.length) {
            // Growth example: capacity 8192, size 8000, a 500-byte chunk gives max(16384, 8500) =
            // 16384.
            buffer = Arrays.copyOf(buffer, Math.max(2 * buffer.length, size + bytes.length));
        }
        System.arraycopy(bytes, 0, buffer, size, bytes.length);
        size += bytes.length;

        int start = 0;
        int headerEnd;
        // start marks the first unused byte; each pass consumes one header and its body.
        while ((headerEnd = indexOfHeaderEnd(start)) >= 0) {
            int bodyStart = headerEnd + HEADER_END.length;
            int length = contentLength(new String(buffer, start, headerEnd - start, StandardCharsets.US_ASCII));
            // The body is incomplete, so the header is kept and parsed again on the next append.
            if (size - bodyStart < length) {
                break;
            }
            // Example: "Content-Length: 5\r\n\r\nhello" at start 0 gives headerEnd 17, bodyStart
            // 21, length 5, and the next start 26.
            start = bodyStart + length;
            handler.handleJsonMessage(new String(buffer, bodyStart, length, StandardCharsets.UTF_8));
        }
        // Shifts the leftover bytes to index 0; when every byte was consumed, size becomes 0.
        System.arraycopy(buffer, start, buffer, 0, size - start);
        size -= start;
    }

    private int indexOfHeaderEnd(int from) {
        outer:
        for (int i = from; i <= size - HEADER_END.length; i++) {
            for (int j = 0; j < HEADER_END.length; j++) {
                if (buffer[i + j] != HEADER_END[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Header names are trimmed and matched without case, and the first match wins. Without a
     * Content-Length line the result is 0, so the body is taken as empty. A non-numeric value
     * throws NumberFormatException out of append.
     */
    private static int contentLength(@NotNull String header) {
        for (String line : header.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && "Content-Length".equalsIgnoreCase(line.substring(0, colon).trim())) {
                return Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        return 0;
    }
}
