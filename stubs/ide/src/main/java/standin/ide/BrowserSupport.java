// Stand-in IDE: what the runner reads from (and does to) the JCEF browsers the plugin created.
package standin.ide;

import com.intellij.ui.jcef.JBCefBrowser;

import java.awt.Component;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public final class BrowserSupport {
    private static final Map<JBCefBrowser, Integer> eventsSeen = new WeakHashMap<>();
    private static final Pattern ASSIGNMENT = Pattern.compile("window\\.([\\w$.]+)\\s*=");

    // The browser whose getComponent() this is, or null.
    public static @Nullable JBCefBrowser browserOf(Component component) {
        return component instanceof JComponent ? (JBCefBrowser) ((JComponent) component).getClientProperty(JBCefBrowser.class) : null;
    }

    // The page-side name of query i: the last "window.NAME =" before the query's call in the executed
    // JavaScript (e.g. "getJavaSelection"), or null while the page has not been given it.
    public static @Nullable String queryName(JBCefBrowser browser, int i) {
        String call = "window." + browser.standInQueries().get(i).getFuncName() + "(";
        for (String script : browser.standInExecutedJavaScript()) {
            int at = script.indexOf(call);
            if (at < 0) continue;
            Matcher m = ASSIGNMENT.matcher(script.substring(0, at));
            String name = null;
            while (m.find()) name = m.group(1);
            if (name != null) return name;
        }
        return null;
    }

    // The events (window.dispatchEvent scripts) pushed to the page since the last call.
    public static synchronized List<String> takeEvents(JBCefBrowser browser) {
        List<String> all = browser.standInExecutedJavaScript();
        int from = eventsSeen.getOrDefault(browser, 0);
        eventsSeen.put(browser, all.size());
        return all.subList(from, all.size()).stream().filter(s -> s.startsWith("window.dispatchEvent(")).toList();
    }
}
