// Stand-in for the IntelliJ Platform's VirtualFile, written from the plugin's calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;

public abstract class VirtualFile extends UserDataHolderBase {
    public static final String PROP_NAME = "name";

    public abstract @NotNull String getName();

    public abstract @NotNull String getPath();

    public abstract @NotNull VirtualFileSystem getFileSystem();

    public abstract boolean isValid();

    public abstract boolean isDirectory();

    public abstract long getLength();

    public abstract @Nullable VirtualFile getParent();

    public abstract byte @NotNull [] contentsToByteArray() throws IOException;

    /**
     * Here the type comes from the file name alone; the platform instead asks its file type
     * registry with the file itself.
     */
    public @NotNull FileType getFileType() { return FileTypeManager.getInstance().getFileTypeByFileName(getName()); }

    public boolean isInLocalFileSystem() { return false; }

    @Override
    public String toString() { return "VirtualFile: " + getPath(); }
}
