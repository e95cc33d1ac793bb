// Stand-in for the IntelliJ Platform's PresentableEnum, written from the plugin's calls.
package com.intellij.util.ui;

public interface PresentableEnum {
    String getPresentableText();
}
