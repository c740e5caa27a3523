// Part of the stand-in for the app's three servers: verification codes, sign-up, password reset, profile and sessions.
package homapp.backend;

import static homapp.backend.Backend.fail;
import static homapp.backend.Backend.ok;
import static homapp.backend.Backend.str;
import static homapp.backend.Backend.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
