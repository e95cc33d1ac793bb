// Stand-in for the IntelliJ Platform's VcsUser, written from the plugin's calls.
package com.intellij.vcs.log;

import org.jetbrains.annotations.NotNull;

public interface VcsUser {
    @NotNull String getName();

    @NotNull String getEmail();
}
