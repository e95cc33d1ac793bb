// Stand-in for the IntelliJ Platform's JCEF wrapper JBCefJSQuery: records, renders nothing.
package com.intellij.ui.jcef;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

// A JS-to-Java call: inject() gives the page's call of the function; the runner calls the handlers as the page would.
public class JBCefJSQuery {
    private static final AtomicInteger counter = new AtomicInteger();
    private final String funcName = "__jsQuery" + counter.incrementAndGet();
    private final List<Function<? super String, ? extends Response>> handlers = new CopyOnWriteArrayList<>();

    public static JBCefJSQuery create(JBCefBrowser browser) {
        JBCefJSQuery query = new JBCefJSQuery();
        browser.queries.add(query);
        return query;
    }

    public void addHandler(Function<? super String, ? extends Response> handler) {
        handlers.add(handler);
    }

    public String inject(@Nullable String queryResult) {
        return "window." + funcName + "(" + (queryResult == null ? "''" : queryResult) + ");";
    }

    public String inject(@Nullable String queryResult, String onSuccessCallback, String onFailureCallback) {
        return "window." + funcName + "(" + (queryResult == null ? "''" : queryResult) + ", " + onSuccessCallback + ", " + onFailureCallback + ");";
    }

    public String getFuncName() {
        return funcName;
    }

    // Runs the handlers in order until one answers, on the calling thread as CEF does; returns that answer's text, or null.
    public @Nullable String standInCall(String request) {
        for (Function<? super String, ? extends Response> handler : handlers) {
            Response response = handler.apply(request);
            if (response != null) return response.getResponse();
        }
        return null;
    }

    public static class Response {
        private final @Nullable String response;

        public Response(@Nullable String response) {
            this.response = response;
        }

        public @Nullable String getResponse() {
            return response;
        }
    }
}
