/*
 * Runs an HTTP server on the loopback address, with handlers on daemon threads that share one
 * State. handle tries the routes in the order route added them, each path template compiled to a
 * regex where every {x} matches one segment. The first route whose path and method (or "*") match
 * runs, with its decoded segments as params. A path that matches only under another method gives
 * 405, and one that matches no route gives 404. An ApiError keeps its own status and code, and any
 * other exception becomes 500, all in the {"Error", "ErrorCode"} JSON form. A reply with an empty
 * body is sent with no content length.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's server, replaced: a small HTTP server on the loopback address that answers the paths in
 * src/main/res/values/strings_api.xml (both service layers), the community calls, the media service
 * and the licence paths. Its state lives in memory ({@link State}), seeded from stubs/server/seed.json.
 *
 * Tests: {@code Server s = Server.start(0); ... s.root() ...; s.stop();} and set the app's setting
 * pref_api_root_url to {@code s.root()}. Command line: {@code Server [port] [seed.json]} (port 8080,
 * the resource default service_url_root, when none is given).
 */
public class Server {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    final State state;
    private final List<Route> routes = new ArrayList<>();

    private Server(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        Api.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port), seeded from the default seed file. */
    public static Server start(int port) {
        return start(port, State.defaultSeedFile());
    }

    public static Server start(int port, File seedFile) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            Server server = new Server(http, State.load(seedFile));
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("server replacement could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's setting pref_api_root_url takes, ending in "/". */
    public String root() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        state.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = args.length > 1 ? new File(args[1]) : State.defaultSeedFile();
        Server server = start(port, seed);
        System.out.println("server replacement on " + server.root() + " (seed " + seed + ")");
        Thread.currentThread().join();
    }

    // ---- routing ------------------------------------------------------------------------------

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** path: a template such as "api/user/{user}/products"; each {x} matches one path segment. */
    void route(String method, String path, Handler handler) {
        String regex = Pattern.quote("/" + path).replaceAll("\\{[a-zA-Z]+\\}", "\\\\E([^/]*)\\\\Q");
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex, state);
            reply = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(call.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!r.method.equals("*") && !r.method.equals(call.method)) continue;
                for (int i = 1; i <= m.groupCount(); i++) call.params.add(decode(m.group(i)));
                reply = r.handler.handle(call);
                break;
            }
            if (reply == null) {
                reply = pathKnown ? Reply.error(405, "Method not allowed", 405) : Reply.error(404, "Not found: " + call.path, 404);
            }
        } catch (ApiError e) {
            reply = Reply.error(e.status, e.getMessage(), e.code);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e), 500);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        byte[] body = reply.body;
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---- request and reply --------------------------------------------------------------------

    /** An error in the code's own form: {"Error": message, "ErrorCode": code}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, String message, int code) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static final class Call {
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final List<String> params = new ArrayList<>();
        final byte[] body;
        private final HttpExchange ex;
        private final State state;

        Call(HttpExchange ex, State state) throws IOException {
            this.ex = ex;
            this.state = state;
            this.method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath();
            this.path = raw;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    if (pair.isEmpty()) continue;
                    int i = pair.indexOf('=');
                    if (i < 0) query.put(decode(pair), "");
                    else query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                body = buf.toByteArray();
            }
        }

        String param(int i) {
            return params.get(i);
        }

        String query(String name) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return "";
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON object body, or an empty object when there is none. */
        JsonObject json() {
            String t = text().trim();
            if (t.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(t);
            if (!e.isJsonObject()) throw new ApiError(400, "A JSON object was expected", 400);
            return e.getAsJsonObject();
        }

        /** The form fields of an application/x-www-form-urlencoded body. */
        Map<String, String> form() {
            Map<String, String> f = new LinkedHashMap<>();
            for (String pair : text().split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                if (i < 0) f.put(decode(pair), "");
                else f.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
            return f;
        }

        /** The user whose token the request carries; 600 when it has expired, 601 when replaced. */
        State.User user() {
            return state.userForToken(header("Token"));
        }
    }

    static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Reply json(JsonElement e) {
            return new Reply(200, GSON.toJson(e).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Reply text(String s) {
            return new Reply(200, s.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        static Reply bytes(byte[] b, String contentType) {
            return new Reply(200, b, contentType);
        }

        static Reply success(String message) {
            JsonObject o = new JsonObject();
            o.addProperty("Success", message);
            return json(o);
        }

        static Reply error(int status, String message, int code) {
            JsonObject o = new JsonObject();
            o.addProperty("Error", message);
            o.addProperty("ErrorCode", code);
            return new Reply(status, GSON.toJson(o).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static byte[] readFile(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }
}
