/*
 * Keeps only the most recent characters appended, up to a fixed capacity, by trimming the oldest
 * text before each append; every method synchronizes on the instance, so appends, clears and reads
 * never interleave.
 */
package ai.lantenix.plugin.lang.agent.vscodeRpc;

import javax.annotation.concurrent.ThreadSafe;

import org.jetbrains.annotations.NotNull;

@ThreadSafe
class LimitedStringBuilder {

    private final int capacity;
    private final StringBuilder builder;

    public LimitedStringBuilder(final int capacity) {
        this.capacity = capacity;
        this.builder = new StringBuilder();
    }

    public synchronized void append(final @NotNull CharSequence chars) {
        int length = chars.length();
        if (length == 0) {
            return;
        }

        int builderLength = builder.length();

        // drop the oldest characters so that the content stays within capacity
        int excess = capacity - builderLength - length;
        // With capacity 10, eight stored characters and five appended, excess is -3, so the first
        // three are deleted and the result holds exactly 10.
        if (excess < 0 && builderLength > 0) {
            builder.delete(0, Math.min(builderLength, -excess));
        }

        // Input longer than capacity keeps only its last capacity characters; the delete above has
        // then emptied the builder, because -excess exceeds its length.
        if (length > capacity)  {
            builder.append(chars.subSequence(length - capacity, length));
        } else {
            builder.append(chars);
        }
    }

    public synchronized void clear() {
        builder.setLength(0);
    }

    @Override
    public synchronized String toString() {
        return builder.toString();
    }
}
