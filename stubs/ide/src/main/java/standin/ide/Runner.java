// The stand-in IDE's runner: loads the plugin from plugin.xml, opens a project folder, reads commands, prints what the IDE shows.
package standin.ide;

import com.intellij.ide.AppLifecycleListener;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.updateSettings.impl.UpdateChecker;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.StatusBarWidget;
import com.intellij.openapi.wm.StatusBarWidgetFactory;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.util.concurrency.AppExecutorUtil;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;

/**
 * Usage: {@code Runner PROJECT_DIR [--set NAME.FIELD=VALUE]... [--plugin-dir DIR] [--unit-test-mode] [--internal]
 * [--update-offer PLUGIN_ID=VERSION]... [--plugin-host URL]... [--hour-ms MS]},
 * then commands on stdin: open FILE, type TEXT, caret OFFSET, select START END, action ID, toolwindow ID, settings,
 * show, click N, set N TEXT, js N ARG, apply, wait MS, quit.
 */
public final class Runner implements AutoCloseable {
    private static final Logger LOG = Logger.getInstance(Runner.class);
    final IdeApplication app;
    final IdeProject project;
    /** The project frame's root component; data context lookups from it find the project. */
    final JPanel frame = new JPanel();
    private final Map<StatusBarWidget, StatusBarWidgetFactory> widgets = new LinkedHashMap<>();
    final List<String> toolWindowIds = new ArrayList<>();
    private List<Screen.Item> items = List.of();
    private int shownFrom;
    Configurable configurable;
    JComponent settingsComponent;
    private boolean closed;

    private Runner(Path projectDir) {
        app = IdeApplication.get();
        project = new IdeProject(app, projectDir);
        Ide.opened(project);
        app.subscribe(app.xml.projectListeners, project);
        app.bus.syncPublisher(ProjectManagerListener.TOPIC).projectOpened(project);
    }

    public static @NotNull Runner start(String @NotNull ... args) {
        Path dir = null;
        Ide.settings.clear();
        Ide.unitTestMode = Ide.internal = false;
        Ide.hourMs = 0;
        UpdateChecker.standInClearOffers();
        UpdateSettings.getInstance().getStoredPluginHosts().clear();
        Ide.pluginDir = Path.of(Files.isDirectory(Path.of("stubs")) ? "stubs" : "../stubs").toAbsolutePath().normalize();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--set" -> {
                    String option = args[++i];
                    int eq = option.indexOf('='), dot = option.lastIndexOf('.', eq);
                    Ide.settings.computeIfAbsent(option.substring(0, dot), k -> new LinkedHashMap<>()).put(option.substring(dot + 1, eq), option.substring(eq + 1));
                }
                case "--plugin-dir" -> Ide.pluginDir = Path.of(args[++i]).toAbsolutePath();
                case "--unit-test-mode" -> Ide.unitTestMode = true;
                case "--internal" -> Ide.internal = true;
                case "--update-offer" -> {
                    String[] offer = args[++i].split("=", 2);
                    UpdateChecker.standInOffer(offer[0], offer[1]);
                }
                case "--plugin-host" -> UpdateSettings.getInstance().getStoredPluginHosts().add(args[++i]);
                case "--hour-ms" -> Ide.hourMs = Long.parseLong(args[++i]);
                default -> {
                    if (args[i].startsWith("--") || dir != null) throw new IllegalArgumentException("unknown option " + args[i]);
                    dir = Path.of(args[i]);
                }
            }
        }
        if (dir == null || !Files.isDirectory(dir)) throw new IllegalArgumentException("no project folder given: " + dir);
        Ide.shown.clear();
        Ide.progress.clear();
        IdeApplication.reset();
        Runner runner = new Runner(dir);
        runner.open();
        return runner;
    }

    private void open() {
        onEdt(() -> {
            for (Map<String, String> attrs : app.xml.extensions("com.intellij.toolWindow")) {
                ToolWindowFactory factory = (ToolWindowFactory) app.extension(attrs);
                if (factory == null) continue;
                // Each factory that loads gets a tool window, whereas IntelliJ first asks the
                // factory's isApplicable and shouldBeAvailable.
                IdeToolWindow window = new IdeToolWindow(attrs.get("id"), project, factory);
                ToolWindowManager.getInstance(project).registerToolWindow(window);
                toolWindowIds.add(window.getId());
                IdeApplication.guarded(() -> factory.init(window));
            }
            for (Object o : app.extensions("com.intellij.statusBarWidgetFactory")) {
                StatusBarWidgetFactory factory = (StatusBarWidgetFactory) o;
                IdeApplication.guarded(() -> {
                    if (!factory.isAvailable(project)) return;
                    StatusBarWidget widget = factory.createWidget(project);
                    widgets.put(widget, factory);
                    statusBar().addWidget(widget);
                });
            }
            return null;
        });
        List<Future<?>> background = new ArrayList<>();
        for (Object o : app.extensions("com.intellij.postStartupActivity")) {
            StartupActivity activity = (StartupActivity) o;
            if (activity instanceof StartupActivity.Background) background.add(app.executeOnPooledThread(() -> activity.runActivity(project)));
            else edt(() -> IdeApplication.guarded(() -> activity.runActivity(project)));
        }
        for (Object o : app.extensions("com.intellij.backgroundPostStartupActivity")) {
            background.add(app.executeOnPooledThread(() -> ((StartupActivity) o).runActivity(project)));
        }
        for (Future<?> f : background) {
            try {
                f.get(30, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                System.err.println("standin: a startup activity is still running");
            } catch (InterruptedException | ExecutionException e) {
                // logged as an IDE error by the pooled thread
            }
        }
        onEdt(() -> null);
    }

    IdeStatusBar statusBar() {
        return (IdeStatusBar) WindowManager.getInstance().getStatusBar(project);
    }

    /** Runs one command and returns what it printed. */
    public synchronized @NotNull String run(@NotNull String command) {
        if (command.trim().startsWith("#")) return "";
        String[] words = command.stripLeading().split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        try {
            return switch (words[0].trim()) {
                case "" -> "";
                case "show" -> show();
                case "open" -> edt(() -> EditorSupport.open(project, Path.of(arg.trim())));
                case "type" -> edt(() -> EditorSupport.type(editor(), arg));
                case "caret" -> edt(() -> EditorSupport.moveCaret(editor(), Integer.parseInt(arg.trim())));
                case "select" -> {
                    String[] range = arg.trim().split("\\s+");
                    yield edt(() -> EditorSupport.select(editor(), Integer.parseInt(range[0]), Integer.parseInt(range[1])));
                }
                case "action" -> {
                    AnAction action = ActionManager.getInstance().getAction(arg.trim());
                    if (action == null) yield "no action " + arg.trim() + "\n";
                    yield Objects.requireNonNullElse(onEdt(() -> perform(action, Map.of())), "");
                }
                case "toolwindow" -> {
                    ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow(arg.trim());
                    if (window == null) yield "no tool window " + arg.trim() + "\n";
                    yield edt(window::show);
                }
                case "settings" -> edt(this::openSettings);
                case "apply" -> Objects.requireNonNullElse(onEdt(this::apply), "");
                case "click" -> {
                    Screen.Item item = item(arg);
                    if (item.click() == null) yield "item " + arg.trim() + " cannot be clicked\n";
                    yield item.direct() ? run(item.click()) : edt(item.click());
                }
                case "set" -> {
                    String[] nt = arg.split(" ", 2);
                    Screen.Item item = item(nt[0]);
                    if (item.set() == null) yield "item " + nt[0] + " cannot be set\n";
                    yield edt(() -> item.set().accept(nt.length > 1 ? unescape(nt[1]) : ""));
                }
                case "js" -> {
                    String[] na = arg.split(" ", 2);
                    Screen.Item item = item(na[0]);
                    if (item.js() == null) yield "item " + na[0] + " is no JS query\n";
                    String response = item.js().apply(na.length > 1 ? na[1] : "");
                    yield response == null ? "" : "response: " + response + "\n";
                }
                case "wait" -> {
                    Thread.sleep(Long.parseLong(arg.trim()));
                    yield Objects.requireNonNullElse(onEdt(() -> ""), "");
                }
                case "quit" -> {
                    close();
                    yield "";
                }
                default -> "unknown command: " + words[0] + "\n";
            };
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "interrupted\n";
        } catch (RuntimeException e) {
            return "failed: " + e + "\n";
        }
    }

    private static String run(Runnable r) {
        r.run();
        return "";
    }

    private Screen.Item item(String n) {
        int i = Integer.parseInt(n.trim());
        if (i < 1 || i > items.size()) throw new IllegalArgumentException("no item " + i + " in the last show");
        return items.get(i - 1);
    }

    private Editor editor() {
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (editor == null) throw new IllegalStateException("no open editor");
        return editor;
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            sb.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
        }
        return sb.toString();
    }

    private String show() {
        Screen screen = new Screen(this);
        int from = Ide.shown.size();
        String text = modalRunning() ? screen.print(shownFrom) : onEdt(() -> screen.print(shownFrom));
        // A modal progress blocked the EDT: the queued print still runs there later, so print into another Screen.
        Screen printed = text != null ? screen : new Screen(this);
        if (text == null) text = printed.print(shownFrom);
        shownFrom = from;
        items = printed.items;
        return text;
    }

    /** Updates the action with an event carrying the project, editor and file (plus {@code data}); performs it when enabled and visible. */
    String perform(AnAction action, Map<String, Object> data) {
        AnActionEvent event = AnActionEvent.createFromAnAction(action, "standin", Context.of(frame, data));
        try {
            action.update(event);
            if (!event.getPresentation().isEnabledAndVisible()) return "action " + action + " is disabled\n";
            action.actionPerformed(event);
        } catch (RuntimeException | LinkageError e) {
            LOG.error(String.valueOf(e), e);
        }
        return "";
    }

    private void openSettings() {
        if (configurable != null) return;
        for (Object o : app.extensions("com.intellij.applicationConfigurable")) {
            configurable = (Configurable) o;
            settingsComponent = configurable.createComponent();
            configurable.reset();
            return;
        }
        throw new IllegalStateException("no applicationConfigurable");
    }

    /** Like the settings dialog's OK: applies a modified page and closes it, unless the page reports an error. */
    private String apply() {
        if (configurable == null) return "no settings page open\n";
        String result = "settings not modified\n";
        if (configurable.isModified()) {
            try {
                configurable.apply();
                result = "settings applied\n";
            } catch (ConfigurationException e) {
                return "settings error: " + e.getMessage() + "\n";
            }
        }
        configurable.disposeUIResources();
        configurable = null;
        settingsComponent = null;
        return result;
    }

    private boolean modalRunning() {
        for (Object[] p : Ide.progress) if (((com.intellij.openapi.progress.Task) p[0]).isModal()) return true;
        return false;
    }

    private String edt(Runnable r) {
        return Objects.requireNonNullElse(onEdt(() -> {
            r.run();
            return "";
        }), "");
    }

    /** Runs on the EDT and waits; returns null (leaving it running) once a modal progress blocks the EDT. */
    private <T> T onEdt(Callable<T> c) {
        if (SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("the runner must not be driven from the EDT");
        CompletableFuture<T> f = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                f.complete(c.call());
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        while (true) {
            try {
                return f.get(20, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                if (modalRunning()) return null;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            } catch (ExecutionException e) {
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                throw new IllegalStateException(e.getCause());
            }
        }
    }

    @Override
    public synchronized void close() {
        if (closed) return;
        closed = true;
        onEdt(() -> {
            app.bus.syncPublisher(AppLifecycleListener.TOPIC).appWillBeClosed(false);
            app.bus.syncPublisher(ProjectManagerListener.TOPIC).projectClosing(project);
            EditorSupport.closeAll(project);
            widgets.forEach((widget, factory) -> factory.disposeWidget(widget));
            if (configurable != null) configurable.disposeUIResources();
            Disposer.dispose(project);
            Ide.closed(project);
            app.bus.syncPublisher(ProjectManagerListener.TOPIC).projectClosed(project);
            Disposer.dispose(app);
            return null;
        });
        ((ScheduledThreadPoolExecutor) AppExecutorUtil.getAppScheduledExecutorService()).getQueue().clear();
        IdeApplication.reset();
    }

    public static void main(String[] args) throws Exception {
        Runner runner = start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !runner.closed && (line = in.readLine()) != null; ) {
            System.out.print(runner.run(line));
            System.out.flush();
        }
        runner.close();
        System.exit(0);
    }
}
