// Stand-in for the IntelliJ Platform's ConfigurationException, written from the plugin's calls.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
