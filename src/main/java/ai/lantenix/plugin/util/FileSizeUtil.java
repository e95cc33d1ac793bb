package ai.lantenix.plugin.util;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Utility for considerations of file size.
 */
public final class FileSizeUtil {

    /**
     * The flag marking large files.
     */
    @TestOnly
    public static final Key<Boolean> KEY_TOO_LARGE = Key.create(
            "lantenix.fileTooLarge");

    /**
     * The maximum supported file size.
     */
    public static final long MAX_FILE_SIZE = 1_048_576;

    /**
     * Determines whether a virtual file is supported by the plugin.
     * <p>
     * At the moment, the only criterion for being supported is being reasonably
     * small.
     *
     * @param file The virtual file.
     * @return {@code true} if {@code file} is not {@code null} and supported,
     * {@code false} otherwise.
     */
    public static boolean isSupported(@Nullable final VirtualFile file) {
        // Null gives false. A file of exactly 1,048,576 bytes (1 MiB) passes. The flag rejects a
        // file whatever its length.
        return file != null && file.getLength() <= MAX_FILE_SIZE
                && !KEY_TOO_LARGE.isIn(file);
    }

    /**
     * Determines whether a file is too large to be supported by the plugin.
     *
     * @param file The virtual file.
     * @return {@code true} if {@code file} is too large, {@code false}
     * otherwise.
     */
    public static boolean isTooLarge(@NotNull final VirtualFile file) {
        // For a non-null file this is the exact negation of isSupported, so 1,048,577 bytes counts
        // as too large.
        return file.getLength() > MAX_FILE_SIZE || KEY_TOO_LARGE.isIn(file);
    }

}
