// Stand-in for the IntelliJ Platform's LafManager, written from the plugin's calls.
package com.intellij.ide.ui;

public abstract class LafManager {
}
