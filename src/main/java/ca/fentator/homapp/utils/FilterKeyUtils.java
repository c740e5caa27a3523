/*
 * Maps a filter spinner label to the key sent to the server. The label is lowercased and its spaces
 * removed ("Town House" gives "townhouse"); a label shown in Chinese is then translated to its
 * English key. Anything else, including the "all" label, comes back in that normalized form, so
 * callers can still compare it with getString(R.string.filter_all).
 */
package ca.fentator.homapp.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FilterKeyUtils {

    private static final Map<String, String> KEYS = new HashMap<>();

    static {
        KEYS.put("独立屋", "house");
        KEYS.put("獨立屋", "house");
        KEYS.put("联排别墅", "townhouse");
        KEYS.put("聯排別墅", "townhouse");
        KEYS.put("镇屋", "townhouse");
        KEYS.put("鎮屋", "townhouse");
        KEYS.put("公寓", "apartment");
    }

    public static String toFilterKey(String label) {
        if (label == null) {
            return "";
        }
        String key = label.toLowerCase(Locale.ROOT).replace(" ", "");
        String mapped = KEYS.get(key);
        return mapped != null ? mapped : key;
    }

    public static String normalize(String label) {
        return toFilterKey(label);
    }

    public static String normalizeKey(String label) {
        return toFilterKey(label);
    }

    public static String toDisplayName(String label) {
        return toFilterKey(label);
    }

    public static String getTypeKey(String label) {
        return toFilterKey(label);
    }
}
