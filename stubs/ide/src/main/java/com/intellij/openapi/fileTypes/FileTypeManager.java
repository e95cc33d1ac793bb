// Stand-in for the IntelliJ Platform's FileTypeManager, written from the plugin's calls.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.openapi.util.io.FileUtilRt;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * Maps five fixed extensions to file types, case-insensitively; any other extension gives plain
 * text here, unlike the platform, which gives UnknownFileType.
 */
public class FileTypeManager {
    private static final FileTypeManager INSTANCE = new FileTypeManager();
    private final Map<String, FileType> byExtension = Map.of(
            "java", type("JAVA", new Language("JAVA", "Java") { }),
            "py", type("Python", new Language("Python") { }),
            "js", type("JavaScript", new Language("JavaScript") { }),
            "kt", type("Kotlin", new Language("kotlin", "Kotlin") { }),
            "txt", PlainTextFileType.INSTANCE);

    private static FileType type(String name, Language language) {
        return new LanguageFileType(language) {
            public @NotNull String getName() { return name; }
        };
    }

    public static @NotNull FileTypeManager getInstance() { return INSTANCE; }

    public @NotNull FileType getFileTypeByExtension(@NotNull String extension) {
        return byExtension.getOrDefault(extension.toLowerCase(), PlainTextFileType.INSTANCE);
    }

    public @NotNull FileType getFileTypeByFileName(@NotNull String fileName) {
        return getFileTypeByExtension(FileUtilRt.getExtension(fileName, ""));
    }
}
