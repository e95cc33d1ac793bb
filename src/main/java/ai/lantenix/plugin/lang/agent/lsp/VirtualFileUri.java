/*
 * Builds a URI string from a file system's protocol and a path, and keeps it as an immutable value
 * that compares equal by that string. The TypeAdapter writes the bare string to JSON rather than
 * an object with a uri field.
 */
package ai.lantenix.plugin.lang.agent.lsp;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;

import lombok.EqualsAndHashCode;

import org.jetbrains.annotations.NotNull;

/**
 * A file's URI as sent to the agent, e.g. file:///home/me/a.java.
 */
@EqualsAndHashCode
public final class VirtualFileUri {
    private final String uri;

    private VirtualFileUri(@NotNull String uri) {
        this.uri = uri;
    }

    public static @NotNull VirtualFileUri from(@NotNull VirtualFile file) {
        return from(file.getFileSystem(), file.getPath());
    }

    public static @NotNull VirtualFileUri from(@NotNull VirtualFileSystem fileSystem, @NotNull String path) {
        try {
            return new VirtualFileUri(new URI(fileSystem.getProtocol(), "", path.startsWith("/") ? path : "/" + path, null).toString());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return uri;
    }

    /**
     * Writes the URI as a JSON string.
     */
    public static final class TypeAdapter implements JsonSerializer<VirtualFileUri> {
        @Override
        public JsonElement serialize(VirtualFileUri uri, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(uri.uri);
        }
    }
}
