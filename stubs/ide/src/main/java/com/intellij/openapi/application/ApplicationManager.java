// Stand-in for the IntelliJ Platform's ApplicationManager, written from the plugin's calls.
package com.intellij.openapi.application;

import standin.ide.IdeApplication;

public class ApplicationManager {
    public static Application getApplication() {
        return IdeApplication.get();
    }
}
