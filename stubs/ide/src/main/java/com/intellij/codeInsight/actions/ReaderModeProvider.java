// Stand-in for the IntelliJ Platform's ReaderModeProvider, written from the plugin's calls.
package com.intellij.codeInsight.actions;

public interface ReaderModeProvider {
    enum ReaderMode { }
}
