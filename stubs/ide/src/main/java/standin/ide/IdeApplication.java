// The stand-in IDE's application: services, extensions, actions, EDT and pooled threads.
package standin.ide;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.diagnostic.Logger;
import org.jetbrains.annotations.NotNull;

import javax.swing.SwingUtilities;
import java.nio.file.Path;
import java.lang.reflect.InvocationTargetException;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

public final class IdeApplication extends ComponentBase implements Application {
    private static final Logger LOG = Logger.getInstance(IdeApplication.class);
    private static volatile IdeApplication instance;
    final PluginXml xml;
    final IdeActions actions = new IdeActions(this);
    private final ExecutorService pool;
    private final Map<Map<String, String>, Object> extensionInstances = new ConcurrentHashMap<>();

    private IdeApplication() {
        super(null);
        System.setProperty("java.awt.headless", "true");
        xml = PluginXml.load(Ide.loader());
        registerServices(xml, "com.intellij.applicationService");
        AtomicInteger n = new AtomicInteger();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApplicationImpl pooled thread " + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }

    /** The descriptor of the plugin in plugin.xml; its path is the runner's --plugin-dir. */
    public @NotNull IdeaPluginDescriptor plugin() {
        return new IdeaPluginDescriptor() {
            public @NotNull PluginId getPluginId() { return PluginId.getId(xml.id); }

            public boolean isEnabled() { return true; }

            public String getVersion() { return xml.version; }

            public @NotNull Path getPluginPath() { return Ide.pluginDir; }
        };
    }

    public static @NotNull IdeApplication get() {
        IdeApplication app = instance;
        if (app != null) return app;
        synchronized (IdeApplication.class) {
            if (instance == null) {
                instance = new IdeApplication();
                instance.subscribe(instance.xml.appListeners, instance);
            }
            return instance;
        }
    }

    static synchronized void reset() {
        instance = null;
    }

    void subscribe(List<Map<String, String>> listeners, ComponentBase owner) {
        for (Map<String, String> l : listeners) {
            try {
                Class<?> topicClass = Ide.loadClass(l.get("topic"));
                Object handler = owner.create(Ide.loadClass(l.get("class")));
                subscribeRaw(owner, topicClass, handler);
            } catch (RuntimeException | LinkageError e) {
                System.err.println("standin: listener " + l.get("class") + " skipped: " + e);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribeRaw(ComponentBase owner, Class<?> topicClass, Object handler) {
        owner.bus.connect(owner).subscribe(Ide.topicOf(topicClass), handler);
    }

    /** Instances of the classes registered under an extension point, each created once; classes that fail to load are skipped. */
    public List<Object> extensions(String ep) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> attrs : xml.extensions(ep)) {
            Object o = extension(attrs);
            if (o != null) list.add(o);
        }
        return list;
    }

    Object extension(Map<String, String> attrs) {
        synchronized (attrs) {
            Object o = extensionInstances.get(attrs);
            if (o == null) {
                String cls = attrs.getOrDefault("implementation", attrs.getOrDefault("instance", attrs.getOrDefault("implementationClass", attrs.get("factoryClass"))));
                o = attrs;
                try {
                    o = create(Ide.loadClass(cls));
                } catch (RuntimeException | LinkageError e) {
                    System.err.println("standin: extension " + cls + " skipped: " + e);
                }
                extensionInstances.put(attrs, o);
            }
            return o == attrs ? null : o;
        }
    }

    public void invokeLater(@NotNull Runnable runnable) {
        SwingUtilities.invokeLater(() -> guarded(runnable));
    }

    public void invokeAndWait(@NotNull Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(() -> guarded(runnable));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    static void guarded(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable t) {
            LOG.error(String.valueOf(t), t);
        }
    }

    public @NotNull Future<?> executeOnPooledThread(@NotNull Runnable action) {
        return pool.submit(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                LOG.error(String.valueOf(t), t);
                throw t;
            }
        });
    }

    /**
     * The action runs at once on the calling thread with no lock, unlike IntelliJ, which takes the
     * read lock around it.
     */
    public void runReadAction(@NotNull Runnable action) {
        action.run();
    }

    /**
     * The action runs at once on any thread with no lock, whereas IntelliJ requires the EDT and
     * takes the write lock.
     */
    public void runWriteAction(@NotNull Runnable action) {
        action.run();
    }

    public boolean isUnitTestMode() {
        return Ide.unitTestMode;
    }

    /**
     * The value comes from the runner's --internal option, while IntelliJ reads the
     * idea.is.internal system property.
     */
    public boolean isInternal() {
        return Ide.internal;
    }

    @Override
    public void dispose() {
        super.dispose();
        pool.shutdownNow();
    }
}
