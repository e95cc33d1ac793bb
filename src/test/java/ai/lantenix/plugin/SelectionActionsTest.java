/*
 * Tests the actions that work on the editor selection: generating a comment that replaces the
 * selected code, the checks that stop it, and the explain actions that open the tool window. start
 * writes CODE to A.java and opens it before returning. CODE and SIGNED_OUT are also used by
 * AskTabTest.
 */
package ai.lantenix.plugin;

import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.SwingUtilities;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SelectionActionsTest {
    static final String CODE = "public class A {\n    int add(int a, int b) {\n        return a + b;\n    }\n}\n";
    /**
     * Runner arguments that set only lastPluginVersion and give no session.
     */
    static final String[] SIGNED_OUT = {"--set", "aminer-lantenix.lastPluginVersion=1.0.0"};

    static LantenixIde start(Path project, List<String> serviceOptions, String... runnerArgs) {
        LantenixIde.write(project, "A.java", CODE);
        LantenixIde ide = LantenixIde.start(project, serviceOptions, runnerArgs);
        ide.run("open A.java");
        return ide;
    }

    @Test
    void generateCommentReplacesTheSelection(@TempDir Path project) {
        try (LantenixIde ide = start(project, List.of(), "--set", "aminer-lantenix.generateCommentLanguageEnum=zh-CN")) {
            ide.run("select 45 66");
            ide.run("action lantenix.generateComment");
            // The answer replaces the selected line with a comment line plus the code, keeping its
            // indentation, and leaves the caret at the end.
            String out = ide.await("show", "{\n        // 注释：这段 JAVA 代码共 1 行，从 return a + b; 开始\n        return a + b;|\n    }");
            assertTrue(out.contains("tooltip=\"Lantenix: NotSignedIn Done\""), out);
        }
    }

    @Test
    void generateCommentNeedsAnUnchangedSelectionOfAllowedLength(@TempDir Path project) {
        // A prompt limit of 30 makes the 49-character selection 17..66 too long while 45..66 (21
        // characters) fits; the 500 answer delay leaves time to change the selection before the
        // answer comes.
        try (LantenixIde ide = start(project, List.of("--prompt-limit", "30", "--answer-delay", "500"), SIGNED_OUT)) {
            ide.run("action lantenix.generateComment");
            ide.await("show", "\"Nothing selected\"");
            ide.run("select 45 66");
            ide.run("action lantenix.generateComment");
            // Narrowing the selection while the answer is pending makes the plugin drop that
            // answer.
            ide.run("select 45 50");
            ide.await("show", "\"Selection changed\"");
            ide.run("select 17 66");
            ide.run("action lantenix.generateComment");
            String out = ide.await("show", "\"Selection too long\"");
            // None of the refused runs may have written a comment.
            assertFalse(out.contains("Comment"), out);
        }
    }

    @Test
    void explainActionsOpenTheToolWindow(@TempDir Path project) throws Exception {
        try (LantenixIde ide = start(project, List.of(), SIGNED_OUT)) {
            ToolWindow window = ToolWindowManager.getInstance(ProjectManager.getInstance().getOpenProjects()[0]).getToolWindow("lantenixToolWindow");
            for (String action : List.of("lantenix.explainThisCode", "lantenix.explainSteps", "lantenix.improveReadability")) {
                // Hides the window on the event thread before each action, so the check proves
                // that action opened it.
                SwingUtilities.invokeAndWait(window::hide);
                assertFalse(ide.run("show").contains("tool window"), action);
                ide.run("action " + action);
                String out = ide.run("show");
                assertTrue(out.contains("== tool window lantenixToolWindow\n") && out.contains("] tab Ask ") && out.contains("] tab Translation\n"), action + out);
            }
        }
    }
}
