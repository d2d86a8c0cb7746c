// Stand-in for the app's backend (the real one can't be had): a small HTTP server on 127.0.0.1 that
// serves POST /token and the /app/<path> endpoints the app calls, with the envelopes and JSON names of
// the app's models, from the in-memory state loaded from stubs/data/backend-seed.json.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend. Tokens: the app credentials (what the native cipher stand-in
 * returns) give an app token for user/send and user/AccountLogin; an account's LoginAcountName and
 * Secret give a user token for everything else. Errors are Code 0 with a Chinese Msg (HTTP 200).
 * System properties: backend.seed (default stubs/data/backend-seed.json, relative to the working
 * directory) and backend.uploads (where uploads are stored; default a new temp directory).
 */
public class BackendServer {
    public static final String APP_ID = "standin-app", APP_KEY = "standin-app-secret";
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final int SHARES_PER_DAY = 5;

    private final int requestedPort;
    private final Path uploadDir;
    private final JsonObject db;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final JsonObject appClient = new JsonObject();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public BackendServer(int port) {
        this(port, System.getProperty("backend.uploads") == null ? null : new File(System.getProperty("backend.uploads")));
    }

    public BackendServer(int port, File uploadDir) {
        this.requestedPort = port;
        try {
            this.uploadDir = uploadDir != null ? Files.createDirectories(uploadDir.toPath())
                    : Files.createTempDirectory("backend-uploads");
            String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed", "stubs/data/backend-seed.json"))), StandardCharsets.UTF_8);
            this.db = new JsonParser().parse(seed).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        long shift = ChronoUnit.DAYS.between(LocalDate.parse(db.get("baseDate").getAsString()), LocalDate.now());
        shiftDates(db, shift);
        Endpoints.register(this);
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Backend stand-in at " + server.getBaseUrl());
        Thread.currentThread().join();
    }

    public synchronized void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public int getPort() {
        return server == null ? requestedPort : server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    // ---- dispatch ----

    interface Handler {
        JsonElement run(Call c);
    }

    /** Auth: 'A' app token, 'U' user token. */
    static final class Route {
        final char auth;
        final Handler handler;

        Route(char auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** One request: its parameters (query and JSON body together), the caller's account and Host. */
    static final class Call {
        JsonObject p = new JsonObject();
        JsonObject account;
        String host;

        String s(String... keys) {
            for (String key : keys) {
                for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) return e.getValue().getAsString();
                }
            }
            return null;
        }

        int i(String key, int def) {
            String v = s(key);
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        }

        double d(String key) {
            String v = s(key);
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        }

        String base() {
            return "http://" + host + "/";
        }
    }

    /** Thrown by a handler: answered as Code 0 with the message. */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    void route(String path, char auth, Handler h) {
        routes.put(path.toLowerCase(Locale.ROOT), new Route(auth, h));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "").trim();
            if (path.startsWith("uploads/")) {
                serveUpload(ex, path.substring(8));
                return;
            }
            if (path.equals("token")) {
                token(ex);
                return;
            }
            if (path.toLowerCase(Locale.ROOT).startsWith("app/")) path = path.substring(4);
            Route r = routes.get(path.toLowerCase(Locale.ROOT));
            if (r == null && !path.equalsIgnoreCase("Common/Uploads")) {
                send(ex, 404, "{\"Code\":0,\"Msg\":\"接口不存在\"}");
                return;
            }
            Call c = new Call();
            c.host = ex.getRequestHeaders().getFirst("Host") == null ? "127.0.0.1:" + getPort() : ex.getRequestHeaders().getFirst("Host");
            JsonObject who = tokens.get(bearer(ex.getRequestHeaders().getFirst("Authorization")));
            boolean userRoute = r == null || r.auth == 'U';
            JsonElement reply;
            if (who == null || userRoute == (who == appClient)) {
                reply = fail("未登录");
            } else if (r == null) {
                reply = upload(ex, c);
            } else {
                c.account = who;
                String query = ex.getRequestURI().getRawQuery();
                if (query != null) form(query).forEach(c.p::addProperty);
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                if (body.startsWith("{")) new JsonParser().parse(body).getAsJsonObject().entrySet().forEach(e -> c.p.add(e.getKey(), e.getValue()));
                try {
                    reply = r.handler.run(c);
                } catch (Fail f) {
                    reply = fail(f.getMessage());
                }
            }
            send(ex, 200, new Gson().toJson(reply));
        } catch (RuntimeException e) {
            send(ex, 500, "{\"Code\":0,\"Msg\":\"服务器错误\"}");
        } finally {
            ex.close();
        }
    }

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> f = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String user = f.get("username"), pass = f.get("password");
        JsonObject who = null;
        if (APP_ID.equals(user) && APP_KEY.equals(pass)) who = appClient;
        for (JsonElement a : list("accounts")) {
            JsonObject o = a.getAsJsonObject();
            if (user != null && user.equals(str(o, "LoginAcountName")) && pass != null && pass.equals(str(o, "Secret"))) who = o;
        }
        if (!"password".equals(f.get("grant_type"))) {
            send(ex, 400, "{\"error\":\"unsupported_grant_type\"}");
        } else if (who == null) {
            send(ex, 400, "{\"error\":\"invalid_grant\"}");
        } else {
            String t = UUID.randomUUID().toString().replace("-", "");
            tokens.put(t, who);
            // Tokens stay in memory until the server stops and never expire here, even though the
            // reply announces expires_in of 7200 seconds, as an OAuth2 password grant does.
            send(ex, 200, "{\"access_token\":\"" + t + "\",\"token_type\":\"bearer\",\"expires_in\":7200}");
        }
    }

    private static String bearer(String header) {
        if (header == null) return "";
        header = header.trim();
        return header.regionMatches(true, 0, "bearer ", 0, 7) ? header.substring(7).trim() : header;
    }

    // ---- upload ----

    private JsonElement upload(HttpExchange ex, Call c) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!m.find()) return fail("请选择要上传的文件");
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + m.group(1);
        for (int at = text.indexOf(delim); at >= 0; ) {
            int next = text.indexOf("\r\n" + delim, at + delim.length());
            int head = text.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) break;
            String headers = text.substring(at, head);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers.replace("filename=", "_"));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find() && name.group(1).equals("file")) {
                String ext = file.find() && file.group(1).contains(".") ? file.group(1).substring(file.group(1).lastIndexOf('.')) : "";
                String stored = UUID.randomUUID().toString().replace("-", "") + ext.replaceAll("[^.A-Za-z0-9]", "");
                Files.write(uploadDir.resolve(stored), java.util.Arrays.copyOfRange(body, head + 4, next));
                return ok(new JsonPrimitive(c.base() + "uploads/" + stored));
            }
            at = next + 2;
        }
        return fail("请选择要上传的文件");
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Path f = uploadDir.resolve(name).normalize();
        if (!f.startsWith(uploadDir) || !Files.isRegularFile(f)) {
            send(ex, 404, "");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        byte[] bytes = Files.readAllBytes(f);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- io helpers ----

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    // ---- state helpers used by the endpoints ----

    JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    JsonObject table(String name) {
        return db.getAsJsonObject(name);
    }

    /** The records of a collection whose field equals the value. */
    List<JsonObject> where(String coll, String field, String value) {
        return filter(list(coll), o -> Objects.equals(value, str(o, field)));
    }

    JsonObject find(String coll, String field, String value) {
        List<JsonObject> l = where(coll, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    JsonObject need(String coll, String field, String value, String msg) {
        JsonObject o = find(coll, field, value);
        if (o == null) throw new Fail(msg);
        return o;
    }

    static List<JsonObject> filter(JsonArray a, Predicate<JsonObject> keep) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) if (keep.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    static List<JsonObject> newestFirst(List<JsonObject> l, String field) {
        Collections.reverse(l); // records of the same second: the later one first
        l.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, field))).reversed());
        return l;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A deep copy without the internal keys (those starting with "_"). */
    static JsonElement pub(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(pub(x));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            if (!x.getKey().startsWith("_")) o.add(x.getKey(), pub(x.getValue()));
        }
        return o;
    }

    static JsonArray pubAll(List<JsonObject> l, Function<JsonObject, JsonObject> extra) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) {
            JsonObject p = pub(o).getAsJsonObject();
            if (extra != null) extra.apply(o).entrySet().forEach(x -> p.add(x.getKey(), x.getValue()));
            a.add(p);
        }
        return a;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", 1);
        o.addProperty("Msg", "");
        o.add("Data", data);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", 0);
        o.addProperty("Msg", msg);
        return o;
    }

    /** Page number page (1-based) of size records. */
    static List<JsonObject> slice(List<JsonObject> all, int page, int size) {
        int from = Math.min((Math.max(page, 1) - 1) * Math.max(size, 1), all.size());
        return all.subList(from, Math.min(from + Math.max(size, 1), all.size()));
    }

    /** A ModelListBridge of a page of the records, published; extra adds computed fields to each. */
    static JsonObject page(List<JsonObject> all, int page, int size, Function<JsonObject, JsonObject> extra) {
        JsonObject o = ok(pubAll(slice(all, page, size), extra));
        JsonObject info = new JsonObject();
        info.addProperty("nPage", Math.max(page, 1));
        info.addProperty("nSumPage", (all.size() + Math.max(size, 1) - 1) / Math.max(size, 1));
        o.add("PagingInfo", info);
        return o;
    }

    static String now() {
        return LocalDateTime.now().format(ISO);
    }

    String newCode() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
    }

    /** The codes issued, by phone: what the SMS would bring to the user (tests read them). */
    public Map<String, String> smsCodes() {
        return smsCodes;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Moves every date string of the seed ("yyyy-MM-dd...") by the given number of days. */
    private static void shiftDates(JsonElement e, long days) {
        Pattern date = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2})(.*)$", Pattern.DOTALL);
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                Matcher m = a.get(i).isJsonPrimitive() ? date.matcher(a.get(i).getAsString()) : null;
                if (m != null && m.matches()) a.set(i, new JsonPrimitive(LocalDate.parse(m.group(1)).plusDays(days) + m.group(2)));
                else shiftDates(a.get(i), days);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                Matcher m = x.getValue().isJsonPrimitive() && !x.getKey().equals("baseDate") ? date.matcher(x.getValue().getAsString()) : null;
                if (m != null && m.matches()) x.setValue(new JsonPrimitive(LocalDate.parse(m.group(1)).plusDays(days) + m.group(2)));
                else shiftDates(x.getValue(), days);
            }
        }
    }
}
