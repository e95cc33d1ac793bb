// Stand-in for the IntelliJ Platform's Module, written from the plugin's calls.
package com.intellij.openapi.module;

import com.intellij.openapi.components.ComponentManager;

public interface Module extends ComponentManager {
}
