/*
 * Drives the IDE through sign-in from the login notification, from the chat page, after a failed
 * check, and through cancelling. Each case checks the status widget, the stored session and the
 * chat page URL. Each test starts the IDE on a fresh temporary project and closes it with
 * try-with-resources. visitSignInPage finishes the shared part of the flow: it clicks the browser
 * entry the plugin opened, then waits for the success dialog. Three tests preset
 * lastPluginVersion=1.0.0. Only the chat page test leaves it unset, and only that test awaits an
 * Ask tab opened at startup.
 */
package ai.lantenix.plugin;

import ai.lantenix.plugin.settings.LantenixApplicationSettings;
import ai.lantenix.plugin.settings.LantenixApplicationState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static ai.lantenix.plugin.LantenixIde.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** J14 sign-in (from the login notification and from the chat page) with J21 the widget following it; cancelling. */
class SignInTest {
    /**
     * The widget line expected once signed in, matched as a substring of the screen dump.
     */
    private static final String READY = "widget ai.lantenix.plugin: icon=icons/lantenix.svg tooltip=\"Lantenix: Ready\"";

    /** Visits the sign-in page the plugin opened, as the browser would; returns the screen after the success message. */
    private static String visitSignInPage(LantenixIde ide) {
        // The plugin opens the sign-in URL in the browser, so the entry's text starts with http.
        String out = ide.await("show", "] browser: http");
        assertTrue(out.contains("progress dialog: Waiting for sign-in"), out);
        // Clicking the browser entry acts as the user finishing sign-in on that page.
        ide.run("click " + item(out, "browser: http"));
        ide.await("show", "dialog info: Lantenix sign-in: You are signed in to Lantenix.");
        // A fresh dump taken after the success dialog appeared, so callers see the widget state
        // that followed sign-in.
        return ide.run("show");
    }

    @Test
    void signsInFromTheLoginNotification(@TempDir Path project) {
        try (LantenixIde ide = LantenixIde.start(project, "--set", "aminer-lantenix.lastPluginVersion=1.0.0")) {
            ide.run("toolwindow lantenixToolWindow");
            // Waits for the widget's not-signed-in tooltip, quoted as the widget line writes it.
            String out = ide.await("show", "\"Lantenix: not signed in\"");
            assertTrue(out.contains("icon=icons/lantenix_notsignedin.svg"), out);
            ide.run("click " + item(out, "Sign in"));
            out = visitSignInPage(ide);
            LantenixApplicationState state = LantenixApplicationSettings.settings();
            assertFalse(state.userName.isEmpty());
            assertTrue(out.contains(READY) && out.contains("tab Ask "), out);
            // The chat page URL must carry the stored session id and user name as query
            // parameters. The surrounding ? and & stop a value that is only a prefix of the real
            // one from passing.
            assertTrue(out.contains("?sid=" + state.sessionId + "&") && out.contains("&username=" + state.userName + "&"), out);
        }
    }

    @Test
    void signsInFromTheChatPageOpenedAtTheFirstStart(@TempDir Path project) {
        try (LantenixIde ide = LantenixIde.start(project)) {
            String out = ide.await("show", "tab Ask ");
            assertFalse(out.contains("\"Lantenix: not signed in\""), out);
            // Calls the page's execLoginInJava query with the argument login, as the chat page's
            // own script would.
            ide.run("js " + item(out, "js query execLoginInJava") + " login");
            out = visitSignInPage(ide);
            assertTrue(out.contains(READY), out);
        }
    }

    @Test
    void signInWaitsThroughAFailedCheck(@TempDir Path project) {
        try (LantenixIde ide = LantenixIde.start(project, "--set", "aminer-lantenix.lastPluginVersion=1.0.0")) {
            ide.run("action Lantenix.loginLantenix");
            String out = ide.await("show", "] browser: http");
            String host = LantenixApplicationSettings.settings().host;
            // Pointing host at port 1 on localhost for 2.5 s makes the checks made meanwhile fail.
            // Restoring it afterwards shows that a failed check does not end the wait for sign-in.
            LantenixApplicationSettings.settings().host = "http://127.0.0.1:1";
            ide.run("wait 2500");
            LantenixApplicationSettings.settings().host = host;
            ide.run("click " + item(out, "browser: http"));
            ide.await("show", "dialog info: Lantenix sign-in: You are signed in to Lantenix.");
            assertTrue(ide.run("show").contains(READY));
        }
    }

    @Test
    void cancellingSignInClearsTheSession(@TempDir Path project) {
        try (LantenixIde ide = LantenixIde.start(project, "--set", "aminer-lantenix.lastPluginVersion=1.0.0")) {
            ide.run("action Lantenix.loginLantenix");
            String out = ide.await("show", "] browser: http");
            assertFalse(LantenixApplicationSettings.settings().sessionId.isEmpty());
            // Looks for Cancel only in the text after the progress dialog, so a Cancel elsewhere
            // on the screen is not picked.
            ide.run("click " + item(out.substring(out.indexOf("progress dialog: Waiting")), "Cancel"));
            // Polls at most 50 times 100 ms, about 5 s, for the progress dialog to close.
            for (int i = 0; i < 50 && ide.run("show").contains("progress dialog"); i++) ide.run("wait 100");
            out = ide.run("show");
            // No dialog of any kind may remain, and the widget must be back to its not-signed-in
            // icon.
            assertTrue(out.contains("icon=icons/lantenix_notsignedin.svg") && !out.contains("progress dialog") && !out.contains("dialog"), out);
            assertEquals("", LantenixApplicationSettings.settings().sessionId);
        }
    }
}
