// Stand-in for the IntelliJ Platform's ComboBox, written from the plugin's calls.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
}
