// Stand-in for the app's backend server, the IFSC lookup host and the FCM send URL (none of them
// can be had here): a small HTTP server on 127.0.0.1 that does the work from an in-memory store
// loaded from stubs/server/data.json. Form posts with data[...] fields in, JSON
// {error_code, message, title, result} out (Retrofit listing calls get it wrapped in "response").
package com.cynetia.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StandInServer {

    interface Route {
        JsonElement handle(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final SecureRandom RANDOM = new SecureRandom();

    /** Calls made through Retrofit (ApiServices): their reply is wrapped in "response". */
    private static final Set<String> WRAPPED = new HashSet<>(Arrays.asList(
            "v1/activity", "v1/activity/workshoplist", "v1/activity/featuredJournal",
            "v1/activity/alertJournal", "v1/user/educatorList"));
    /** Calls that must still answer while the user is in a forced state (UpdateActivity uses them). */
    private static final Set<String> UNCHECKED = new HashSet<>(Arrays.asList(
            "v1/user/check_maintenance", "v1/user/logout", "v1/user/accountDetails",
            "v1/user/change_force_refresh_status"));

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Path filesDir;
    private final Map<String, Route> routes = new HashMap<>();

    private StandInServer(HttpServer http, ExecutorService executor, Store store, Path filesDir) {
        this.http = http;
        this.executor = executor;
        this.store = store;
        this.filesDir = filesDir;
    }

    public static StandInServer start(int port) throws IOException {
        Store store = Store.load(Paths.get(System.getProperty("standin.data", "stubs/server/data.json")));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        StandInServer s = new StandInServer(http, executor, store, Files.createTempDirectory("standin-files"));
        AccountApi.install(s);
        ActivityApi.install(s);
        http.createContext("/", s::handle);
        http.createContext("/storage/", s::storage);
        ChatApi.install(s);
        http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public HttpServer http() {
        return http;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }

    void route(String path, Route r) {
        routes.put(path, r);
    }

    Path filesDir() {
        return filesDir;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (r.path.startsWith("files/")) {
                serveFile(ex, r.path.substring("files/".length()));
                return;
            }
            JsonElement out;
            int status = 200;
            synchronized (store) {
                if (r.path.equals("fcm/send")) {
                    out = fcmSend(r);
                } else if (r.path.startsWith("ifsc/api/")) {
                    out = ifsc(r.path.substring("ifsc/api/".length()));
                } else {
                    Route route = routes.get(r.path);
                    if (route == null) {
                        status = 404;
                        out = reply(404, "No such endpoint: " + r.path, JsonNull.INSTANCE);
                    } else {
                        out = UNCHECKED.contains(r.path) ? null : forcedState(r);
                        if (out != null && num(out.getAsJsonObject(), "error_code") == 401) status = 401;
                        if (out == null) out = route.handle(r);
                        if (WRAPPED.contains(r.path) && r.retrofit()) {
                            JsonObject w = new JsonObject();
                            w.add("response", out);
                            out = w;
                        }
                    }
                }
            }
            send(ex, status, "application/json; charset=utf-8",
                    GSON.toJson(out).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(reply(1001, "Server error: " + e, JsonNull.INSTANCE)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * The server-forced states the app handles (ErrorHandling.isError): 100 maintenance (global
     * setting or the user's flag), 101 force logout, 102 force refresh (user flags), 112 forced
     * upgrade (data[version_code] below settings.force_upgrade_below), 111 recommended upgrade (below
     * settings.recommend_upgrade_below), 113 partial maintenance (user flag, settings'
     * partial_maintenance_message), HTTP 401 when a Token header is not the user's current session
     * token (signed out or signed in elsewhere). Login skips the user checks.
     */
    private JsonObject forcedState(Req r) {
        JsonObject settings = settings();
        JsonObject u = r.path.equals("v1/login") ? null : user(r);
        if (settings.has("maintenance") && settings.get("maintenance").getAsInt() == 1
                || u != null && flag(u, "maintenance")) {
            return reply(100, str(settings, "maintenance_message"), JsonNull.INSTANCE, "Under maintenance");
        }
        int below = settings.has("force_upgrade_below") ? settings.get("force_upgrade_below").getAsInt() : 0;
        int code = r.i("version_code", 0);
        if (below > 0 && code > 0 && code < below) {
            return reply(112, "A new version of the app is required.", JsonNull.INSTANCE, "Update required");
        }
        int recommended = settings.has("recommend_upgrade_below") ? settings.get("recommend_upgrade_below").getAsInt() : 0;
        if (recommended > 0 && code > 0 && code < recommended) {
            return reply(111, "A new version of the app is available.", JsonNull.INSTANCE, "Update available");
        }
        if (u != null) {
            String token = r.header("Token");
            if (token.length() > 5 && !token.equals(str(u, "token"))) return reply(401, "Session expired: the account signed in elsewhere.", JsonNull.INSTANCE);
            if (flag(u, "partial_maintenance")) return reply(113, str(settings, "partial_maintenance_message"), JsonNull.INSTANCE, "Notice");
            if (flag(u, "force_logout")) return reply(101, "Your session has ended. Please sign in again.", JsonNull.INSTANCE, "Signed out");
            if (flag(u, "force_refresh")) return reply(102, "Your account data has changed.", JsonNull.INSTANCE, "Refresh");
        }
        return null;
    }

    JsonObject settings() {
        JsonArray a = store.table("settings");
        if (a.size() == 0) a.add(new JsonObject());
        return a.get(0).getAsJsonObject();
    }

    // ---------------------------------------------------------------- users

    /**
     * The user a request is made for: data[user_id], else the Token header (set after
     * registration), else X-Token (MD5 of the user id), else the user last signed in with
     * data[device_id].
     */
    JsonObject user(Req r) {
        if (!r.p("user_id").isEmpty()) return store.find("users", "id", r.p("user_id"));
        String token = r.header("Token");
        if (token.length() > 5) {
            JsonObject u = store.find("users", "token", token);
            if (u != null) return u;
        }
        String xToken = r.header("X-Token");
        if (!xToken.isEmpty()) {
            for (JsonElement e : store.table("users")) {
                if (md5(str(e.getAsJsonObject(), "id")).equalsIgnoreCase(xToken)) return e.getAsJsonObject();
            }
        }
        String device = r.p("device_id");
        if (!device.isEmpty() && !device.equals("null")) {
            JsonObject best = null;
            for (JsonElement e : store.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (device.equals(str(u, "device_id"))
                        && (best == null || str(u, "last_login").compareTo(str(best, "last_login")) > 0)) best = u;
            }
            return best;
        }
        return null;
    }

    JsonObject userById(int id) {
        return store.find("users", "id", id);
    }

    // ---------------------------------------------------------------- FCM

    /** Records the push as sent; a topic send answers {message_id}, a device send the multicast form. */
    private JsonElement fcmSend(Req r) {
        JsonObject msg = r.body.length > 0 ? JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        JsonObject push = msg.deepCopy();
        push.addProperty("id", store.nextId("pushes"));
        push.addProperty("via", "fcm");
        // The Authorization header is only recorded, not checked, so any value or none gets a
        // success reply in this stub, unlike FCM's legacy send endpoint, which rejects a missing
        // or wrong server key with HTTP 401.
        push.addProperty("authorization", r.header("Authorization"));
        push.addProperty("created", now());
        store.table("pushes").add(push);
        long messageId = 1000000L + push.get("id").getAsInt();
        JsonObject out = new JsonObject();
        if (str(msg, "to").startsWith("/topics/")) {
            out.addProperty("message_id", messageId);
            return out;
        }
        int n = msg.has("registration_ids") ? msg.getAsJsonArray("registration_ids").size() : 1;
        out.addProperty("multicast_id", messageId);
        // Every target counts as delivered, with failure and canonical_ids fixed at 0 and one
        // message_id per result. FCM instead reports a bad or stale registration token as an error
        // entry in results, such as InvalidRegistration or NotRegistered, and counts it in
        // failure.
        out.addProperty("success", n);
        out.addProperty("failure", 0);
        out.addProperty("canonical_ids", 0);
        JsonArray results = new JsonArray();
        for (int i = 0; i < n; i++) {
            JsonObject res = new JsonObject();
            res.addProperty("message_id", "0:" + messageId + "_" + i);
            results.add(res);
        }
        out.add("results", results);
        return out;
    }

    // ---------------------------------------------------------------- IFSC

    /**
     * state/<text>: bank/state pairs of the branches matching text; district/<text>: the branches
     * matching text; getbank/<a>/<b>: the branch matching both. Text matches any field
     * (case-insensitive); comma-separated parts must all match.
     */
    private JsonElement ifsc(String path) {
        String[] parts = path.split("/", -1);
        JsonObject out = new JsonObject();
        JsonArray rows = store.table("ifsc");
        if (parts.length == 2 && (parts[0].equals("state") || parts[0].equals("district"))) {
            String text = URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            JsonArray data = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonElement e : rows) {
                JsonObject row = e.getAsJsonObject();
                if (!ifscMatches(row, text)) continue;
                if (parts[0].equals("state")) {
                    if (!seen.add(str(row, "BANK") + "|" + str(row, "STATE"))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("BANK", str(row, "BANK"));
                    o.addProperty("STATE", str(row, "STATE"));
                    data.add(o);
                } else {
                    data.add(row.deepCopy());
                }
            }
            if (data.size() == 0) return ifscFailed("No records found for " + text);
            out.addProperty("status", "success");
            out.add("data", data);
            return out;
        }
        if (parts.length == 3 && parts[0].equals("getbank")) {
            String a = URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            String b = URLDecoder.decode(parts[2], StandardCharsets.UTF_8);
            for (JsonElement e : rows) {
                JsonObject row = e.getAsJsonObject();
                if (ifscMatches(row, a) && ifscMatches(row, b)) {
                    out.addProperty("status", "success");
                    out.add("data", row.deepCopy());
                    return out;
                }
            }
            return ifscFailed("No branch found for " + a + " / " + b);
        }
        return ifscFailed("Unknown request");
    }

    private static boolean ifscMatches(JsonObject row, String text) {
        for (String part : text.split(",")) {
            String p = part.trim();
            if (p.isEmpty()) continue;
            boolean any = false;
            for (Map.Entry<String, JsonElement> f : row.entrySet()) {
                if (f.getValue().getAsString().equalsIgnoreCase(p)) any = true;
            }
            if (!any) return false;
        }
        return true;
    }

    private static JsonObject ifscFailed(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "failed");
        o.addProperty("message", message);
        return o;
    }

    // ---------------------------------------------------------------- files

    /**
     * Serves stored files (avatars, certificates, uploads). Art the data file names under media/
     * or avatars/ is drawn on first request as a one-colour placeholder (PDFs get one text page).
     */
    private void serveFile(HttpExchange ex, String rel) throws IOException {
        Path f = filesDir.resolve(rel).normalize();
        if (!f.startsWith(filesDir) || rel.contains("..")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (this) {
            if (!Files.exists(f) && (rel.startsWith("media/") || rel.startsWith("avatars/"))) {
                byte[] art = placeholder(rel);
                if (art != null) {
                    Files.createDirectories(f.getParent());
                    Files.write(f, art);
                }
            }
        }
        if (!Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(f);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
    }

    /**
     * The app's storage host (ServerConfig.STORAGE_URL = base + "storage/"): PUT keeps the body as the
     * object at the path, GET serves it. "thumbs/<path>" with no object of its own is the picture at
     * <path> itself.
     */
    private void storage(HttpExchange ex) throws IOException {
        Path root = filesDir.resolve("storage");
        String rel = ex.getRequestURI().getPath().substring("/storage/".length());
        Path f = root.resolve(rel).normalize();
        if (ex.getRequestMethod().equals("PUT") && f.startsWith(root) && !rel.contains("..")) {
            byte[] body = ex.getRequestBody().readAllBytes();
            Files.createDirectories(f.getParent());
            Files.write(f, body);
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        if (!Files.isRegularFile(f) && rel.startsWith("thumbs/")) rel = rel.substring("thumbs/".length());
        serveFile(ex, "storage/" + rel);
    }

    private static byte[] placeholder(String rel) throws IOException {
        String ext = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ext.equals("pdf")) return pdf(rel.substring(rel.lastIndexOf('/') + 1));
        if (!ext.equals("png") && !ext.equals("jpg") && !ext.equals("jpeg")) return null;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int h = rel.hashCode();
        Color c = new Color(60 + (h & 0x7f), 60 + ((h >> 8) & 0x7f), 60 + ((h >> 16) & 0x7f));
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, ext.equals("png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /** A one-page PDF showing the given lines. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 780 Td 20 TL");
        for (String l : lines) {
            text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject reply(int code, String message, JsonElement result) {
        return reply(code, message, result, code == 200 ? "Success" : "Error");
    }

    static JsonObject reply(int code, String message, JsonElement result, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("message", message);
        o.addProperty("title", title);
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        return o;
    }

    static JsonObject ok(String message, JsonElement result) {
        return reply(200, message, result);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean flag(JsonObject o, String key) {
        return num(o, key) == 1;
    }

    static JsonPrimitive text(String s) {
        return new JsonPrimitive(s);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomText(int n) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    static Date parseDate(String created) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(created);
        } catch (ParseException e) {
            return new Date();
        }
    }

    static String agoTime(String created) {
        long s = Math.max(0, (System.currentTimeMillis() - parseDate(created).getTime()) / 1000);
        if (s < 60) return "just now";
        if (s < 3600) return plural(s / 60, "minute");
        if (s < 86400) return plural(s / 3600, "hour");
        if (s < 86400L * 30) return plural(s / 86400, "day");
        if (s < 86400L * 365) return plural(s / (86400L * 30), "month");
        return plural(s / (86400L * 365), "year");
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }
}
