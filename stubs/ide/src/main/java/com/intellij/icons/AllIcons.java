// Stand-in for the IntelliJ Platform's AllIcons, written from the plugin's calls.
package com.intellij.icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public final class AllIcons {
    public static final class Actions {
        public static final Icon Refresh = IconLoader.getIcon("/actions/refresh.svg", AllIcons.class);
    }
}
