// Stand-in for the IntelliJ Platform's Language, written from the plugin's calls.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;

public abstract class Language {
    public static final Language ANY = new Language("") { };
    private final String id;
    private final String displayName;

    protected Language(@NotNull String id) {
        this(id, id);
    }

    protected Language(@NotNull String id, @NotNull String displayName) {
        // Ids are not registered or checked here, unlike the platform, which throws on a repeated
        // id.
        this.id = id;
        this.displayName = displayName;
    }

    public @NotNull String getID() { return id; }

    public @NotNull String getDisplayName() { return displayName; }

    @Override
    public String toString() { return "Language: " + id; }
}
