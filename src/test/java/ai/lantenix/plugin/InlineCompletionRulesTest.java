/*
 * Checks the rules inline completions follow, using startOnJava from InlineCompletionsTest, which
 * opens A.java with the caret after "return a". Tests read inlays from show output as "inlay
 * <offset> inline/block" lines. They count generate requests at the service to tell whether the
 * plugin asked again. The overlap test ends with a direct call to
 * CompletionUtil.dropOverlappingTrailingLines, without the IDE.
 */
package ai.lantenix.plugin;

import ai.lantenix.plugin.completions.CompletionUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static ai.lantenix.plugin.InlineCompletionsTest.GENERATE;
import static ai.lantenix.plugin.InlineCompletionsTest.startOnJava;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules inline completions rest on: type-ahead, overlap, indentation, request limit, disabled language. */
class InlineCompletionRulesTest {
    @TempDir
    Path project;

    @Test
    void typingTheShownSuggestionShowsItsRestWithoutAskingAgain() {
        try (LantenixIde ide = startOnJava(project, List.of())) {
            ide.run("action lantenix.requestCompletions");
            ide.await("show", "inlay 61 inline: _1\n");
            // Typing "_" matches the first character of the shown "_1", so the inlay moves to
            // offset 62 and shows only "1".
            ide.run("type _");
            String out = ide.run("show");
            assertTrue(out.contains("inlay 62 inline: 1\ninlay 62 block:         // candidate 1 of 1"), out);
            ide.run("wait 500");
            // After the 500 wait, still only one generate request, so the typed character was
            // matched locally instead of starting a new request.
            assertEquals(1, generates(ide), ide.requests()::toString);
        }
    }

    @Test
    void trailingLinesThatRepeatTheLinesAfterTheCaretAreDropped() {
        // The stand-in's candidate ends with these two lines here.
        LantenixIde.write(project, "o.py", "b = a\n# candidate 1 of 1 continues a\n# next: # candidate 1 of 1 continues a\n");
        try (LantenixIde ide = startOnJava(project, List.of())) {
            ide.run("open o.py");
            // Offset 5 is the end of "b = a".
            ide.run("caret 5");
            ide.run("action lantenix.requestCompletions");
            String out = ide.await("show", "inlay 5 inline: _1\n");
            // No block inlay remains, because the candidate's trailing lines equal the two lines
            // after the caret and are dropped.
            assertFalse(out.contains("block"), out);
            ide.run("action lantenix.applyInlays");
            assertTrue(ide.run("show").contains("b = a_1|\n# candidate"));
        }
        // Indentation counts: the completion's own closing brace is no repeat of the method's.
        String ifBlock = "if (a) {\n            b();\n        }";
        // 33 is 10 + 15 + 8, just after the blank line's eight spaces; the next line's "    }" has
        // four spaces against the candidate's eight, so nothing is dropped and the text comes back
        // unchanged.
        assertEquals(ifBlock, CompletionUtil.dropOverlappingTrailingLines(ifBlock, "class A {\n    void f() {\n        \n    }\n}", 33));
    }

    @Test
    void leadingTabsOfACandidateBecomeTheEditorsSpaces() {
        LantenixIde.write(project, "T.java", "class T {\n\tint f(int a) {\n\t\treturn a\n\t}\n}\n");
        try (LantenixIde ide = startOnJava(project, List.of())) {
            ide.run("open T.java");
            // 36 is 10 + 16 + 10, right after "\t\treturn a".
            ide.run("caret 36");
            ide.run("action lantenix.requestCompletions");
            ide.await("show", "inlay 36 block:         // candidate 1 of 1 continues a\\n        // next: }\n");
            ide.run("action lantenix.applyInlays");
            // The existing line keeps its tabs, while the inserted lines carry eight spaces.
            assertTrue(ide.run("show").contains("\t\treturn a_1\n        // candidate"));
        }
    }

    @Test
    void requestLimitAnswerShowsItsNotificationOnce() {
        // A request limit of 0 makes the service answer with its limit response.
        try (LantenixIde ide = startOnJava(project, List.of("--request-limit", "0"))) {
            ide.run("action lantenix.requestCompletions");
            ide.await("show", "notification INFORMATION [github.lantenix.notifications] \"Request limit reached\"");
            ide.run("show");
            ide.run("action lantenix.requestCompletions");
            // Polls for up to 15 seconds until the second generate request has reached the
            // service.
            for (long end = System.currentTimeMillis() + 15_000; generates(ide) < 2 && System.currentTimeMillis() < end; ) ide.run("wait 100");
            ide.run("wait 500");
            String out = ide.run("show");
            assertTrue(out.contains("No Suggestion\"") && generates(ide) == 2, out);
            // The second limit answer must bring no notification text and no inlay, only the "No
            // Suggestion" status.
            assertFalse(out.contains("Request limit reached") || out.contains("inlay "), out);
        }
    }

    @Test
    void noRequestForADisabledLanguage() {
        LantenixIde.write(project, "b.py", "x = 1\n");
        try (LantenixIde ide = startOnJava(project, List.of())) {
            // Run while A.java is open, so Java is the language switched off; b.py below shows
            // Python still gets completions.
            ide.run("action lantenix.disableLantenixLanguage");
            ide.run("type  ");
            ide.run("action lantenix.requestCompletions");
            ide.run("wait 500");
            assertFalse(ide.requests().contains(GENERATE), ide.requests()::toString);

            ide.run("open b.py");
            ide.run("caret 5");
            ide.run("action lantenix.requestCompletions");
            ide.await("show", "inlay 5 inline: _1\n");
        }
    }

    /**
     * Counts only exact matches of the generate request line.
     */
    static long generates(LantenixIde ide) {
        return ide.requests().stream().filter(GENERATE::equals).count();
    }
}
