// Part of the stand-in for the app's three servers: listings for sale, developments, assignments, places and metro areas.
package homapp.backend;

import static homapp.backend.Backend.array;
import static homapp.backend.Backend.fail;
import static homapp.backend.Backend.km;
import static homapp.backend.Backend.num;
import static homapp.backend.Backend.ok;
import static homapp.backend.Backend.str;
import static homapp.backend.Backend.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Listings {

    /** More matches than this in one map view answer error 8 (zoom in). */
    static final int MAP_LIMIT = 300;

    private final Backend b;
    /** "user_id:post_id" of each commercial report whose disclaimer a user has agreed to. */
    private final Set<String> reportAccess = new HashSet<>();

    Listings(Backend b) {
        this.b = b;
    }

    /** Every filter a PropertiesRequest carries, plus the city/metro area of the call. */
    Query filter(Query q, Backend.Req r) {
        Integer target = r.i("target_price");
        q.eq(r.str("mls"), "mls_number")
                .eq(r.str("area"), "area", "sub_area", "city")
                .eq(r.str("city"), "city", "metro_area")
                .eq(r.str("type"), "type_of_dwelling_slug", "type_of_dwelling")
                .range("built_year", r.i("built_year"), null)
                .range("bedrooms", r.i("bed_rooms"), null)
                .range("bathrooms", r.i("bathrooms"), null)
                .range("list_price", r.i("price_min"), r.i("price_max"))
                .range("floor_area_total", r.i("floor_area_min"), r.i("floor_area_max"))
                .range("lot_size_sqt", r.i("lot_size_min"), r.i("lot_size_max"))
                .range("list_price", target == null ? null : target * 0.9, target == null ? null : target * 1.1)
                .within(r.d("top"), r.d("down"), r.d("left"), r.d("right"))
                .text(r.str("keyword"), "address", "mls_number", "city", "area", "sub_area")
                .eq(r.str("realtor_id"), "list_realtor_1_id", "list_realtor_2_id", "list_realtor_3_id");
        String openDate = r.str("open_date");
        if (r.yes("open_house") || openDate != null) {
            q.where(p -> !"N/A".equals(str(p, "open_house")) && str(p, "open_house") != null
                    && (openDate == null ? str(p, "open_house").compareTo(today()) >= 0 : str(p, "open_house").startsWith(openDate)));
        }
        Integer catchment = r.i("catchment_id");
        if (catchment != null && catchment >= 0) {
            JsonObject school = school(catchment);
            q.where(p -> school != null && inCatchment(school, p));
        }
        if (r.yes("new_listing_only")) q.where(p -> today().equals(str(p, "list_date")));
        if (r.yes("price_change_only")) q.where(p -> lastChange(p) != null);
        if (r.yes("price_drop_only")) q.where(p -> lastChange(p) != null && "D".equals(str(lastChange(p), "change_type")));
        if (r.yes("price_increase_only")) q.where(p -> lastChange(p) != null && "I".equals(str(lastChange(p), "change_type")));
        return q;
    }

    static Comparator<JsonObject> order(String sort) {
        Comparator<JsonObject> newest = Query.byText("list_date").reversed().thenComparing(Query.by("sysid"));
        if (sort == null) return newest;
        switch (sort) {
            case "price_high": return Query.by("list_price").reversed();
            case "price_low": return Query.by("list_price");
            case "price_percent_high": return Comparator.comparingDouble(Listings::changePercent);
            case "price_percent_low": return Comparator.comparingDouble(Listings::changePercent).reversed();
            case "price_percent_incr_high": return Comparator.comparingDouble(Listings::changePercent).reversed();
            case "price_percent_incr_low": return Comparator.comparingDouble(Listings::changePercent);
            case "most_viewed": return Query.by("view_count").reversed();
            default: return newest;
        }
    }

    static JsonObject lastChange(JsonObject p) {
        JsonArray log = p.has("list_price_change_log") ? p.getAsJsonArray("list_price_change_log") : new JsonArray();
        return log.size() == 0 ? null : log.get(log.size() - 1).getAsJsonObject();
    }

    /** Signed change of the last price change in percent of the price before it (a drop is negative). */
    static double changePercent(JsonObject p) {
        JsonObject c = lastChange(p);
        if (c == null) return 0;
        double amount = num(c, "change_amount") * ("D".equals(str(c, "change_type")) ? -1 : 1);
        return 100 * amount / (num(p, "list_price") - amount);
    }

    /** getPropertyList / getTopListings: filtered, sorted, paged listings plus developments in view. */
    JsonElement list(Backend.Req r, boolean top) {
        JsonObject user = b.session(r);
        String sort = r.str("sort");
        // Top listings are the most viewed unless the user chose another order.
        Query q = filter(new Query(b.properties), r).sort(order(top && (sort == null || "default".equals(sort)) ? "most_viewed" : sort));
        boolean map = r.d("top") != null;
        if (map && q.count() > MAP_LIMIT) return fail(8, "Too many listings here; zoom in to see them");
        int from = r.i("from", 0), size = r.i("size", 20);
        JsonObject out = ok();
        JsonArray page = new JsonArray();
        for (JsonElement e : q.page(from, size)) page.add(present(e.getAsJsonObject(), user));
        out.add("properties", page);
        out.add("developments", map ? new Query(b.developments).within(r.d("top"), r.d("down"), r.d("left"), r.d("right")).page(0, MAP_LIMIT) : new JsonArray());
        out.addProperty("results_found", q.count());
        out.addProperty("today_results_found", new Query(q.list()).where(p -> today().equals(str(p, "list_date"))).count());
        out.addProperty("from", from);
        out.addProperty("size", size);
        out.addProperty("has_more", from + size < q.count() ? "Y" : "N");
        return out;
    }

    /** A listing as one user sees it: new today, bookmarked, realtor profiles. */
    JsonObject present(JsonObject p, JsonObject user) {
        JsonObject o = p.deepCopy();
        o.addProperty("new_result", today().equals(str(p, "list_date")) ? "Y" : "N");
        boolean saved = false;
        if (user != null) {
            for (JsonObject g : b.groups) {
                if (g.get("user_id").equals(user.get("user_id")) && "mls".equals(str(g, "type"))
                        && Backend.contains(g.getAsJsonArray("items"), p.get("sysid"))) saved = true;
            }
        }
        o.addProperty("user_bookmarked", saved ? "Y" : "N");
        for (int i = 1; i <= 3; i++) {
            JsonObject realtor = realtor(str(p, "list_realtor_" + i + "_id"));
            if (realtor != null) o.add("realtor_" + i + "_profile", realtor);
        }
        return o;
    }

    JsonObject find(Backend.Req r) {
        for (JsonObject p : b.properties) {
            if (str(p, "sysid").equals(r.str("sysid")) || str(p, "mls_number").equalsIgnoreCase(String.valueOf(r.str("mls")))) return p;
        }
        return null;
    }

    /** getPropertyDetail (by sysid or MLS number) and getPropertyInfo: the listing and what is around it. */
    JsonElement detail(Backend.Req r, boolean view) {
        JsonObject p = find(r);
        if (p == null) return fail(1, "Listing not found");
        JsonObject user = b.session(r);
        if (view) p.addProperty("view_count", p.get("view_count").getAsInt() + 1);
        JsonObject shown = present(p, user);
        if (user != null) {
            JsonArray friends = new JsonArray();
            for (JsonObject rec : b.recommendations) {
                JsonObject from = b.userById(rec.get("from_uid").getAsInt());
                if (from != null && rec.get("to_uid").equals(user.get("user_id")) && rec.get("sysid").getAsLong() == p.get("sysid").getAsLong()) {
                    JsonObject f = new JsonObject();
                    for (String k : new String[]{"display_name", "user_avatar", "hid"}) f.add(k, from.get(k));
                    friends.add(f);
                }
            }
            shown.add("friend_reco_list", friends);
        }
        JsonObject out = ok();
        JsonArray list = new JsonArray();
        list.add(shown);
        out.add("properties", list);
        double price = num(p, "list_price");
        List<JsonObject> similar = new Query(b.properties)
                .where(o -> o != p && str(o, "type_of_dwelling_slug").equals(str(p, "type_of_dwelling_slug")))
                .eq(str(p, "metro_area"), "metro_area")
                .range("list_price", price * 0.75, price * 1.25)
                .sort(Comparator.comparingDouble(o -> km(num(o, "lat"), num(o, "lng"), num(p, "lat"), num(p, "lng"))))
                .list();
        out.add("similar_properties", array(similar.subList(0, Math.min(6, similar.size()))));
        around(out, num(p, "lat"), num(p, "lng"), str(p, "city"));
        out.addProperty("disclaimer", "Listing data is provided for information only and is not guaranteed.");
        out.addProperty("logo_url", b.url() + "img/mls-logo.png");
        JsonObject by = new JsonObject();
        by.addProperty("logo", b.url() + "img/board-logo.png");
        by.addProperty("text", "Data provided by the listing brokerage " + str(p, "listing_brokerage"));
        out.add("service_provided_by", by);
        return out;
    }

    /** Amenities, walk score, crime index and school catchment around a point. */
    void around(JsonObject out, double lat, double lng, String cityName) {
        Map<String, JsonObject> byCategory = new LinkedHashMap<>();
        int near = 0, transit = 0;
        List<JsonObject> sorted = new Query(b.pois).sort(Comparator.comparingDouble(o -> km(num(o, "lat"), num(o, "lng"), lat, lng))).list();
        for (JsonObject poi : sorted) {
            double d = km(num(poi, "lat"), num(poi, "lng"), lat, lng);
            if (d > 3) break;
            if (d <= 1.5) near++;
            if (d <= 2 && "Transit".equals(str(poi, "category"))) transit++;
            JsonObject c = byCategory.computeIfAbsent(str(poi, "category"), k -> {
                JsonObject a = new JsonObject();
                a.addProperty("category", k);
                a.addProperty("category_icon", b.url() + "img/amenity-" + k.toLowerCase() + ".png");
                a.addProperty("category_icon_outline", b.url() + "img/amenity-" + k.toLowerCase() + "-outline.png");
                a.addProperty("distance_min", (int) Math.ceil(d * 1000 / 80));
                a.add("places", new JsonArray());
                return a;
            });
            JsonObject place = new JsonObject();
            place.add("name", poi.get("name"));
            place.add("address", poi.get("address"));
            place.addProperty("image_url", b.url() + "img/" + str(poi, "place_id") + ".png");
            place.addProperty("url", "");
            place.addProperty("distance", (int) Math.round(d * 1000));
            c.getAsJsonArray("places").add(place);
        }
        JsonArray amenities = new JsonArray();
        byCategory.values().forEach(amenities::add);
        out.add("amenities", amenities);
        int walk = Math.min(100, 20 + near * 12), ride = Math.min(100, 25 + transit * 30), bike = Math.min(100, (walk + ride) / 2 + 10);
        JsonObject score = new JsonObject();
        score.addProperty("help_link", "https://www.realty.example/walk-score.html");
        score.add("walk", score(walk, "Walker's Paradise", "Very Walkable", "Somewhat Walkable", "Car-Dependent"));
        score.add("transit", score(ride, "Rider's Paradise", "Excellent Transit", "Good Transit", "Some Transit"));
        score.add("bike", score(bike, "Biker's Paradise", "Very Bikeable", "Bikeable", "Somewhat Bikeable"));
        out.add("walkscore", score);
        JsonObject city = b.city(cityName);
        if (city != null) out.add("crime_index", city.get("crime_index"));
        JsonObject catchment = new JsonObject();
        for (String level : new String[]{"elementary", "secondary"}) {
            JsonObject school = null;
            for (JsonObject s : b.schools) {
                if (level.equals(str(s, "level")) && km(num(s, "school_lat"), num(s, "school_lng"), lat, lng) <= num(s, "radius_km")
                        && (school == null || km(num(s, "school_lat"), num(s, "school_lng"), lat, lng) < km(num(school, "school_lat"), num(school, "school_lng"), lat, lng))) {
                    school = s;
                }
            }
            if (school == null) continue;
            JsonObject found = school;
            JsonObject entry = new JsonObject();
            entry.add("catchment_id", school.get("catchment_id"));
            entry.addProperty("listing_count", new Query(b.properties).where(p -> inCatchment(found, p)).count());
            JsonArray info = new JsonArray();
            JsonObject copy = school.deepCopy();
            copy.remove("radius_km");
            info.add(copy);
            entry.add("school_info", info);
            catchment.add(level, entry);
        }
        out.add("school_catchment", catchment);
    }

    private static JsonObject score(int value, String... words) {
        JsonObject o = new JsonObject();
        o.addProperty("score", value);
        o.addProperty("description", value >= 90 ? words[0] : value >= 70 ? words[1] : value >= 50 ? words[2] : words[3]);
        return o;
    }

    JsonObject school(int catchmentId) {
        for (JsonObject s : b.schools) if (s.get("catchment_id").getAsInt() == catchmentId) return s;
        return null;
    }

    static boolean inCatchment(JsonObject school, JsonObject p) {
        return km(num(school, "school_lat"), num(school, "school_lng"), num(p, "lat"), num(p, "lng")) <= num(school, "radius_km");
    }

    JsonObject realtor(String id) {
        if (id == null) return null;
        for (JsonObject r : b.realtors) if (id.equals(str(r, "realtor_id"))) return r;
        return null;
    }

    /** getAgentList: the listing's realtors and the app's agents who serve its city. */
    JsonElement agents(Backend.Req r) {
        JsonObject p = find(r);
        if (p == null) return fail(1, "Listing not found");
        JsonArray listing = new JsonArray(), agents = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            JsonObject realtor = realtor(str(p, "list_realtor_" + i + "_id"));
            if (realtor != null) listing.add(realtor);
        }
        for (JsonObject a : b.realtors) {
            if ("homapp".equals(str(a, "agent_type")) && Backend.contains(a.getAsJsonArray("cities"), p.get("city"))) agents.add(a);
        }
        JsonObject out = ok(), realtors = new JsonObject();
        realtors.add("listing_realtors", listing);
        realtors.add("homapp_agents", agents);
        out.add("realtors", realtors);
        out.addProperty("disclaimer", "Realtor details are provided by the listing brokerage.");
        out.addProperty("logo_url", b.url() + "img/mls-logo.png");
        JsonObject by = new JsonObject();
        by.addProperty("logo", b.url() + "img/board-logo.png");
        by.addProperty("text", str(p, "listing_brokerage"));
        out.add("service_provided_by", by);
        return out;
    }

    /** getPriceIndex: the monthly benchmark price of one area and dwelling type, last 12 months. */
    JsonElement priceIndex(Backend.Req r) {
        JsonObject out = ok();
        JsonArray areas = new JsonArray();
        b.priceIndex.keySet().forEach(areas::add);
        String area = r.str("area") != null && b.priceIndex.has(r.str("area")) ? r.str("area") : areas.get(0).getAsString();
        JsonObject types = b.priceIndex.getAsJsonObject(area);
        JsonArray typeNames = new JsonArray();
        types.keySet().forEach(typeNames::add);
        String type = r.str("type") != null && types.has(r.str("type")) ? r.str("type") : typeNames.get(0).getAsString();
        JsonArray series = types.getAsJsonArray(type), data = new JsonArray();
        LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(series.size() - 1);
        for (JsonElement v : series) {
            JsonObject d = new JsonObject();
            d.add("benchmark_price", v);
            d.addProperty("month", month.getMonthValue());
            d.addProperty("year", month.getYear());
            data.add(d);
            month = month.plusMonths(1);
        }
        out.add("area_options", areas);
        out.add("property_type_options", typeNames);
        out.add("report_data", data);
        return out;
    }

    /** getLocationList: addresses, subareas and cities that contain the keyword. */
    JsonElement locations(Backend.Req r) {
        String kw = r.str("keyword");
        if (kw == null) return fail(1, "Enter a location to search");
        JsonArray addresses = new JsonArray();
        Set<String> subareas = new LinkedHashSet<>(), cities = new LinkedHashSet<>();
        for (JsonObject p : new Query(b.properties).text(kw, "address").list()) {
            JsonObject a = new JsonObject();
            a.add("address", p.get("address"));
            a.add("city", p.get("city"));
            addresses.add(a);
        }
        for (JsonObject p : new Query(b.properties).text(kw, "sub_area").list()) subareas.add(str(p, "sub_area"));
        for (JsonObject c : new Query(b.metroAreas).text(kw, "city").list()) cities.add(str(c, "city"));
        JsonObject out = ok();
        out.add("address_array", group(addresses));
        JsonArray s = new JsonArray(), c = new JsonArray();
        subareas.forEach(s::add);
        cities.forEach(c::add);
        out.add("subarea_array", group(s));
        out.add("city_array", group(c));
        return out;
    }

    private static JsonObject group(JsonArray results) {
        JsonObject g = new JsonObject();
        g.addProperty("count", results.size());
        g.add("results", results);
        return g;
    }

    /** getMetroAreaList: the cities, keyed by metro area. */
    JsonElement metroAreas(Backend.Req r) {
        return metroMap(b.metroAreas);
    }

    /** getMetroAreaByLocation: the metro area of the nearest known city within 150 km. */
    JsonElement metroAreaByLocation(Backend.Req r) {
        Double lat = r.d("lat"), lng = r.d("lng");
        JsonObject best = null;
        for (JsonObject c : b.metroAreas) {
            if (lat != null && lng != null && km(lat, lng, num(c, "lat"), num(c, "lng")) <= 150
                    && (best == null || km(lat, lng, num(c, "lat"), num(c, "lng")) < km(lat, lng, num(best, "lat"), num(best, "lng")))) best = c;
        }
        if (best == null) return fail(1, "No metro area is served near this location");
        String metro = str(best, "metro_area");
        return metroMap(new Query(b.metroAreas).eq(metro, "metro_area").list());
    }

    private static JsonObject metroMap(List<JsonObject> cities) {
        JsonObject data = new JsonObject();
        for (JsonObject c : cities) {
            if (!data.has(str(c, "metro_area"))) data.add(str(c, "metro_area"), new JsonArray());
            JsonObject city = new JsonObject();
            for (String k : new String[]{"city", "metro_area", "province"}) city.add(k, c.get(k));
            data.getAsJsonArray(str(c, "metro_area")).add(city);
        }
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    /** getDevelopments: by area and type, newest release first for "last_updated". */
    JsonElement developments(Backend.Req r) {
        Query q = new Query(b.developments).inArea(r.str("area"), b).eq(r.str("type"), "type")
                .sort("last_updated".equals(r.str("sort")) ? Query.byText("release_date").reversed() : Query.by("post_id"));
        JsonObject out = q.pageInto(ok(), "developments", r.i("from", 0), r.i("size", 20));
        return out;
    }

    /** getAssignmentList: by type, area and price, sorted by price or newest first. */
    JsonElement assignments(Backend.Req r) {
        String sort = r.str("sort");
        Query q = new Query(b.assignments).eq(r.str("type"), "type").inArea(r.str("area"), b)
                .range("list_price", r.i("price_min"), r.i("price_max"))
                .sort("price_high".equals(sort) ? Query.by("list_price").reversed()
                        : "price_low".equals(sort) ? Query.by("list_price") : Query.byText("release_date").reversed());
        return q.pageInto(ok(), "assignments", r.i("from", 0), r.i("size", 20));
    }

    /** getAssignmentDetail: the assignment, similar ones of its type and price, and what is around it. */
    JsonElement assignmentDetail(Backend.Req r) {
        JsonObject a = null;
        for (JsonObject o : b.assignments) if (str(o, "post_id").equals(r.str("post_id"))) a = o;
        if (a == null) return fail(1, "Assignment not found");
        a.addProperty("view_count", (int) num(a, "view_count") + 1);
        JsonObject found = a, out = ok();
        JsonArray list = new JsonArray();
        list.add(a);
        out.add("assignments", list);
        double price = num(a, "list_price");
        List<JsonObject> similar = new Query(b.assignments).where(o -> o != found).eq(str(a, "type"), "type")
                .range("list_price", price * 0.75, price * 1.25)
                .sort(Comparator.comparingDouble(o -> km(num(o, "lat"), num(o, "lng"), num(found, "lat"), num(found, "lng"))))
                .list();
        out.add("similar_assignments", array(similar.subList(0, Math.min(6, similar.size()))));
        around(out, num(a, "lat"), num(a, "lng"), str(a, "area"));
        return out;
    }

    /** getCommercialList: commercial investments, newest first, each saying whether the caller may open its report. */
    JsonElement commercialList(Backend.Req r) {
        JsonObject user = b.session(r);
        Query q = new Query(b.commercialInvest).eq(r.str("type"), "type").eq(r.str("area"), "area")
                .sort(Query.byText("last_trans_date").reversed());
        JsonObject out = q.pageInto(ok(), "data_list", r.i("from", 0), r.i("size", 20));
        JsonArray shown = new JsonArray();
        for (JsonElement e : out.getAsJsonArray("data_list")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("report_access", user != null && reportAccess.contains(str(user, "user_id") + ":" + str(o, "post_id")) ? "Y" : "N");
            shown.add(o);
        }
        out.add("data_list", shown);
        return out;
    }

    /** getCommercialDetail: agreeing to the disclaimer (agree=Y) opens the report, and is kept for a logged-in user. */
    JsonElement commercialDetail(Backend.Req r) {
        JsonObject item = null;
        for (JsonObject o : b.commercialInvest) if (str(o, "post_id").equals(r.str("post_id"))) item = o;
        if (item == null) return fail(1, "Listing not found");
        item.addProperty("view_count", (int) num(item, "view_count") + 1);
        JsonObject user = b.session(r);
        String key = (user == null ? "" : str(user, "user_id")) + ":" + str(item, "post_id");
        if (r.yes("agree") && user != null) reportAccess.add(key);
        JsonObject out = ok();
        out.addProperty("report_access", r.yes("agree") || reportAccess.contains(key) ? "Y" : "N");
        return out;
    }

    /** getCatchmentList: schools by city and level, ranked, with their listing counts and the filter menus. */
    JsonElement catchments(Backend.Req r) {
        String order = r.str("order");
        Query q = new Query(b.schools).eq(r.str("city"), "city").eq(r.str("level"), "level")
                .sort("five_year".equals(order) ? Query.by("five_year_ranking_prov")
                        : "city".equals(order) ? Query.by("last_year_ranking_city") : Query.by("last_year_ranking_prov"));
        int from = r.i("from", 0), size = r.i("size", 20);
        JsonArray schools = new JsonArray();
        for (JsonElement e : q.page(from, size)) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.remove("radius_km");
            s.add("ID", s.get("catchment_id"));
            s.addProperty("listing_count", new Query(b.properties).where(p -> inCatchment(e.getAsJsonObject(), p)).count());
            schools.add(s);
        }
        JsonObject out = ok();
        out.add("schools", schools);
        out.addProperty("results_found", q.count());
        out.addProperty("from", from);
        out.addProperty("size", size);
        Set<String> cities = new LinkedHashSet<>();
        for (JsonObject s : b.schools) cities.add(str(s, "city"));
        List<String[]> cityOptions = new ArrayList<>();
        for (String c : cities) cityOptions.add(new String[]{c, c});
        out.add("cities", menu("City", cityOptions));
        out.add("levels", menu("Level", List.of(new String[]{"Elementary", "elementary"}, new String[]{"Secondary", "secondary"})));
        out.add("orders", menu("Ranking", List.of(new String[]{"Provincial ranking", "last_year"},
                new String[]{"5-year provincial ranking", "five_year"}, new String[]{"City ranking", "city"})));
        return out;
    }

    private static JsonObject menu(String name, List<String[]> options) {
        JsonObject m = new JsonObject();
        m.addProperty("menu_name", name);
        JsonArray a = new JsonArray();
        for (String[] o : options) {
            JsonObject option = new JsonObject();
            option.addProperty("name", o[0]);
            option.addProperty("slug", o[1]);
            a.add(option);
        }
        m.add("options", a);
        return m;
    }

    /** getMarketHighlights: the newest month's figures by type (R houses, C condos) and the month before, with the sales ratio. */
    JsonElement marketHighlights(Backend.Req r) {
        YearMonth latest = null;
        for (JsonObject m : b.marketStats) {
            YearMonth ym = YearMonth.from(LocalDate.parse(str(m, "month")));
            if (!ym.isAfter(YearMonth.now()) && (latest == null || ym.isAfter(latest))) latest = ym;
        }
        JsonObject out = ok();
        out.add("this_month_data", monthData(latest));
        out.add("last_month_data", monthData(latest == null ? null : latest.minusMonths(1)));
        return out;
    }

    private JsonArray monthData(YearMonth month) {
        JsonArray a = new JsonArray();
        for (JsonObject m : b.marketStats) {
            if (month == null || !YearMonth.from(LocalDate.parse(str(m, "month"))).equals(month)) continue;
            JsonObject o = new JsonObject();
            o.add("total_listed", m.get("total_listed"));
            o.add("total_sold", m.get("total_sold"));
            o.addProperty("sales_ratio", String.format(java.util.Locale.ROOT, "%.4f", 100 * num(m, "total_sold") / num(m, "total_listed")));
            o.add("avg_days", m.get("avg_days"));
            o.addProperty("month", month.getMonthValue());
            o.addProperty("year", month.getYear());
            o.add("type", m.get("type"));
            a.add(o);
        }
        return a;
    }
}
