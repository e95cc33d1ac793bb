// Stand-in for the IntelliJ Platform's CredentialAttributes, written from the plugin's calls (compile-only).
package com.intellij.credentialStore;

public final class CredentialAttributes {
    public CredentialAttributes(String serviceName, String userName, Class<?> requestor, boolean isPasswordMemoryOnly, boolean cacheDeniedItems) {
    }
}
