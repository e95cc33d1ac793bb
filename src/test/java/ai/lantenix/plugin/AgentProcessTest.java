/*
 * Drives the plugin's agent process service inside an IDE started for each test on a temporary
 * project, and checks command answers, cancellation, error answers, message requests coming from
 * the agent, and restart after the agent process dies. Each test opens a LantenixIde in
 * try-with-resources, so the IDE and its service close when the test ends. Results are read by
 * blocking on the returned promises through get. IDE state is checked by polling the "show" output
 * for expected text. agents finds the agent by scanning this JVM's descendant processes for a
 * command line containing agent.js.
 */
package ai.lantenix.plugin;

import ai.lantenix.plugin.lang.agent.LantenixAgentProcessService;
import ai.lantenix.plugin.lang.agent.ShowMessageRequestHandler;
import ai.lantenix.plugin.lang.agent.commands.AuthStatusResult;
import ai.lantenix.plugin.lang.agent.commands.CheckStatusCommand;
import ai.lantenix.plugin.lang.agent.commands.Document;
import ai.lantenix.plugin.lang.agent.commands.GetCompletionsCommand;
import ai.lantenix.plugin.lang.agent.commands.SignInConfirmCommand;
import ai.lantenix.plugin.lang.agent.commands.SignInInitiateCommand;
import ai.lantenix.plugin.lang.agent.lsp.Position;
import ai.lantenix.plugin.lang.agent.lsp.VirtualFileUri;
import ai.lantenix.plugin.lang.agent.notifications.MessageActionItem;
import ai.lantenix.plugin.lang.agent.notifications.WindowLogMessageRequest;
import ai.lantenix.plugin.lang.agent.rpc.JsonRpcErrorException;
import com.intellij.openapi.vfs.LocalFileSystem;
import org.jetbrains.concurrency.Promise;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** The agent process service (a public application service) with the stand-in agent. */
class AgentProcessTest {
    /**
     * JUnit gives each test a fresh temporary folder, which becomes the IDE's project root.
     */
    @TempDir
    Path project;

    static <T> T get(Promise<T> promise) throws Exception {
        // Waits at most 15 seconds; a promise that ends in error surfaces here as an
        // ExecutionException, which errorAnswerNotificationAndRequestFromTheAgent relies on.
        return promise.blockingGet(15, TimeUnit.SECONDS);
    }

    static List<ProcessHandle> agents() {
        // A process whose command line can't be read gets the empty default and so never matches.
        return ProcessHandle.current().descendants().filter(p -> p.info().commandLine().orElse("").contains("agent.js")).toList();
    }

    GetCompletionsCommand completions() {
        var uri = VirtualFileUri.from(LocalFileSystem.getInstance(), project.resolve("A.java").toString());
        return new GetCompletionsCommand(new Document(Position.of(0, 0), true, 4, uri), null);
    }

    @Test
    void answersCommandsAndCancelsOne() throws Exception {
        try (LantenixIde ide = LantenixIde.start(project)) {
            var agent = LantenixAgentProcessService.getInstance();
            // The order matters: initiate, then confirm, and only then does check status report a
            // signed-in user.
            assertFalse(get(agent.executeCommand(new SignInInitiateCommand())).isAlreadySignedIn());
            get(agent.executeCommand(new SignInConfirmCommand()));
            var status = get(agent.executeCommand(new CheckStatusCommand()));
            assertTrue(status.isSignedIn());
            assertEquals("JetBrains-IU-user1", status.getUser());

            var request = agent.executeCommand(completions());
            // The request is cancelled right after it is sent, so the IDE's status tooltip must
            // end in "Ready cancelled" rather than show a result.
            request.cancel(true);
            ide.await("show", "tooltip=\"Lantenix: Ready cancelled\"");
        }
    }

    @Test
    void errorAnswerNotificationAndRequestFromTheAgent() throws Exception {
        try (LantenixIde ide = LantenixIde.start(project)) {
            // No sign-in happens in this test, so the completion request is refused; the JSON-RPC
            // error with code 1000 arrives as the cause of the ExecutionException.
            var e = assertThrows(ExecutionException.class, () -> get(LantenixAgentProcessService.getInstance().executeCommand(completions())));
            assertEquals(1000, assertInstanceOf(JsonRpcErrorException.class, e.getCause()).getCode());
            // Waits until the notification's Dismiss action is listed, then checks that the same
            // refusal produced both the status tooltip and the warning notification.
            String out = ide.await("show", "] Dismiss");
            assertTrue(out.contains("tooltip=\"Lantenix: AgentWarning getCompletions needs a signed-in user; sign in first.\""), out);
            assertTrue(out.contains("notification WARNING [github.lantenix.notifications] \"Lantenix\": getCompletions needs a signed-in user"), out);
        }
    }

    @Test
    void aClickedActionAnswersTheAgentsMessageRequest() throws Exception {
        try (LantenixIde ide = LantenixIde.start(project)) {
            MessageActionItem signIn = new MessageActionItem();
            signIn.setTitle("Sign in");
            // The reply promise is answered only when an action is picked; the test clicks the
            // item numbered "Sign in" in the show output, and assertSame checks the very same
            // MessageActionItem comes back.
            var reply = new ShowMessageRequestHandler().handleMessage(new WindowLogMessageRequest(2, "Sign in first.", List.of(signIn)));
            ide.run("click " + LantenixIde.item(ide.await("show", "] Sign in"), "Sign in"));
            assertSame(signIn, get(reply));
        }
    }

    @Test
    void restartsAnAgentThatExited() throws Exception {
        try (LantenixIde ide = LantenixIde.start(project)) {
            var agent = LantenixAgentProcessService.getInstance();
            get(agent.executeCommand(new CheckStatusCommand()));
            List<ProcessHandle> old = agents();
            assertEquals(1, old.size());
            old.get(0).destroy();
            old.get(0).onExit().get(15, TimeUnit.SECONDS);
            // Polls every 10 ms, for up to 15 seconds, until the service itself notices the agent
            // is gone.
            for (long end = System.currentTimeMillis() + 15_000; agent.isRunning() && System.currentTimeMillis() < end; ) Thread.sleep(10);

            // A command fails once the agent's stream is found closed; that starts a new agent, which answers.
            ExecutionException failed = null;
            AuthStatusResult answer = null;
            // Up to three attempts: at least one must fail on the closed stream, and a later one
            // must get NotSignedIn from a new process with a different pid.
            for (int i = 0; i < 3 && answer == null; i++) {
                try {
                    answer = get(agent.executeCommand(new CheckStatusCommand()));
                } catch (ExecutionException e) {
                    failed = e;
                }
            }
            assertNotNull(failed);
            assertEquals(AuthStatusResult.Status.NotSignedIn, answer.getStatus());
            assertNotEquals(old.get(0).pid(), agents().get(0).pid());
            // 143 is the conventional 128 + 15 exit status of a process ended by SIGTERM, which
            // destroy sends on Unix-like systems.
            assertTrue(ide.run("show").contains("IDE error: Lantenix Agent terminated unexpectedly. Exit code: 143"));
        }
    }
}
