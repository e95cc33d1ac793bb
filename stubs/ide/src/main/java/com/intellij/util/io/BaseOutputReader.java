// Stand-in for the IntelliJ Platform's BaseOutputReader, written from the plugin's calls.
package com.intellij.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public abstract class BaseOutputReader extends BaseDataReader {
    private final Reader reader;
    private final Options options;

    public static class Options {
        public BaseDataReader.SleepingPolicy policy() {
            return BaseDataReader.SleepingPolicy.BLOCKING;
        }

        public boolean splitToLines() {
            return true;
        }
    }

    protected BaseOutputReader(InputStream stream, Charset charset, Options options) {
        this.reader = new InputStreamReader(stream, charset);
        this.options = options;
    }

    protected abstract void onTextAvailable(String text);

    @Override
    protected void doRun() {
        char[] buffer = new char[8192];
        StringBuilder line = new StringBuilder();
        try (reader) {
            int n;
            while ((n = reader.read(buffer)) > 0) {
                if (!options.splitToLines()) {
                    onTextAvailable(new String(buffer, 0, n));
                    continue;
                }
                line.append(buffer, 0, n);
                int end;
                // Only \n ends a line here, so a \r stays in the text; the platform's reader also
                // breaks lines at \r and \r\n.
                while ((end = line.indexOf("\n")) >= 0) {
                    onTextAvailable(line.substring(0, end + 1));
                    line.delete(0, end + 1);
                }
            }
        } catch (IOException ignored) {
            // the stream was closed: the process is gone
        }
        if (line.length() > 0) onTextAvailable(line.toString());
    }
}
