// Stand-in for the IntelliJ Platform's JCEF wrapper JBCefBrowser: records, renders nothing.
package com.intellij.ui.jcef;

import com.intellij.openapi.Disposable;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefLoadHandler;
import org.cef.network.CefRequest;

// Keeps the URL it loads, the JavaScript run in its page and its JS queries. After loadURL the page
// "loads" on the EDT: the client's load handlers get the usual events.
public class JBCefBrowser implements Disposable {
    private final JBCefClient client = new JBCefClient();
    private final JPanel component = new JPanel();
    private final CefBrowser cefBrowser = proxy(CefBrowser.class);
    private final CefFrame mainFrame = proxy(CefFrame.class);
    private final List<String> executedJavaScript = new CopyOnWriteArrayList<>();
    final List<JBCefJSQuery> queries = new CopyOnWriteArrayList<>();
    private volatile String url;

    public JBCefBrowser() {
        component.putClientProperty(JBCefBrowser.class, this);
    }

    public static JBCefBrowserBuilder createBuilder() {
        return new JBCefBrowserBuilder();
    }

    // A panel whose client property JBCefBrowser.class is this browser.
    public JComponent getComponent() {
        return component;
    }

    public JBCefClient getJBCefClient() {
        return client;
    }

    public CefBrowser getCefBrowser() {
        return cefBrowser;
    }

    public void loadURL(String url) {
        this.url = url;
        SwingUtilities.invokeLater(() -> {
            for (CefLoadHandler h : client.loadHandlers) h.onLoadingStateChange(cefBrowser, true, false, false);
            for (CefLoadHandler h : client.loadHandlers) h.onLoadStart(cefBrowser, mainFrame, CefRequest.TransitionType.TT_EXPLICIT);
            for (CefLoadHandler h : client.loadHandlers) h.onLoadEnd(cefBrowser, mainFrame, 200);
            for (CefLoadHandler h : client.loadHandlers) h.onLoadingStateChange(cefBrowser, false, false, false);
        });
    }

    // Nothing native to release: nothing is rendered.
    @Override
    public void dispose() {
    }

    // The JS queries in the order they were created.
    public List<JBCefJSQuery> standInQueries() {
        return List.copyOf(queries);
    }

    // All JavaScript run in the page so far, in order.
    public List<String> standInExecutedJavaScript() {
        return List.copyOf(executedJavaScript);
    }

    // The CefBrowser and its main CefFrame: URL, loadURL and executeJavaScript work, the rest answers defaults.
    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "getURL": return url;
                case "loadURL": loadURL((String) args[0]); return null;
                case "executeJavaScript": executedJavaScript.add((String) args[0]); return null;
                case "getMainFrame": case "getFocusedFrame": return mainFrame;
                case "isMain": case "isValid": return true;
                case "equals": return self == args[0];
                case "hashCode": return System.identityHashCode(self);
                case "toString": return type.getSimpleName() + "[" + url + "]";
                default: return defaultValue(method);
            }
        }));
    }

    private static Object defaultValue(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == double.class) return 0.0;
        return null;
    }
}
