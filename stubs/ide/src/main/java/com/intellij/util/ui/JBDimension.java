// Stand-in for the IntelliJ Platform's JBDimension, written from the plugin's calls.
package com.intellij.util.ui;

import java.awt.Dimension;

public class JBDimension extends Dimension {
    public JBDimension(int width, int height) {
        super(width, height);
    }
}
