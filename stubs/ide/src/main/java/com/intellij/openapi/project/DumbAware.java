// Stand-in for the IntelliJ Platform's DumbAware, written from the plugin's calls.
package com.intellij.openapi.project;

public interface DumbAware {
}
