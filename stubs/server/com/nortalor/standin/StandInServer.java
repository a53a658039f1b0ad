package com.nortalor.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN SERVER, no part of the app: replaces the app's back end and its H5 front end, which
 * can't be had here. It listens on loopback (R.string.base_url points at it), keeps its state in
 * memory, seeded from stubs/data/tasks.json, and does the work of each endpoint on that state.
 * The H5 page it serves lists the tasks with one control per bridge method of MainActivity.
 */
public class StandInServer {

    public static final int PORT = 18080;
    /** The same endpoints over https, for what the app fetches only so (the watermark logo). */
    public static final int HTTPS_PORT = 18443;

    private static final String PORT_HOLDER = "standin.server";
    private static StandInServer running;

    /** The paths called, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    /** The server's state: the user and the tasks, as seeded and changed by the calls. */
    public final JsonObject state;
    /** Stored files (uploads and OSS objects) by file id, served at oss/dudu/<fileId>. */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, Function<Request, Object>> routes = new LinkedHashMap<>();
    private final HttpServer server;
    private final HttpsServer https;
    private final OssEndpoint oss;

    /**
     * Starts the server, or returns the one that runs. Each Robolectric sandbox loads its own copy
     * of this class; the JVM-wide system properties tell which copy holds the port, so a sandbox
     * takes it over from another.
     */
    public static synchronized StandInServer start() {
        Object holder = System.getProperties().get(PORT_HOLDER);
        if (running == null || running.server != holder) {
            release();
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.getProperties().put(PORT_HOLDER, running.server);
            System.getProperties().put(PORT_HOLDER + ".https", running.https);
            System.getProperties().put(PORT_HOLDER + ".oss", running.oss.socket);
        }
        return running;
    }

    private StandInServer() throws IOException {
        state = new JsonObject();
        reset();
        routes.put("h5/index.html", request -> new Page(H5Page.render(state)));
        PhotoRoutes.register(this);
        CallRoutes.register(this);
        CaseRoutes.register(this);
        RecordRoutes.register(this);
        UserRoutes.register(this);
        WxRoutes.register(this);
        TrackRoutes.register(this);
        SettingsRoutes.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.start();
        oss = new OssEndpoint(this);
    }

    /** Stops answering, as a server the device can't reach; start() brings a new one. */
    public static synchronized void stop() {
        release();
        running = null;
    }

    /** Frees the ports from whichever sandbox's server holds them. */
    private static void release() {
        Object holder = System.getProperties().remove(PORT_HOLDER);
        if (holder instanceof HttpServer) {
            ((HttpServer) holder).stop(0);
            ((HttpServer) System.getProperties().remove(PORT_HOLDER + ".https")).stop(0);
            try {
                ((java.net.ServerSocket) System.getProperties().remove(PORT_HOLDER + ".oss")).close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    /** The JSON the page passes to open the task in flows A and B. */
    public String formerTask(String taskNo) {
        return H5Page.formerTask(Tasks.record(state, taskNo), state.getAsJsonObject("user").get("account").getAsString()).toString();
    }

    /** The assessor's side of the call in that room connects; the page then has its notice. */
    public void connect(int roomId, String assessor) {
        CallRoutes.connect(this, roomId, assessor);
    }

    /** A message for the call, as the assessor's side sends it; the page then has its notice. */
    public void message(String text) {
        CallRoutes.notify("receiveVideoNotice", CallRoutes.notice("2", text));
    }

    /** The server ends a task's track; the page then has its message for the app. */
    public void endTrack(String taskNo) {
        TrackRoutes.end(this, taskNo);
    }

    /** The notices the page would fetch now, to hand to the app: {method, data} each. */
    public JsonArray notices() {
        return (JsonArray) routes.get("h5/notices").apply(new Request());
    }

    /** The video call in that room, or null. */
    public JsonObject call(int roomId) {
        return CallRoutes.calls.get(roomId);
    }

    /** Puts the state and the stored files back to the seed in stubs/data. */
    public synchronized void reset() {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/data/tasks.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (String key : new java.util.ArrayList<>(state.keySet())) {
                state.remove(key);
            }
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                state.add(entry.getKey(), entry.getValue());
            }
            objects.clear();
            requests.clear();
            for (Map.Entry<String, JsonElement> object : seed.getAsJsonObject("objects").entrySet()) {
                objects.put(object.getKey(), Files.readAllBytes(Paths.get("stubs/data", object.getValue().getAsString())));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        CallRoutes.calls.clear();
        CallRoutes.notices.clear();
    }

    /** The certificate in stubs/data/standin.p12, which the test run trusts (pom: javax.net.ssl.trustStore). */
    private static SSLContext sslContext() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("stubs/data/standin.p12"))) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, "standin".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "standin".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Adds an endpoint; the path has no leading slash. */
    void route(String path, Function<Request, Object> handler) {
        routes.put(path, handler);
    }

    /** One call: its path, query values, content type and body. */
    public static class Request {
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public String contentType;
        public byte[] body;

        public String param(String name) {
            return query.get(name);
        }

        public JsonElement json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        /** The content of the first multipart part, as an upload sends its "file". */
        public byte[] file() {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
            int end = text.indexOf("\r\n" + boundary, start);
            return Arrays.copyOfRange(body, start, end);
        }
    }

    /** A file answer. */
    static class Bytes {
        final byte[] data;
        final String type;

        Bytes(byte[] data, String type) {
            this.data = data;
            this.type = type;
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
        requests.add(path);
        Function<Request, Object> route = routes.get(path);
        if (route == null && path.startsWith("oss/dudu/")) {
            route = request -> objects.containsKey(request.path.substring(9)) ? new Bytes(objects.get(request.path.substring(9)), "application/octet-stream") : null;
        }
        byte[] answer;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (route == null) {
            status = 404;
            answer = "{}".getBytes(StandardCharsets.UTF_8);
        } else {
            Request request = new Request();
            request.path = path;
            parseQuery(exchange.getRequestURI().getRawQuery(), request.query);
            request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            request.body = readAll(exchange.getRequestBody());
            Object result = route.apply(request);
            if (result == null) {
                status = 404;
                answer = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (result instanceof Bytes) {
                type = ((Bytes) result).type;
                answer = ((Bytes) result).data;
            } else if (result instanceof Page) {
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

    /** A success with no data of its own. */
    static JsonObject done() {
        return ok(new JsonPrimitive(true));
    }

    static JsonObject error(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        result.addProperty("errorCode", "1");
        result.addProperty("errorMessage", message);
        return result;
    }
}
