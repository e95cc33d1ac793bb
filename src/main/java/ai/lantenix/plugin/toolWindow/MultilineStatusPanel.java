/*
 * Vertical status panel showing read-only, word-wrapped text that blends with its background,
 * followed by a fixed 5-pixel gap.
 */
package ai.lantenix.plugin.toolWindow;

import com.intellij.ui.SimpleTextAttributes;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jetbrains.annotations.Nullable;

public class MultilineStatusPanel extends JPanel {
    private JTextArea statusTextArea;

    public MultilineStatusPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        statusTextArea = new JTextArea();
        statusTextArea.setLineWrap(true);
        statusTextArea.setWrapStyleWord(true);
        statusTextArea.setEditable(false);
        // Non-opaque so the parent's background shows through, making the text area read like a
        // label.
        statusTextArea.setOpaque(false);
        add(statusTextArea);
        // A zero-width, 5-pixel-tall rigid spacer keeps a gap under the text in the vertical box
        // layout.
        add(Box.createRigidArea(new Dimension(0, 5)));
    }

    public void setStatusText(String text) {
        this.statusTextArea.setText(text);
    }

    public void setStatusText(String text, @Nullable SimpleTextAttributes attrs) {
        this.statusTextArea.setText(text);
    }

    public void clearStatusText() {
        this.statusTextArea.setText(null);
    }
}
