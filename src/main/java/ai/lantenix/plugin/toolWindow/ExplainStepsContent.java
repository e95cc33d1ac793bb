/*
 * Builds the explain-steps panel: when JCEF is supported it embeds a browser pointed at a local
 * web app on port 3000, otherwise it shows a centered notice.
 */
package ai.lantenix.plugin.toolWindow;

import ai.lantenix.plugin.settings.LantenixApplicationSettings;

import com.intellij.ui.jcef.JBCefApp;
import com.intellij.ui.jcef.JBCefBrowser;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ExplainStepsContent {
    private final JPanel content;

    public ExplainStepsContent() {
        content = new JPanel(new BorderLayout());
        if (!JBCefApp.isSupported()) {
            JLabel label = new JLabel("Current ENV doesn't support JCEF", SwingConstants.CENTER);
            content.add(label);
            return;
        }
        JBCefBrowser jbCefBrowser = new JBCefBrowser();
        content.add(jbCefBrowser.getComponent(), BorderLayout.CENTER);
        String sessionId = LantenixApplicationSettings.settings().sessionId;
        // The application-wide session id from the settings is appended as the sid query
        // parameter; string concatenation turns a null id into the text null.
        jbCefBrowser.loadURL("http://localhost:3000/?sid=" + sessionId);
    }

    public JPanel getContent() {
        return content;
    }
}
