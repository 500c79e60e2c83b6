// Stand-in for the back-end servers the app talks to (platform, B2B, store operations, inspection,
// POS and payment gateways). It is no copy of any real server: a small HTTP server on loopback that
// answers the endpoints the app calls, keeps what the app sends in memory, seeded from one plain
// data file (stubs/server/seed.json), and computes each answer from that state and the request.
// The app reaches it through the server setting (App.SERVER_PROPERTY); the original host of each
// request arrives in the header X-Original-Host. Each part of the app registers its endpoints in
// its own class of this package (Platform, ...).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    public static final String SEED = "stubs/server/seed.json";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Answers one request: the object returned is sent as JSON (a String as it is). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An HTTP status other than 200, with its body. */
    public static class Status extends Exception {
        final int code;

        public Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Matcher match;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final String body;
        /** The body as it came, for binary uploads. */
        public final byte[] bytes;
        public final String token;
        final StandInServer server;

        Request(StandInServer server, HttpExchange exchange, Matcher match, byte[] bytes) {
            this.server = server;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.match = match;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.token = exchange.getRequestHeaders().getFirst("Authorization");
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        /** The first value of a query or form parameter, or null. */
        public String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public List<String> params(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        /** The JSON body as an object (an empty one when there is none). */
        public JsonObject json() {
            if (body == null || body.trim().isEmpty()) return new JsonObject();
            return JsonParser.parseString(body).getAsJsonObject();
        }

        /** The signed-in user's record, by the token the app sends; 401 without a valid one. */
        public JsonObject user() throws Status {
            String name = token == null ? null : server.sessions.get(token.replace("Bearer ", ""));
            if (name == null) throw new Status(401, "{\"result\":\"FAIL\",\"returnObject\":\"未登录\"}");
            return server.find("users", "username", name);
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** The whole state: the seed file's top-level collections, as the app's requests change them. */
    public final JsonObject data;
    /** Signed-in tokens to user names. */
    final Map<String, String> sessions = new LinkedHashMap<>();
    /** Every request served, "METHOD /path", newest last (for the start harness to print). */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public StandInServer(JsonObject data) {
        this.data = data;
        Platform.register(this);
        Md.register(this);
        MdPack.register(this);
        MdItem.register(this);
        MdCheck.register(this);
        MdOps.register(this);
        B2b.register(this);
        Xd.register(this);
        Pos.register(this);
        PosPay.register(this);
    }

    /** Starts a server on a free loopback port, seeded from the seed file. */
    public static StandInServer start() throws IOException {
        String seed = new String(Files.readAllBytes(new File(System.getProperty("standin.seed", SEED)).toPath()), StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(JsonParser.parseString(seed).getAsJsonObject());
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint: the method ("*" for any) and a regular expression for the whole path. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    public static Map<String, Object> envelope(String result, Object returnObject) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("result", result);
        envelope.put("returnObject", returnObject);
        return envelope;
    }

    public static Map<String, Object> success(Object returnObject) {
        return envelope("SUCCESS", returnObject);
    }

    /** A refusal: the app's callers show their own message for it. */
    public static Map<String, Object> fail() {
        return envelope("FAIL", null);
    }

    /** The record of a collection whose field has that value, or null. */
    public JsonObject find(String collection, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(collection)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String out;
        try {
            byte[] body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            log.add(exchange.getRequestMethod() + " " + path);
            Object answer = null;
            boolean found = false;
            for (Route route : routes) {
                Matcher m = route.path.matcher(path);
                if ((route.method.equals("*") || route.method.equals(exchange.getRequestMethod())) && m.matches()) {
                    synchronized (this) {
                        answer = route.handler.handle(new Request(this, exchange, m, body));
                    }
                    found = true;
                    break;
                }
            }
            if (!found) throw new Status(404, "no such endpoint: " + path);
            if (answer instanceof byte[]) {
                send(exchange, 200, "image/jpeg", (byte[]) answer);
                return;
            }
            out = answer instanceof String ? (String) answer : GSON.toJson(answer);
        } catch (Status s) {
            code = s.code;
            out = s.getMessage();
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e);
        }
        send(exchange, code, "application/json;charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
