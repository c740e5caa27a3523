// Part of the stand-in for the app's three servers: verification codes, sign-up, password reset, profile and sessions.
package homapp.backend;

import static homapp.backend.Backend.fail;
import static homapp.backend.Backend.ok;
import static homapp.backend.Backend.str;
import static homapp.backend.Backend.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

final class Accounts {

    /** A new code is refused for this long after the last one (error 2: use the one sent). */
    static final long RESEND_MILLIS = 60_000;

    private final Backend b;

    Accounts(Backend b) {
        this.b = b;
    }

    /** The email, else the phone number of a request, normalized; "" when neither is given. */
    private static String id(Backend.Req r) {
        if (r.str("email") != null) return Backend.identity(r.str("email"));
        return Backend.identity(r.str("phone_number"));
    }

    private JsonObject find(String id) {
        for (JsonObject u : b.users) {
            if (id.equals(Backend.identity(str(u, "user_email"))) || id.equals(Backend.identity(str(u, "user_phone")))) return u;
        }
        return null;
    }

    static JsonObject info(JsonObject u, String token) {
        JsonObject i = new JsonObject();
        for (String k : new String[]{"user_id", "display_name", "user_avatar", "user_phone", "user_email", "hid"}) i.add(k, u.get(k));
        i.addProperty("jwt", token);
        return i;
    }

    private JsonObject withUser(JsonObject u) {
        JsonObject out = ok();
        out.add("user_info", info(u, b.newToken(u)));
        return out;
    }

    /** validateUser: sends (here: logs and keeps) a verification code for sign-up or password reset. */
    JsonElement validate(Backend.Req r) {
        String id = id(r);
        if (id.isEmpty() || id.equals("0")) return fail(1, "Enter a phone number or an email");
        boolean reset = r.yes("reset_password");
        JsonObject user = find(id);
        if (!reset && user != null) return fail(3, "This account is already registered; log in instead");
        if (reset && user == null) return fail(3, "No account uses " + id);
        Long last = b.codeTimes.get(id);
        long wait = last == null ? 0 : RESEND_MILLIS - (System.currentTimeMillis() - last);
        if (wait > 0) return fail(2, "A code was sent less than a minute ago; try again in " + (wait / 1000 + 1) + " s");
        b.issueCode(id);
        JsonObject out = ok();
        out.addProperty("error_message", "A verification code was sent to " + id);
        return out;
    }

    private boolean codeMatches(Backend.Req r, String id) {
        String code = Backend.lastCode(id);
        return code != null && r.i("verification_code") != null && code.equals(String.valueOf(r.i("verification_code")));
    }

    /** registerUser: checks the code, creates the account and opens a session. */
    JsonElement registerUser(Backend.Req r) {
        String id = id(r);
        if (id.isEmpty() || r.str("user_password") == null || r.str("user_nickname") == null) {
            return fail(1, "Phone number or email, nickname and password are required");
        }
        if (!codeMatches(r, id)) return fail(4, "The verification code is not correct");
        if (find(id) != null) return fail(3, "This account is already registered; log in instead");
        int userId = 1;
        for (JsonObject u : b.users) userId = Math.max(userId, u.get("user_id").getAsInt() + 1);
        JsonObject u = new JsonObject();
        u.addProperty("user_id", userId);
        u.addProperty("display_name", r.str("user_nickname"));
        u.addProperty("user_email", r.str("email") == null ? "" : r.str("email"));
        u.addProperty("user_phone", r.str("email") == null ? id : "");
        u.addProperty("user_password", r.str("user_password"));
        u.addProperty("hid", "H" + (10000 + userId));
        u.addProperty("user_avatar", "");
        u.addProperty("date_added", today());
        u.add("interests", new JsonArray());
        u.add("friends", new JsonArray());
        if (r.str("device_token") != null) u.addProperty("device_token", r.str("device_token"));
        b.users.add(u);
        b.codeTimes.remove(id);
        return withUser(u);
    }

    /** login: checks the password of the account with this email or phone number and opens a session. */
    JsonElement login(Backend.Req r) {
        String id = id(r);
        JsonObject u = id.isEmpty() ? null : find(id);
        if (u == null || r.str("user_password") == null || !r.str("user_password").equals(str(u, "user_password"))) {
            return fail(6, "The account or the password is not correct");
        }
        return withUser(u);
    }

    /** The questionnaire's answers by step (reason, dwelling_type), from interests.json. */
    private JsonObject choices() throws IOException {
        String text = new String(Files.readAllBytes(b.dataDir.resolve("interests.json")), StandardCharsets.UTF_8);
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private static boolean chosen(JsonObject user, String type, String choiceId) {
        JsonArray mine = user.has("interests") ? user.getAsJsonArray("interests") : new JsonArray();
        for (JsonElement e : mine) {
            JsonObject i = e.getAsJsonObject();
            if (String.valueOf(str(i, "type")).replace('_', ' ').equals(type.replace('_', ' ')) && choiceId.equals(str(i, "choice_id"))) return true;
        }
        return false;
    }

    /** getInterestChoices: the answers of each server-side step, the user's current ones selected, and their budget. */
    JsonElement interestChoices(Backend.Req r) throws IOException {
        JsonObject u = b.caller(r, "user_id");
        if (u == null) return fail(2, "Please log in again");
        JsonObject all = choices(), out = ok();
        for (String type : new String[]{"reason", "dwelling_type"}) {
            JsonArray list = new JsonArray();
            for (JsonElement e : all.getAsJsonArray(type)) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("selected", chosen(u, type, str(c, "choice_id")) ? "Y" : "N");
                list.add(c);
            }
            out.add(type, list);
        }
        out.addProperty("budget_min", u.has("budget_min") ? u.get("budget_min").getAsInt() : 0);
        out.addProperty("budget_max", u.has("budget_max") ? u.get("budget_max").getAsInt() : 0);
        return out;
    }

    /** saveInterests: replaces the session user's interests and adds the answers to their history. */
    JsonElement saveInterests(Backend.Req r) throws IOException {
        JsonObject u = b.session(r);
        if (u == null) return fail(2, "Please log in again");
        if (r.str("user_id") != null && !r.str("user_id").equals(str(u, "user_id"))) return fail(5, "Only your own interests can be saved");
        JsonObject all = choices(), entry = new JsonObject();
        JsonArray interests = new JsonArray();
        entry.addProperty("lang", r.str("lang"));
        entry.addProperty("date_added_gmt", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        entry.addProperty("budget_min", r.i("budget_min", 0));
        entry.addProperty("budget_max", r.i("budget_max", 0));
        for (String type : new String[]{"reason", "dwelling_type"}) {
            JsonArray picked = new JsonArray();
            JsonElement ids = r.p.get(type);
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                JsonObject c = null;
                for (JsonElement e : all.getAsJsonArray(type)) if (id.getAsString().equals(str(e.getAsJsonObject(), "choice_id"))) c = e.getAsJsonObject().deepCopy();
                if (c == null) return fail(1, "Unknown " + type + " choice " + id);
                c.addProperty("type", type);
                picked.add(c);
                interests.add(interest(str(c, "name"), type.replace('_', ' '), str(c, "choice_id")));
            }
            entry.add(type, picked);
        }
        JsonElement locations = r.p.get("location");
        JsonArray places = locations != null && locations.isJsonArray() ? locations.getAsJsonArray() : new JsonArray();
        for (JsonElement l : places) interests.add(interest(l.getAsString(), "location", l.getAsString()));
        entry.add("location", places);
        entry.add("budget", new JsonArray());
        u.add("interests", interests);
        u.addProperty("budget_min", r.i("budget_min", 0));
        u.addProperty("budget_max", r.i("budget_max", 0));
        if (!u.has("interest_history")) u.add("interest_history", new JsonArray());
        u.getAsJsonArray("interest_history").add(entry);
        return ok();
    }

    private JsonObject interest(String name, String type, String choiceId) {
        JsonObject i = new JsonObject();
        i.addProperty("name", name);
        i.addProperty("type", type);
        i.addProperty("choice_id", choiceId);
        i.addProperty("interest_id", b.nextId++);
        return i;
    }

    /** getInterestHistory: the user's saved questionnaires, newest first. */
    JsonElement interestHistory(Backend.Req r) {
        JsonObject u = b.caller(r, "user_id");
        if (u == null) return fail(2, "Please log in again");
        JsonArray history = new JsonArray();
        if (u.has("interest_history")) {
            JsonArray saved = u.getAsJsonArray("interest_history");
            for (int i = saved.size() - 1; i >= 0; i--) history.add(saved.get(i));
        }
        JsonObject out = ok();
        out.add("interest_history", history);
        return out;
    }

    /** resetPassword: checks the code and sets the new password. */
    JsonElement resetPassword(Backend.Req r) {
        String id = id(r);
        JsonObject u = find(id);
        if (u == null) return fail(3, "No account uses " + id);
        if (r.str("user_password") == null) return fail(1, "Enter a new password");
        if (!codeMatches(r, id)) return fail(4, "The verification code is not correct");
        u.addProperty("user_password", r.str("user_password"));
        b.codeTimes.remove(id);
        return withUser(u);
    }

    /** unRegisterUser: deletes the session's own account with its groups, friendships and sessions. */
    JsonElement unregister(Backend.Req r) {
        JsonObject u = b.session(r);
        if (u == null) return fail(2, "Please log in again");
        if (r.str("user_id") != null && !r.str("user_id").equals(str(u, "user_id"))) return fail(5, "Only your own account can be deleted");
        JsonElement uid = u.get("user_id");
        b.users.remove(u);
        b.sessions.values().removeIf(v -> v == uid.getAsInt());
        b.groups.removeIf(g -> g.get("user_id").equals(uid));
        b.friendRequests.removeIf(q -> q.get("from_uid").equals(uid) || q.get("to_uid").equals(uid));
        b.recommendations.removeIf(q -> q.get("from_uid").equals(uid) || q.get("to_uid").equals(uid));
        for (JsonObject o : b.users) o.getAsJsonArray("friends").remove(uid);
        return ok();
    }

    /** updateUserInfo: changes the fields sent in user_data, keeps the others. */
    JsonElement updateInfo(Backend.Req r) {
        JsonObject u = b.session(r);
        if (u == null) return fail(2, "Please log in again");
        JsonObject data = r.obj("user_data");
        for (String k : new String[]{"display_name", "user_phone", "user_email", "user_avatar"}) {
            if (str(data, k) != null) u.addProperty(k, str(data, k));
        }
        JsonObject out = ok(), d = new JsonObject();
        for (String k : new String[]{"user_avatar", "display_name", "user_phone", "user_email", "hid"}) d.add(k, u.get(k));
        out.add("data", d);
        return out;
    }

    /** addUserDeviceToken: keeps the push token of the session's user. */
    JsonElement addDeviceToken(Backend.Req r) {
        JsonObject u = b.session(r);
        if (u == null) return fail(2, "Please log in again");
        if (r.str("device_token") == null) return fail(1, "No device token");
        u.addProperty("device_token", r.str("device_token"));
        u.addProperty("platform", r.str("platform"));
        return ok();
    }
}
