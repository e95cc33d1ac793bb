// The stand-in IDE's screen as text: what `show` prints, with every clickable or settable item numbered.
package standin.ide;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.ErrorReportSubmitter;
import com.intellij.openapi.diagnostic.IdeaLoggingEvent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.StatusBarWidget;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.content.Content;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefJSQuery;
import com.intellij.util.ui.ComponentWithEmptyText;
import com.intellij.util.ui.PresentableEnum;
import com.intellij.util.ui.StatusText;

import javax.swing.*;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Screen {
    private static final Pattern LINK = Pattern.compile("<a\\s+href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** A numbered item: clicked on the EDT, or at once when {@code direct} (e.g. Cancel while a modal progress blocks the EDT). */
    record Item(Runnable click, java.util.function.Consumer<String> set, Function<String, String> js, boolean direct) { }

    private final Runner runner;
    private final StringBuilder out = new StringBuilder();
    final List<Item> items = new ArrayList<>();

    Screen(Runner runner) {
        this.runner = runner;
    }

    private int item(Item item) {
        items.add(item);
        return items.size();
    }

    private int clickable(Runnable click) {
        return item(new Item(click, null, null, false));
    }

    private void line(String text) {
        out.append(text).append('\n');
    }

    private void section(String title) {
        line("== " + title);
    }

    String print(int shownFrom) {
        editor();
        statusBar();
        shown(shownFrom);
        toolWindows();
        settings();
        return out.toString();
    }

    private void editor() {
        Editor editor = FileEditorManager.getInstance(runner.project).getSelectedTextEditor();
        if (editor == null) return;
        VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
        section("editor " + (file == null ? "" : file.getName()));
        out.append(EditorSupport.render(editor));
        if (out.charAt(out.length() - 1) != '\n') out.append('\n');
    }

    private void statusBar() {
        section("status bar");
        IdeStatusBar bar = runner.statusBar();
        for (String id : bar.order) {
            StatusBarWidget widget = bar.getWidget(id);
            StatusBarWidget.WidgetPresentation p = widget == null ? null : widget.getPresentation();
            if (p == null || bar.painted(id) == null) continue;
            StringBuilder sb = new StringBuilder("widget " + id + ":" + bar.painted(id));
            if (p.getClickConsumer() != null) {
                JLabel source = new JLabel();
                // The click reaches the widget as a fresh MouseEvent at 0,0 whose source is a new,
                // unattached JLabel. In the IDE, the status bar instead passes on the mouse event
                // from the component that was actually clicked.
                sb.insert(0, "[" + clickable(() -> p.getClickConsumer().consume(new MouseEvent(source, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 1, false))) + "] ");
            }
            line(sb.toString());
        }
        if (bar.getInfo() != null && !bar.getInfo().isEmpty()) line("info: " + bar.getInfo());
        for (Object[] running : Ide.progress) {
            Task task = (Task) running[0];
            ProgressIndicator indicator = (ProgressIndicator) running[1];
            String text = indicator.getText2() == null ? "" : indicator.getText2();
            String cancel = task.isCancellable() ? " [" + item(new Item(indicator::cancel, null, null, true)) + "] Cancel" : "";
            line((task.isModal() ? "progress dialog: " : "background task: ") + task.getTitle() + (text.isEmpty() ? "" : " - " + text) + cancel
                    + (indicator.isCanceled() ? " (canceled)" : ""));
        }
    }

    /** A widget as the status bar paints it. */
    static String paint(StatusBarWidget.WidgetPresentation p) {
        StringBuilder sb = new StringBuilder();
        if (p instanceof StatusBarWidget.IconPresentation) sb.append(" icon=").append(((StatusBarWidget.IconPresentation) p).getIcon());
        if (p instanceof StatusBarWidget.TextPresentation) sb.append(" text=").append(((StatusBarWidget.TextPresentation) p).getText());
        if (p instanceof StatusBarWidget.MultipleTextValuesPresentation) {
            StatusBarWidget.MultipleTextValuesPresentation m = (StatusBarWidget.MultipleTextValuesPresentation) p;
            sb.append(" value=").append(m.getSelectedValue()).append(m.getIcon() == null ? "" : " icon=" + m.getIcon());
        }
        if (p.getTooltipText() != null) sb.append(" tooltip=\"").append(p.getTooltipText()).append('"');
        return sb.toString();
    }

    private static String name(AnAction action) {
        String text = action.getTemplatePresentation().getText();
        return text != null ? text : action.getClass().getSimpleName();
    }

    private void shown(int from) {
        for (int i = from; i < Ide.shown.size(); i++) {
            Object o = Ide.shown.get(i);
            if (o instanceof Object[]) notification((Notification) ((Object[]) o)[0]);
            else if (o instanceof Ide.IdeError) error((Ide.IdeError) o);
            else if (o instanceof String s && s.matches("browser: https?://.*") && local(s.substring(9))) line("[" + item(new Item(() -> visit(s.substring(9)), null, null, true)) + "] " + s);
            else line(String.valueOf(o));
        }
    }

    /** Only URLs on this machine may be visited: a click never leaves it. */
    private static boolean local(String url) {
        try {
            String host = new URI(url).getHost();
            return "127.0.0.1".equals(host) || "localhost".equals(host);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /** The system browser visits an opened local URL: a real GET, redirects not followed; its status is shown. */
    private static void visit(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            Ide.shownLine("browser visited " + url + ": HTTP " + c.getResponseCode());
            c.disconnect();
        } catch (IOException e) {
            Ide.shownLine("browser could not visit " + url + ": " + e);
        }
    }

    private void notification(Notification n) {
        line("notification " + n.getType() + " [" + n.getGroupId() + "] \"" + n.getTitle() + "\": " + html(n.getContent()) + (n.isExpired() ? " (expired)" : ""));
        Matcher m = LINK.matcher(n.getContent());
        while (m.find()) {
            String href = m.group(1);
            NotificationListener listener = n.getListener();
            if (listener != null) {
                line("  [" + clickable(() -> listener.hyperlinkUpdate(n, new HyperlinkEvent(n, HyperlinkEvent.EventType.ACTIVATED, null, href))) + "] link " + html(m.group(2)) + ": " + href);
            }
        }
        for (AnAction action : n.getActions()) {
            line("  [" + clickable(() -> runner.perform(action, java.util.Map.of(Notification.KEY.getName(), n))) + "] " + name(action));
        }
    }

    private void error(Ide.IdeError error) {
        Throwable t = error.event.getThrowable();
        line("IDE error: " + error.event.getMessage() + (t == null || String.valueOf(t).equals(error.event.getMessage()) ? "" : " [" + t + "]"));
        for (Object o : runner.app.extensions("com.intellij.errorHandler")) {
            ErrorReportSubmitter submitter = (ErrorReportSubmitter) o;
            line("  [" + clickable(() -> submitter.submit(new IdeaLoggingEvent[]{error.event}, null, runner.frame,
                    info -> Ide.shownLine("error report: " + info.getStatus()))) + "] " + submitter.getReportActionText());
        }
    }

    private void toolWindows() {
        ToolWindowManager manager = ToolWindowManager.getInstance(runner.project);
        for (String id : runner.toolWindowIds) {
            IdeToolWindow window = (IdeToolWindow) manager.getToolWindow(id);
            if (window == null || !window.isVisible()) continue;
            section("tool window " + id);
            for (AnAction action : window.getTitleActions()) {
                line("[" + clickable(() -> runner.perform(action, java.util.Map.of())) + "] title action " + name(action));
            }
            Content selected = window.getContentManager().getSelectedContent();
            for (Content c : window.getContentManager().getContentsList()) {
                line((c == selected ? "* " : "  ") + "[" + clickable(() -> window.getContentManager().setSelectedContent(c)) + "] tab " + c.getDisplayName());
            }
            emptyText(window.getEmptyText());
            if (selected != null && selected.getComponent() != null) component(selected.getComponent());
        }
    }

    private void settings() {
        Configurable configurable = runner.configurable;
        if (configurable == null) return;
        section("settings " + configurable.getDisplayName());
        if (runner.settingsComponent != null) component(runner.settingsComponent);
    }

    private void emptyText(StatusText text) {
        if (text == null) return;
        for (List<StatusText.Fragment> fragments : text.getShownLines()) {
            StringBuilder sb = new StringBuilder("empty text:");
            for (StatusText.Fragment f : fragments) {
                if (f.listener() == null) sb.append(' ').append(f.text());
                else sb.append(" [").append(clickable(() -> f.listener().actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, f.text())))).append("] link ").append(f.text());
            }
            line(sb.toString());
        }
    }

    private void component(Component c) {
        if (!c.isVisible()) return;
        JBCefBrowser browser = BrowserSupport.browserOf(c);
        if (browser != null) {
            line("browser: " + browser.getCefBrowser().getURL());
            for (String event : BrowserSupport.takeEvents(browser)) line("page event: " + event);
            for (int i = 0; i < browser.standInQueries().size(); i++) {
                JBCefJSQuery query = browser.standInQueries().get(i);
                line("[" + item(new Item(null, null, query::standInCall, true)) + "] js query " + BrowserSupport.queryName(browser, i));
            }
            return;
        }
        if (c instanceof EditorTextField) {
            line("editor field: " + ((EditorTextField) c).getText());
            return;
        }
        if (c instanceof ComponentWithEmptyText) emptyText(((ComponentWithEmptyText) c).getEmptyText());
        if (c instanceof JLabel) {
            String text = html(((JLabel) c).getText());
            if (!text.isEmpty() || ((JLabel) c).getIcon() != null) line("label: " + text + (((JLabel) c).getIcon() == null ? "" : " icon=" + ((JLabel) c).getIcon()));
        } else if (c instanceof JTextComponent) {
            JTextComponent field = (JTextComponent) c;
            String text;
            try {
                text = field.getDocument().getText(0, field.getDocument().getLength());
            } catch (BadLocationException e) {
                text = field.getText();
            }
            if (field.isEditable() && field.isEnabled()) line("[" + item(new Item(null, field::setText, null, false)) + "] field: " + text);
            else line("text: " + text);
        } else if (c instanceof JComboBox) {
            combo((JComboBox<?>) c);
        } else if (c instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) c;
            String text = html(b.getText());
            if (text.isEmpty()) text = b.getToolTipText() != null ? b.getToolTipText() : String.valueOf(b.getIcon());
            String kind = b instanceof JCheckBox || b instanceof JRadioButton ? (b.isSelected() ? "[x] " : "[ ] ") : "button ";
            line("[" + clickable(b::doClick) + "] " + kind + text + (b.isEnabled() ? "" : " (disabled)"));
        } else if (c instanceof JScrollPane) {
            Component view = ((JScrollPane) c).getViewport().getView();
            if (view != null) component(view);
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) component(child);
        }
    }

    private void combo(JComboBox<?> combo) {
        List<String> options = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) options.add(text(combo.getItemAt(i)));
        int n = item(new Item(null, value -> {
            int index = options.indexOf(value);
            if (index >= 0) combo.setSelectedIndex(index);
            else if (combo.isEditable()) combo.setSelectedItem(value);
            else throw new IllegalArgumentException("no option " + value);
        }, null, false));
        line("[" + n + "] combo: " + text(combo.getSelectedItem()) + " (" + String.join(" | ", options) + ")" + (combo.isEnabled() ? "" : " (disabled)"));
    }

    private static String text(Object o) {
        return o instanceof PresentableEnum ? ((PresentableEnum) o).getPresentableText() : String.valueOf(o);
    }

    /** HTML as one line of plain text. */
    static String html(String s) {
        if (s == null) return "";
        // Only tags, line breaks and the four entities shown are handled, so any other entity,
        // such as a numeric character reference, stays in the text as written. Swing's HTML
        // rendering of a JLabel decodes those as well.
        return s.replaceAll("(?i)<br\\s*/?>|<p>", " ").replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }
}
