// Part of the stand-in for the app's three servers: rentals, commercial rentals, home stays, rental posts and place search.
package homapp.backend;

import static homapp.backend.Backend.fail;
import static homapp.backend.Backend.km;
import static homapp.backend.Backend.num;
import static homapp.backend.Backend.ok;
import static homapp.backend.Backend.str;
import static homapp.backend.Backend.today;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves the rental endpoints from the shared Backend's in-memory lists, changing those lists in
 * place. The constructor marks a rental unverified when it has no verified field, then copies each
 * company's profile (without listing_ids, with id taken from company_id) onto the rentals in its
 * listing_ids and marks them verified. The rental, commercial and home stay lists chain Query
 * filters, sort by price for price_high or price_low and otherwise by a date text newest first,
 * then page from 0, size 20 by default. Posts take an id from the shared counter and go to the
 * front of their list; rental and home stay details raise the stored view_count.
 */
final class Rentals {

    private final Backend b;

    Rentals(Backend b) {
        this.b = b;
        // A rental managed by a company carries the company's profile; the others are private posts.
        for (JsonObject o : b.rentals) {
            if (!o.has("verified")) o.addProperty("verified", "N");
        }
        for (JsonObject c : b.rentCompanies) {
            JsonObject account = c.deepCopy();
            account.remove("listing_ids");
            account.add("id", c.get("company_id"));
            for (JsonObject o : b.rentals) {
                if (!Backend.contains(c.getAsJsonArray("listing_ids"), o.get("ID"))) continue;
                for (String k : new String[]{"company_id", "company_name", "company_logo", "company_branch", "website", "name", "phone", "avatar", "email", "qrcode_url"}) {
                    o.add(k, account.get(k));
                }
                o.addProperty("verified", "Y");
                o.add("verified_account", account);
            }
        }
    }

    private static Comparator<JsonObject> priceOrder(String sort, String priceField, Comparator<JsonObject> otherwise) {
        return "price_high".equals(sort) ? Query.by(priceField).reversed() : "price_low".equals(sort) ? Query.by(priceField) : otherwise;
    }

    /** getRentHouseList: every RentListingsRequest filter, with the amenity terms to filter by. */
    JsonElement rentList(Backend.Req r) {
        String terms = r.str("term_slugs"), available = r.str("date_available");
        Query q = new Query(b.rentals)
                .eq(r.str("area"), "area", "city")
                .eq(r.str("metro_area"), "metro_area")
                .range("bedrooms", r.i("bedrooms"), null)
                .range("bathrooms", r.i("bathrooms"), null)
                .range("price", r.i("price_min"), r.i("price_max"))
                .eq(r.str("property_type"), "property_type")
                .eq(r.str("rental_length"), "rental_length")
                .eq(r.str("rental_type"), "rental_type")
                .text(r.str("keyword"), "title", "address", "city", "area", "brief", "description")
                .within(r.d("top"), r.d("down"), r.d("left"), r.d("right"));
        if (r.yes("today_only")) q.where(o -> today().equals(str(o, "date_updated")));
        if (available != null) q.where(o -> str(o, "availability") == null || str(o, "availability").compareTo(available) <= 0);
        if (terms != null) {
            for (String slug : terms.split(",")) {
                if (!slug.trim().isEmpty()) q.where(o -> Backend.contains(o.getAsJsonArray("term_slugs"), new com.google.gson.JsonPrimitive(slug.trim())));
            }
        }
        q.sort(priceOrder(r.str("sort"), "price", Query.byText("date_updated").reversed()));
        JsonObject out = ok();
        out.add("properties", q.page(r.i("from", 0), r.i("size", 20)));
        out.addProperty("results_found", q.count());
        out.addProperty("today_results_found", new Query(q.list()).where(o -> today().equals(str(o, "date_updated"))).count());
        JsonArray filter = new JsonArray();
        for (JsonObject t : b.rentTerms) {
            JsonObject c = t.deepCopy();
            if (terms != null && ("," + terms + ",").contains("," + str(t, "slug") + ",")) c.addProperty("selected", "Y");
            filter.add(c);
        }
        out.add("amenities_filter", filter);
        return out;
    }

    /** getRentCommercialList: by area, price and floor area, paged. */
    JsonElement commercialList(Backend.Req r) {
        Query q = new Query(b.commercialRentals).inArea(r.str("area"), b)
                .range("list_price", r.i("price_min"), r.i("price_max"))
                .range("floor_area_total", r.i("floor_area_min"), r.i("floor_area_max"))
                .sort(priceOrder(r.str("sort"), "list_price", Query.byText("last_trans_date").reversed()));
        JsonObject out = ok();
        out.add("commercial_rentals", q.page(r.i("from", 0), r.i("size", 20)));
        out.addProperty("total_count", q.count());
        return out;
    }

    /** getHomeStayList: by area, meal and price, paged. */
    JsonElement homeStays(Backend.Req r) {
        String meals = r.str("meals");
        Query q = new Query(b.homeStays).inArea(r.str("area"), b)
                .range("list_price", r.i("price_min"), r.i("price_max"))
                .sort(priceOrder(r.str("sort"), "list_price", Query.byText("last_trans_date").reversed()));
        if (meals != null) q.where(o -> Backend.contains(o.getAsJsonArray("meals"), new com.google.gson.JsonPrimitive(meals)));
        return q.pageInto(ok(), "data_list", r.i("from", 0), r.i("size", 20));
    }

    /** getHomeStayDetail: what is around the home stay (schools, walk score, amenities). */
    JsonElement homeStayDetail(Backend.Req r) {
        for (JsonObject h : b.homeStays) {
            if (str(h, "post_id").equals(r.str("post_id"))) {
                h.addProperty("view_count", h.get("view_count").getAsInt() + 1);
                JsonObject out = ok();
                new Listings(b).around(out, num(h, "lat"), num(h, "lng"), str(h, "area"));
                return out;
            }
        }
        return fail(1, "Home stay not found");
    }

    /** postAssignmentRent, postResidentialRent, postCommercialRent, postHomeStayRent: the post joins its list. */
    JsonElement post(Backend.Req r, String kind) {
        JsonObject user = b.session(r);
        if (user == null) return fail(2, "Please log in again");
        if (r.str("title") == null || r.str("contact_phone") == null && r.str("contact_email") == null) {
            return fail(1, "A title and a phone number or email are required");
        }
        JsonObject city = b.city(r.str("city"));
        if (city == null) city = b.metroAreas.get(0);
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.p.entrySet()) {
            if (!e.getKey().startsWith("help") && !e.getKey().equals("token")) o.add(e.getKey(), e.getValue());
        }
        JsonArray album = new JsonArray();
        if (r.str("album_array") != null) for (String u : r.str("album_array").split(",")) if (!u.trim().isEmpty()) album.add(u.trim());
        o.add("album_array", album);
        if (album.size() > 0) o.add("photo_path", album.get(0));
        o.addProperty("lat", num(city, "lat") + (b.random.nextDouble() - 0.5) / 50);
        o.addProperty("lng", num(city, "lng") + (b.random.nextDouble() - 0.5) / 50);
        o.add("area", city.getAsJsonArray("areas").get(0));
        o.add("city", city.get("city"));
        o.add("metro_area", city.get("metro_area"));
        o.add("owner_id", user.get("user_id"));
        o.addProperty("view_count", 0);
        int id = b.nextId++;
        switch (kind) {
            case "residential":
                o.addProperty("ID", id);
                o.addProperty("verified", "N");
                o.addProperty("date_updated", today());
                JsonArray slugs = new JsonArray();
                if (r.str("term_slug_array") != null) {
                    for (String s : r.str("term_slug_array").split(",")) if (!s.trim().isEmpty() && !s.trim().equals("null")) slugs.add(s.trim());
                }
                o.add("term_slugs", slugs);
                b.rentals.add(0, o);
                break;
            case "commercial":
                o.addProperty("post_id", id);
                o.add("list_price", o.get("price"));
                o.addProperty("last_trans_date", today());
                o.add("commercial_type", o.get("rental_type"));
                b.commercialRentals.add(0, o);
                break;
            case "homestay":
                o.addProperty("post_id", id);
                o.add("list_price", o.get("price"));
                o.addProperty("last_trans_date", today());
                for (String k : new String[]{"meals", "languages", "pets"}) {
                    JsonArray a = new JsonArray();
                    if (r.str(k) != null) for (String s : r.str(k).split(",")) if (!s.trim().isEmpty()) a.add(s.trim());
                    o.add(k, a);
                }
                b.homeStays.add(0, o);
                break;
            default:
                o.addProperty("post_id", id);
                o.add("list_price", o.get("price"));
                o.addProperty("release_date", r.str("release_date") == null ? today() : r.str("release_date"));
                b.assignments.add(0, o);
        }
        return ok();
    }

    /** getPoiList: places whose name or address holds the keyword, nearest first. */
    JsonElement poiList(Backend.Req r) {
        Double lat = r.d("latitude"), lng = r.d("longitude");
        Query q = new Query(b.pois).text(r.str("keyword"), "name", "address", "category");
        if (r.str("keyword") == null) return fail(1, "Enter a place to search");
        if (lat != null && lng != null) q.sort(Comparator.comparingDouble(o -> km(num(o, "lat"), num(o, "lng"), lat, lng)));
        JsonArray predictions = new JsonArray();
        for (JsonObject poi : q.list()) {
            JsonObject p = new JsonObject(), f = new JsonObject();
            p.add("place_id", poi.get("place_id"));
            f.add("main_text", poi.get("name"));
            f.add("secondary_text", poi.get("address"));
            p.add("structured_formatting", f);
            predictions.add(p);
        }
        JsonObject out = ok(), data = new JsonObject();
        data.add("predictions", predictions);
        out.add("data", data);
        return out;
    }

    /** getPoiDetail: the place's address, point and a viewport around it. */
    JsonElement poiDetail(Backend.Req r) {
        for (JsonObject poi : b.pois) {
            if (str(poi, "place_id").equals(r.str("place_id"))) {
                JsonObject out = ok(), data = new JsonObject(), result = new JsonObject(), geometry = new JsonObject(), viewport = new JsonObject();
                double lat = num(poi, "lat"), lng = num(poi, "lng");
                geometry.add("location", point(lat, lng));
                viewport.add("northeast", point(lat + 0.005, lng + 0.005));
                viewport.add("southwest", point(lat - 0.005, lng - 0.005));
                geometry.add("viewport", viewport);
                result.add("formatted_address", poi.get("address"));
                result.add("geometry", geometry);
                data.addProperty("status", "OK");
                data.add("result", result);
                data.add("html_attributions", new JsonArray());
                out.add("data", data);
                return out;
            }
        }
        JsonObject out = fail(1, "Place not found"), data = new JsonObject();
        data.addProperty("status", "NOT_FOUND");
        out.add("data", data);
        return out;
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", lat);
        o.addProperty("lng", lng);
        return o;
    }

    /** getRentDetail: one rental with every term, marked selected when the rental offers it. */
    JsonElement rentDetail(Backend.Req r) {
        for (JsonObject o : b.rentals) {
            if (!str(o, "ID").equals(r.str("list_id"))) continue;
            o.addProperty("view_count", (int) num(o, "view_count") + 1);
            JsonObject out = ok();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) out.add(e.getKey(), e.getValue());
            JsonArray terms = new JsonArray();
            for (JsonObject t : b.rentTerms) {
                JsonObject c = t.deepCopy();
                boolean has = o.has("term_slugs") && Backend.contains(o.getAsJsonArray("term_slugs"), t.get("slug"));
                c.addProperty("selected", has ? "Y" : "N");
                terms.add(c);
            }
            out.add("terms_array", terms);
            out.addProperty("date_posted", str(o, "date_updated"));
            out.addProperty("status", "active");
            return out;
        }
        return fail(1, "Rental not found");
    }

    /** getCompanyRentList: the rentals one company manages, newest first. */
    JsonElement companyRentList(Backend.Req r) {
        Query q = new Query(b.rentals).eq(r.str("company_id"), "company_id").sort(Query.byText("date_updated").reversed());
        if (r.str("company_id") == null) return fail(1, "No company given");
        JsonObject out = ok();
        out.add("properties", q.page(r.i("from", 0), r.i("size", 20)));
        out.addProperty("results_found", q.count());
        out.addProperty("today_results_found", new Query(q.list()).where(o -> today().equals(str(o, "date_updated"))).count());
        return out;
    }

    /** getRentIndex: the average asking rent per month for an area and a property type. */
    JsonElement rentIndex(Backend.Req r) {
        Query q = new Query(b.rentals).eq(r.str("area"), "city", "area").eq(r.str("type"), "property_type");
        Map<String, double[]> months = new LinkedHashMap<>();
        for (JsonObject o : new Query(q.list()).sort(Query.byText("date_updated")).list()) {
            double[] sum = months.computeIfAbsent(str(o, "date_updated").substring(0, 7), k -> new double[2]);
            sum[0] += num(o, "price");
            sum[1]++;
        }
        JsonArray data = new JsonArray(), areas = new JsonArray(), types = new JsonArray();
        for (Map.Entry<String, double[]> m : months.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("benchmark_price", Math.round(m.getValue()[0] / m.getValue()[1]));
            d.addProperty("year", Integer.parseInt(m.getKey().substring(0, 4)));
            d.addProperty("month", Integer.parseInt(m.getKey().substring(5, 7)));
            data.add(d);
        }
        for (JsonObject o : b.rentals) {
            if (!Backend.contains(areas, o.get("city"))) areas.add(o.get("city"));
            if (!Backend.contains(types, o.get("property_type"))) types.add(o.get("property_type"));
        }
        JsonObject out = ok();
        out.add("area_options", areas);
        out.add("property_type_options", types);
        out.add("report_data", data);
        return out;
    }
}
