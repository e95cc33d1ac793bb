/*
 * Tests the sign-in check at start and sign-out. startSignedIn first opens the service's /web/auth
 * page for session s1, so the service treats that session as signed in, then starts the IDE with
 * the same sessionId. assertSignedOutAtStart covers an unknown session and an unreachable host,
 * expecting a not-signed-in status and no IDE error.
 */
package ai.lantenix.plugin;

import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.service.StandInService;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J16 the sign-in check at start, J15 sign-out, and the start with a token the service doesn't know or no service. */
class SignInCheckTest {
    /** Starts the IDE with session s1, which the service's sign-in page has signed in. */
    private static LantenixIde startSignedIn(Path project) throws Exception {
        // Port 0 lets the service pick a free port.
        StandInService service = StandInService.start(0);
        // Opening and closing the stream is enough to make the request; the device name later
        // shows up as the "Tester-" prefix of the user name.
        new URL("http://127.0.0.1:" + service.getPort() + "/web/auth?sessionId=s1&device=Tester").openStream().close();
        return LantenixIde.start(service, project, "--set", "aminer-lantenix.sessionId=s1", "--set", "aminer-lantenix.lastPluginVersion=1.0.0");
    }

    @Test
    void startSignedInTakesTheUserFromTheService(@TempDir Path project) throws Exception {
        try (LantenixIde ide = startSignedIn(project)) {
            String out = ide.run("show");
            assertFalse(out.contains("\"Lantenix: not signed in\""), out);
            assertTrue(LantenixApplicationSettings.settings().userName.startsWith("Tester-"));
        }
    }

    @Test
    void logoutSignsTheSessionOut(@TempDir Path project) throws Exception {
        LantenixIde.write(project, "A.java", "class A {}\n");
        try (LantenixIde ide = startSignedIn(project)) {
            ide.run("open A.java");
            ide.run("toolwindow lantenixToolWindow");
            String host = LantenixApplicationSettings.settings().host;
            LantenixApplicationSettings.settings().host = "http://127.0.0.1:1";
            // With the host pointed at port 1, the logout action prints nothing and the sessionId
            // stays s1.
            assertEquals("", ide.run("action Lantenix.logoutLantenix"));
            assertEquals("s1", LantenixApplicationSettings.settings().sessionId);
            // Once the host is restored, logout reaches the service, resets the icon and page
            // session, and clears the user name.
            LantenixApplicationSettings.settings().host = host;
            ide.run("action Lantenix.logoutLantenix");
            String out = ide.run("show");
            assertTrue(ide.requests().contains("GET /api/code/oauth/logout"));
            assertTrue(out.contains("icon=icons/lantenix_notsignedin.svg") && out.contains("?sid=&") && out.contains("tab Translation"), out);
            assertEquals("", LantenixApplicationSettings.settings().userName);
        }
    }

    private static void assertSignedOutAtStart(Path project, String... args) {
        try (LantenixIde ide = LantenixIde.start(project, args)) {
            String out = ide.run("show");
            assertTrue(out.contains("\"Lantenix: not signed in\"") && out.contains("icon=icons/lantenix_notsignedin.svg") && !out.contains("IDE error"), out);
        }
    }

    @Test
    void aTokenTheServiceDoesNotKnowIsSignedOut(@TempDir Path project) {
        assertSignedOutAtStart(project, "--set", "aminer-lantenix.sessionId=unknown", "--set", "aminer-lantenix.lastPluginVersion=1.0.0");
    }

    @Test
    void anUnreachableServiceAtStartLeavesTheUserSignedOut(@TempDir Path project) throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a port that was free, so nothing answers
        // there when the IDE starts.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertSignedOutAtStart(project, "--set", "aminer-lantenix.sessionId=s1", "--set", "aminer-lantenix.lastPluginVersion=1.0.0",
                "--set", "aminer-lantenix.host=http://127.0.0.1:" + port);
    }
}
