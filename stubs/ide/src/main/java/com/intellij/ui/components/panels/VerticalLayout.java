// Stand-in for the IntelliJ Platform's VerticalLayout, written from the plugin's calls.
package com.intellij.ui.components.panels;

import java.awt.GridLayout;

public class VerticalLayout extends GridLayout {
    public VerticalLayout(int gap) {
        super(0, 1, 0, gap);
    }
}
