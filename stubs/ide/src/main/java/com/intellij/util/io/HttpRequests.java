// Stand-in for the IntelliJ Platform's HttpRequests, written from the plugin's calls: real HTTP through the JDK.
package com.intellij.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;

public final class HttpRequests {
    public static RequestBuilder post(String url, @Nullable String contentType) {
        return new RequestBuilder(url, contentType);
    }

    public static final class RequestBuilder {
        private final String url;
        private final @Nullable String contentType;

        private RequestBuilder(String url, @Nullable String contentType) {
            this.url = url;
            this.contentType = contentType;
        }

        // Sends the data as the request body; an HTTP error status is an IOException.
        public void write(String data) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(60_000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data.getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                // A plain IOException here; the platform throws its HttpStatusException, an
                // IOException subclass that carries the status code.
                if (status >= 400) throw new IOException("HTTP " + status + " from " + url);
                try (InputStream in = connection.getInputStream()) {
                    in.readAllBytes();
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
