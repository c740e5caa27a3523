// Part of the stand-in for the app's three servers: the repair API (orders, workers).
package homapp.backend;

import static homapp.backend.Backend.fail;
import static homapp.backend.Backend.ok;
import static homapp.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class Repair {

    private final Backend b;

    Repair(Backend b) {
        this.b = b;
    }

    private JsonObject order(String appId) {
        for (JsonObject o : b.orders) if (str(o, "app_id").equals(appId)) return o;
        return null;
    }

    /** The caller names the order's owner by the repair user id or by a session token of the main API. */
    private boolean owner(JsonObject o, String who) {
        Integer user = who == null ? null : b.sessions.get(who);
        return who != null && (who.equals(str(o, "user_id")) || user != null && String.valueOf(user).equals(str(o, "user_id")));
    }

    private static boolean open(JsonObject o) {
        return !"finish".equals(str(o, "status")) && !"cancel".equals(str(o, "status"));
    }

    /** cancelPost: the owner cancels an open order, giving a reason. */
    JsonElement cancel(Backend.Req r) {
        JsonObject o = order(r.str("app_id"));
        if (o == null || !owner(o, r.str("user_id"))) return fail(1, "No such order");
        if (!open(o)) return fail(3, "The order is already " + str(o, "status"));
        o.addProperty("status", "cancel");
        o.addProperty("comment", r.str("comment"));
        return ok();
    }

    /** changeOrderStatus: the owner finishes or cancels an open order. */
    JsonElement changeStatus(Backend.Req r) {
        JsonObject o = order(r.str("app_id"));
        String status = r.str("status");
        if (o == null || !owner(o, r.str("user_id"))) return fail(1, "No such order");
        if (!"finish".equals(status) && !"cancel".equals(status)) return fail(1, "Unknown status " + status);
        if (!open(o)) return fail(3, "The order is already " + str(o, "status"));
        o.addProperty("status", status);
        o.addProperty("comment", r.str("comment"));
        return ok();
    }

    /** contactWorker: notes that the owner contacted one of the workers the order was sent to. */
    JsonElement contactWorker(Backend.Req r) {
        JsonObject o = order(r.str("app_id"));
        if (o == null) return fail(1, "No such order");
        JsonPrimitive eng = new JsonPrimitive(String.valueOf(r.str("eng_id")));
        if (!Backend.contains(o.getAsJsonArray("eng_list"), eng)) return fail(1, "The worker has not taken this order");
        if (!open(o)) return fail(3, "The order is already " + str(o, "status"));
        if (!o.has("contacted")) o.add("contacted", new JsonArray());
        if (!Backend.contains(o.getAsJsonArray("contacted"), eng)) o.getAsJsonArray("contacted").add(eng);
        o.addProperty("status", "accepted");
        return ok();
    }
}
