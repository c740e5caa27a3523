// Part of the stand-in for the app's three servers: home feed and menus, FAQ, house services, blogs, ads, tools and uploads.
package homapp.backend;

import static homapp.backend.Backend.fail;
import static homapp.backend.Backend.ok;
import static homapp.backend.Backend.str;
import static homapp.backend.Backend.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Content {

    private final Backend b;

    Content(Backend b) {
        this.b = b;
    }

    private void menus(JsonObject out) {
        for (String k : new String[]{"home_menu", "home_owner_menu", "home_rent_menu"}) out.add(k, b.home.get(k).deepCopy());
    }

    /** getHomeMenu: the three home grids for a metro area. */
    JsonElement homeMenu(Backend.Req r) {
        JsonObject city = null;
        for (JsonObject c : b.metroAreas) if (Query.norm(str(c, "metro_area")).equals(Query.norm(r.str("metro_area")))) city = c;
        if (city == null) city = b.metroAreas.get(0);
        JsonObject out = ok();
        out.add("province", city.get("province"));
        out.add("metro_area", city.get("metro_area"));
        menus(out);
        return out;
    }

    /** getHomeListings: counts, most viewed listings, promoted listings, friends' picks and banners of a metro area. */
    JsonElement homeListings(Backend.Req r) {
        JsonObject user = b.session(r);
        if (r.str("jwt") != null && user == null) return fail(2, "Your session has expired; please log in again");
        String metro = r.str("metro_area");
        Listings l = new Listings(b);
        Query all = new Query(b.properties).eq(metro, "metro_area").sort(Listings.order("most_viewed"));
        int from = r.i("from", 0), size = r.i("size", 20);
        int todayCount = new Query(all.list()).where(p -> today().equals(str(p, "list_date"))).count();
        JsonObject out = ok(), recommended = new JsonObject(), friends = new JsonObject();
        JsonArray page = new JsonArray(), promoted = new JsonArray(), picks = new JsonArray();
        for (JsonElement e : all.page(from, size)) page.add(l.present(e.getAsJsonObject(), user));
        // The list's own banner rows follow the first page's listings.
        if (from == 0) b.home.getAsJsonArray("list_banners").forEach(page::add);
        for (JsonObject p : all.list()) if ("recommended".equals(str(p, "recommended"))) promoted.add(l.present(p, user));
        recommended.add("properties", page);
        recommended.add("banners", promoted);
        recommended.addProperty("results_found", all.count());
        recommended.addProperty("today_results_found", todayCount);
        out.add("recommendation_list", recommended);
        int badge = 0;
        if (user != null) {
            out.addProperty("user_id", str(user, "user_id"));
            for (JsonObject rec : b.recommendations) {
                if (!rec.get("to_uid").equals(user.get("user_id"))) continue;
                for (JsonObject p : b.properties) if (p.get("sysid").getAsLong() == rec.get("sysid").getAsLong()) picks.add(l.present(p, user));
            }
            for (JsonObject g : b.groups) {
                if (!g.get("user_id").equals(user.get("user_id"))) continue;
                for (JsonObject p : b.properties) {
                    if (Backend.contains(g.getAsJsonArray("items"), p.get("sysid")) && today().equals(str(p, "last_trans_date"))) badge++;
                }
            }
        }
        friends.add("properties", picks);
        friends.addProperty("results_found", picks.size());
        out.add("friend_recommendation_list", friends);
        out.addProperty("bookmark_badge", badge);
        out.addProperty("from", from);
        out.addProperty("size", size);
        out.addProperty("listing_count", all.count());
        out.addProperty("listing_count_today", todayCount);
        out.addProperty("has_more", from + size < all.count() ? "Y" : "N");
        Query banners = new Query(Backend.list(b.home.get("banners")))
                .where(o -> str(o, "metro_area").isEmpty() || metro == null || Query.norm(metro).equals(Query.norm(str(o, "metro_area"))))
                .sort(Query.by("banner_ranking"));
        out.add("banners", Backend.array(banners.list()));
        menus(out);
        if (r.str("jwt") != null) out.addProperty("jwt", r.str("jwt"));
        return out;
    }

    /** getUpgradeInfo: the newest app version and where to get it. */
    JsonElement upgradeInfo(Backend.Req r) {
        return b.home.get("upgrade");
    }

    /** getFAQList: questions holding every word of the keyword, with the most used tags. */
    JsonElement faqList(Backend.Req r) {
        Query q = new Query(b.faqs).text(r.str("keyword"), "question", "answer", "tags");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject f : b.faqs) for (JsonElement t : f.getAsJsonArray("tags")) counts.merge(t.getAsString(), 1, Integer::sum);
        List<String> tags = new ArrayList<>(counts.keySet());
        tags.sort((x, y) -> counts.get(y) - counts.get(x));
        JsonArray popular = new JsonArray();
        tags.subList(0, Math.min(6, tags.size())).forEach(popular::add);
        JsonObject out = q.pageInto(ok(), "data_list", r.i("from", 0), r.i("size", 20));
        out.add("popular_tags", popular);
        return out;
    }

    /** getFAQDetail: one question with its answer, counting the view. */
    JsonElement faqDetail(Backend.Req r) {
        for (JsonObject f : b.faqs) {
            if (str(f, "post_id").equals(r.str("post_id"))) {
                f.addProperty("view_count", f.get("view_count").getAsInt() + 1);
                JsonObject out = ok();
                JsonArray data = new JsonArray();
                data.add(f);
                out.add("data", data);
                out.addProperty("from", 0);
                out.addProperty("size", 1);
                return out;
            }
        }
        return fail(1, "No such question");
    }

    /** handleMyPost: the caller's posts of one type ("delete" first takes down the listing_ids), as rentals. */
    JsonElement myPosts(Backend.Req r) {
        JsonObject user = b.caller(r, "user_id");
        if (user == null) return fail(2, "Please log in again");
        String type = r.str("type") == null ? "" : r.str("type");
        List<JsonObject> posts = type.equals("rental") ? b.rentals : type.equals("commercial_rental") ? b.commercialRentals
                : type.equals("homestay") ? b.homeStays : type.equals("assignment") ? b.assignments : null;
        if (posts == null) return fail(1, "Unknown post type " + type);
        String idKey = posts == b.rentals ? "ID" : "post_id";
        List<String> ids = new ArrayList<>();
        if (r.str("listing_ids") != null) for (String id : r.str("listing_ids").split(",")) ids.add(id.trim());
        JsonArray mine = new JsonArray();
        for (JsonObject p : new ArrayList<>(posts)) {
            if (!user.get("user_id").equals(p.get("owner_id"))) continue;
            if ("delete".equals(r.str("action")) && ids.contains(str(p, idKey))) {
                posts.remove(p);
                continue;
            }
            JsonObject copy = p.deepCopy();
            copy.add("ID", p.get(idKey));
            if (!copy.has("price")) copy.add("price", p.get("list_price"));
            mine.add(copy);
        }
        JsonObject out = ok();
        out.add("properties", mine);
        out.addProperty("results_found", mine.size());
        return out;
    }

    /** getServiceList: providers of a category, with every category and its count. */
    JsonElement serviceList(Backend.Req r) {
        Query q = new Query(b.services).eq(r.str("category"), "category");
        JsonObject out = q.pageInto(ok(), "data_list", r.i("from", 0), r.i("size", 20));
        JsonArray categories = new JsonArray();
        for (JsonObject c : b.serviceCategories) {
            JsonObject copy = c.deepCopy();
            copy.addProperty("count", new Query(b.services).eq(str(c, "slug"), "category").count());
            categories.add(copy);
        }
        out.add("categories", categories);
        return out;
    }

    /** getServiceDetail: one provider, counting the view. */
    JsonElement serviceDetail(Backend.Req r) {
        for (JsonObject s : b.services) {
            if (str(s, "post_id").equals(r.str("post_id"))) {
                s.addProperty("view_count", s.get("view_count").getAsInt() + 1);
                JsonObject out = ok();
                JsonArray data = new JsonArray();
                data.add(s);
                out.add("data", data);
                return out;
            }
        }
        return fail(1, "No such service");
    }

    /** getSplashAd: the running ads in turn. */
    JsonElement splashAd(Backend.Req r) {
        JsonObject ad = b.splashAd();
        if (ad == null) return fail(1, "No ad today");
        JsonObject out = ok();
        for (String k : new String[]{"image_url", "redir_url", "time_length"}) out.add(k, ad.get(k));
        return out;
    }

    /** getBlogList: newest articles first, paged. */
    JsonElement blogs(Backend.Req r) {
        Query q = new Query(b.blogs).sort(Query.byText("post_modified").reversed());
        int from = r.i("from", 0), size = r.i("size", 20);
        JsonObject out = ok();
        out.add("blogs", q.page(from, size));
        out.addProperty("from", from);
        out.addProperty("size", size);
        out.addProperty("results_found", q.count());
        return out;
    }

    /** getExchangeRates: the rates as the ExchangeRate model reads them. */
    JsonElement exchangeRates(Backend.Req r) {
        return b.tools.get("exchange_rate");
    }

    /** getExchangeRate: the same rates, as strings, in the common envelope. */
    JsonElement exchangeRate(Backend.Req r) {
        JsonObject out = ok();
        for (Map.Entry<String, JsonElement> e : b.tools.getAsJsonObject("exchange_rate").entrySet()) {
            if (e.getKey().startsWith("CAD") || e.getKey().equals("ID")) {
                out.addProperty(e.getKey(), e.getValue().getAsString());
            } else {
                out.add(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    /** getCountryCodes: a flat map of dialling code to country name, in Chinese for zh languages. */
    JsonElement countryCodes(Backend.Req r) {
        boolean zh = r.str("lang") != null && r.str("lang").toLowerCase().startsWith("zh");
        JsonObject out = new JsonObject();
        for (JsonElement e : b.tools.getAsJsonArray("country_codes")) {
            JsonObject c = e.getAsJsonObject();
            out.add(str(c, "code"), c.get(zh ? "zh" : "en"));
        }
        return out;
    }

    /** uploadFile: stores the file under the upload folder and answers the URL it is served at. */
    JsonElement upload(Backend.Req r) throws Exception {
        if (r.files.isEmpty()) return fail(1, "No file in the request");
        String part = r.files.keySet().iterator().next();
        String name = String.valueOf(r.fileNames.get(part)).replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = UUID.randomUUID().toString().substring(0, 8) + "-" + (r.str("type") == null ? "" : r.str("type").replaceAll("[^A-Za-z0-9]", "") + "-") + name;
        Files.createDirectories(b.uploadDir);
        Files.write(b.uploadDir.resolve(stored), r.files.get(part));
        JsonObject out = ok();
        out.addProperty("url", b.url() + "files/" + stored);
        return out;
    }
}
