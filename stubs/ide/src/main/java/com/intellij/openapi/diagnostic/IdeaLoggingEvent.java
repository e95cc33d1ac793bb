// Stand-in for the IntelliJ Platform's IdeaLoggingEvent, written from the plugin's calls.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.Nullable;

public class IdeaLoggingEvent {
    private final String message;
    private final Throwable throwable;
    private final Object data;

    public IdeaLoggingEvent(String message, @Nullable Throwable throwable, @Nullable Object data) {
        this.message = message;
        this.throwable = throwable;
        this.data = data;
    }

    public String getMessage() { return message; }

    public @Nullable Throwable getThrowable() { return throwable; }

    public @Nullable Object getData() { return data; }

    @Override
    public String toString() { return message + (throwable == null ? "" : ": " + throwable); }
}
