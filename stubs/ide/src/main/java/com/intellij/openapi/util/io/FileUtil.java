// Stand-in for the IntelliJ Platform's FileUtil, written from the plugin's calls.
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;

public class FileUtil extends FileUtilRt {
    public static void setExecutable(File file) throws IOException {
        if (!file.setExecutable(true, false)) throw new IOException("Cannot make executable: " + file);
    }
}
