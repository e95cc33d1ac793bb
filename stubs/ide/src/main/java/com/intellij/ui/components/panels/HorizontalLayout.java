// Stand-in for the IntelliJ Platform's HorizontalLayout, written from the plugin's calls.
package com.intellij.ui.components.panels;

import java.awt.FlowLayout;

public class HorizontalLayout extends FlowLayout {
    public HorizontalLayout(int gap) {
        super(LEFT, gap, 0);
    }
}
