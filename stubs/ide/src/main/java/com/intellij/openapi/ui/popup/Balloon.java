// Stand-in for the IntelliJ Platform's Balloon, written from the plugin's calls.
package com.intellij.openapi.ui.popup;

public interface Balloon {
    enum Position { atLeft }
}
