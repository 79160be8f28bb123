// Stand-in for the app's backend (not served here): accounts of the backend stand-in server
// (sign in, register with OTP, passwords, profile and avatar, logout, forced states, educators,
// follows, chat sign-up). Request fields and reply fields are those the app's callers use.
package com.cynetia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import static com.cynetia.standin.StandInServer.flag;
import static com.cynetia.standin.StandInServer.now;
import static com.cynetia.standin.StandInServer.num;
import static com.cynetia.standin.StandInServer.ok;
import static com.cynetia.standin.StandInServer.randomText;
import static com.cynetia.standin.StandInServer.reply;
import static com.cynetia.standin.StandInServer.str;

final class AccountApi {
    private final StandInServer s;
    private final Store store;

    private AccountApi(StandInServer s) {
        this.s = s;
        this.store = s.store();
    }

    static void install(StandInServer s) {
        AccountApi a = new AccountApi(s);
        s.route("v1/login", a::login);
        s.route("v1/user/registration", a::registration);
        s.route("v1/otp/resend", a::resendOtp);
        s.route("v1/user/forget_password", a::forgetPassword);
        s.route("v1/user/change_password", a::changePassword);
        s.route("v1/user/account_recovery", a::accountRecovery);
        s.route("v1/user/update_profile", a::updateProfile);
        s.route("v1/user/delete_profile", a::deleteProfile);
        s.route("v1/user/researchAreaList", a::researchAreas);
        s.route("v1/user/logout", a::logout);
        s.route("v1/user/check_maintenance", a::checkMaintenance);
        s.route("v1/user/accountDetails", a::accountDetails);
        s.route("v1/user/change_force_refresh_status", a::changeForceRefresh);
        s.route("v1/user/educatorList", a::educatorList);
        s.route("v1/clap/followers", a::follow);
        s.route("v1/ConnectyCube/signup_new", a::chatSignup);
    }

    // ---------------------------------------------------------------- profile

    /** The profile as Login / OTP / UpdateActivity (parseProfileResponse) and EditProfile read it. */
    JsonObject profile(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(u, "id"));
        o.addProperty("role_id", num(u, "role_id"));
        o.addProperty("name", str(u, "name"));
        o.addProperty("email_address", str(u, "email_address"));
        o.addProperty("email", str(u, "email_address"));
        o.addProperty("phone_no", str(u, "phone_no"));
        o.addProperty("country_code", str(u, "country_code"));
        o.addProperty("avatar", str(u, "avatar"));
        o.addProperty("avatar_thumb", str(u, "avatar_thumb"));
        o.addProperty("imagename", str(u, "avatar"));
        o.addProperty("thumbnail", str(u, "avatar_thumb"));
        o.addProperty("status", num(u, "status"));
        o.addProperty("cc_id", num(u, "cc_id"));
        o.addProperty("cc_username", str(u, "cc_username"));
        o.addProperty("cc_password", str(u, "cc_password"));
        o.add("UserResearchAreas", researchAreasOf(u));
        if (u.has("UserDetails")) o.add("UserDetails", u.get("UserDetails").deepCopy());
        if (u.has("BillingAddress")) o.add("BillingAddress", u.get("BillingAddress").deepCopy());
        return o;
    }

    private JsonArray researchAreasOf(JsonObject u) {
        JsonArray out = new JsonArray();
        if (u.has("research_area_ids")) {
            for (JsonElement id : u.getAsJsonArray("research_area_ids")) {
                JsonObject area = store.find("research_areas", "id", id.getAsString());
                if (area != null) out.add(area.deepCopy());
            }
        }
        return out;
    }

    static String defaultAvatar(int userId) {
        return "{base}files/avatars/" + ((userId - 1) % 15 + 1) + ".png";
    }

    private JsonObject byEmail(String email) {
        if (email.isEmpty()) return null;
        for (JsonElement e : store.table("users")) {
            if (str(e.getAsJsonObject(), "email_address").equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject byPhone(String phone) {
        if (phone.isEmpty()) return null;
        return store.find("users", "phone_no", phone);
    }

    /** Remembers the device the user signs in from (NetworkRequest's common fields). */
    private static void rememberDevice(Req r, JsonObject u) {
        for (String f : new String[]{"device_id", "device_token", "device_type", "device_name", "os_version", "app_version", "version_code", "timezone"}) {
            if (r.has(f)) u.addProperty(f, r.p(f));
        }
        u.addProperty("last_login", now() + "." + System.nanoTime());
    }

    // ---------------------------------------------------------------- sign in / register

    private JsonElement login(Req r) {
        String login = r.p("email_address");
        JsonObject u = login.contains("@") ? byEmail(login) : byPhone(login);
        if (u == null) u = byEmail(login);
        if (u == null) return reply(110, "No account exists for " + login + ".", JsonNull.INSTANCE);
        if (!str(u, "password").equalsIgnoreCase(r.p("password"))) {
            return reply(103, "The email or password is incorrect.", JsonNull.INSTANCE);
        }
        rememberDevice(r, u);
        u.addProperty("token", randomText(32));
        u.addProperty("force_logout", 0);
        JsonObject out = ok("Signed in successfully.", profile(u));
        out.addProperty("token", str(u, "token"));
        return out;
    }

    private JsonElement registration(Req r) {
        String email = r.p("email_address");
        String mobile = r.p("mobile");
        if (email.isEmpty() && mobile.isEmpty()) return reply(104, "Please enter an email or mobile number.", JsonNull.INSTANCE);
        if (r.p("name").isEmpty() || r.p("password").isEmpty()) return reply(104, "Name and password are required.", JsonNull.INSTANCE);
        if (byEmail(email) != null) return reply(120, "An account with this email already exists.", JsonNull.INSTANCE);
        if (byPhone(mobile) != null) return reply(119, "An account with this mobile number already exists.", JsonNull.INSTANCE);
        int id = store.nextId("users");
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("role_id", r.i("role_id", 2));
        u.addProperty("name", r.p("name"));
        u.addProperty("email_address", email);
        u.addProperty("phone_no", mobile);
        u.addProperty("country_code", r.p("country_code"));
        u.addProperty("password", r.p("password").toLowerCase(Locale.ROOT));
        u.addProperty("avatar", defaultAvatar(id));
        u.addProperty("avatar_thumb", defaultAvatar(id));
        u.addProperty("status", 1);
        u.addProperty("cc_id", 0);
        u.addProperty("cc_username", "");
        u.addProperty("cc_password", "");
        u.addProperty("created", now());
        u.addProperty("token", randomText(32));
        rememberDevice(r, u);
        store.table("users").add(u);
        for (JsonElement e : store.table("otps")) {
            JsonObject otp = e.getAsJsonObject();
            String key = str(otp, "key");
            if (key.equalsIgnoreCase(email) || !mobile.isEmpty() && key.equals(mobile)) otp.addProperty("used", 1);
        }
        JsonObject out = ok("Your account has been created.", profile(u));
        out.addProperty("token", str(u, "token"));
        return out;
    }

    /** Makes, stores and logs a 6-digit OTP (no SMS or mail exists here). */
    private String newOtp(String key, String countryCode, String purpose, JsonObject user) {
        String code = String.format("%06d", StandInServer.RANDOM.nextInt(1000000));
        JsonObject o = new JsonObject();
        o.addProperty("id", store.nextId("otps"));
        o.addProperty("key", key);
        o.addProperty("country_code", countryCode);
        o.addProperty("otp", code);
        o.addProperty("purpose", purpose);
        o.addProperty("user_id", user == null ? 0 : num(user, "id"));
        o.addProperty("used", 0);
        o.addProperty("created", now());
        store.table("otps").add(o);
        System.out.println("[stand-in] OTP for " + key + " (" + purpose + "): " + code);
        return code;
    }

    private JsonElement resendOtp(Req r) {
        boolean mobile = r.has("mobile_no");
        String key = mobile ? r.p("mobile_no") : r.p("email");
        if (key.isEmpty()) return reply(104, "Please enter an email or mobile number.", JsonNull.INSTANCE);
        JsonObject user = mobile ? byPhone(key) : byEmail(key);
        String code = newOtp(key, r.p("country_code"), r.has("transfer_status") ? "transfer" : "verify", user);
        JsonObject result = new JsonObject();
        result.addProperty("otp", code);
        return ok("A verification code has been sent to " + key + ".", result);
    }

    private JsonElement forgetPassword(Req r) {
        boolean mobile = r.has("mobile");
        String key = mobile ? r.p("mobile") : r.p("email");
        JsonObject u = mobile ? byPhone(key) : byEmail(key);
        if (u == null) return reply(110, "No account exists for " + key + ".", JsonNull.INSTANCE);
        String code = newOtp(key, r.p("country_code"), "forgot_password", u);
        JsonObject otp = new JsonObject();
        otp.addProperty("otp", code);
        JsonObject result = new JsonObject();
        result.add("otp", otp);
        result.addProperty("user_id", str(u, "id"));
        return ok("A verification code has been sent to " + key + ".", result);
    }

    private JsonElement changePassword(Req r) {
        JsonObject u = s.userById(r.i("user_id", -1));
        if (u == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        String email = r.p("email");
        if (!email.isEmpty() && !email.equalsIgnoreCase(str(u, "email_address")) && !email.equals(str(u, "phone_no"))) {
            return reply(110, "The account does not match " + email + ".", JsonNull.INSTANCE);
        }
        if (r.p("new_password").isEmpty()) return reply(104, "Please enter a new password.", JsonNull.INSTANCE);
        u.addProperty("password", r.p("new_password").toLowerCase(Locale.ROOT));
        u.addProperty("password_changed", now());
        return ok("Your password has been reset. Please sign in with the new password.", JsonNull.INSTANCE);
    }

    /** Email / mobile change from EditProfile: checks the new value is free and sends an OTP. */
    private JsonElement accountRecovery(Req r) {
        JsonObject u = s.userById(r.i("user_id", -1));
        if (u == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        boolean mobile = r.has("mobile");
        String key = mobile ? r.p("mobile") : r.p("email");
        JsonObject other = mobile ? byPhone(key) : byEmail(key);
        if (other != null && other != u) {
            return mobile ? reply(119, "This mobile number is used by another account.", JsonNull.INSTANCE)
                    : reply(120, "This email is used by another account.", JsonNull.INSTANCE);
        }
        String code = newOtp(key, r.p("country_code"), "account_recovery", u);
        JsonObject result = new JsonObject();
        result.addProperty("otp", code);
        return ok("A verification code has been sent to " + key + ".", result);
    }

    // ---------------------------------------------------------------- profile

    private JsonElement updateProfile(Req r) throws Exception {
        JsonObject u = s.userById(r.i("user_id", -1));
        if (u == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        String email = r.p("email");
        String mobile = r.p("mobile");
        JsonObject other = byEmail(email);
        if (other != null && other != u) return reply(120, "This email is used by another account.", JsonNull.INSTANCE);
        other = byPhone(mobile);
        if (other != null && other != u) return reply(119, "This mobile number is used by another account.", JsonNull.INSTANCE);
        if (!r.p("name").isEmpty()) u.addProperty("name", r.p("name"));
        if (!email.isEmpty()) u.addProperty("email_address", email);
        if (!mobile.isEmpty()) u.addProperty("phone_no", mobile);
        byte[] avatar = r.files.get("data[avatar]");
        if (avatar != null) {
            String name = r.fileNames.get("data[avatar]");
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
            String rel = "avatars/u" + num(u, "id") + "_" + System.currentTimeMillis() + ext;
            Path f = s.filesDir().resolve(rel);
            Files.createDirectories(f.getParent());
            Files.write(f, avatar);
            u.addProperty("avatar", "{base}files/" + rel);
            u.addProperty("avatar_thumb", "{base}files/" + rel);
        }
        if (num(u, "role_id") == 6) {
            JsonObject d = u.has("UserDetails") ? u.getAsJsonObject("UserDetails") : new JsonObject();
            if (!d.has("id")) d.addProperty("id", num(u, "id"));
            if (r.has("desination")) d.addProperty("designation", r.p("desination"));
            if (r.has("bio")) d.addProperty("bio", r.p("bio"));
            for (String f : new String[]{"reviews", "publication", "google_scholars_citations", "h_index"}) {
                if (r.has(f)) d.addProperty(f, r.i(f, 0));
            }
            u.add("UserDetails", d);
            if (r.has("research_area")) {
                JsonArray ids = new JsonArray();
                for (String id : r.p("research_area").split(",")) {
                    if (!id.trim().isEmpty() && store.find("research_areas", "id", id.trim()) != null) ids.add(Integer.parseInt(id.trim()));
                }
                u.add("research_area_ids", ids);
            }
        }
        return ok("Your profile has been updated.", profile(u));
    }

    private JsonElement deleteProfile(Req r) {
        JsonObject u = s.userById(r.i("user_id", -1));
        if (u == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        u.addProperty("avatar", defaultAvatar(num(u, "id")));
        u.addProperty("avatar_thumb", defaultAvatar(num(u, "id")));
        JsonObject result = new JsonObject();
        result.addProperty("avatar", str(u, "avatar"));
        result.addProperty("avatar_thumb", str(u, "avatar_thumb"));
        return ok("Your profile picture has been removed.", result);
    }

    private JsonElement researchAreas(Req r) {
        return ok("", store.table("research_areas").deepCopy());
    }

    /** Ends the session: the device no longer receives pushes for this user. */
    private JsonElement logout(Req r) {
        JsonObject u = s.user(r);
        if (u == null) {
            JsonObject out = reply(110, "No such account.", JsonNull.INSTANCE);
            out.addProperty("error", true);
            return out;
        }
        u.addProperty("device_token", "");
        u.addProperty("token", "");
        u.addProperty("force_logout", 0);
        u.addProperty("logged_out", now());
        JsonObject out = ok("You have been signed out.", JsonNull.INSTANCE);
        out.addProperty("error", false);
        return out;
    }

    private JsonElement checkMaintenance(Req r) {
        JsonObject u = s.user(r);
        boolean on = flag(s.settings(), "maintenance") || u != null && flag(u, "maintenance");
        return ok(on ? str(s.settings(), "maintenance_message") : "", new JsonPrimitive(on ? 1 : 0));
    }

    private JsonElement accountDetails(Req r) {
        JsonObject u = s.user(r);
        if (u == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        return ok("", profile(u));
    }

    private JsonElement changeForceRefresh(Req r) {
        JsonObject u = s.user(r);
        if (u == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        u.addProperty("force_refresh", 0);
        return ok("Refreshed.", JsonNull.INSTANCE);
    }

    // ---------------------------------------------------------------- educators / follows

    private int followers(int userId) {
        int n = 0;
        for (JsonElement e : store.table("follows")) if (num(e.getAsJsonObject(), "follow_to") == userId) n++;
        return n;
    }

    private JsonObject followRow(int by, int to) {
        for (JsonElement e : store.table("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (num(f, "follow_by") == by && num(f, "follow_to") == to) return f;
        }
        return null;
    }

    /** Educators (role 6), newest first, paged by data[last_sync_date] (their created time). */
    private JsonElement educatorList(Req r) {
        int viewer = r.i("user_id", 0);
        String cursor = r.p("last_sync_date");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (num(u, "role_id") == 6 && num(u, "id") != viewer) list.add(u);
        }
        list.sort((a, b) -> str(b, "created").compareTo(str(a, "created")));
        JsonArray out = new JsonArray();
        int limit = r.i("limit", 20);
        for (JsonObject u : list) {
            if (out.size() >= limit) break;
            if (!cursor.isEmpty() && !cursor.startsWith("0000") && str(u, "created").compareTo(cursor) >= 0) continue;
            JsonObject o = new JsonObject();
            int id = num(u, "id");
            o.addProperty("id", id);
            o.addProperty("followers", followers(id));
            o.addProperty("is_follow", followRow(viewer, id) != null ? 1 : 0);
            o.addProperty("cc_id", num(u, "cc_id"));
            o.addProperty("name", str(u, "name"));
            o.addProperty("rc_score", str(u, "rc_score"));
            o.addProperty("created", str(u, "created"));
            o.addProperty("imagename", str(u, "avatar"));
            StringBuilder areas = new StringBuilder();
            for (JsonElement a : researchAreasOf(u)) {
                if (areas.length() > 0) areas.append(", ");
                areas.append(str(a.getAsJsonObject(), "description"));
            }
            o.addProperty("UserResearchAreas", areas.toString());
            JsonObject d = new JsonObject();
            JsonObject src = u.has("UserDetails") ? u.getAsJsonObject("UserDetails") : new JsonObject();
            d.addProperty("id", src.has("id") ? num(src, "id") : id);
            d.addProperty("publication", num(src, "publication"));
            d.addProperty("h_index", num(src, "h_index"));
            d.addProperty("google_scholars_citations", num(src, "google_scholars_citations"));
            d.addProperty("bio", str(src, "bio"));
            d.addProperty("designation", str(src, "designation"));
            d.addProperty("reviews", num(src, "reviews"));
            o.add("UserDetails", d);
            out.add(o);
        }
        return ok("", out);
    }

    /** Follow data[follow_to] as data[follow_by]; data[unfollow]=1 undoes it. */
    private JsonElement follow(Req r) {
        int by = r.i("follow_by", 0);
        int to = r.i("follow_to", 0);
        if (s.userById(by) == null || s.userById(to) == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        if (by == to) return reply(104, "You cannot follow yourself.", JsonNull.INSTANCE);
        JsonObject row = followRow(by, to);
        boolean unfollow = r.i("unfollow", 0) == 1;
        if (unfollow && row != null) {
            for (Iterator<JsonElement> it = store.table("follows").iterator(); it.hasNext(); ) {
                if (it.next() == row) it.remove();
            }
        } else if (!unfollow && row == null) {
            JsonObject f = new JsonObject();
            f.addProperty("follow_by", by);
            f.addProperty("follow_to", to);
            f.addProperty("created", now());
            store.table("follows").add(f);
        }
        JsonObject result = new JsonObject();
        result.addProperty("followers", followers(to));
        result.addProperty("is_follow", unfollow ? 0 : 1);
        return ok(unfollow ? "Unfollowed." : "Followed.", result);
    }

    /** Gives the user a chat login (cc_id, cc_username, cc_password) unless one exists. */
    private JsonElement chatSignup(Req r) {
        JsonObject u = s.userById(r.i("user_id", -1));
        if (u == null) return reply(110, "No such account.", JsonNull.INSTANCE);
        if (num(u, "cc_id") == 0) {
            int max = 5000;
            for (JsonElement e : store.table("users")) max = Math.max(max, num(e.getAsJsonObject(), "cc_id"));
            u.addProperty("cc_id", max + 1);
            u.addProperty("cc_username", "rc_user_" + num(u, "id"));
            u.addProperty("cc_password", randomText(10));
        }
        JsonObject result = new JsonObject();
        result.addProperty("cc_id", num(u, "cc_id"));
        result.addProperty("cc_username", str(u, "cc_username"));
        result.addProperty("cc_password", str(u, "cc_password"));
        return ok("", result);
    }
}
