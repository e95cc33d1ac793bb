// Stand-in for the IntelliJ Platform's DiffContent, written from the plugin's calls.
package com.intellij.diff.contents;

public interface DiffContent {
}
