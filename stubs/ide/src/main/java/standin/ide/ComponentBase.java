// The stand-in IDE's service container, shared by the application and the project.
package standin.ide;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.*;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract class ComponentBase extends UserDataHolderBase implements ComponentManager {
    final Bus bus;
    private final Map<String, String> services = new ConcurrentHashMap<>();
    private final Map<String, Object> instances = new ConcurrentHashMap<>();
    private final Map<String, Object> locks = new ConcurrentHashMap<>();
    volatile boolean disposed;

    ComponentBase(Bus parentBus) {
        bus = new Bus(parentBus);
    }

    void registerServices(PluginXml xml, String ep) {
        for (Map<String, String> s : xml.extensions(ep)) {
            String impl = s.get("serviceImplementation");
            services.put(s.getOrDefault("serviceInterface", impl), impl);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(@NotNull Class<T> serviceClass) {
        String key = serviceClass.getName();
        Object instance = instances.get(key);
        // A class not registered in plugin XML gives null here, even one marked as a light
        // service, which the platform would create.
        if (instance != null || !services.containsKey(key)) return (T) instance;
        synchronized (locks.computeIfAbsent(key, k -> new Object())) {
            instance = instances.get(key);
            if (instance == null && !disposed) {
                instance = create(Ide.loadClass(services.get(key)));
                instances.put(key, instance);
                if (instance instanceof Disposable) Disposer.register(this, (Disposable) instance);
            }
            return (T) instance;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getServiceIfCreated(@NotNull Class<T> serviceClass) {
        return (T) instances.get(serviceClass.getName());
    }

    Object create(Class<?> cls) {
        try {
            Object instance;
            try {
                Constructor<?> c = cls.getDeclaredConstructor();
                c.setAccessible(true);
                instance = c.newInstance();
            } catch (NoSuchMethodException e) {
                Constructor<?> c = cls.getDeclaredConstructor(com.intellij.openapi.project.Project.class);
                c.setAccessible(true);
                instance = c.newInstance(this);
            }
            if (instance instanceof PersistentStateComponent) loadState((PersistentStateComponent<?>) instance);
            return instance;
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void loadState(PersistentStateComponent component) throws ReflectiveOperationException {
        State state = component.getClass().getAnnotation(State.class);
        // State comes from Ide.settings by the @State name, not from the platform's XML storage
        // files.
        Map<String, String> values = state == null ? null : Ide.settings.get(state.name());
        if (values == null) {
            component.noStateLoaded();
            return;
        }
        Class<?> stateClass = stateClass(component.getClass());
        Constructor<?> c = stateClass.getDeclaredConstructor();
        c.setAccessible(true);
        Object bean = c.newInstance();
        for (Map.Entry<String, String> v : values.entrySet()) Ide.setProperty(bean, v.getKey(), v.getValue());
        component.loadState(bean);
    }

    private static Class<?> stateClass(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == PersistentStateComponent.class) {
                    return (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        throw new IllegalStateException("no state type in " + cls);
    }

    public @NotNull MessageBus getMessageBus() {
        return bus;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }
}
