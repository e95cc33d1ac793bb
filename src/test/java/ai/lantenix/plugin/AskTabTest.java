/*
 * Tests the Ask tab of the plugin's tool window, where a chat page is loaded in a browser
 * component and calls back into the IDE through named JavaScript queries. askWithSelection opens
 * A.java, shows the tool window and selects one line. js then invokes a query by the item number
 * the IDE printed for it, so the output passed to js must be one that lists that query. Settings
 * are passed as --set runner arguments. CODE and SIGNED_OUT are shared with SelectionActionsTest.
 */
package ai.lantenix.plugin;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;

import static ai.lantenix.plugin.LantenixIde.item;
import static ai.lantenix.plugin.SelectionActionsTest.CODE;
import static ai.lantenix.plugin.SelectionActionsTest.SIGNED_OUT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AskTabTest {
    /** The IDE with A.java open, the tool window's Ask tab shown and "        return a + b;" selected; returns the last show. */
    static String askWithSelection(LantenixIde ide) {
        ide.run("open A.java");
        ide.run("toolwindow lantenixToolWindow");
        // 45 is the length of CODE's first two lines (17 + 28), so the selection starts at the
        // third line and ends 21 characters later.
        ide.run("select 45 66");
        return ide.run("show");
    }

    static String js(LantenixIde ide, String out, String query, String arg) {
        // item looks for "] js query <query>" in out, so out must come from a show taken after the
        // page registered that query.
        return ide.run("js " + item(out, "js query " + query) + " " + arg);
    }

    static LantenixIde start(Path project, String... runnerArgs) {
        // A.java is written before the IDE starts, so the later open finds it.
        LantenixIde.write(project, "A.java", CODE);
        return LantenixIde.start(project, List.of(), runnerArgs);
    }

    @Test
    void chatPageGetsTheSettingsAndTheSelection(@TempDir Path project) {
        try (LantenixIde ide = start(project, "--set", "aminer-lantenix.lastPluginVersion=1.0.0", "--set", "aminer-lantenix.askLantenixThemeEnum=dark",
                "--set", "aminer-lantenix.generateCommentLanguageEnum=zh-CN")) {
            String out = askWithSelection(ide);
            assertTrue(out.contains("* [" + item(out, "tab Ask ") + "] tab Ask "), out);
            // No one is signed in, so sid, mid, username and email are empty; host carries the
            // service's port, and once the page loads it receives a "selected" event with the
            // selected text and the language JAVA.
            assertTrue(out.contains("browser: https://chat.example/?sid=&mid=") && out.contains("&lang=en-US&colorscheme=dark&username=&email=&host=http://127.0.0.1:"
                    + ide.service.getPort() + "\npage event: window.dispatchEvent(new CustomEvent(\"selected\", { detail: {selectedText: `        return a + b;`, lang: `JAVA`}}));\n"), out);
            assertEquals("response:         return a + b;\n", js(ide, out, "getJavaSelection", ""));
            assertEquals("response: " + CODE + "\n", js(ide, out, "getJavaFulltext", ""));
            // The locale query answers with the comment language set at start (zh-CN), while the
            // page URL still carries lang=en-US.
            assertEquals("response: zh-CN\n", js(ide, out, "getCurrentLocale", ""));
            js(ide, out, "__IntelliJTools.openInBrowserCallback", "https://example.test/docs");
            js(ide, out, "cancelSelectionInJava", "");
            out = ide.run("show");
            // The callback opened the given link, and cancelSelectionInJava cleared the selection,
            // leaving the caret at its former end.
            assertTrue(out.contains("browser: https://example.test/docs\n") && out.contains("{\n        return a + b;|\n"), out);
        }
    }

    @Test
    void withoutHostTheAskTabSaysHowToSetIt(@TempDir Path project) {
        try (LantenixIde ide = start(project, "--set", "aminer-lantenix.lastPluginVersion=1.0.0", "--set", "aminer-lantenix.host=")) {
            String out = askWithSelection(ide);
            // With an empty host, the tab shows a label asking for it and loads no page.
            assertTrue(out.contains("] tab Ask ") && out.contains("label: Please set Host(IP)") && !out.contains("browser:"), out);
        }
    }

    @Test
    void fixBugShowsTheFixAsADiff(@TempDir Path project) {
        try (LantenixIde ide = start(project, SIGNED_OUT)) {
            js(ide, askWithSelection(ide), "execFixbugInJava", "return a - b;");
            // The fixbug answer opens as a diff between the sent code and the fixed code, and the
            // bugfix request carries the selection's language.
            ide.await("show", "Diff \"Window Title\"\n--- Title 1\nreturn a - b;\n+++ Title 2\nreturn a - b; // fixed: checked 1 line(s)\n");
            assertTrue(ide.awaitRequest("POST /codegen/api/v2/multilingual_code_bugfix").contains("\"lang\":\"JAVA\""));
        }
    }

    @Test
    void commentQueryWritesBackAtTheRememberedSelection(@TempDir Path project) {
        try (LantenixIde ide = start(project, SIGNED_OUT)) {
            String out = askWithSelection(ide);
            // The selection is cleared first, yet the comment answer below still replaces the
            // range selected earlier.
            js(ide, out, "cancelSelectionInJava", "");
            js(ide, out, "execCommentInJava", "        return b + a; // sum");
            out = ide.run("show");
            assertTrue(out.contains("public class A {\n    int add(int a, int b) {\n        return b + a; // sum|\n    }\n}\n"), out);
            js(ide, out, "getJavaFulltext", "");
            // getJavaFulltext makes the whole file the remembered range, so this answer replaces
            // all of A.java.
            js(ide, out, "execCommentInJava", "class B {}\n");
            out = ide.run("show");
            assertTrue(out.contains("== editor A.java\nclass B {}\n"), out);
            // a selection in another file, made with the chat open, is written back in that file
            LantenixIde.write(project, "tri.py", "def triple(x):\n    return x * 3\n");
            ide.run("open tri.py");
            // 31 is 15 + 16, all of tri.py except its final newline.
            ide.run("select 0 31");
            out = ide.run("show");
            assertEquals("response: def triple(x):\n    return x * 3\n", js(ide, out, "getJavaSelection", ""));
            js(ide, out, "execCommentInJava", "def triple(x): return x * 3  # triples x");
            out = ide.run("show");
            assertTrue(out.contains("== editor tri.py\ndef triple(x): return x * 3  # triples x|\n"), out);
            ide.run("open A.java");
            out = ide.run("show");
            // A.java keeps its earlier rewrite, so the tri.py answer was written only into tri.py.
            assertTrue(out.contains("== editor A.java\nclass B {}\n"), out);
        }
    }
}
