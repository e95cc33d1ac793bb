// Stand-in for the IntelliJ Platform's JCEF wrapper JBCefBrowserBuilder: records, renders nothing.
package com.intellij.ui.jcef;

public class JBCefBrowserBuilder {
    // Nothing is rendered, so the rendering mode changes nothing.
    public JBCefBrowserBuilder setOffScreenRendering(boolean offScreenRendering) {
        return this;
    }

    public JBCefBrowser createBrowser() {
        return new JBCefBrowser();
    }
}
