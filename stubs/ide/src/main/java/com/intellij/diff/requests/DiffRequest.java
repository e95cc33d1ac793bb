// Stand-in for the IntelliJ Platform's DiffRequest, written from the plugin's calls.
package com.intellij.diff.requests;

public abstract class DiffRequest {
    public abstract String getTitle();
}
