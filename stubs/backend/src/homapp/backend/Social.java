// Part of the stand-in for the app's three servers: bookmarks and their groups, friends, recommendations and call records.
package homapp.backend;

import static homapp.backend.Backend.fail;
import static homapp.backend.Backend.ok;
import static homapp.backend.Backend.str;
import static homapp.backend.Backend.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class Social {

    private final Backend b;

    Social(Backend b) {
        this.b = b;
    }

    private List<JsonObject> groupsOf(JsonObject user, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : b.groups) {
            if (g.get("user_id").equals(user.get("user_id")) && (type == null || type.equals(str(g, "type")))) out.add(g);
        }
        return out;
    }

    private JsonObject ownGroup(JsonObject user, Integer groupId) {
        for (JsonObject g : groupsOf(user, null)) if (groupId != null && g.get("group_id").getAsInt() == groupId) return g;
        return null;
    }

    /** The items a bookmark group can hold, by type ("mls" = listings for sale by sysid). */
    private JsonObject item(String type, String id) {
        String key = "mls".equals(type) ? "sysid" : "rental".equals(type) ? "ID" : "post_id";
        List<JsonObject> all = "mls".equals(type) ? b.properties : "rental".equals(type) ? b.rentals
                : "development".equals(type) ? b.developments : "commercial".equals(type) ? b.commercialRentals : b.assignments;
        for (JsonObject o : all) if (id.equals(str(o, key))) return o;
        return null;
    }

    /** getBookmarkGroupList: the user's groups of one type; a first "Favourites" group is made on demand. */
    JsonElement groupList(Backend.Req r) {
        JsonObject user = b.caller(r, "user_id");
        if (user == null) return fail(2, "Please log in again");
        String type = r.str("group_type") == null ? "mls" : r.str("group_type");
        List<JsonObject> mine = groupsOf(user, type);
        if (mine.isEmpty()) mine.add(b.newGroup(user, type, "Favourites"));
        JsonArray data = new JsonArray();
        for (JsonObject g : mine) {
            JsonObject d = g.deepCopy();
            JsonArray items = (JsonArray) d.remove("items");
            d.addProperty("list_count", items.size());
            JsonObject first = items.size() == 0 ? null : item(type, items.get(0).getAsString());
            if (first != null) d.add("thumbnail", first.has("photo_path") ? first.get("photo_path") : first.get("image"));
            data.add(d);
        }
        JsonObject out = ok(), extra = new JsonObject();
        out.addProperty("method", "groupList");
        out.add("data", data);
        extra.addProperty("total_count", data.size());
        extra.addProperty("from", "0");
        extra.addProperty("size", String.valueOf(data.size()));
        extra.addProperty("has_more", "N");
        out.add("extra_data", extra);
        return out;
    }

    /** deleteBookmarkGroup: removes one of the user's groups with its items. */
    JsonElement deleteGroup(Backend.Req r) {
        JsonObject user = b.caller(r, "user_id");
        JsonObject g = user == null ? null : ownGroup(user, r.i("group_id"));
        if (g == null) return fail(1, "No such bookmark group");
        b.groups.remove(g);
        JsonObject out = ok();
        out.addProperty("method", "groupDelete");
        out.add("data", new JsonArray());
        out.add("extra_data", new JsonArray());
        return out;
    }

    /** addBookmarkGroup: creates an empty group of one type under a name the user has not used for that type. */
    JsonElement addGroup(Backend.Req r) {
        JsonObject user = b.caller(r, "user_id");
        if (user == null) return fail(2, "Please log in again");
        String name = r.str("name"), type = r.str("type") == null ? "mls" : r.str("type");
        if (name == null) return fail(1, "Enter a group name");
        for (JsonObject g : groupsOf(user, type)) if (name.equalsIgnoreCase(str(g, "group_name"))) return fail(3, "A group with this name exists");
        JsonObject g = b.newGroup(user, type, name), out = ok(), extra = new JsonObject();
        out.addProperty("method", "groupAdd");
        out.add("data", new JsonArray());
        extra.add("group_id", g.get("group_id"));
        out.add("extra_data", extra);
        return out;
    }

    /** getBookmarkGroupDataList: one page of the items in one of the user's groups, latest added first. */
    JsonElement groupDataList(Backend.Req r) {
        JsonObject user = b.caller(r, "user_id");
        JsonObject g = user == null ? null : ownGroup(user, r.i("group_id"));
        if (g == null) return fail(1, "No such bookmark group");
        String type = str(g, "type");
        List<JsonObject> items = new ArrayList<>();
        JsonArray ids = g.getAsJsonArray("items");
        for (int i = ids.size() - 1; i >= 0; i--) {
            JsonObject o = item(type, ids.get(i).getAsString());
            if (o != null) items.add("mls".equals(type) ? new Listings(b).present(o, user) : o);
        }
        Query q = new Query(items);
        int from = r.i("from", 0), size = r.i("size", 20);
        JsonObject out = ok(), extra = new JsonObject();
        out.addProperty("method", "groupDataList");
        out.add("data", q.page(from, size));
        extra.addProperty("total_count", q.count());
        extra.addProperty("from", from);
        extra.addProperty("size", size);
        extra.addProperty("has_more", from + size < q.count() ? "Y" : "N");
        extra.addProperty("group_type", type);
        out.add("extra_data", extra);
        return out;
    }

    /** deleteBookmarkGroupData: takes one item out of one of the user's groups. */
    JsonElement deleteGroupData(Backend.Req r) {
        JsonObject user = b.caller(r, "user_id");
        JsonObject g = user == null ? null : ownGroup(user, r.i("group_id"));
        if (g == null) return fail(1, "No such bookmark group");
        JsonArray items = g.getAsJsonArray("items");
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getAsString().equals(r.str("list_id"))) {
                items.remove(i);
                JsonObject out = ok();
                out.addProperty("method", "groupDataDelete");
                return out;
            }
        }
        return fail(1, "The group does not hold " + r.str("list_id"));
    }

    /** addFriendRecommand: the session's user recommends a listing (by MLS number) to friends given by HID. */
    JsonElement addRecommendation(Backend.Req r) {
        JsonObject me = b.session(r);
        if (me == null) return fail(2, "Please log in again");
        JsonObject p = null;
        for (JsonObject o : b.properties) if (String.valueOf(r.str("mls")).equalsIgnoreCase(str(o, "mls_number"))) p = o;
        if (p == null) return fail(1, "Listing not found");
        int sent = 0;
        for (String hid : String.valueOf(r.str("to_hids")).split(",")) {
            JsonObject to = b.userByHid(hid);
            if (to == null || !Backend.contains(me.getAsJsonArray("friends"), to.get("user_id"))) continue;
            boolean known = false;
            for (JsonObject rec : b.recommendations) {
                known |= rec.get("from_uid").equals(me.get("user_id")) && rec.get("to_uid").equals(to.get("user_id")) && rec.get("sysid").equals(p.get("sysid"));
            }
            if (!known) b.recommend(me, to.get("user_id").getAsInt(), p.get("sysid").getAsLong());
            sent++;
        }
        return sent == 0 ? fail(1, "Choose at least one friend") : ok();
    }

    /** getCompareListings: the listings with these MLS numbers, in the order asked, with their price per square foot. */
    JsonElement compareListings(Backend.Req r) {
        JsonArray list = new JsonArray();
        for (String mls : String.valueOf(r.str("mls")).split(",")) {
            for (JsonObject p : b.properties) {
                if (mls.trim().equalsIgnoreCase(str(p, "mls_number"))) {
                    JsonObject c = p.deepCopy();
                    double area = Backend.num(p, "floor_area_total");
                    c.addProperty("per_price", area > 0 ? (int) (Backend.num(p, "list_price") / area) : 0);
                    list.add(c);
                }
            }
        }
        JsonObject out = ok();
        out.add("properties", list);
        return out;
    }

    /** getMortgageRateList: the banks' posted rates from mortgage_rates.json. */
    JsonElement mortgageRates(Backend.Req r) throws IOException {
        String text = new String(Files.readAllBytes(b.dataDir.resolve("mortgage_rates.json")), StandardCharsets.UTF_8);
        JsonArray data = new JsonParser().parse(text).getAsJsonArray();
        for (JsonElement e : data) {
            JsonObject bank = e.getAsJsonObject();
            if (str(bank, "image_url") != null && str(bank, "image_url").startsWith("img/")) bank.addProperty("image_url", b.url() + str(bank, "image_url"));
        }
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    /** addBookmarkGroupData: puts a listing (or rental, development...) into one of the user's groups. */
    JsonElement addGroupData(Backend.Req r) {
        JsonObject user = b.caller(r, "user_id");
        JsonObject g = user == null ? null : ownGroup(user, r.i("group_id"));
        if (g == null) return fail(1, "No such bookmark group");
        String id = r.str("list_id");
        if (id == null || item(str(g, "type"), id) == null) return fail(1, "Nothing to bookmark with id " + id);
        JsonElement key = new JsonPrimitive(Long.parseLong(id));
        if (!Backend.contains(g.getAsJsonArray("items"), key)) g.getAsJsonArray("items").add(key);
        JsonObject out = ok();
        out.addProperty("method", "groupDataAdd");
        return out;
    }

    private List<JsonObject> bookmarked(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : b.properties) {
            for (JsonObject g : groupsOf(user, "mls")) {
                if (Backend.contains(g.getAsJsonArray("items"), p.get("sysid")) && !out.contains(p)) out.add(p);
            }
        }
        return out;
    }

    /** getBookmarks: the user's bookmarked listings, filtered by area, type and price, paged. */
    JsonElement bookmarks(Backend.Req r) {
        JsonObject user = b.caller(r, "user_id");
        if (user == null) return fail(2, "Please log in again");
        Query q = new Query(bookmarked(user)).eq(r.str("area"), "area", "sub_area", "city")
                .eq(r.str("type"), "type_of_dwelling_slug", "type_of_dwelling")
                .range("list_price", r.i("price_min"), r.i("price_max"))
                .sort(Listings.order(r.str("sort")));
        int from = r.i("from", 0), size = r.i("size", 100);
        Listings l = new Listings(b);
        JsonObject out = ok();
        JsonArray page = new JsonArray();
        for (JsonElement e : q.page(from, size)) page.add(l.present(e.getAsJsonObject(), user));
        out.add("properties", page);
        out.addProperty("results_found", q.count());
        out.addProperty("today_results_found", new Query(q.list()).where(p -> today().equals(str(p, "last_trans_date"))).count());
        out.addProperty("has_more", from + size < q.count() ? "Y" : "N");
        return out;
    }

    /** unbookmarkProperty: takes the listed sysids out of all the user's listing groups. */
    JsonElement unbookmark(Backend.Req r) {
        JsonObject user = b.caller(r, "user_id");
        if (user == null) return fail(2, "Please log in again");
        if (r.str("sysid") == null) return fail(1, "No listing given");
        for (String id : r.str("sysid").split(",")) {
            for (JsonObject g : groupsOf(user, "mls")) {
                JsonArray items = g.getAsJsonArray("items");
                for (int i = items.size() - 1; i >= 0; i--) if (items.get(i).getAsString().equals(id.trim())) items.remove(i);
            }
        }
        return bookmarks(r);
    }

    /** createCallRecord (both services): logs who called which number about what. */
    JsonElement callRecord(Backend.Req r) {
        if (r.str("target_phone") == null || r.str("type") == null) return fail(1, "target_phone and type are required");
        JsonObject rec = r.p.deepCopy();
        rec.addProperty("kind", "call");
        rec.addProperty("date_added", today());
        b.records.add(rec);
        return ok();
    }

    /** addUserRealtorInteraction: logs a user's contact with a realtor. */
    JsonElement realtorInteraction(Backend.Req r) {
        if (new Listings(b).realtor(r.str("realtor_id")) == null) return fail(1, "No such realtor");
        JsonObject rec = r.p.deepCopy();
        rec.addProperty("kind", "realtor");
        rec.addProperty("date_added", today());
        b.records.add(rec);
        return ok();
    }

    /** recordDevelopmentClick: counts a view of a development. */
    JsonElement developmentClick(Backend.Req r) {
        for (JsonObject d : b.developments) {
            if (str(d, "post_id").equals(r.str("post_id"))) {
                d.addProperty("view_count", d.get("view_count").getAsInt() + 1);
                return ok();
            }
        }
        return fail(1, "No such development");
    }

    /** deleteFriendRecommand: drops the friends' recommendations of one listing from the user's feed. */
    JsonElement deleteRecommendation(Backend.Req r) {
        JsonObject user = b.caller(r, "user_id");
        if (user == null) return fail(2, "Please log in again");
        String mls = r.str("mls");
        String hids = r.str("to_hids") == null ? "" : "," + r.str("to_hids") + ",";
        int before = b.recommendations.size();
        b.recommendations.removeIf(rec -> {
            JsonObject p = item("mls", str(rec, "sysid"));
            JsonObject from = b.userById(rec.get("from_uid").getAsInt());
            return rec.get("to_uid").equals(user.get("user_id")) && p != null
                    && (String.valueOf(mls).equals(str(p, "mls_number")) || String.valueOf(mls).equals(str(p, "sysid")))
                    && (hids.isEmpty() || from != null && hids.contains("," + str(from, "hid") + ","));
        });
        return before == b.recommendations.size() ? fail(1, "No such recommendation") : ok();
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"user_id", "display_name", "user_email", "user_phone", "user_avatar", "hid", "date_added"}) p.add(k, u.get(k));
        p.add("date_updated", u.get("date_added"));
        return p;
    }

    private int pending(JsonObject user) {
        int n = 0;
        for (JsonObject q : b.friendRequests) if (q.get("to_uid").equals(user.get("user_id")) && !"Y".equals(str(q, "accepted"))) n++;
        return n;
    }

    /** getFriendInfo: a user found by HID, with interests, bookmarks and whether they are a friend. */
    JsonElement friendInfo(Backend.Req r) {
        JsonObject u = b.userByHid(r.str("hid"));
        if (u == null) {
            // No profile: data is an empty list, which the app reads as "user not found".
            JsonObject out = fail(1, "User not found");
            out.add("data", new JsonArray());
            return out;
        }
        JsonObject me = b.caller(r, "my_user_id");
        JsonObject data = profile(u);
        data.addProperty("is_friend", me != null && Backend.contains(me.getAsJsonArray("friends"), u.get("user_id")) ? "Y" : "N");
        data.add("interests", u.get("interests"));
        List<JsonObject> saved = bookmarked(u);
        JsonObject bookmarks = new JsonObject();
        bookmarks.addProperty("query", "");
        bookmarks.addProperty("results_found", saved.size());
        bookmarks.addProperty("today_results_found", new Query(saved).where(p -> today().equals(str(p, "list_date"))).count());
        bookmarks.add("properties", Backend.array(saved));
        data.add("bookmarks", bookmarks);
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    /** getFriendRequestList: the requests sent to the user with this HID. */
    JsonElement friendRequests(Backend.Req r) {
        JsonObject u = b.userByHid(r.str("hid"));
        if (u == null) return fail(1, "User not found");
        Query q = new Query(b.friendRequests).where(q1 -> q1.get("to_uid").equals(u.get("user_id")));
        int size = r.i("size", 20);
        JsonArray data = new JsonArray();
        for (JsonElement e : q.page(0, size)) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("method", "friendRequest");
            JsonObject from = b.userById(d.get("from_uid").getAsInt());
            if (from != null) d.add("from_user_detail", profile(from));
            data.add(d);
        }
        JsonObject out = ok(), extra = new JsonObject();
        out.add("data", data);
        extra.addProperty("from", 0);
        extra.addProperty("size", size);
        extra.addProperty("total_count", q.count());
        extra.addProperty("has_more", size < q.count() ? "Y" : "N");
        out.add("extra_data", extra);
        return out;
    }

    /** addFriendRequest: the session's user asks the user with to_hid to be friends. */
    JsonElement addFriendRequest(Backend.Req r) {
        JsonObject me = b.session(r);
        if (me == null) return fail(2, "Please log in again");
        JsonObject to = b.userByHid(r.str("to_hid"));
        if (to == null) return fail(1, "User not found");
        if (to == me) return fail(3, "You cannot add yourself");
        if (Backend.contains(me.getAsJsonArray("friends"), to.get("user_id"))) return fail(3, "You are already friends");
        for (JsonObject q : b.friendRequests) {
            if (q.get("from_uid").equals(me.get("user_id")) && q.get("to_uid").equals(to.get("user_id"))) return fail(3, "Request already sent");
        }
        b.friendRequest(me, to);
        return ok();
    }

    /** handleFriendRequest: accept ("add") makes both friends; "skip" drops the request. */
    JsonElement handleFriendRequest(Backend.Req r) {
        JsonObject me = b.session(r);
        if (me == null) return fail(2, "Please log in again");
        for (JsonObject q : b.friendRequests) {
            if (q.get("id").getAsInt() == r.i("request_id", -1) && q.get("to_uid").equals(me.get("user_id"))) {
                JsonObject from = b.userById(q.get("from_uid").getAsInt());
                if ("add".equals(r.str("response")) && from != null) {
                    q.addProperty("accepted", "Y");
                    if (!Backend.contains(me.getAsJsonArray("friends"), from.get("user_id"))) me.getAsJsonArray("friends").add(from.get("user_id"));
                    if (!Backend.contains(from.getAsJsonArray("friends"), me.get("user_id"))) from.getAsJsonArray("friends").add(me.get("user_id"));
                } else {
                    b.friendRequests.remove(q);
                }
                return ok();
            }
        }
        return fail(1, "No such friend request");
    }

    /** getMyFriends: the user's friends and the count of requests waiting for an answer. */
    JsonElement myFriends(Backend.Req r) {
        JsonObject me = b.caller(r, "my_user_id");
        if (me == null) return fail(1, "User not found");
        List<JsonObject> friends = new ArrayList<>();
        for (JsonElement id : me.getAsJsonArray("friends")) {
            JsonObject f = b.userById(id.getAsInt());
            if (f == null) continue;
            JsonObject d = new JsonObject();
            for (String k : new String[]{"display_name", "user_avatar", "hid"}) d.add(k, f.get(k));
            friends.add(d);
        }
        Query q = new Query(friends);
        int size = r.i("size", 20);
        JsonObject out = ok(), extra = new JsonObject();
        out.add("data", q.page(0, size));
        extra.addProperty("total_count", q.count());
        extra.addProperty("from", 0);
        extra.addProperty("size", size);
        extra.addProperty("has_more", size < q.count() ? "Y" : "N");
        extra.addProperty("pending_request_count", pending(me));
        out.add("extra_data", extra);
        return out;
    }
}
