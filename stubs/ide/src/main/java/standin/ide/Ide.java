// The stand-in IDE's shared state: options, open projects, and what the IDE has shown (kept for the runner).
package standin.ide;

import com.intellij.diagnostic.AbstractMessage;
import com.intellij.notification.Notification;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.IdeaLoggingEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.messages.Topic;
import com.intellij.util.xmlb.Converter;
import com.intellij.util.xmlb.annotations.OptionTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Ide {
    static final Map<String, Map<String, String>> settings = new LinkedHashMap<>();
    static boolean unitTestMode, internal;
    /** How long an hour of the app scheduler lasts in milliseconds (runner option --hour-ms), 0 for a real hour. */
    public static long hourMs;
    static Path pluginDir;
    private static final List<Project> projects = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, Topic<?>> topics = new HashMap<>();
    /** What the IDE has shown, in order: notifications, dialogs, opened URLs, IDE errors. */
    static final List<Object> shown = new CopyOnWriteArrayList<>();

    public static List<Project> openProjects() {
        return projects;
    }

    static void opened(Project p) {
        projects.add(p);
    }

    static void closed(Project p) {
        projects.remove(p);
    }

    /** The plugin is on the stand-in's own class path, as it is compiled against it. */
    static ClassLoader loader() {
        return Ide.class.getClassLoader();
    }

    static Class<?> loadClass(String name) {
        try {
            return Class.forName(name, true, loader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("class not found: " + name);
        }
    }

    /** The topic held by a static field of the listener interface. */
    @SuppressWarnings("rawtypes")
    static synchronized Topic topicOf(Class<?> listener) {
        return topics.computeIfAbsent(listener, c -> {
            for (Field f : c.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == Topic.class) {
                    try {
                        Topic t = (Topic) f.get(null);
                        if (t.getListenerClass() == c) return t;
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
            throw new IllegalStateException("no static Topic in " + c.getName());
        });
    }

    /** A part of the IDE kept once per project (tool windows, status bar...). */
    public static synchronized <T> T perProject(@NotNull Project project, @NotNull Key<T> key, @NotNull Function<Project, T> create) {
        T value = project.getUserData(key);
        if (value == null) project.putUserData(key, value = create.apply(project));
        return value;
    }

    /** Sets a public field or setter of a bean from text. */
    static void setProperty(Object bean, String name, String text) throws ReflectiveOperationException {
        try {
            Field f = bean.getClass().getField(name);
            OptionTag tag = f.getAnnotation(OptionTag.class);
            if (tag != null && tag.converter() != Converter.class) {
                var converter = tag.converter().getDeclaredConstructor();
                converter.setAccessible(true);
                f.set(bean, converter.newInstance().fromString(text));
            } else {
                f.set(bean, convert(f.getType(), text));
            }
        } catch (NoSuchFieldException e) {
            String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method m : bean.getClass().getMethods()) {
                if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                    m.invoke(bean, convert(m.getParameterTypes()[0], text));
                    return;
                }
            }
            throw e;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Class<?> type, String text) {
        if (type == String.class) return text;
        if (type == int.class || type == Integer.class) return Integer.valueOf(text);
        if (type == long.class || type == Long.class) return Long.valueOf(text);
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text);
        if (type == double.class || type == Double.class) return Double.valueOf(text);
        if (type == float.class || type == Float.class) return Float.valueOf(text);
        if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, text);
        throw new IllegalArgumentException("cannot set a " + type.getName() + " from text");
    }

    /** An error the IDE shows with its red balloon (logged errors and exceptions from actions). */
    static final class IdeError {
        final IdeaLoggingEvent event;

        IdeError(String message, @Nullable Throwable t, Attachment[] attachments) {
            Throwable thrown = t != null ? t : new Throwable(message);
            event = new IdeaLoggingEvent(message, thrown, new AbstractMessage() {
                public @NotNull Throwable getThrowable() { return thrown; }

                public @NotNull List<Attachment> getIncludedAttachments() { return List.of(attachments); }
            });
        }
    }

    /** Running progress tasks: {Task, ProgressIndicator}. */
    static final List<Object[]> progress = new CopyOnWriteArrayList<>();

    public static void progressStarted(Object[] taskAndIndicator) {
        progress.add(taskAndIndicator);
    }

    public static void progressEnded(Object[] taskAndIndicator) {
        progress.remove(taskAndIndicator);
    }

    public static void logError(String message, @Nullable Throwable t, Attachment... attachments) {
        shown.add(new IdeError(message, t, attachments));
    }

    public static void notified(@NotNull Notification n, @Nullable Project project) {
        shown.add(new Object[]{n, project});
    }

    /** A message dialog: kind (info, error, ...), title and message. */
    public static void dialog(@NotNull String kind, @Nullable String title, @Nullable String message) {
        shown.add("dialog " + kind + ": " + title + ": " + message);
    }

    public static void browsed(@NotNull String url) {
        shown.add("browser: " + url);
    }

    /** Anything else the IDE shows, as one line (e.g. a diff window). */
    public static void shownLine(@NotNull String line) {
        shown.add(line);
    }
}
