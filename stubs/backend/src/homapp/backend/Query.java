// Part of the stand-in for the app's three servers: the filter, sort and paging helper shared by the list endpoints.
package homapp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/** Filters a list of JSON items step by step; a step whose value is null filters nothing. */
final class Query {

    private List<JsonObject> items;

    Query(Collection<JsonObject> all) {
        items = new ArrayList<>(all);
    }

    Query where(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (test.test(o)) out.add(o);
        items = out;
        return this;
    }

    /** Keeps items where one of the fields equals one of the comma-separated values (case, spaces ignored). */
    Query eq(String values, String... fields) {
        if (values == null || values.trim().isEmpty()) return this;
        return where(o -> {
            for (String v : values.split(",")) {
                for (String f : fields) if (!norm(v).isEmpty() && norm(v).equals(norm(Backend.str(o, f)))) return true;
            }
            return false;
        });
    }

    /** Keeps items whose area is the named one or lies in the named city (metro_areas.json). */
    Query inArea(String name, Backend b) {
        if (name == null || name.trim().isEmpty()) return this;
        return where(o -> norm(name).equals(norm(Backend.str(o, "area")))
                || norm(name).equals(norm(Backend.str(b.city(Backend.str(o, "area")), "city"))));
    }

    /** A max of 0 or less is an open bound, as the app sends it. */
    Query range(String field, Number min, Number max) {
        if (min != null) where(o -> Backend.num(o, field) >= min.doubleValue());
        if (max != null && max.doubleValue() > 0) where(o -> Backend.num(o, field) <= max.doubleValue());
        return this;
    }

    /** Keeps items whose fields, joined, contain every word of the keyword. */
    Query text(String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) return this;
        String[] words = keyword.toLowerCase(Locale.ROOT).trim().split("\\s+");
        return where(o -> {
            StringBuilder all = new StringBuilder();
            for (String f : fields) if (Backend.str(o, f) != null) all.append(' ').append(Backend.str(o, f));
            String hay = all.toString().toLowerCase(Locale.ROOT);
            for (String w : words) if (!hay.contains(w)) return false;
            return true;
        });
    }

    /** Keeps items inside the map bounds; applies only when all four bounds are given. */
    Query within(Double top, Double down, Double left, Double right) {
        if (top == null || down == null || left == null || right == null) return this;
        double n = Math.max(top, down), s = Math.min(top, down), w = Math.min(left, right), e = Math.max(left, right);
        return where(o -> {
            double lat = Backend.num(o, "lat"), lng = Backend.num(o, "lng");
            return lat >= s && lat <= n && lng >= w && lng <= e;
        });
    }

    Query sort(Comparator<JsonObject> order) {
        if (order != null) items.sort(order);
        return this;
    }

    List<JsonObject> list() {
        return items;
    }

    int count() {
        return items.size();
    }

    JsonArray page(int from, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, from); i < items.size() && i < from + size; i++) a.add(items.get(i));
        return a;
    }

    /** Puts the page and the paging fields (from, size, total_count, has_more) into a response. */
    JsonObject pageInto(JsonObject out, String listKey, int from, int size) {
        out.add(listKey, page(from, size));
        out.addProperty("from", from);
        out.addProperty("size", size);
        out.addProperty("total_count", count());
        out.addProperty("has_more", from + size < count() ? "Y" : "N");
        return out;
    }

    static Comparator<JsonObject> by(String field) {
        return Comparator.comparingDouble(o -> Backend.num(o, field));
    }

    static Comparator<JsonObject> byText(String field) {
        return Comparator.comparing(o -> String.valueOf(Backend.str(o, field)));
    }

    static String norm(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }
}
