package server;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's own server (SERVER_URL in assets/alert_config.properties), which cannot be
 * had here. A small working replacement on the JDK's HTTP server: it keeps accounts, sessions and
 * each user's data in memory, serves the read-only content (pages, offers, products, news, events,
 * media, stores, geofences, loyalty plans) from data.json beside this file, and answers every
 * request the app's classes in com.elririo.services send, in the envelope they parse:
 * {"response": ..., "error": {"type": "none"}} or an error object with type, code and message.
 * Images under /images are plain solid shapes drawn here as PNG; the media files under /media are
 * short placeholders kept in media/ beside this file. Start: server.AppServer.start(port) or its main.
 */
public class AppServer {

    /** A request's reply payload, or an ApiError thrown by the handler. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An error reply: type, code and message, as the client reads them. */
    static class ApiError extends Exception {
        final int code;
        final String type;
        final JSONObject inner;

        ApiError(int code, String type, String message) {
            this(code, type, message, null);
        }

        ApiError(int code, String type, String message, JSONObject inner) {
            super(message);
            this.code = code;
            this.type = type;
            this.inner = inner;
        }
    }

    static ApiError notFound(String what) {
        return new ApiError(610, "Not Found", what + " does not exist or has expired");
    }

    static ApiError invalid(String message) {
        return new ApiError(835, "Invalid Format", message);
    }

    /** One received request: path segments, parameters from query and body, and the caller. */
    static class Req {
        final AppServer server;
        final String[] seg;
        final Map<String, Object> params = new HashMap<>();
        final String base;
        byte[] file;

        Req(AppServer server, String[] seg, String base) {
            this.server = server;
            this.seg = seg;
            this.base = base;
        }

        String str(String key) {
            Object v = params.get(key);
            return v == null ? null : v.toString();
        }

        String str(String key, String dflt) {
            String v = str(key);
            return v == null || v.trim().isEmpty() ? dflt : v;
        }

        long num(String key, long dflt) {
            try {
                return (long) Double.parseDouble(str(key));
            } catch (Exception e) {
                return dflt;
            }
        }

        double dbl(String key, double dflt) {
            try {
                return Double.parseDouble(str(key));
            } catch (Exception e) {
                return dflt;
            }
        }

        /** The signed-in user: 207 without a token, 208 for an unknown one, 300 once expired. */
        State.User user() throws ApiError {
            return server.state.session(str("token"));
        }

        /** The user when the token is valid; content requests work without one. */
        State.User userOrNull() {
            try {
                return user();
            } catch (ApiError e) {
                return null;
            }
        }

        String seg(int i) {
            return i < seg.length ? seg[i] : "";
        }
    }

    private final Map<String, Handler> routes = new java.util.LinkedHashMap<>();
    final State state;
    private HttpServer http;

    AppServer() {
        state = new State();
        Accounts.register(this);
        Content.register(this);
        Wallet.register(this);
        UserData.register(this);
        Shop.register(this);
    }

    /** Starts a server on localhost at the given port. */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer();
        server.http = HttpServer.create(new InetSocketAddress("localhost", port), 50);
        server.http.createContext("/", server::exchange);
        server.http.setExecutor(Executors.newFixedThreadPool(4));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Sessions older than this answer code 300 (session expired). */
    public void setTokenLifetime(long millis) {
        state.tokenLifetime = millis;
    }

    /** On: e-mail accounts report unverified, as no confirmation mail can be delivered from here; off by default. */
    public void setConfirmationRequired(boolean required) {
        synchronized (state) {
            state.confirmationRequired = required;
        }
    }

    /**
     * For tests only, as the Facebook stand-in's Session.setTestLogin: a sign-in with this Facebook
     * token is that user's (name, e-mail); without this call every token is refused.
     */
    public void setFacebookUser(String token, String name, String email) {
        synchronized (state) {
            state.facebookUsers.put(token, new String[]{name, email});
        }
    }

    /** The activity-log entries the app has uploaded, oldest first. */
    public List<String> getActivities() {
        synchronized (state) {
            return new ArrayList<>(state.activities);
        }
    }

    /** The push registration ids that the accounts' devices hold here. */
    public List<String> getDeviceTokens() {
        synchronized (state) {
            List<String> tokens = new ArrayList<>();
            for (State.User u : state.users.values()) tokens.addAll(u.deviceTokens);
            return tokens;
        }
    }

    /** Starts on the port that SERVER_URL names (8765) or the first argument, until stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("App server replacement on http://localhost:" + port + "/api");
    }

    void route(String pattern, Handler handler) {
        routes.put(pattern, handler);
    }

    private Handler find(String[] seg) {
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] p = e.getKey().split("/");
            if (p.length != seg.length) continue;
            boolean match = true;
            for (int i = 0; i < p.length && match; i++) {
                match = p[i].equals("*") || p[i].equals(seg[i]);
            }
            if (match) return e.getValue();
        }
        return null;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/images/")) {
                image(ex, path.substring(8), ex.getRequestURI().getRawQuery());
                return;
            }
            if (path.matches("/media/[\\w-]+\\.mp[34]")) {
                // The media files that data.json names ({base}/media/...), short placeholders kept in media/ beside it.
                try (InputStream in = AppServer.class.getResourceAsStream(path.substring(1))) {
                    if (in == null) send(ex, 404, "text/plain", new byte[0]);
                    else send(ex, 200, path.endsWith(".mp4") ? "video/mp4" : "audio/mpeg", read(in));
                }
                return;
            }
            if (path.startsWith("/api/templates/")) {
                // The e-mail templates and policy pages that app info names (data.json "templates").
                String page = state.data.getJSONObject("templates").optString(path.substring(15), null);
                String type = path.endsWith(".txt") ? "text/plain; charset=utf-8" : "text/html; charset=utf-8";
                if (page == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, type, page.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/link")) {
                // A shared link (app info "deep_link_url") leads to the app link it carries.
                Map<String, Object> q = new HashMap<>();
                form(q, ex.getRequestURI().getRawQuery());
                Object target = q.get("url");
                if (target == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    ex.getResponseHeaders().set("Location", target.toString());
                    send(ex, 302, "text/plain", new byte[0]);
                }
                return;
            }
            List<String> parts = new ArrayList<>();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) parts.add(URLDecoder.decode(s, "UTF-8"));
            }
            if (!parts.isEmpty() && parts.get(0).equals("api")) parts.remove(0);
            Req r = new Req(this, parts.toArray(new String[0]), base);
            form(r.params, ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(r, body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    JSONObject json = new JSONObject(text);
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String k = it.next();
                        r.params.put(k, json.get(k));
                    }
                } else {
                    form(r.params, text);
                }
            }
            JSONObject reply = new JSONObject();
            Handler h = find(r.seg);
            try {
                if (h == null) throw new ApiError(404, "Unknown Request", "No endpoint " + String.join("/", r.seg));
                Object payload;
                synchronized (state) {
                    payload = h.handle(r);
                }
                reply.put("response", payload == null ? new JSONObject() : payload);
                reply.put("error", new JSONObject().put("type", "none"));
            } catch (ApiError e) {
                JSONObject err = new JSONObject().put("type", e.type).put("code", e.code).put("message", e.getMessage());
                err.put("inner_error", e.inner != null ? e.inner : new JSONObject().put("message", e.getMessage()));
                reply.put("error", err);
            }
            // Stored links are written against "{base}", the address the client reached us at.
            String text = reply.toString().replace("{base}", base.replace("/", "\\/"));
            send(ex, 200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            String msg = "{\"error\":{\"type\":\"Server Error\",\"code\":500,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}}";
            send(ex, 500, "application/json", msg.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void form(Map<String, Object> into, String text) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Form fields become parameters; the one file part is kept as bytes. */
    private static void multipart(Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) continue;
            if (headers.contains("filename=")) {
                r.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                r.params.put(m.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- placeholder images ----

    private static final int[] COLORS = {0x1E88E5, 0xE53935, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00897B, 0x6D4C41, 0x3949AB};

    /**
     * Serves an uploaded picture as stored, any other name as a solid shape: colour and shape follow
     * the name (or the src of a sized link), the size the "s/{size}" path.
     */
    private void image(HttpExchange ex, String name, String query) throws IOException {
        byte[] stored;
        synchronized (state) {
            stored = state.pictures.get(name);
        }
        if (stored != null) {
            send(ex, 200, "image/jpeg", stored);
            return;
        }
        int size = 160;
        if (name.startsWith("s/")) {
            try {
                size = Math.max(16, Math.min(640, Integer.parseInt(name.substring(2))));
            } catch (NumberFormatException e) {
                // keeps the default size
            }
            Map<String, Object> q = new HashMap<>();
            form(q, query);
            if (q.get("src") != null) name = q.get("src").toString();
        }
        if (name.contains("/images/")) name = name.substring(name.lastIndexOf("/images/") + 8);
        send(ex, 200, "image/png", png(size, Math.abs(name.hashCode())));
    }

    /** A square PNG: a light ground with one solid circle, square or diamond in a strong colour. */
    static byte[] png(int size, int seed) throws IOException {
        int color = COLORS[seed % COLORS.length];
        int shape = (seed / COLORS.length) % 3;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        double c = (size - 1) / 2.0, r = size * 0.38;
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                double dx = Math.abs(x - c), dy = Math.abs(y - c);
                boolean in = shape == 0 ? dx * dx + dy * dy <= r * r : shape == 1 ? Math.max(dx, dy) <= r : dx + dy <= r * 1.3;
                int rgb = in ? color : 0xF2F2F2;
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size);
        ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- small JSON helpers ----

    /** An object from key/value pairs; null values are left out. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** A deep copy, so replies never hand out the stored objects. */
    static JSONObject copy(JSONObject o) {
        try {
            return o == null ? null : new JSONObject(o.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONArray array(List<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.put(o);
        return a;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
