// Stand-in for the IntelliJ Platform's StatusText, written from the plugin's calls: lines of text fragments, some clickable.
package com.intellij.util.ui;

import com.intellij.ui.SimpleTextAttributes;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public abstract class StatusText {
    /** One piece of text with its click listener; a line is a list of them. */
    public record Fragment(String text, @Nullable ActionListener listener) { }

    private final List<List<Fragment>> lines = new ArrayList<>();

    protected StatusText(@Nullable JComponent owner) {
    }

    protected abstract boolean isStatusVisible();

    public synchronized @NotNull StatusText clear() {
        lines.clear();
        return this;
    }

    public @NotNull StatusText setText(@NotNull String text) {
        return setText(text, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }

    public synchronized @NotNull StatusText setText(@NotNull String text, @NotNull SimpleTextAttributes attrs) {
        clear();
        return appendText(text, attrs, null);
    }

    public synchronized @NotNull StatusText appendText(@NotNull String text, @NotNull SimpleTextAttributes attrs, @Nullable ActionListener listener) {
        if (lines.isEmpty()) lines.add(new ArrayList<>());
        lines.get(lines.size() - 1).add(new Fragment(text, listener));
        return this;
    }

    public synchronized @NotNull StatusText appendLine(@NotNull String text, @NotNull SimpleTextAttributes attrs, @Nullable ActionListener listener) {
        lines.add(new ArrayList<>());
        return appendText(text, attrs, listener);
    }

    /** The lines shown, or none when the owner has something else to show. */
    public synchronized @NotNull List<List<Fragment>> getShownLines() {
        return isStatusVisible() ? List.copyOf(lines) : List.of();
    }
}
