// Stand-in for the IntelliJ Platform's UpdateOptions, written from the plugin's calls.
package com.intellij.openapi.updateSettings.impl;

/**
 * Only four flags are kept, with setters and no getters; the platform's class stores many more
 * settings.
 */
public class UpdateOptions {
    private boolean checkNeeded = true;
    private boolean pluginsCheckNeeded = true;
    private boolean thirdPartyPluginsAllowed;
    private boolean showWhatsNewEditor = true;

    public void copyFrom(UpdateOptions other) {
        checkNeeded = other.checkNeeded;
        pluginsCheckNeeded = other.pluginsCheckNeeded;
        thirdPartyPluginsAllowed = other.thirdPartyPluginsAllowed;
        showWhatsNewEditor = other.showWhatsNewEditor;
    }

    public void setCheckNeeded(boolean value) {
        checkNeeded = value;
    }

    public void setPluginsCheckNeeded(boolean value) {
        pluginsCheckNeeded = value;
    }

    public void setThirdPartyPluginsAllowed(boolean value) {
        thirdPartyPluginsAllowed = value;
    }

    public void setShowWhatsNewEditor(boolean value) {
        showWhatsNewEditor = value;
    }
}
