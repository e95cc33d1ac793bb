// Stand-in for the IntelliJ Platform's Disposable, written from the plugin's calls.
package com.intellij.openapi;

public interface Disposable {
    void dispose();
}
