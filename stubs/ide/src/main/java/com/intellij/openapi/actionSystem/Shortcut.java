// Stand-in for the IntelliJ Platform's Shortcut, written from the plugin's calls.
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {
}
