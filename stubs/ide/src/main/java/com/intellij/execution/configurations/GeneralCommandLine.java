// Stand-in for the IntelliJ Platform's GeneralCommandLine, written from the plugin's calls.
package com.intellij.execution.configurations;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
    private final List<String> command;
    private final Map<String, String> environment = new LinkedHashMap<>();
    private Charset charset = Charset.defaultCharset();

    public GeneralCommandLine(String... command) {
        this.command = List.of(command);
    }

    public GeneralCommandLine withEnvironment(String key, String value) {
        environment.put(key, value);
        return this;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public Charset getCharset() {
        return charset;
    }

    // The environment set here goes on top of the parent's.
    public Process createProcess() throws IOException {
        // Throws IOException here, while the platform's createProcess wraps failures in
        // ExecutionException.
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.environment().putAll(environment);
        return builder.start();
    }

    @Override
    public String toString() {
        return String.join(" ", command);
    }
}
