// Stand-in for the IntelliJ Platform's LocalFileSystem, written from the plugin's calls.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalFileSystem extends VirtualFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();
    private final Map<Path, LocalFile> files = new ConcurrentHashMap<>();

    public static @NotNull LocalFileSystem getInstance() { return INSTANCE; }

    public @NotNull String getProtocol() { return "file"; }

    public @Nullable VirtualFile findFileByPath(@NotNull String path) {
        return findFileByNioFile(Path.of(path));
    }

    public @Nullable VirtualFile findFileByNioFile(@NotNull Path path) {
        Path p = path.toAbsolutePath().normalize();
        return Files.exists(p) ? files.computeIfAbsent(p, LocalFile::new) : null;
    }

    private static final class LocalFile extends VirtualFile {
        private final Path path;

        LocalFile(Path path) { this.path = path; }

        public @NotNull String getName() { return path.getFileName() == null ? path.toString() : path.getFileName().toString(); }

        public @NotNull String getPath() { return path.toString().replace(File.separatorChar, '/'); }

        public @NotNull VirtualFileSystem getFileSystem() { return INSTANCE; }

        /**
         * Checks the disk on each call; the platform's VirtualFile stays valid until a VFS refresh
         * notices the deletion.
         */
        public boolean isValid() { return Files.exists(path); }

        public boolean isDirectory() { return Files.isDirectory(path); }

        public long getLength() { return path.toFile().length(); }

        public @Nullable VirtualFile getParent() { return path.getParent() == null ? null : INSTANCE.findFileByNioFile(path.getParent()); }

        public byte @NotNull [] contentsToByteArray() throws IOException { return Files.readAllBytes(path); }

        @Override
        public boolean isInLocalFileSystem() { return true; }
    }
}
