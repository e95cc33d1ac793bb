// Stand-in for the IntelliJ Platform's Disposer, written from the plugin's calls.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

import java.util.*;

public final class Disposer {
    private static final Map<Disposable, List<Disposable>> CHILDREN = new IdentityHashMap<>();
    private static final Map<Disposable, Disposable> PARENT = new IdentityHashMap<>();
    private static final Set<Disposable> DISPOSED = Collections.newSetFromMap(new WeakHashMap<>());

    public static @NotNull Disposable newDisposable(String debugName) {
        return new Disposable() {
            public void dispose() { }
            public String toString() { return debugName; }
        };
    }

    public static void register(@NotNull Disposable parent, @NotNull Disposable child) {
        if (!tryRegister(parent, child)) throw new IllegalStateException("parent already disposed: " + parent);
    }

    public static boolean tryRegister(@NotNull Disposable parent, @NotNull Disposable child) {
        synchronized (CHILDREN) {
            if (isDisposed(parent)) return false;
            Disposable old = PARENT.put(child, parent);
            if (old != null) CHILDREN.get(old).remove(child);
            CHILDREN.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
            return true;
        }
    }

    public static boolean isDisposed(@NotNull Disposable d) {
        synchronized (CHILDREN) { return DISPOSED.contains(d); }
    }

    public static void dispose(@NotNull Disposable d) {
        List<Disposable> kids;
        synchronized (CHILDREN) {
            if (!DISPOSED.add(d)) return;
            kids = CHILDREN.remove(d);
            Disposable parent = PARENT.remove(d);
            if (parent != null && CHILDREN.containsKey(parent)) CHILDREN.get(parent).remove(d);
        }
        if (kids != null) {
            for (int i = kids.size() - 1; i >= 0; i--) dispose(kids.get(i));
        }
        d.dispose();
    }
}
