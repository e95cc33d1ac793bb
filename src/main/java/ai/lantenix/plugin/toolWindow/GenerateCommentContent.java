/*
 * Builds the content panel for a tool window. It shows a centered notice when JCEF is unavailable,
 * and otherwise an embedded browser filling the panel. No page is loaded here, and the browser
 * object is kept only through its component.
 */
package ai.lantenix.plugin.toolWindow;

import com.intellij.ui.jcef.JBCefApp;
import com.intellij.ui.jcef.JBCefBrowser;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class GenerateCommentContent {
    private final JPanel content;
    /**
     * Without JCEF only the notice label is added; otherwise an empty browser fills the panel.
     */
    public GenerateCommentContent() {
        content = new JPanel(new BorderLayout());
        // The check comes first because a JBCefBrowser cannot be created without JCEF.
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
