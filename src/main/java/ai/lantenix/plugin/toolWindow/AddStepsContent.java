/*
 * Builds the Swing panel for the add-steps view: a JCEF browser filling the panel, or a centered
 * notice when JCEF is unavailable.
 */
package ai.lantenix.plugin.toolWindow;

import com.intellij.ui.jcef.JBCefApp;
import com.intellij.ui.jcef.JBCefBrowser;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AddStepsContent {
    private final JPanel content;

    public AddStepsContent() {
        content = new JPanel(new BorderLayout());
        // The early return leaves the fallback label as the panel's only child, so no browser is
        // created where JCEF is unsupported.
        if (!JBCefApp.isSupported()) {
            JLabel label = new JLabel("Current ENV doesn't support JCEF", SwingConstants.CENTER);
            content.add(label);
            return;
        }
        JBCefBrowser jbCefBrowser = new JBCefBrowser();
        content.add(jbCefBrowser.getComponent(), BorderLayout.CENTER);
    }

    public JPanel getContent() {
        return content;
    }
}
