// Stand-in for the IntelliJ Platform's FileDocumentManager, written from the plugin's calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads and caches one document per text file, always decoding as UTF-8, unlike the platform,
 * which uses the file's charset; read errors give null.
 */
public class FileDocumentManager {
    private static final FileDocumentManager INSTANCE = new FileDocumentManager();
    private final Map<VirtualFile, Document> documents = new ConcurrentHashMap<>();
    private final Map<Document, VirtualFile> files = new ConcurrentHashMap<>();

    public static @NotNull FileDocumentManager getInstance() { return INSTANCE; }

    public synchronized @Nullable Document getDocument(@NotNull VirtualFile file) {
        Document document = documents.get(file);
        if (document != null || file.isDirectory() || !file.isValid() || file.getFileType().isBinary()) return document;
        try {
            document = EditorFactory.getInstance().createDocument(new String(file.contentsToByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        documents.put(file, document);
        files.put(document, file);
        return document;
    }

    public @Nullable VirtualFile getFile(@NotNull Document document) { return files.get(document); }
}
