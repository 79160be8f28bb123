// Stand-in for the app's backend (not served here): notes, workshops, journal, likes, views,
// comments, registrations, ratings, orders, payments and certificates of the backend stand-in
// server. Reply fields are those ActivityLogParsing and the screens read.
package com.cynetia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.cynetia.standin.StandInServer.agoTime;
import static com.cynetia.standin.StandInServer.flag;
import static com.cynetia.standin.StandInServer.md5;
import static com.cynetia.standin.StandInServer.now;
import static com.cynetia.standin.StandInServer.num;
import static com.cynetia.standin.StandInServer.ok;
import static com.cynetia.standin.StandInServer.parseDate;
import static com.cynetia.standin.StandInServer.randomText;
import static com.cynetia.standin.StandInServer.reply;
import static com.cynetia.standin.StandInServer.str;

final class ActivityApi {
    /** The salts the app wraps the amount in before hashing it (ApiRequest.savePaymentInfoWorkshop). */
    static final String PAYMENT_SALT_PREFIX = "PAYMENT_SALT_PREFIX";
    static final String PAYMENT_SALT_SUFFIX = "PAYMENT_SALT_SUFFIX";

    private final StandInServer s;
    private final Store store;

    private ActivityApi(StandInServer s) {
        this.s = s;
        this.store = s.store();
    }

    static void install(StandInServer s) {
        ActivityApi a = new ActivityApi(s);
        s.route("v1/activity", r -> a.list(r, r.i("type", 14)));
        s.route("v1/activity/workshoplist", r -> a.list(r, 18));
        s.route("v1/activity/activity_details", a::details);
        s.route("v1/activity/likebookmark", a::like);
        s.route("v1/activity/viewmark", a::viewMark);
        s.route("v1/activity/notes_comments", a::comments);
        s.route("v1/activity/add_comment", a::addComment);
        s.route("v1/activity/comment_notification", a::commentNotification);
        s.route("v1/activity/activity_report", a::report);
        s.route("v1/activity/changeLogCommentStatus", a::changeCommentStatus);
        s.route("v1/activity/featuredJournal", a::featuredJournal);
        s.route("v1/activity/alertJournal", a::alertJournal);
        s.route("v1/user/user_registration_for_webinar", a::register);
        s.route("v1/user/workshop_rating", a::rate);
        s.route("v1/workshop_transactions/create_order", a::createOrder);
        s.route("v1/workshop_transactions/pay", a::pay);
        s.route("v1/DigitalCertificate", a::certificate);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject activity(int id) {
        return store.find("activities", "id", id);
    }

    private JsonObject workshopByLogWorkshopId(int id) {
        for (JsonElement e : store.table("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("workshops") && num(a.getAsJsonObject("workshops"), "log_workshop_id") == id) return a;
        }
        return null;
    }

    private int count(String table, String field, int value) {
        int n = 0;
        for (JsonElement e : store.table(table)) if (num(e.getAsJsonObject(), field) == value) n++;
        return n;
    }

    private JsonObject row(String table, String f1, int v1, String f2, int v2) {
        for (JsonElement e : store.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, f1) == v1 && num(o, f2) == v2) return o;
        }
        return null;
    }

    private boolean registered(int user, int log) {
        return row("registrations", "user_id", user, "activity_id", log) != null;
    }

    private boolean paid(int user, int log) {
        return row("payments", "user_id", user, "log_id", log) != null;
    }

    private boolean isOwner(JsonObject log, int user) {
        return num(log, "user_id") == user
                || log.has("workshops") && num(log.getAsJsonObject("workshops"), "instructor_id") == user;
    }

    /** Logs the viewer reported (a report without a comment id) are hidden from the viewer. */
    private boolean reportedBy(int log, int comment, int user) {
        for (JsonElement e : store.table("reports")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "log_id") == log && num(o, "comment_id") == comment && num(o, "user_id") == user) return true;
        }
        return false;
    }

    private static boolean zeroCursor(String cursor) {
        return cursor.isEmpty() || cursor.startsWith("0000");
    }

    /** One activity as ActivityLogParsing.parseJSON reads it, seen by the viewer. */
    JsonObject view(JsonObject log, int viewer) {
        JsonObject o = log.deepCopy();
        int id = num(log, "id");
        JsonObject owner = s.userById(num(log, "user_id"));
        JsonObject details = owner != null && owner.has("UserDetails") ? owner.getAsJsonObject("UserDetails") : null;
        o.addProperty("sent_by_teacher", str(owner, "name"));
        o.addProperty("teacher_avatar", str(owner, "avatar_thumb"));
        o.addProperty("designation", str(details, "designation"));
        o.addProperty("short_bio", str(details, "bio"));
        Date created = parseDate(str(log, "created"));
        o.addProperty("sent_by_date", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(created));
        o.addProperty("sent_by_time", new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(created));
        o.addProperty("ago_time", agoTime(str(log, "created")));
        if (!o.has("status")) o.addProperty("status", 1);
        if (!o.has("comment_status")) o.addProperty("comment_status", 1);
        if (!o.has("notification_status")) o.addProperty("notification_status", 1);
        o.addProperty("total_likes", count("likes", "log_id", id));
        o.addProperty("is_like", row("likes", "user_id", viewer, "log_id", id) != null ? 1 : 0);
        int comments = 0;
        for (JsonElement e : store.table("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "log_id") == id && num(c, "status") == 1) comments++;
        }
        o.addProperty("comment_count", comments);
        int views = count("views", "log_id", id);
        o.addProperty("view_count", views);
        o.addProperty("activityreadstaus", views);
        if (o.has("workshops")) {
            JsonObject w = o.getAsJsonObject("workshops");
            int reg = registered(viewer, id) ? 1 : 0;
            int isPaid = paid(viewer, id) ? 1 : 0;
            w.addProperty("is_registered", reg);
            w.addProperty("is_paid", isPaid);
            o.addProperty("is_registered", reg);
            o.addProperty("is_paid", isPaid);
            o.addProperty("amount", num(w, "amount"));
            JsonObject instructor = s.userById(num(w, "instructor_id"));
            w.addProperty("instructor_name", instructor == null ? str(owner, "name") : str(instructor, "name"));
            if (!w.has("aboutTeacher")) w.addProperty("aboutTeacher", str(details, "bio"));
            w.add("ratings", ratings(num(w, "log_workshop_id"), viewer));
        }
        return o;
    }

    /** The rating summary of a workshop, with the viewer's own message and like_most. */
    private JsonObject ratings(int logWorkshopId, int viewer) {
        int[] stars = new int[6];
        int n = 0;
        double sum = 0;
        JsonObject mine = null;
        for (JsonElement e : store.table("ratings")) {
            JsonObject r = e.getAsJsonObject();
            if (num(r, "log_workshop_id") != logWorkshopId) continue;
            double rate = r.get("rate").getAsDouble();
            n++;
            sum += rate;
            stars[(int) Math.max(1, Math.min(5, Math.round(rate)))]++;
            if (num(r, "user_id") == viewer) mine = r;
        }
        JsonObject o = new JsonObject();
        o.addProperty("avg_rating", n == 0 ? 0.0 : Math.round(sum / n * 10) / 10.0);
        o.addProperty("total_review", String.valueOf(n));
        String[] names = {"", "first", "second", "third", "four", "five"};
        for (int i = 1; i <= 5; i++) {
            o.addProperty(names[i] + "_rating_percentage", n == 0 ? 0 : Math.round(stars[i] * 100f / n));
        }
        o.addProperty("message", str(mine, "msg"));
        o.addProperty("like_most", str(mine, "like_most"));
        return o;
    }

    private JsonObject journalView(JsonObject entry) {
        JsonObject o = entry.deepCopy();
        JsonObject owner = s.userById(num(entry, "user_id"));
        o.addProperty("teacher_avatar", str(owner, "avatar_thumb"));
        o.addProperty("ago_time", agoTime(str(entry, "created")));
        if (!o.has("log_urls")) o.add("log_urls", new JsonArray());
        return o;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String key) {
        rows.sort((a, b) -> str(b, key).compareTo(str(a, key)));
        return rows;
    }

    // ---------------------------------------------------------------- feeds

    /**
     * Notes (type 14) or workshops (type 18), newest first; data[last_sync_date] is the created
     * time of the last row the app holds (the next page is older). data[user_activity]=1 lists
     * the given user's own.
     */
    private JsonElement list(Req r, int type) {
        int viewer = r.i("user_id", 0);
        boolean own = r.i("user_activity", 0) == 1;
        String cursor = r.p("last_sync_date");
        int limit = r.i("limit", 20);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "activity_type") != type || a.has("status") && num(a, "status") != 1) continue;
            if (own && !isOwner(a, viewer)) continue;
            if (reportedBy(num(a, "id"), 0, viewer)) continue;
            if (!zeroCursor(cursor) && str(a, "created").compareTo(cursor) >= 0) continue;
            rows.add(a);
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : newestFirst(rows, "created")) {
            if (out.size() >= limit) break;
            out.add(view(a, viewer));
        }
        JsonObject result = new JsonObject();
        result.add("ActivityLog", out);
        return ok("", result);
    }

    private JsonElement details(Req r) {
        JsonObject log = activity(r.i("activity_id", -1));
        if (log == null || log.has("status") && num(log, "status") != 1) {
            return reply(404, "This post is no longer available.", JsonNull.INSTANCE);
        }
        return ok("", view(log, r.i("user_id", 0)));
    }

    private JsonElement featuredJournal(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("journal")) {
            if (flag(e.getAsJsonObject(), "featured")) rows.add(e.getAsJsonObject());
        }
        JsonArray out = new JsonArray();
        for (JsonObject j : newestFirst(rows, "created")) out.add(journalView(j));
        return ok("", out);
    }

    /** Journal alerts of data[type], newest first, paged like the notes. */
    private JsonElement alertJournal(Req r) {
        int type = r.i("type", 2);
        String cursor = r.p("last_sync_date");
        int limit = r.i("limit", 20);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("journal")) {
            JsonObject j = e.getAsJsonObject();
            if (num(j, "type") != type || flag(j, "featured")) continue;
            if (!zeroCursor(cursor) && str(j, "created").compareTo(cursor) >= 0) continue;
            rows.add(j);
        }
        JsonArray out = new JsonArray();
        for (JsonObject j : newestFirst(rows, "created")) {
            if (out.size() >= limit) break;
            out.add(journalView(j));
        }
        return ok("", out);
    }

    // ---------------------------------------------------------------- likes and views

    /** data[is_like] 1 likes every data[log_id][n], -1 (or 0) takes the like back. */
    private JsonElement like(Req r) {
        int user = r.i("user_id", 0);
        if (s.userById(user) == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        boolean like = r.i("is_like", 0) == 1;
        JsonArray result = new JsonArray();
        for (Map<String, String> f : r.indexed("log_id").values()) {
            int logId = Integer.parseInt(f.get(""));
            if (activity(logId) == null) return reply(404, "This post is no longer available.", JsonNull.INSTANCE);
            JsonObject existing = row("likes", "user_id", user, "log_id", logId);
            if (like && existing == null) {
                JsonObject l = new JsonObject();
                l.addProperty("user_id", user);
                l.addProperty("log_id", logId);
                l.addProperty("created", now());
                store.table("likes").add(l);
            } else if (!like && existing != null) {
                remove(store.table("likes"), existing);
            }
            JsonObject o = new JsonObject();
            o.addProperty("log_id", logId);
            o.addProperty("is_like", like ? 1 : 0);
            o.addProperty("total_likes", count("likes", "log_id", logId));
            result.add(o);
        }
        return ok(like ? "Liked." : "Like removed.", result);
    }

    private static void remove(JsonArray table, JsonObject row) {
        for (Iterator<JsonElement> it = table.iterator(); it.hasNext(); ) {
            if (it.next() == row) it.remove();
        }
    }

    private JsonElement viewMark(Req r) {
        int logId = r.i("log_id", -1);
        if (activity(logId) == null) return reply(404, "This post is no longer available.", JsonNull.INSTANCE);
        JsonObject u = s.user(r);
        JsonObject v = new JsonObject();
        v.addProperty("log_id", logId);
        v.addProperty("user_id", u == null ? 0 : num(u, "id"));
        v.addProperty("device_id", r.p("device_id"));
        v.addProperty("created", now());
        store.table("views").add(v);
        JsonObject result = new JsonObject();
        result.addProperty("view_count", count("views", "log_id", logId));
        return ok("", result);
    }

    // ---------------------------------------------------------------- comments

    /**
     * Comments of data[log_id], newest first. data[last_sync_date] is the sync_date of the last
     * comment the app holds: the next page is older; with data[is_pull]=1 the newer ones come.
     */
    private JsonElement comments(Req r) {
        int logId = r.i("log_id", -1);
        if (activity(logId) == null) return reply(404, "This post is no longer available.", JsonNull.INSTANCE);
        int viewer = r.i("user_id", 0);
        String cursor = r.p("last_sync_date");
        boolean pull = r.i("is_pull", 0) == 1;
        int limit = Math.max(1, r.i("limit", 10));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "log_id") != logId) continue;
            if (num(c, "status") != 1 && num(c, "user_id") != viewer) continue;
            if (reportedBy(logId, num(c, "id"), viewer)) continue;
            if (!zeroCursor(cursor) && (pull ? str(c, "sync_date").compareTo(cursor) <= 0 : str(c, "sync_date").compareTo(cursor) >= 0)) continue;
            rows.add(c);
        }
        newestFirst(rows, "sync_date");
        JsonArray out = new JsonArray();
        for (JsonObject c : rows) {
            if (out.size() >= limit) break;
            JsonObject author = s.userById(num(c, "user_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("created", str(c, "created"));
            o.addProperty("description", str(c, "description"));
            o.addProperty("name", str(author, "name"));
            o.addProperty("imagename", str(author, "avatar_thumb"));
            o.addProperty("status", num(c, "status"));
            o.addProperty("status_msg", num(c, "status") == 1 ? "" : "Awaiting approval");
            o.addProperty("sync_date", str(c, "sync_date"));
            o.addProperty("user_id", num(c, "user_id"));
            o.add("medias", c.has("medias") ? c.get("medias").deepCopy() : new JsonArray());
            out.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("Comments", out);
        result.addProperty("no_of_pages", (rows.size() + limit - 1) / limit);
        result.addProperty("total", rows.size());
        return ok("", result);
    }

    /**
     * Adds a comment. Someone other than the owner gets 132 when the owner turned comments off
     * (comment_status 0), or sends attachments while only text is allowed (comment_status 1), or
     * is blocked from commenting (user flag comment_block).
     */
    private JsonElement addComment(Req r) {
        JsonObject log = activity(r.i("log_id", -1));
        if (log == null) return reply(404, "This post is no longer available.", JsonNull.INSTANCE);
        JsonObject u = s.userById(r.i("user_id", -1));
        if (u == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        JsonArray medias = new JsonArray();
        for (Map<String, String> m : r.indexed("medias").values()) {
            JsonObject o = new JsonObject();
            o.addProperty("media", m.getOrDefault("media", ""));
            o.addProperty("media_type", Integer.parseInt(m.getOrDefault("media_type", "1")));
            o.addProperty("media_name", m.getOrDefault("media_name", ""));
            o.addProperty("thumb", m.getOrDefault("thumb", m.getOrDefault("media", "")));
            medias.add(o);
        }
        if (r.p("description").isEmpty() && medias.size() == 0) return reply(104, "Please write a comment.", JsonNull.INSTANCE);
        if (!isOwner(log, num(u, "id"))) {
            int status = log.has("comment_status") ? num(log, "comment_status") : 1;
            if (flag(u, "comment_block")) return reply(132, "You have been blocked from commenting.", JsonNull.INSTANCE);
            if (status == 0) return reply(132, "The author has turned off comments on this post.", JsonNull.INSTANCE);
            if (medias.size() > 0 && status != 2) return reply(132, "The author allows only text comments on this post.", JsonNull.INSTANCE);
        }
        int id = store.nextId("comments");
        String created = now();
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("log_id", num(log, "id"));
        c.addProperty("user_id", num(u, "id"));
        c.addProperty("description", r.p("description"));
        c.addProperty("created", created);
        c.addProperty("sync_date", created + "." + String.format("%06d", id));
        c.addProperty("local_created", r.p("local_created"));
        c.addProperty("status", 1);
        c.add("medias", medias);
        store.table("comments").add(c);
        JsonArray result = new JsonArray();
        result.add(id);
        return ok("Your comment has been posted.", result);
    }

    /** GET comment_notification?<comment id>: pushes the new comment to the post's owner. */
    private JsonElement commentNotification(Req r) {
        String q = r.rawQuery == null ? "" : r.rawQuery.split("&")[0].replaceAll("[^0-9]", "");
        JsonObject c = q.isEmpty() ? null : store.find("comments", "id", q);
        if (c == null) return reply(404, "No such comment.", JsonNull.INSTANCE);
        JsonObject log = activity(num(c, "log_id"));
        if (log == null) return reply(404, "This post is no longer available.", JsonNull.INSTANCE);
        int ownerId = num(log, "user_id");
        if (ownerId == num(c, "user_id") || log.has("notification_status") && num(log, "notification_status") != 1) {
            return ok("Notifications are off for this post.", JsonNull.INSTANCE);
        }
        JsonObject author = s.userById(num(c, "user_id"));
        JsonObject owner = s.userById(ownerId);
        JsonObject push = new JsonObject();
        push.addProperty("id", store.nextId("pushes"));
        push.addProperty("via", "comment");
        push.addProperty("to_user_id", ownerId);
        push.addProperty("device_token", str(owner, "device_token"));
        push.addProperty("type", num(log, "activity_type"));
        push.addProperty("activity_id", num(log, "id"));
        push.addProperty("comment_id", num(c, "id"));
        push.addProperty("title", str(author, "name") + " commented on " + str(log, "title"));
        push.addProperty("body", str(c, "description"));
        push.addProperty("created", now());
        store.table("pushes").add(push);
        return ok("Notification sent.", JsonNull.INSTANCE);
    }

    /** Reports a comment (data[comment_id]) or, without one, the post; hidden from the reporter. */
    private JsonElement report(Req r) {
        int logId = r.i("log_id", -1);
        if (activity(logId) == null) return reply(404, "This post is no longer available.", JsonNull.INSTANCE);
        int user = r.i("user_id", 0);
        if (s.userById(user) == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        int commentId = r.i("comment_id", 0);
        if (commentId != 0) {
            JsonObject c = store.find("comments", "id", commentId);
            if (c == null || num(c, "log_id") != logId) return reply(404, "No such comment.", JsonNull.INSTANCE);
            if (num(c, "user_id") == user) return reply(104, "You cannot report your own comment.", JsonNull.INSTANCE);
        }
        if (!reportedBy(logId, commentId, user)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", store.nextId("reports"));
            o.addProperty("log_id", logId);
            o.addProperty("comment_id", commentId);
            o.addProperty("user_id", user);
            o.addProperty("description", r.p("description"));
            o.addProperty("created", now());
            store.table("reports").add(o);
        }
        return ok(commentId != 0 ? "Thank you. The comment has been reported." : "Thank you. The post has been reported.", JsonNull.INSTANCE);
    }

    /** The owner's comment settings: data[comment_status] 0 off, 1 text, 2 text and attachments. */
    private JsonElement changeCommentStatus(Req r) {
        JsonObject log = activity(r.i("activity_id", -1));
        if (log == null) return reply(404, "This post is no longer available.", JsonNull.INSTANCE);
        // The app sends no user id here (nor a token after a password sign-in): a caller it can't
        // tell is taken at its word; a known caller must be the author.
        JsonObject u = s.user(r);
        if (u != null && !isOwner(log, num(u, "id"))) return reply(403, "Only the author can change these settings.", JsonNull.INSTANCE);
        int status = r.i("comment_status", -1);
        if (status < 0 || status > 2) return reply(104, "Unknown comment setting.", JsonNull.INSTANCE);
        log.addProperty("comment_status", status);
        if (r.has("log_notification_status")) log.addProperty("notification_status", r.i("log_notification_status", 1));
        JsonObject result = new JsonObject();
        result.addProperty("comment_status", num(log, "comment_status"));
        result.addProperty("notification_status", log.has("notification_status") ? num(log, "notification_status") : 1);
        return ok("Settings saved.", result);
    }

    // ---------------------------------------------------------------- workshops

    /** Registers the user; a paid workshop (workshop_status 1) needs a recorded payment first. */
    private JsonElement register(Req r) {
        JsonObject u = s.userById(r.i("user_id", -1));
        if (u == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        JsonObject log = activity(r.i("activity_id", -1));
        if (log == null || !log.has("workshops")) return reply(404, "No such workshop.", JsonNull.INSTANCE);
        int user = num(u, "id");
        int logId = num(log, "id");
        if (registered(user, logId)) return ok("You are already registered for this workshop.", JsonNull.INSTANCE);
        if (num(log.getAsJsonObject("workshops"), "workshop_status") == 1 && !paid(user, logId)) {
            return reply(203, "Please pay for this workshop before registering.", JsonNull.INSTANCE);
        }
        JsonObject reg = new JsonObject();
        reg.addProperty("user_id", user);
        reg.addProperty("activity_id", logId);
        reg.addProperty("client_time", r.p("current_time"));
        reg.addProperty("created", now());
        store.table("registrations").add(reg);
        return ok("You have registered for " + str(log, "title") + ".", JsonNull.INSTANCE);
    }

    private JsonElement rate(Req r) {
        JsonObject u = s.userById(r.i("user_id", -1));
        if (u == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        int wid = r.i("log_workshop_id", -1);
        JsonObject log = workshopByLogWorkshopId(wid);
        if (log == null) {
            log = activity(wid);
            if (log == null || !log.has("workshops")) return reply(404, "No such workshop.", JsonNull.INSTANCE);
            wid = num(log.getAsJsonObject("workshops"), "log_workshop_id");
        }
        int user = num(u, "id");
        if (!registered(user, num(log, "id"))) return reply(104, "Only registered participants can rate this workshop.", JsonNull.INSTANCE);
        double rate;
        try {
            rate = Double.parseDouble(r.p("rate"));
        } catch (NumberFormatException e) {
            rate = 0;
        }
        if (rate < 1 || rate > 5) return reply(104, "Please choose a rating from 1 to 5.", JsonNull.INSTANCE);
        JsonObject row = row("ratings", "user_id", user, "log_workshop_id", wid);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("user_id", user);
            row.addProperty("log_workshop_id", wid);
            store.table("ratings").add(row);
        }
        row.addProperty("rate", rate);
        row.addProperty("like_most", r.p("like_most"));
        row.addProperty("msg", r.p("msg"));
        row.addProperty("created", now());
        return ok("Thank you for rating this workshop.", ratings(wid, user));
    }

    private JsonElement createOrder(Req r) {
        JsonObject u = s.userById(r.i("user_id", -1));
        if (u == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        JsonObject log = activity(r.i("log_id", -1));
        if (log == null || !log.has("workshops")) return reply(404, "No such workshop.", JsonNull.INSTANCE);
        JsonObject w = log.getAsJsonObject("workshops");
        if (num(w, "workshop_status") != 1) return reply(104, "This workshop is free.", JsonNull.INSTANCE);
        if (paid(num(u, "id"), num(log, "id"))) return reply(104, "You have already paid for this workshop.", JsonNull.INSTANCE);
        double amount;
        try {
            amount = Double.parseDouble(r.p("amount"));
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (amount != num(w, "amount")) return reply(105, "The amount does not match the workshop's price.", JsonNull.INSTANCE);
        String orderId = "order_" + randomText(14);
        JsonObject o = new JsonObject();
        o.addProperty("id", orderId);
        o.addProperty("user_id", num(u, "id"));
        o.addProperty("log_id", num(log, "id"));
        o.addProperty("amount", r.p("amount"));
        o.addProperty("currency", r.p("currency").isEmpty() ? str(w, "currency") : r.p("currency"));
        o.addProperty("payment_type", r.p("payment_type"));
        o.addProperty("status", "created");
        o.addProperty("created", now());
        store.table("orders").add(o);
        JsonObject result = new JsonObject();
        result.addProperty("order_id", orderId);
        result.addProperty("amount", Math.round(amount * 100));
        result.addProperty("currency", str(o, "currency"));
        return ok("Order created.", result);
    }

    /** The amount signature the app sends: md5(md5(prefix) + md5(amount) + md5(suffix)), hex. */
    static boolean amountSignatureMatches(String amount, String signature) {
        String lower = md5(md5(PAYMENT_SALT_PREFIX) + md5(amount) + md5(PAYMENT_SALT_SUFFIX));
        String upper = md5(md5(PAYMENT_SALT_PREFIX).toUpperCase(Locale.ROOT) + md5(amount).toUpperCase(Locale.ROOT)
                + md5(PAYMENT_SALT_SUFFIX).toUpperCase(Locale.ROOT));
        return signature.equalsIgnoreCase(lower) || signature.equalsIgnoreCase(upper);
    }

    private JsonElement pay(Req r) {
        JsonObject order = store.find("orders", "id", r.p("order_id"));
        if (order == null) return reply(106, "No such order.", JsonNull.INSTANCE);
        int user = r.i("user_id", -1);
        if (num(order, "user_id") != user || num(order, "log_id") != r.i("log_id", -1)) {
            return reply(106, "The order belongs to another purchase.", JsonNull.INSTANCE);
        }
        if (!amountSignatureMatches(str(order, "amount"), r.p("amount"))) {
            return reply(105, "The paid amount does not match the order.", JsonNull.INSTANCE);
        }
        if (r.p("payment_id").isEmpty()) return reply(104, "The payment id is missing.", JsonNull.INSTANCE);
        JsonObject result = new JsonObject();
        result.addProperty("order_id", str(order, "id"));
        result.addProperty("payment_id", r.p("payment_id"));
        if (store.find("payments", "payment_id", r.p("payment_id")) != null) return ok("The payment was already recorded.", result);
        JsonObject p = new JsonObject();
        p.addProperty("id", store.nextId("payments"));
        p.addProperty("order_id", str(order, "id"));
        p.addProperty("payment_id", r.p("payment_id"));
        p.addProperty("user_id", user);
        p.addProperty("log_id", num(order, "log_id"));
        p.addProperty("amount", str(order, "amount"));
        p.addProperty("currency", str(order, "currency"));
        p.addProperty("payment_mode", r.p("payment_mode"));
        p.addProperty("payment_note", r.p("payment_note"));
        p.addProperty("transaction_charge", r.p("transaction_charge"));
        p.addProperty("payer_name", r.p("parent_student_name"));
        p.addProperty("created", now());
        store.table("payments").add(p);
        order.addProperty("status", "paid");
        return ok("Your payment has been recorded.", result);
    }

    /** Whether the workshop's last session has ended ("dd MMM yyyy" + "hh:mm a"). */
    private static boolean ended(JsonObject w) {
        JsonArray times = w.has("datetimes") ? w.getAsJsonArray("datetimes") : new JsonArray();
        if (times.size() == 0) return true;
        JsonObject last = times.get(times.size() - 1).getAsJsonObject();
        try {
            Date end = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).parse(str(last, "date") + ", " + str(last, "end_time"));
            return end.getTime() < System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return true;
        }
    }

    /** Writes the user's certificate (a one-page PDF) and answers its URL. */
    private JsonElement certificate(Req r) throws Exception {
        JsonObject u = s.userById(r.i("user_id", -1));
        if (u == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        int wid = r.i("workshop_id", -1);
        JsonObject log = workshopByLogWorkshopId(wid);
        if (log == null) return reply(404, "No such workshop.", JsonNull.INSTANCE);
        JsonObject w = log.getAsJsonObject("workshops");
        if (num(log, "digital_certificate") != 1) return reply(104, "This workshop has no certificate.", JsonNull.INSTANCE);
        if (!registered(num(u, "id"), num(log, "id"))) return reply(104, "Only registered participants get a certificate.", JsonNull.INSTANCE);
        if (!ended(w)) return reply(104, "The certificate is available after the workshop ends.", JsonNull.INSTANCE);
        String rel = "certificates/certificate_" + wid + "_" + num(u, "id") + ".pdf";
        Path f = s.filesDir().resolve(rel);
        Files.createDirectories(f.getParent());
        JsonObject instructor = s.userById(num(w, "instructor_id"));
        Files.write(f, StandInServer.pdf("Certificate of participation", "", str(u, "name"),
                "took part in the workshop", str(log, "title"),
                "Instructor: " + str(instructor, "name"), "Issued: " + now().substring(0, 10)));
        return ok("", new com.google.gson.JsonPrimitive("{base}files/" + rel));
    }
}
