// Stand-in for the IntelliJ Platform's Logger, written from the plugin's calls.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ide.Ide;

/** Never throws: debug and trace are off, info, warn and error go to stderr; errors are kept as IDE errors. */
public class Logger {
    private final String category;

    protected Logger(String category) {
        this.category = category;
    }

    public static @NotNull Logger getInstance(@NotNull Class<?> cls) {
        return new Logger("#" + cls.getName());
    }

    public static @NotNull Logger getInstance(@NotNull String category) {
        return new Logger(category);
    }

    public boolean isDebugEnabled() { return false; }

    public boolean isTraceEnabled() { return false; }

    public void debug(String message) { }

    public void debug(Throwable t) { }

    public void debug(String message, Throwable t) { }

    public void debug(String message, Object... details) { }

    public void trace(String message) { }

    public void trace(Throwable t) { }

    public void info(String message) { print("INFO", message, null); }

    public void warn(String message) { warn(message, null); }

    public void warn(Throwable t) { warn(t.toString(), t); }

    public void warn(String message, @Nullable Throwable t) {
        print("WARN", message, t);
    }

    public void error(String message) { error(message, (Throwable) null); }

    public void error(Throwable t) { error(t.getMessage(), t); }

    public void error(String message, @Nullable Throwable t, Attachment... attachments) {
        print("ERROR", message, t);
        Ide.logError(message, t, attachments);
    }

    /**
     * Only the throwable's toString is written, so no stack trace reaches stderr, whereas the
     * platform's logger records the full stack trace of a logged throwable.
     */
    private void print(String level, String message, @Nullable Throwable t) {
        System.err.println(level + " " + category + " - " + message + (t == null ? "" : " [" + t + "]"));
    }
}
