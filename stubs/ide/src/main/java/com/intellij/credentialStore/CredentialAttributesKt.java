// Stand-in for the IntelliJ Platform's CredentialAttributesKt, written from the plugin's calls.
package com.intellij.credentialStore;

public final class CredentialAttributesKt {
    public static String generateServiceName(String subsystem, String key) {
        return subsystem + " - " + key;
    }
}
