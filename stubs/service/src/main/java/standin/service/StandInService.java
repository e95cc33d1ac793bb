// Stand-in for the plugin's remote service: models, sign-in, configuration, tracking and crash reports on 127.0.0.1.
package standin.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInService {
    public record Request(String method, String uri, String body) {
        @Override
        public String toString() {
            return method + " " + uri;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern IDENT = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger modelRequests = new AtomicInteger();
    private int promptLimit = 4000;
    private int requestLimit = -1;
    private int cacheSeconds = 3600;
    private int completionDelay = 100;
    private int answerDelay;

    private StandInService(int port, String... options) throws IOException {
        for (int i = 0; i < options.length; i += 2) {
            int value = Integer.parseInt(options[i + 1]);
            switch (options[i]) {
                case "--prompt-limit" -> promptLimit = value;
                case "--request-limit" -> requestLimit = value;
                case "--cache-seconds" -> cacheSeconds = value;
                case "--completion-delay" -> completionDelay = value;
                case "--answer-delay" -> answerDelay = value;
                default -> throw new IllegalArgumentException("unknown option " + options[i]);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Options as on the command line, e.g. start(0, "--prompt-limit", "100"). */
    public static StandInService start(int port, String... options) throws IOException {
        StandInService service = new StandInService(port, options);
        service.server.start();
        return service;
    }

    public static void main(String[] args) throws IOException {
        int port = 0;
        List<String> options = new ArrayList<>();
        for (int i = 0; i < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else options.addAll(List.of(args[i], args[i + 1]));
        }
        StandInService service = start(port, options.toArray(new String[0]));
        System.out.println("http://127.0.0.1:" + service.getPort());
        System.out.flush();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String uri = exchange.getRequestURI().toString();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String type = "application/json;charset=utf-8";
        String answer;
        try {
            if (path.endsWith("/api/v2/multilingual_code_generate_adapt") || path.endsWith("/api/v2/multilingual_code_generate")
                    || path.endsWith("/api/v2/multilingual_code_explain") || path.endsWith("/api/v2/multilingual_code_bugfix")
                    || path.endsWith("/api/v2/multilingual_code_translate")) {
                answer = model(path.substring(path.lastIndexOf('_') + 1), json(body));
            } else if (path.endsWith("/code/oauth/getUserInfo")) {
                JsonObject user = sessions.get(token(exchange));
                answer = user == null ? reply(false, "not signed in", null) : reply(true, "success", user);
            } else if (path.endsWith("/code/oauth/logout")) {
                answer = sessions.remove(token(exchange)) != null ? reply(true, "signed out", null) : reply(false, "not signed in", null);
            } else if (path.endsWith("/code/config/plugConfig")) {
                JsonObject config = new JsonObject();
                config.addProperty("CompletionDelay", completionDelay);
                JsonObject data = new JsonObject();
                data.addProperty("cache_seconds", cacheSeconds);
                data.add("config_data", config);
                answer = reply(true, "success", data);
            } else if (path.endsWith("/auth")) {
                type = "text/html;charset=utf-8";
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String session = query.getOrDefault("sessionId", "");
                if (session.isEmpty()) {
                    status = 400;
                    answer = "<html><body><h1>Sign-in failed</h1><p>No sessionId was given.</p></body></html>";
                } else {
                    JsonObject user = signIn(session, query.getOrDefault("machineId", ""), query.getOrDefault("device", ""));
                    answer = "<html><body><h1>Signed in</h1><p>Session " + html(session) + " is signed in as "
                            + html(user.get("userName").getAsString()) + " (" + html(user.get("email").getAsString())
                            + "). You can return to the IDE.</p></body></html>";
                }
            } else if (path.startsWith("/tracking/")) {
                answer = reply(true, "success", null);
            } else if (path.endsWith("/crash-reports/submit")) {
                answer = "{}";
            } else {
                status = 404;
                answer = reply(false, "no such endpoint: " + path, null);
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = reply(false, "bad request: " + e, null);
        }
        synchronized (requests) {
            requests.add(new Request(method, uri, body));
        }
        System.err.println(method + " " + uri + " " + status);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String model(String kind, JsonObject req) {
        int count = modelRequests.incrementAndGet();
        try {
            Thread.sleep(answerDelay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        JsonObject answer = new JsonObject();
        String prompt = text(req, "prompt");
        if (requestLimit >= 0 && count > requestLimit) {
            answer.addProperty("status", 10007);
            answer.addProperty("message", "request limit of " + requestLimit + " exceeded");
            return GSON.toJson(answer);
        }
        if (prompt.length() > promptLimit) {
            answer.addProperty("status", 1);
            answer.addProperty("message", "prompt length exceeds limit");
            return GSON.toJson(answer);
        }
        String lang = text(req, "lang");
        List<String> code = new ArrayList<>();
        switch (kind) {
            case "generate", "adapt" -> {
                int n = req.has("n") && !req.get("n").isJsonNull() ? Math.max(1, req.get("n").getAsInt()) : 1;
                for (int i = 1; i <= n; i++) code.add(candidate(prompt, text(req, "suffix"), lang, i, n));
            }
            case "explain" -> {
                String first = summary(prompt);
                int lines = prompt.split("\n", -1).length;
                String note = "zh-CN".equals(text(req, "locale"))
                        ? "注释：这段 " + lang + " 代码共 " + lines + " 行，从 " + first + " 开始"
                        : "Comment: " + lines + " line(s) of " + lang + " code, starting with " + first;
                code.add(indent(prompt) + comment(lang, note) + "\n" + prompt);
            }
            case "bugfix" -> {
                String[] lines = prompt.split("\n", -1);
                for (int i = 0; i < lines.length; i++) {
                    if (!lines[i].isBlank()) {
                        lines[i] = lines[i].stripTrailing() + " " + comment(lang, "fixed: checked " + lines.length + " line(s)");
                        break;
                    }
                }
                code.add(String.join("\n", lines));
            }
            default -> {
                String dst = text(req, "dst_lang");
                String src = text(req, "src_lang");
                StringBuilder text = new StringBuilder(comment(dst, "Translated to " + dst + (src.isEmpty() ? "" : " from " + src)));
                for (String line : prompt.split("\n", -1)) text.append('\n').append(line.isBlank() ? line : line + " " + comment(dst, dst));
                code.add(text.toString());
            }
        }
        JsonObject output = new JsonObject();
        output.add("code", GSON.toJsonTree(code));
        JsonObject result = new JsonObject();
        result.addProperty("task_id", kind + "-" + count);
        result.add("output", output);
        answer.addProperty("status", 0);
        answer.addProperty("message", "success");
        answer.add("result", result);
        return GSON.toJson(answer);
    }

    // Candidate i continues the caret line and adds one (even i) or two (odd i) comment lines.
    private static String candidate(String prompt, String suffix, String lang, int i, int n) {
        String line = prompt.substring(prompt.lastIndexOf('\n') + 1);
        String ident = lastIdentifier(line);
        if (ident == null) ident = lastIdentifier(prompt);
        if (ident == null) ident = "value";
        boolean continuesIdent = !line.isEmpty() && Character.isJavaIdentifierPart(line.charAt(line.length() - 1));
        String text = (continuesIdent ? "" : ident) + "_" + i
                + "\n" + indent(line) + comment(lang, "candidate " + i + " of " + n + " continues " + ident);
        if (i % 2 == 1) {
            String next = summary(suffix);
            text += "\n" + indent(line) + comment(lang, next.isEmpty() ? "end of file" : "next: " + next);
        }
        return text;
    }

    private JsonObject signIn(String session, String machineId, String device) {
        String id = machineId.replaceAll("[^A-Za-z0-9]", "");
        id = id.length() >= 8 ? id.substring(0, 8) : Integer.toHexString((machineId + device).hashCode());
        String name = (device.isEmpty() ? "user" : device) + "-" + id;
        JsonObject user = new JsonObject();
        user.addProperty("userId", "u" + id);
        user.addProperty("userName", name);
        user.addProperty("email", name.toLowerCase(Locale.ROOT) + "@example.test");
        user.addProperty("source", "web");
        user.addProperty("sourceId", machineId);
        sessions.put(session, user);
        return user;
    }

    private static String reply(boolean success, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("message", message);
        answer.add("data", data);
        return GSON.toJson(answer);
    }

    private static JsonObject json(String body) {
        return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private static String text(JsonObject req, String name) {
        JsonElement value = req.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String token(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("code-token");
        return token == null ? "" : token;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String lastIdentifier(String text) {
        Matcher m = IDENT.matcher(text);
        String last = null;
        while (m.find()) last = m.group();
        return last;
    }

    private static String summary(String text) {
        for (String line : text.split("\n")) {
            String s = line.strip();
            if (!s.isEmpty()) return s.length() > 40 ? s.substring(0, 40) + "..." : s;
        }
        return "";
    }

    private static String indent(String text) {
        int i = 0;
        while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t')) i++;
        return text.substring(0, i);
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // A comment line in the syntax of the language named by a file-type or translation-target name.
    static String comment(String lang, String text) {
        String l = lang.toLowerCase(Locale.ROOT).replaceAll("[ _]", "");
        String open = switch (l) {
            case "python", "perl", "shell", "ruby", "r", "julia", "elixir", "powershell", "yaml", "dockerfile", "makefile",
                    "cmake", "tcl", "tcsh", "awk", "coffeescript", "gdscript", "rmarkdown", "toml", "properties" -> "# ";
            case "lua", "sql", "haskell", "elm", "ada", "vhdl", "idris", "applescript" -> "-- ";
            case "lisp", "scheme", "clojure", "racket", "assembly" -> "; ";
            case "prolog", "matlab", "erlang", "tex", "latex" -> "% ";
            case "visualbasic", "basic" -> "' ";
            case "html", "xml", "markdown", "vue", "xslt" -> "<!-- ";
            case "css" -> "/* ";
            case "ocaml", "standardml", "pascal", "delphi", "mathematica" -> "(* ";
            default -> "// ";
        };
        String close = switch (open) {
            case "<!-- " -> " -->";
            case "/* " -> " */";
            case "(* " -> " *)";
            default -> "";
        };
        return open + text + close;
    }
}
