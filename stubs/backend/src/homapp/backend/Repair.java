// Part of the stand-in for the app's three servers: the repair API (orders, workers).
package homapp.backend;

import static homapp.backend.Backend.fail;
import static homapp.backend.Backend.ok;
import static homapp.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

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

    private JsonObject category(String slug) {
        for (JsonObject c : b.repairCategories) if (str(c, "category").equals(slug)) return c;
        return null;
    }

    private JsonObject worker(String engId) {
        for (JsonObject w : b.workers) if (str(w, "eng_id").equals(engId)) return w;
        return null;
    }

    /** getCategoryList: the repair categories. */
    JsonElement categories(Backend.Req r) {
        JsonObject out = ok();
        out.add("data", Backend.array(b.repairCategories));
        return out;
    }

    /** getOrderList: the user's open orders, newest first, with how far each has come. */
    JsonElement orders(Backend.Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject o : b.orders) {
            if (!open(o) || !owner(o, r.str("user_id"))) continue;
            int sent = 0;
            for (JsonObject w : b.workers) if (Backend.contains(w.getAsJsonArray("categories"), o.get("category"))) sent++;
            JsonObject d = new JsonObject();
            for (String k : new String[]{"app_id", "category", "category_cn", "content", "create_at"}) d.add(k, o.get(k));
            d.addProperty("send_count", sent);
            d.addProperty("accept_count", o.getAsJsonArray("eng_list").size());
            d.add("eng_list", o.has("contacted") ? o.get("contacted") : new JsonArray());
            data.add(d);
        }
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    /** postRepair: a new order, sent to the workers of its category, who take it. */
    JsonElement post(Backend.Req r) {
        JsonObject c = category(r.str("category"));
        if (c == null) return fail(1, "Choose a repair category");
        if (r.str("content") == null) return fail(1, "Describe the problem");
        if (r.str("user_id") == null) return fail(2, "Please log in again");
        JsonObject o = new JsonObject();
        o.addProperty("app_id", "A" + b.nextId++);
        o.addProperty("user_id", r.str("user_id"));
        o.add("category", c.get("category"));
        o.add("category_cn", c.get("name"));
        o.addProperty("content", r.str("content"));
        o.addProperty("create_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        o.addProperty("status", "sent");
        o.add("imgs", r.p.has("imgs") && r.p.get("imgs").isJsonArray() ? r.p.get("imgs") : new JsonArray());
        JsonArray engs = new JsonArray();
        for (JsonObject w : b.workers) if (Backend.contains(w.getAsJsonArray("categories"), c.get("category"))) engs.add(w.get("eng_id"));
        o.add("eng_list", engs);
        b.orders.add(0, o);
        JsonObject out = ok();
        out.add("app_id", o.get("app_id"));
        return out;
    }

    /** getWorkerList: the workers who took an order, marking those the owner contacted. */
    JsonElement workers(Backend.Req r) {
        JsonObject o = order(r.str("app_id"));
        if (o == null) return fail(1, "No such order");
        JsonArray data = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("eng_list")) {
            JsonObject w = worker(e.getAsString());
            if (w == null) continue;
            JsonObject d = w.deepCopy();
            d.remove("categories");
            d.addProperty("contacted", o.has("contacted") && Backend.contains(o.getAsJsonArray("contacted"), e));
            data.add(d);
        }
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    /** feedback: the owner rates a worker of the order; the worker's star becomes the mean of the ratings. */
    JsonElement feedback(Backend.Req r) {
        JsonObject o = order(r.str("app_id"));
        if (o == null || !owner(o, r.str("user_id"))) return fail(1, "No such order");
        JsonPrimitive eng = new JsonPrimitive(String.valueOf(r.str("eng_id")));
        JsonObject w = worker(eng.getAsString());
        if (w == null || !Backend.contains(o.getAsJsonArray("eng_list"), eng)) return fail(1, "The worker has not taken this order");
        Double star = r.d("star");
        if (star == null || star < 1 || star > 5) return fail(1, "Give 1 to 5 stars");
        int votes = w.has("votes") ? w.get("votes").getAsInt() : 1;
        w.addProperty("star", Math.round((Backend.num(w, "star") * votes + star) / (votes + 1) * 10) / 10.0);
        w.addProperty("votes", votes + 1);
        JsonObject f = new JsonObject();
        f.add("eng_id", eng);
        f.addProperty("star", star);
        f.addProperty("comment", r.str("comment"));
        o.add("feedback", f);
        return ok();
    }
}
