// Stand-in for the IntelliJ Platform's PlainTextFileType, written from the plugin's calls.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public final class PlainTextFileType extends LanguageFileType implements PlainTextLikeFileType {
    public static final PlainTextFileType INSTANCE = new PlainTextFileType();

    private PlainTextFileType() { super(PlainTextLanguage.INSTANCE); }

    public @NotNull String getName() { return "PLAIN_TEXT"; }
}
