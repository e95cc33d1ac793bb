// Stand-in for the IntelliJ Platform's JCEF wrapper JBCefApp: records, renders nothing.
package com.intellij.ui.jcef;

public final class JBCefApp {
    public static boolean isSupported() {
        return true;
    }
}
