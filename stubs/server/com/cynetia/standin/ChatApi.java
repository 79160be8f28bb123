// Stand-in for the chat backend of the ConnectyCube chat SDK (not served): the "/chat/" part of the
// backend stand-in server that the SDK stand-in (stubs/java/com/connectycube) talks to over HTTP + JSON.
// Sessions of the users' chat logins (users: cc_id, cc_username, cc_password), dialogs (table
// "chat_dialogs"), messages (table "chat_messages"), push subscriptions ("chat_subscriptions") and
// push events ("chat_push_events") live in the store; typing, message, read and delivered events wait
// in memory until the addressed user's client polls "events".
package com.cynetia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the chat endpoints over HTTP and JSON, routing each request while holding one lock on the
 * store, and keeps sessions and typing, message, read and delivered notices only in this object's
 * memory. Unlike the real chat service, which delivers such notices live over an XMPP connection,
 * this class queues them in one list capped at MAX_EVENTS and hands them out only when the
 * addressed client polls "events", so a notice pushed past the cap before that poll is never seen.
 */
final class ChatApi {
    static final String TOKEN_HEADER = "Chat-Token";
    static final int PUBLIC = 1, PRIVATE = 3;
    /** Events kept for polling clients; older ones are dropped. */
    private static final int MAX_EVENTS = 10000;

    private final StandInServer s;
    private final Store store;
    /** session token -> cc_id */
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private long eventSeq;

    private ChatApi(StandInServer s) {
        this.s = s;
        this.store = s.store();
    }

    static void install(StandInServer s) {
        ChatApi api = new ChatApi(s);
        s.http().createContext("/chat/", api::handle);
    }

    /** Thrown to answer with an error status. */
    private static final class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            path = path.substring("/chat/".length());
            if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonObject body = raw.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (store) {
                out = route(ex.getRequestMethod(), path, query, body, ex.getRequestHeaders().getFirst(TOKEN_HEADER));
            }
        } catch (Fail f) {
            status = f.status;
            out = error(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = error("Server error: " + e);
        }
        byte[] bytes = StandInServer.GSON.toJson(out).replace("{base}", s.baseUrl()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonElement route(String method, String path, Map<String, String> q, JsonObject body, String token) throws Fail {
        if (path.equals("session") && method.equals("POST")) return signIn(body);
        int me = session(token);
        String[] p = path.split("/");
        switch (method + " " + p[0]) {
            case "DELETE session":
                sessions.remove(token);
                return new JsonObject();
            case "GET dialogs":
                if (p.length == 1) return listDialogs(me, q);
                if (p.length == 2) return dialogJson(dialog(p[1], me), me);
                if (p.length == 3 && p[2].equals("messages")) return listMessages(dialog(p[1], me), q);
                break;
            case "POST dialogs":
                return createDialog(me, body);
            case "POST messages":
                if (p.length == 1) return sendMessage(me, body);
                if (p.length == 2 && (p[1].equals("read") || p[1].equals("delivered"))) return mark(me, body, p[1]);
                break;
            case "POST typing":
                return typing(me, body);
            case "GET events":
                return poll(me, q);
            case "POST push_events":
                return pushEvent(me, body);
            case "POST subscriptions":
                return subscribe(me, body);
            case "DELETE subscriptions":
                store.table("chat_subscriptions").asList().removeIf(e -> num(e, "user_id") == me);
                return new JsonObject();
            default:
                break;
        }
        throw new Fail(404, "No such chat endpoint: " + method + " " + path);
    }

    // ---------------------------------------------------------------- sessions

    /** Opens a session for {login, password} or {user_id, password} of a user's stored chat login. */
    private JsonElement signIn(JsonObject body) throws Fail {
        String login = str(body, "login");
        int userId = num(body, "user_id");
        String password = str(body, "password");
        for (JsonElement e : store.table("users")) {
            JsonObject u = e.getAsJsonObject();
            int ccId = num(u, "cc_id");
            if (ccId == 0 || str(u, "cc_password").isEmpty()) continue;
            boolean same = login.isEmpty() ? ccId == userId : login.equals(str(u, "cc_username"));
            if (same && password.equals(str(u, "cc_password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, ccId);
                JsonObject out = userJson(u);
                out.addProperty("token", token);
                return out;
            }
        }
        throw new Fail(401, "Unauthorized: wrong chat login or password");
    }

    private int session(String token) throws Fail {
        Integer id = token == null ? null : sessions.get(token);
        if (id == null) throw new Fail(401, "Unauthorized: no chat session");
        return id;
    }

    private JsonObject user(int ccId) {
        return ccId == 0 ? null : store.find("users", "cc_id", ccId);
    }

    private static JsonObject userJson(JsonObject u) {
        JsonObject out = new JsonObject();
        out.addProperty("id", num(u, "cc_id"));
        out.addProperty("login", str(u, "cc_username"));
        out.addProperty("full_name", str(u, "name"));
        out.addProperty("avatar", str(u, "avatar"));
        return out;
    }

    // ---------------------------------------------------------------- dialogs

    private JsonObject dialog(String id, int me) throws Fail {
        JsonObject d = store.find("chat_dialogs", "id", id);
        if (d == null || !canSee(d, me)) throw new Fail(404, "No such dialog: " + id);
        return d;
    }

    private static boolean canSee(JsonObject d, int me) {
        return num(d, "type") == PUBLIC || ids(d, "occupants_ids").contains(me);
    }

    /** The dialog as its user sees it: a private dialog is named and pictured after the other occupant. */
    private JsonObject dialogJson(JsonObject d, int me) {
        JsonObject out = d.deepCopy();
        out.remove("id");
        out.addProperty("_id", str(d, "id"));
        if (num(d, "type") == PRIVATE) {
            for (int id : ids(d, "occupants_ids")) {
                JsonObject other = id == me ? null : user(id);
                if (other != null) {
                    out.addProperty("name", str(other, "name"));
                    out.addProperty("photo", str(other, "avatar"));
                }
            }
        }
        int unread = 0;
        for (JsonElement e : store.table("chat_messages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "chat_dialog_id").equals(str(d, "id")) && num(m, "sender_id") != me
                    && !ids(m, "read_ids").contains(me)) unread++;
        }
        out.addProperty("unread_messages_count", unread);
        return out;
    }

    private JsonElement listDialogs(int me, Map<String, String> q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("chat_dialogs")) {
            JsonObject d = e.getAsJsonObject();
            if (canSee(d, me) && (!q.containsKey("type") || str(d, "type").equals(q.get("type")))) rows.add(dialogJson(d, me));
        }
        return page(rows, q);
    }

    /** {type, name, photo, occupants_ids}: the creator joins the occupants; a private dialog of the same two users is reused. */
    private JsonElement createDialog(int me, JsonObject body) throws Fail {
        int type = body.has("type") ? num(body, "type") : PRIVATE;
        List<Integer> occupants = ids(body, "occupants_ids");
        if (!occupants.contains(me)) occupants.add(0, me);
        if (type == PRIVATE) {
            if (occupants.size() != 2) throw new Fail(422, "A private dialog has exactly two occupants");
            for (JsonElement e : store.table("chat_dialogs")) {
                JsonObject d = e.getAsJsonObject();
                if (num(d, "type") == PRIVATE && ids(d, "occupants_ids").containsAll(occupants)) return dialogJson(d, me);
            }
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject d = new JsonObject();
        d.addProperty("id", store.nextId("chat_dialogs"));
        d.addProperty("type", type);
        d.addProperty("name", str(body, "name"));
        d.addProperty("photo", str(body, "photo"));
        d.addProperty("user_id", me);
        JsonArray occ = new JsonArray();
        for (int id : occupants) occ.add(id);
        d.add("occupants_ids", occ);
        d.addProperty("last_message", "");
        d.addProperty("last_message_date_sent", 0);
        d.addProperty("last_message_user_id", 0);
        d.addProperty("created_at", now);
        d.addProperty("updated_at", now);
        store.table("chat_dialogs").add(d);
        return dialogJson(d, me);
    }

    // ---------------------------------------------------------------- messages

    private static JsonObject messageJson(JsonObject m) {
        JsonObject out = m.deepCopy();
        out.remove("id");
        out.addProperty("_id", str(m, "id"));
        return out;
    }

    private JsonElement listMessages(JsonObject d, Map<String, String> q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("chat_messages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "chat_dialog_id").equals(str(d, "id"))) rows.add(messageJson(m));
        }
        return page(rows, q);
    }

    /**
     * {chat_dialog_id, message, attachments, properties, save_to_history} from an occupant: kept in the
     * history (unless save_to_history is false), set as the dialog's last message, and sent to the
     * other occupants as a "message" event.
     */
    private JsonElement sendMessage(int me, JsonObject body) throws Fail {
        JsonObject d = dialog(str(body, "chat_dialog_id"), me);
        List<Integer> occupants = ids(d, "occupants_ids");
        if (num(d, "type") != PUBLIC && !occupants.contains(me)) throw new Fail(403, "Not an occupant of the dialog");
        long now = System.currentTimeMillis() / 1000;
        JsonObject m = new JsonObject();
        m.addProperty("id", store.nextId("chat_messages"));
        m.addProperty("chat_dialog_id", str(d, "id"));
        m.addProperty("message", str(body, "message"));
        m.addProperty("sender_id", me);
        int recipient = 0;
        if (num(d, "type") == PRIVATE) {
            for (int id : occupants) if (id != me) recipient = id;
        }
        m.addProperty("recipient_id", recipient);
        m.addProperty("date_sent", now);
        m.add("attachments", body.has("attachments") ? body.get("attachments") : new JsonArray());
        m.add("properties", body.has("properties") ? body.get("properties") : new JsonObject());
        JsonArray mine = new JsonArray();
        mine.add(me);
        m.add("read_ids", mine);
        m.add("delivered_ids", mine.deepCopy());
        boolean save = !body.has("save_to_history") || body.get("save_to_history").getAsBoolean();
        m.addProperty("save_to_history", save);
        if (save) {
            store.table("chat_messages").add(m);
            d.addProperty("last_message", str(body, "message"));
            d.addProperty("last_message_date_sent", now);
            d.addProperty("last_message_user_id", me);
            d.addProperty("updated_at", now);
        }
        for (int id : occupants) {
            if (id == me) continue;
            JsonObject ev = event("message", id, me, str(d, "id"));
            ev.add("message", messageJson(m));
        }
        return messageJson(m);
    }

    /** {message_id}: the user received / read another user's message; the sender gets the event. */
    private JsonElement mark(int me, JsonObject body, String what) throws Fail {
        JsonObject m = store.find("chat_messages", "id", str(body, "message_id"));
        if (m == null) throw new Fail(404, "No such message: " + str(body, "message_id"));
        JsonObject d = dialog(str(m, "chat_dialog_id"), me);
        List<String> fields = what.equals("read") ? List.of("read_ids", "delivered_ids") : List.of("delivered_ids");
        boolean changed = false;
        for (String f : fields) {
            if (!m.has(f) || !m.get(f).isJsonArray()) m.add(f, new JsonArray());
            if (!ids(m, f).contains(me)) {
                m.getAsJsonArray(f).add(me);
                changed = true;
            }
        }
        if (changed && num(m, "sender_id") != me) {
            event(what, num(m, "sender_id"), me, str(d, "id")).addProperty("message_id", str(m, "id"));
        }
        return new JsonObject();
    }

    /** {chat_dialog_id, typing}: the other occupants get "typing" or "stop_typing". */
    private JsonElement typing(int me, JsonObject body) throws Fail {
        JsonObject d = dialog(str(body, "chat_dialog_id"), me);
        boolean typing = body.has("typing") && body.get("typing").getAsBoolean();
        for (int id : ids(d, "occupants_ids")) {
            if (id != me) event(typing ? "typing" : "stop_typing", id, me, str(d, "id"));
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- events

    private JsonObject event(String type, int to, int sender, String dialogId) {
        JsonObject ev = new JsonObject();
        ev.addProperty("seq", ++eventSeq);
        ev.addProperty("type", type);
        ev.addProperty("to", to);
        ev.addProperty("sender_id", sender);
        ev.addProperty("chat_dialog_id", dialogId);
        events.add(ev);
        if (events.size() > MAX_EVENTS) events.subList(0, events.size() - MAX_EVENTS).clear();
        return ev;
    }

    /** after=N: the user's events after sequence N (after < 0: none, just the current sequence). */
    private JsonElement poll(int me, Map<String, String> q) {
        long after = Long.parseLong(q.getOrDefault("after", "-1"));
        JsonArray items = new JsonArray();
        if (after >= 0) {
            for (JsonObject ev : events) {
                if (ev.get("seq").getAsLong() > after && num(ev, "to") == me) items.add(ev);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("last", eventSeq);
        out.add("items", items);
        return out;
    }

    // ---------------------------------------------------------------- push

    /** {user_ids, message, environment, notification_type}: kept with the recipients' device tokens. */
    private JsonElement pushEvent(int me, JsonObject body) {
        // This method only records the event, together with the device tokens of the recipients'
        // subscriptions, in the store and returns it; unlike the real push service, it sends no
        // notification to any device.
        JsonObject ev = new JsonObject();
        ev.addProperty("id", store.nextId("chat_push_events"));
        ev.addProperty("sender_id", me);
        ev.add("user_ids", body.has("user_ids") ? body.get("user_ids") : new JsonArray());
        ev.addProperty("message", str(body, "message"));
        ev.addProperty("environment", str(body, "environment"));
        ev.addProperty("notification_type", str(body, "notification_type"));
        JsonArray tokens = new JsonArray();
        List<Integer> to = ids(ev, "user_ids");
        for (JsonElement e : store.table("chat_subscriptions")) {
            if (to.contains(num(e.getAsJsonObject(), "user_id"))) tokens.add(str(e.getAsJsonObject(), "device_token"));
        }
        ev.add("device_tokens", tokens);
        ev.addProperty("created", StandInServer.now());
        store.table("chat_push_events").add(ev);
        JsonObject out = ev.deepCopy();
        out.addProperty("_id", str(ev, "id"));
        return out;
    }

    /** {device_token, platform}: this device gets the user's push events. */
    private JsonElement subscribe(int me, JsonObject body) {
        String token = str(body, "device_token");
        JsonArray subs = store.table("chat_subscriptions");
        subs.asList().removeIf(e -> num(e, "user_id") == me && str(e.getAsJsonObject(), "device_token").equals(token));
        JsonObject sub = new JsonObject();
        sub.addProperty("id", store.nextId("chat_subscriptions"));
        sub.addProperty("user_id", me);
        sub.addProperty("device_token", token);
        sub.addProperty("platform", str(body, "platform"));
        subs.add(sub);
        return sub;
    }

    // ---------------------------------------------------------------- queries

    /**
     * Filters (field[ne|lt|gt]=value), sorts (sort_asc / sort_desc=field, ties by id) and pages
     * (skip, limit) the rows: {total_entries, skip, limit, items}.
     */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> q) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : rows) {
            boolean ok = true;
            for (Map.Entry<String, String> e : q.entrySet()) {
                String k = e.getKey();
                int b = k.indexOf('[');
                if (b < 0 || !k.endsWith("]")) continue;
                int c = compare(r.get(k.substring(0, b)), e.getValue());
                String op = k.substring(b + 1, k.length() - 1);
                if ((op.equals("ne") && c == 0) || (op.equals("lt") && c >= 0) || (op.equals("gt") && c <= 0)) ok = false;
            }
            if (ok) hits.add(r);
        }
        String field = q.containsKey("sort_desc") ? q.get("sort_desc") : q.get("sort_asc");
        Comparator<JsonObject> order = Comparator.comparingLong(r -> Long.parseLong(str(r, "_id")));
        if (field != null) {
            order = Comparator.<JsonObject, JsonElement>comparing(r -> r.get(field), ChatApi::compareElements).thenComparing(order);
        }
        hits.sort(q.containsKey("sort_desc") ? order.reversed() : order);
        int skip = q.containsKey("skip") ? Integer.parseInt(q.get("skip")) : 0;
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 100;
        JsonArray items = new JsonArray();
        for (int i = skip; i < hits.size() && i < skip + limit; i++) items.add(hits.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("total_entries", hits.size());
        out.addProperty("skip", skip);
        out.addProperty("limit", limit);
        out.add("items", items);
        return out;
    }

    /** A field against a query value: as numbers when both are numbers, else as text (a missing field is ""). */
    private static int compare(JsonElement field, String value) {
        String f = field == null || field.isJsonNull() || !field.isJsonPrimitive() ? "" : field.getAsString();
        try {
            return Double.compare(Double.parseDouble(f), Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return f.compareTo(value);
        }
    }

    private static int compareElements(JsonElement a, JsonElement b) {
        return compare(a, b == null || b.isJsonNull() || !b.isJsonPrimitive() ? "" : b.getAsString());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---------------------------------------------------------------- JSON helpers

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsInt());
        } else if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
            for (String x : e.getAsString().split(",")) out.add(Integer.parseInt(x.trim()));
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return StandInServer.str(o, key);
    }

    private static int num(JsonObject o, String key) {
        return StandInServer.num(o, key);
    }

    private static int num(JsonElement o, String key) {
        return o.isJsonObject() ? StandInServer.num(o.getAsJsonObject(), key) : 0;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.add("errors", new JsonPrimitive(message));
        return o;
    }
}
