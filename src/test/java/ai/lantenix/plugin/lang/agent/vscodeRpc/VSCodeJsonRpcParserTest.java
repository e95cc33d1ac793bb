/*
 * Checks that VSCodeJsonRpcParser rebuilds Content-Length framed messages from text chunks,
 * wherever the chunk boundaries fall.
 */
package ai.lantenix.plugin.lang.agent.vscodeRpc;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class VSCodeJsonRpcParserTest {
    @Test
    void readsFramesSplitAcrossReadsAndMergedIntoOne() {
        List<String> messages = new ArrayList<>();
        var parser = new VSCodeJsonRpcParser(messages::add);
        // Content-Length counts UTF-8 bytes: "é" is one char but two bytes.
        String first = "{\"id\":1,\"result\":\"é\"}", second = "{\"method\":\"m\"}";
        parser.append("Content-Len");
        parser.append("gth: 22\r\n\r\n{\"id\":1,");
        assertEquals(List.of(), messages);
        // This chunk ends the first body, holds the whole second frame and starts a third, so two
        // messages come out at once.
        parser.append("\"result\":\"é\"}Content-Length: 14\r\n\r\n" + second + "Content-Length: 14\r\n\r\n{\"meth");
        assertEquals(List.of(first, second), messages);
        parser.append("od\":\"m\"}");
        assertEquals(List.of(first, second, second), messages);
    }
}
