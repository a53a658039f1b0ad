package com.nortalor.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * STAND-IN SERVER, no part of the app: replaces the app's back end and its H5 front end, which
 * can't be had here. It listens on loopback (R.string.base_url points at it), keeps its state in
 * memory, seeded from stubs/data/tasks.json, and does the work of each endpoint on that state.
 * The H5 page it serves lists the tasks with one control per bridge method of MainActivity.
 */
public class StandInServer {

    public static final int PORT = 18080;

    private static StandInServer running;

    /** The server's state: the user and the tasks, as seeded and changed by the calls. */
    public final JsonObject state;
    private final Map<String, Function<Request, Object>> routes = new LinkedHashMap<>();
    private final HttpServer server;

    /** Starts the server once per JVM, or returns the one that runs. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    private StandInServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/data/tasks.json"), StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        }
        routes.put("h5/index.html", request -> new Page(H5Page.render(state)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** One call: its query and form values, its body, and its multipart parts. */
    public static class Request {
        public final Map<String, String> query = new LinkedHashMap<>();
        public byte[] body;

        public String param(String name) {
            return query.get(name);
        }

        public JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** An HTML answer. */
    static class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        Function<Request, Object> route = routes.get(path);
        byte[] answer;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (route == null) {
            status = 404;
            answer = "{}".getBytes(StandardCharsets.UTF_8);
        } else {
            Request request = new Request();
            parseQuery(exchange.getRequestURI().getRawQuery(), request.query);
            request.body = readAll(exchange.getRequestBody());
            Object result = route.apply(request);
            if (result instanceof Page) {
                type = "text/html; charset=utf-8";
                answer = ((Page) result).html.getBytes(StandardCharsets.UTF_8);
            } else {
                answer = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The envelope every MedicalApi answer comes in (api.BaseResult). */
    static JsonObject ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.addProperty("errorCode", "0");
        result.add("data", data);
        return result;
    }

    static JsonObject error(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        result.addProperty("errorCode", "1");
        result.addProperty("errorMessage", message);
        return result;
    }
}
