// Stand-in for the IntelliJ Platform's AnimatedIcon, written from the plugin's calls.
package com.intellij.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public class AnimatedIcon implements Icon {
    public void paintIcon(Component c, Graphics g, int x, int y) { }

    public int getIconWidth() { return 16; }

    public int getIconHeight() { return 16; }

    public static class Default extends AnimatedIcon {
        @Override
        public String toString() { return "animated"; }
    }
}
