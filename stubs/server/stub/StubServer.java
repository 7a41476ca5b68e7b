package stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend (not available here): an HTTP server on 127.0.0.1 that answers
 * the endpoints the app calls from real in-memory state. Each part registers its endpoints in
 * {@link #start()}; a route matches when the request path ends with its suffix, since the app
 * reaches the server through several base URLs (AccountConfig ids 256, 512, 768, 2048).
 */
public final class StubServer {
    /** One request as a handler sees it. */
    public static final class Request {
        public final String method, path, body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                body = buf.toString(StandardCharsets.UTF_8);
            }
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    /** Answers one request: the status and the body (JSON or text). */
    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    public static final class Response {
        final int status;
        final String body;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Response ok(Object json) {
            return new Response(200, String.valueOf(json));
        }
    }

    /** Named collections of records: what is posted is what later lists return. */
    public final Map<String, List<JsonObject>> store = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer http;

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        LicenceEndpoints.register(server);
        FormEndpoints.register(server);
        CalendarEndpoints.register(server);
        FeedEndpoints.register(server);
        NetworkEndpoints.register(server);
        ProjectEndpoints.register(server);
        SharedBaseEndpoints.register(server);
        AccountEndpoints.register(server); // keep last: its "register/<code>" route matches any path
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public void route(String pathSuffix, Handler handler) {
        routes.put(pathSuffix, handler);
    }

    /** The handler registered for a path suffix, or null. */
    public Handler routeFor(String pathSuffix) {
        return routes.get(pathSuffix);
    }

    public List<JsonObject> records(String collection) {
        return store.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /** Base URL with a trailing slash, for the app's AccountConfig URL settings. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        Request request = new Request(ex);
        synchronized (this) {
            log.add(request.method + " " + request.path);
        }
        Response response = new Response(404, "{\"status\":\"NOT_FOUND\"}");
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (request.path.endsWith(e.getKey())) {
                response = e.getValue().handle(request);
                break;
            }
        }
        byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", response.body.startsWith("{") || response.body.startsWith("[")
                ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(response.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
