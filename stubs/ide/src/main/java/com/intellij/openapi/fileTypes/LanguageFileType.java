// Stand-in for the IntelliJ Platform's LanguageFileType, written from the plugin's calls.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public abstract class LanguageFileType implements FileType {
    private final Language language;

    protected LanguageFileType(@NotNull Language language) { this.language = language; }

    public final @NotNull Language getLanguage() { return language; }

    @Override
    public String toString() { return getName(); }
}
