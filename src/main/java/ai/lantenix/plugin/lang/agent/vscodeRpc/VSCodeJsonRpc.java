/*
 * Writes JSON-RPC commands, notifications and responses to an output stream, each framed with a
 * Content-Length header as in the Language Server Protocol base protocol. The three public senders
 * only serialize through JsonRPC and hand the text to sendBytes, which encodes it, writes header
 * then body, and flushes.
 */
package ai.lantenix.plugin.lang.agent.vscodeRpc;

import ai.lantenix.plugin.lang.agent.rpc.JsonRPC;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcClientResponse;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcCommand;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcNotification;

import com.google.gson.JsonObject;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VSCodeJsonRpc {
    private static final Logger LOG = Logger.getInstance(VSCodeJsonRpc.class);

    public static void sendCommand(
            final @NotNull OutputStream target,
            int id,
            final @NotNull JsonRpcCommand<?> command,
            @Nullable JsonObject additionalProperties
    ) throws IOException {
        String name = command.getCommandName();
        // The id travels in the message so the peer's reply can be matched to this command;
        // notifications carry none.
        String commandJSON = JsonRPC.serializeCommand(id, name, command, additionalProperties);
        sendBytes(target, commandJSON);
    }

    public static void sendNotification(
            final @NotNull OutputStream target,
            final @NotNull JsonRpcNotification notification,
            @Nullable JsonObject additionalProperties
    ) throws IOException {
        String name = notification.getCommandName();
        String notificationJSON = JsonRPC.serializeNotification(name, notification, additionalProperties);
        sendBytes(target, notificationJSON);
    }

    public static void sendResponse(
            final @NotNull OutputStream target,
            final @NotNull JsonRpcClientResponse response
    ) throws IOException {
        String responseJson = JsonRPC.serializeResponse(response);
        sendBytes(target, responseJson);
    }

    private static void sendBytes(
            final @NotNull OutputStream target,
            final @NotNull String commandJSON
    ) throws IOException {
        // The header must count UTF-8 bytes, not Java chars: "é" is one char but two bytes, so
        // using the string length would cut the body short.
        byte[] commandBytes = commandJSON.getBytes(StandardCharsets.UTF_8);
        // The blank line formed by the two CRLF pairs ends the header block; the JSON body follows
        // immediately.
        String header = "Content-Length: " + commandBytes.length + "\r\n\r\n";

        // The guard avoids building the concatenated trace text when tracing is off.
        if (LOG.isTraceEnabled()) {
            LOG.trace("Sending JSON-RPC message:\n" + header + commandJSON);
        }

        target.write(header.getBytes(StandardCharsets.UTF_8));
        target.write(commandBytes);
        // Flushing makes the whole framed message visible to the reader at once rather than
        // leaving it in a buffer.
        target.flush();
    }

}
