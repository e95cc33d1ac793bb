// Stand-in for the IntelliJ Platform's DocumentContent, written from the plugin's calls.
package com.intellij.diff.contents;

public interface DocumentContent extends DiffContent {
}
