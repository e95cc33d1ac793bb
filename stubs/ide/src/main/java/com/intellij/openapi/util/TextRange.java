// Stand-in for the IntelliJ Platform's TextRange, written from the plugin's calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class TextRange {
    private final int start;
    private final int end;

    public TextRange(int startOffset, int endOffset) {
        if (startOffset > endOffset || startOffset < 0) throw new IllegalArgumentException("Invalid range: (" + startOffset + "," + endOffset + ")");
        start = startOffset;
        end = endOffset;
    }

    public static @NotNull TextRange create(int startOffset, int endOffset) {
        return new TextRange(startOffset, endOffset);
    }

    public int getStartOffset() { return start; }

    public int getEndOffset() { return end; }

    public @NotNull String substring(@NotNull String s) { return s.substring(start, end); }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextRange && ((TextRange) o).start == start && ((TextRange) o).end == end;
    }

    @Override
    public int hashCode() { return start * 31 + end; }

    @Override
    public String toString() { return "(" + start + "," + end + ")"; }
}
