// Stand-in for the IntelliJ Platform's JCEF wrapper JBCefClient: records, renders nothing.
package com.intellij.ui.jcef;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cef.browser.CefBrowser;
import org.cef.handler.CefLifeSpanHandler;
import org.cef.handler.CefLoadHandler;

// Life span handlers are kept but never called: their onAfterCreated needs the native CEF library.
public class JBCefClient {
    private final List<CefLifeSpanHandler> lifeSpanHandlers = new CopyOnWriteArrayList<>();
    final List<CefLoadHandler> loadHandlers = new CopyOnWriteArrayList<>();

    public JBCefClient addLifeSpanHandler(CefLifeSpanHandler handler, CefBrowser browser) {
        lifeSpanHandlers.add(handler);
        return this;
    }

    public JBCefClient addLoadHandler(CefLoadHandler handler, CefBrowser browser) {
        loadHandlers.add(handler);
        return this;
    }
}
