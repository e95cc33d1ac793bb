// Stand-in for the IntelliJ Platform's Language, written from the plugin's calls.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.FileTypeManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
    private static final Map<String, Language> REGISTERED = new ConcurrentHashMap<>();
    public static final Language ANY = new Language("") { };
    private final String id;
    private final String displayName;

    protected Language(@NotNull String id) {
        this(id, id);
    }

    protected Language(@NotNull String id, @NotNull String displayName) {
        this.id = id;
        this.displayName = displayName;
        REGISTERED.put(id, this);
    }

    public static @Nullable Language findLanguageByID(@Nullable String id) {
        FileTypeManager.getInstance();
        return id == null ? null : REGISTERED.get(id);
    }

    public @NotNull String getID() { return id; }

    public @NotNull String getDisplayName() { return displayName; }

    @Override
    public String toString() { return "Language: " + id; }
}
