// Stand-in for the IntelliJ Platform's JCEF wrapper JBCefClient: records, renders nothing.
package com.intellij.ui.jcef;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cef.browser.CefBrowser;
import org.cef.handler.CefLifeSpanHandler;
import org.cef.handler.CefLoadHandler;

// Life span handlers are dropped, never called: their onAfterCreated needs the native CEF library.
public class JBCefClient {
    final List<CefLoadHandler> loadHandlers = new CopyOnWriteArrayList<>();

    public JBCefClient addLifeSpanHandler(CefLifeSpanHandler handler, CefBrowser browser) {
        return this;
    }

    public JBCefClient addLoadHandler(CefLoadHandler handler, CefBrowser browser) {
        loadHandlers.add(handler);
        return this;
    }
}
