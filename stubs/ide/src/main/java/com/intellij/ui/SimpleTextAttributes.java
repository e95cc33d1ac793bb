// Stand-in for the IntelliJ Platform's SimpleTextAttributes, written from the plugin's calls.
package com.intellij.ui;

// The stand-in shows text only, so its attributes carry nothing.
public class SimpleTextAttributes {
    public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes();
    public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes();
    public static final SimpleTextAttributes LINK_ATTRIBUTES = new SimpleTextAttributes();

    private SimpleTextAttributes() {
    }
}
