/*
 * Exercises the tool window's Interactive and Translation tabs on the A.java that
 * SelectionActionsTest.start sets up. For the Interactive tab, the tests check that several
 * suggestions are listed in order and that the accepted one is inserted and recorded. They also
 * check that a refused request and a failed request each show their own empty text. For the
 * Translation tab, they check that Accept replaces a selection, or inserts at the caret when
 * nothing is selected.
 */
package ai.lantenix.plugin;

import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static ai.lantenix.plugin.LantenixIde.item;
import static ai.lantenix.plugin.SelectionActionsTest.SIGNED_OUT;
import static ai.lantenix.plugin.SelectionActionsTest.start;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolWindowTest {
    @Test
    void interactiveTabAcceptsOneOfSeveralSuggestions(@TempDir Path project) {
        // candidateNum=3 should give three candidates. The answer delay leaves time to see the
        // fetching text before any answer arrives.
        try (LantenixIde ide = start(project, List.of("--answer-delay", "300"), "--set", "aminer-lantenix.candidateNum=3")) {
            // Offset 45 puts the caret after "return a + b;", where the accepted candidate is
            // inserted, as the later check shows.
            ide.run("caret 45");
            ide.run("action lantenix.refreshToolWindow");
            String out = ide.run("show");
            // Right after refresh, the tab must be the selected one (marked *) and show the
            // fetching text.
            assertTrue(out.contains("* [" + item(out, "tab Interactive") + "] tab Interactive\nempty text: Fetching suggestions...\n"), out);
            ide.run("click " + item(out, "link Refresh"));
            out = ide.await("show", "candidate 3 of 3");
            assertTrue(out.indexOf("candidate 1 of 3") < out.indexOf("candidate 2 of 3") && out.indexOf("candidate 2 of 3") < out.indexOf("candidate 3 of 3"), out);
            // Takes the line after the first Accept button's editor field label. The 30 skipped
            // characters are exactly the marker string "] button Accept\neditor field: ".
            String first = out.substring(out.indexOf("] button Accept\neditor field: ") + 30).split("\n")[0];
            ide.run("click " + item(out, "button Accept"));
            out = ide.run("show");
            // The first candidate's text must follow "return a + b;" directly, with the next line
            // starting "// candidate".
            assertTrue(out.contains("        return a + b;" + first + "\n        // candidate "), out);
            assertTrue(ide.awaitRequest("POST /tracking/re/recordInfo").contains("\"mode\":\"interactive\""));
        }
    }

    @Test
    void interactiveTabEndsWhenTheRequestIsRefusedOrFails(@TempDir Path project) {
        // A request limit of 0 is expected to get the request refused, giving the No suggestions
        // text. Then a host on port 1 makes the next refresh fail.
        try (LantenixIde ide = start(project, List.of("--request-limit", "0"))) {
            ide.run("caret 45");
            ide.run("action lantenix.refreshToolWindow");
            String out = ide.await("show", "empty text: No suggestions.");
            LantenixApplicationSettings.settings().host = "http://127.0.0.1:1";
            ide.run("click " + item(out, "link Refresh"));
            ide.await("show", "empty text: The request failed.");
        }
    }

    @Test
    void translationAcceptReplacesTheSelectionOrInsertsAtTheCaret(@TempDir Path project) {
        try (LantenixIde ide = start(project, List.of(), SIGNED_OUT)) {
            // Offsets 17 to 73 select the add method, which then fills the tab's source field.
            ide.run("select 17 73");
            ide.run("toolwindow lantenixToolWindow");
            ide.run("click " + item(ide.run("show"), "tab Translation"));
            String out = ide.run("show");
            assertTrue(out.contains("editor field:     int add(int a, int b) {\n        return a + b;\n"), out);
            // Switches the target language combo from Python to Go before translating.
            ide.run("set " + item(out, "combo: Python") + " Go");
            ide.run("click " + item(out, "button Translate"));
            out = ide.await("show", "] button Accept");
            ide.run("click " + item(out, "button Accept"));
            String translated = "// Translated to Go\n    int add(int a, int b) { // Go\n        return a + b; // Go\n    } // Go\n";
            out = ide.run("show");
            // The first Accept replaced the selection, and the caret mark | sits after the
            // inserted text.
            assertTrue(out.contains("public class A {\n" + translated + "|}\n"), out);
            ide.run("caret 0");
            ide.run("click " + item(ide.run("show"), "button Accept"));
            out = ide.run("show");
            // With no selection, the second Accept inserts the same translation at offset 0,
            // before the class.
            assertTrue(out.contains("== editor A.java\n" + translated + "|public class A {\n" + translated), out);
        }
    }
}
