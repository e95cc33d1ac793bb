// Stand-in for the IntelliJ Platform's Consumer, written from the plugin's calls.
package com.intellij.util;

@FunctionalInterface
public interface Consumer<T> {
    void consume(T t);
}
