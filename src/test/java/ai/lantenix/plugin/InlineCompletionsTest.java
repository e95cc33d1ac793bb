/*
 * Tests inline completions end to end: asking by typing after a delay or by action, showing
 * candidates as inlays, cycling, applying and dismissing. startOnJava, shared with
 * InlineCompletionRulesTest, writes A.java and starts the IDE. It then waits for the plugConfig
 * request and for minCompletionDelay to become non-zero, so the plugin's configuration is in place
 * before any test types or asks. Service options such as --completion-delay shape the
 * configuration the service hands out. Checks read "inlay <offset>" lines from show output and
 * request lines from the service.
 */
package ai.lantenix.plugin;

import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupManagerListener;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.SwingUtilities;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J1-J4 and J27: inline completions asked for, shown, cycled, applied and dismissed. */
class InlineCompletionsTest {
    /**
     * The request line each completion request produces, searched and counted by both completion
     * test classes.
     */
    static final String GENERATE = "POST /codegen/api/v2/multilingual_code_generate_adapt";
    /**
     * "return a" ends at offset 61 (17 + 28 + 8 + 8), where startOnJava puts the caret.
     */
    static final String JAVA = "public class A {\n    int add(int a, int b) {\n        return a;\n    }\n}\n";

    @TempDir
    Path project;

    LantenixIde start(List<String> serviceOptions, String... runnerArgs) {
        return startOnJava(project, serviceOptions, runnerArgs);
    }

    /** The IDE on A.java with the caret after "return a", once plugConfig is stored. */
    static LantenixIde startOnJava(Path project, List<String> serviceOptions, String... runnerArgs) {
        LantenixIde.write(project, "A.java", JAVA);
        LantenixIde ide = LantenixIde.start(project, serviceOptions, runnerArgs);
        ide.awaitRequest("POST /api/code/config/plugConfig");
        // Polls every 50 ms, for up to 15 seconds, until minCompletionDelay is non-zero, which
        // shows the fetched configuration has been stored; on timeout the loop just ends.
        for (long end = System.currentTimeMillis() + 15_000; LantenixApplicationSettings.settings().minCompletionDelay == 0 && System.currentTimeMillis() < end; ) ide.run("wait 50");
        ide.run("open A.java");
        ide.run("caret 61");
        return ide;
    }

    @Test
    void typingAsksAfterTheConfiguredDelayAndShowsTheFirstCandidate() {
        LantenixIde.write(project, "c.py", "total = 0\ntotal +=_\n");
        try (LantenixIde ide = start(List.of("--completion-delay", "1500"))) {
            ide.run("open c.py");
            // 18 is 10 + 8, after "total +=" and before "_"; the typed space moves the caret to
            // 19.
            ide.run("caret 18");
            ide.run("type  ");
            ide.run("wait 700");
            // The 700 wait is shorter than the 1500 delay, so no generate request may have gone
            // out yet.
            assertFalse(ide.requests().contains(GENERATE), ide.requests()::toString);
            String out = ide.await("show", "inlay 19 inline: total\n");
            assertTrue(out.contains("total += |_\n"), out);
            assertTrue(out.contains("inlay 19 block: # candidate 1 of 1 continues total\\n# next: _\n"), out);
            // One candidate is split into inline text at the caret, a block of following lines,
            // and text after the line end at offset 20.
            assertTrue(out.contains("inlay 20 after line end: 1\n"), out);
        }
    }

    @Test
    void requestActionAsksAtOnce() {
        // With a 60000 delay, only the action can bring a suggestion within await's 15 seconds.
        try (LantenixIde ide = start(List.of("--completion-delay", "60000"))) {
            ide.run("action lantenix.requestCompletions");
            ide.await("show", "inlay 61 inline: _1\n");
        }
    }

    @Test
    void cycleActionsSwitchBetweenTheCandidatesOfOneAnswer() {
        try (LantenixIde ide = start(List.of(), "--set", "aminer-lantenix.candidateNum=3")) {
            ide.run("action lantenix.requestCompletions");
            ide.await("show", "inlay 61 inline: _1\n");
            for (int i = 0; i < 3; i++) ide.run("action lantenix.cycleNextInlays");
            // After three next actions the third candidate is shown, and one previous action goes
            // back to the second, whose block says "2 of 3".
            assertTrue(ide.run("show").contains("inlay 61 inline: _3\n"));
            ide.run("action lantenix.cyclePrevInlays");
            String out = ide.run("show");
            assertTrue(out.contains("inlay 61 inline: _2\ninlay 61 block:         // candidate 2 of 3 continues a\n"), out);
        }
    }

    @Test
    void applyInsertsTheShownCandidateAndReportsIt() {
        try (LantenixIde ide = start(List.of())) {
            ide.run("action lantenix.requestCompletions");
            ide.await("show", "inlay 61 inline: _1\n");
            ide.run("action lantenix.applyInlays");
            String out = ide.run("show");
            // The candidate is inserted at the caret, and the caret ends after the inserted text,
            // before the file's original ";".
            assertTrue(out.contains("return a_1\n        // candidate 1 of 1 continues a\n        // next: ;|;\n"), out);
            assertFalse(out.contains("inlay "), out);
            String body = ide.awaitRequest("POST /tracking/re/recordInfo");
            // Applying also sends a tracking record naming the mode and the file.
            assertTrue(body.contains("\"mode\":\"inlinecompletion\"") && body.contains("\"fileName\":\"A.java\""), body);
        }
    }

    @Test
    void caretMoveEditorSwitchSelectionAndLookupDismissTheInlays() throws Exception {
        LantenixIde.write(project, "b.py", "x = 1\n");
        try (LantenixIde ide = start(List.of())) {
            ide.run("action lantenix.requestCompletions");
            ide.await("show", "inlay 61 inline:");
            // Moving the caret by one clears the inlays; the next request is made at the new
            // offset 60.
            ide.run("caret 60");
            assertFalse(ide.run("show").contains("inlay "));

            ide.run("action lantenix.requestCompletions");
            ide.await("show", "inlay 60 inline:");
            ide.run("open b.py");
            // Switching to another editor and back clears them too.
            ide.run("open A.java");
            assertFalse(ide.run("show").contains("inlay "));

            ide.run("action lantenix.requestCompletions");
            ide.await("show", "inlay 60 inline:");
            // 53 to 60 selects "return ", and a selection clears the inlays.
            ide.run("select 53 60");
            String out = ide.run("show");
            assertTrue(out.contains("[return |]a;"), out);
            assertFalse(out.contains("inlay "), out);

            ide.run("caret 60");
            ide.run("action lantenix.requestCompletions");
            ide.await("show", "inlay 60 inline:");
            Project p = ProjectManager.getInstance().getOpenProjects()[0];
            Editor editor = FileEditorManager.getInstance(p).getSelectedTextEditor();
            // A Lookup bound to the current editor is enough to play an opened code completion
            // popup.
            Lookup lookup = new Lookup() {
                public Editor getEditor() {
                    return editor;
                }

                public PsiFile getPsiFile() {
                    return null;
                }
            };
            // An IDE lookup opens, as the IDE announces it on the project's bus.
            SwingUtilities.invokeAndWait(() -> p.getMessageBus().syncPublisher(LookupManagerListener.TOPIC).activeLookupChanged(null, lookup));
            assertFalse(ide.run("show").contains("inlay "));
        }
    }

    @Test
    void disableAndEnableActionsSwitchRequestsOffAndOn() {
        LantenixIde.write(project, "b.py", "x = 1\n");
        try (LantenixIde ide = start(List.of())) {
            ide.run("action lantenix.disableLantenix");
            assertTrue(ide.run("show").contains("info: Lantenix completions disabled\n"));
            ide.run("open b.py");
            ide.run("caret 5");
            ide.run("type  ");
            ide.run("action lantenix.requestCompletions");
            ide.run("wait 500");
            // While disabled, neither typing nor the request action sends a generate request.
            assertFalse(ide.requests().contains(GENERATE), ide.requests()::toString);

            ide.run("action lantenix.enableLantenix");
            assertTrue(ide.run("show").contains("info: Lantenix completions enabled\n"));
            ide.run("type x");
            // In b.py the caret went from 5 to 7 through the typed space and "x", which is where
            // the new inlay appears.
            ide.await("show", "inlay 7 inline: _1\n");
        }
    }
}
