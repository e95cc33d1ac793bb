// Stand-in for the IntelliJ Platform's CommandProcessor, written from the plugin's calls.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandProcessor {
    private static final CommandProcessor INSTANCE = new CommandProcessor();
    private volatile Runnable currentCommand;
    private volatile String currentName;

    public static @NotNull CommandProcessor getInstance() { return INSTANCE; }

    public void executeCommand(@Nullable Project project, @NotNull Runnable runnable, @Nullable String name, @Nullable Object groupId) {
        Runnable outerCommand = currentCommand;
        String outerName = currentName;
        currentCommand = runnable;
        currentName = name;
        try {
            runnable.run();
        } finally {
            currentCommand = outerCommand;
            currentName = outerName;
        }
    }

    public @Nullable Runnable getCurrentCommand() { return currentCommand; }

    public @Nullable String getCurrentCommandName() { return currentName; }

    /**
     * A fixed false; the platform answers whether an undo-transparent action is running.
     */
    public boolean isUndoTransparentActionInProgress() { return false; }
}
