// Stand-in for the IntelliJ Platform's LightVirtualFile, written from the plugin's calls.
package com.intellij.testFramework;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.charset.StandardCharsets;

public class LightVirtualFile extends VirtualFile {
    private static final VirtualFileSystem FILE_SYSTEM = new VirtualFileSystem() {
        public @NotNull String getProtocol() { return "mock"; }

        public @Nullable VirtualFile findFileByPath(@NotNull String path) { return null; }
    };
    private final String name;
    private final Language language;
    private final CharSequence content;
    private FileType fileType;

    public LightVirtualFile(@NotNull String name, @Nullable Language language, @NotNull CharSequence text) {
        this.name = name;
        this.language = language;
        this.content = text;
    }

    public @Nullable Language getLanguage() { return language; }

    public void setFileType(@Nullable FileType fileType) { this.fileType = fileType; }

    @Override
    public @NotNull FileType getFileType() { return fileType != null ? fileType : super.getFileType(); }

    // The stand-in does not enforce read-only files.
    public void setWritable(boolean writable) { }

    public @NotNull String getName() { return name; }

    public @NotNull String getPath() { return "/" + name; }

    public @NotNull VirtualFileSystem getFileSystem() { return FILE_SYSTEM; }

    public boolean isValid() { return true; }

    public boolean isDirectory() { return false; }

    public long getLength() { return contentsToByteArray().length; }

    public @Nullable VirtualFile getParent() { return null; }

    /**
     * The text is always encoded as UTF-8 here; the platform encodes it with the file's own
     * charset.
     */
    public byte @NotNull [] contentsToByteArray() { return content.toString().getBytes(StandardCharsets.UTF_8); }
}
