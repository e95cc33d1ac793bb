// Stand-in for the IntelliJ Platform's JBPanelWithEmptyText, written from the plugin's calls.
package com.intellij.ui.components;

import com.intellij.util.ui.ComponentWithEmptyText;
import com.intellij.util.ui.StatusText;
import org.jetbrains.annotations.NotNull;

import javax.swing.JPanel;
import java.awt.LayoutManager;

public class JBPanelWithEmptyText extends JPanel implements ComponentWithEmptyText {
    private final StatusText emptyText = new StatusText(this) {
        @Override
        protected boolean isStatusVisible() {
            // Counts every child, hidden ones too; the platform shows the text when no child is
            // visible.
            return getComponentCount() == 0;
        }
    };

    public JBPanelWithEmptyText() {
    }

    public JBPanelWithEmptyText(LayoutManager layout) {
        super(layout);
    }

    public @NotNull StatusText getEmptyText() {
        return emptyText;
    }
}
