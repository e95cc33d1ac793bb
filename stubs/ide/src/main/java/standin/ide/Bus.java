// Stand-in message bus: delivers at once on the caller's thread, to this bus and its child buses.
package standin.ide;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Bus implements MessageBus {
    private static final Logger LOG = Logger.getInstance(Bus.class);
    private final List<Bus> children = new CopyOnWriteArrayList<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final Map<Topic<?>, Object> publishers = new ConcurrentHashMap<>();

    Bus(Bus parent) {
        if (parent != null) parent.children.add(this);
    }

    void detachFrom(Bus parent) {
        parent.children.remove(this);
    }

    public @NotNull MessageBusConnection connect() {
        Connection c = new Connection();
        connections.add(c);
        return c;
    }

    public @NotNull MessageBusConnection connect(@NotNull Disposable parentDisposable) {
        MessageBusConnection c = connect();
        Disposer.register(parentDisposable, c);
        return c;
    }

    @SuppressWarnings("unchecked")
    public <L> @NotNull L syncPublisher(@NotNull Topic<L> topic) {
        return (L) publishers.computeIfAbsent(topic, t -> Proxy.newProxyInstance(topic.getListenerClass().getClassLoader(),
                new Class<?>[]{topic.getListenerClass()}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    deliver(topic, method, args);
                    return null;
                }));
    }

    private void deliver(Topic<?> topic, Method method, Object[] args) {
        for (Connection c : connections) {
            for (Object[] s : c.subscriptions) {
                if (s[0] != topic) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(s[1], args);
                } catch (InvocationTargetException e) {
                    LOG.error("Exception in a listener of " + topic, e.getCause());
                } catch (IllegalAccessException e) {
                    LOG.error(e);
                }
            }
        }
        // Always broadcasts down to child buses; the platform follows the topic's broadcast
        // direction, which can also be up or none.
        for (Bus child : children) child.deliver(topic, method, args);
    }

    private final class Connection implements MessageBusConnection {
        final List<Object[]> subscriptions = new CopyOnWriteArrayList<>();

        public <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler) {
            subscriptions.add(new Object[]{topic, handler});
        }

        public void dispose() {
            connections.remove(this);
        }
    }
}
