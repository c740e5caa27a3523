/*
 * Turns filter values and string-array resources into display text and lookup structures.
 * priceRangeText builds a localized label for a price range, where a bound equal to the none
 * sentinel counts as unset. fillNameValueLists splits each array item at '@' into a display name
 * and a value. arrayToLists and arrayToMap are thin wrappers over it that lowercase the values.
 */
package ca.fentator.homapp.utils;

import android.content.Context;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterUtils {
    public static String priceRangeText(Context context, int min, int max, int none) {
        DecimalFormat formatter = DecimalFormatter.createFormat("#,###,###");

        String min2 = formatter.format(min);
        String max2 = formatter.format(max);
        String minMax2 = context.getString(R.string.filter_price_range_format_text, min2, max2);
        String min2Only = context.getString(R.string.filter_price_range_min_format_text, min2);
        String max2Only = context.getString(R.string.filter_price_range_max_format_text, max2);

        // When Chinese is selected, bounds are shown in units of 10000 using integer division:
        // 1250000 becomes 125 and 5000 becomes 0.
        if (LocaleHelper.isChineseSelected(context)) {
            String min3 = "" + min / 10000;
            String max3 = "" + max / 10000;

            minMax2 = context.getString(R.string.filter_price_range_format_text2, min3, max3);
            min2Only = context.getString(R.string.filter_price_range_min_format_text2, min3);
            max2Only = context.getString(R.string.filter_price_range_max_format_text2, max3);
        }

        // An unset bound selects the one-sided label. When both bounds are unset the method
        // returns an empty string.
        if (min != none && max == none) {
            return min2Only;
        }

        if (min == none && max != none) {
            return max2Only;
        }

        if (min != none && max != none) {
            return minMax2;
        }

        return "";
    }

    public static String joinList(List<String> array) {
        if (array == null) {
            return "";
        }

        if (array.size() == 0) {
            return "";
        }

        // Arrays.toString gives "[a, b, c]", and stripping the brackets leaves "a, b, c". Brackets
        // inside the items are removed as well.
        String values = Arrays.toString(array.toArray(new String[array.size()]));

        values = values
            .replace("[", "")
            .replace("]", "");

        return values;
    }

    public static Map<String, String> arrayToMap(Context context, int resource, boolean removeFirst) {
        Map<String, String> list = new LinkedHashMap<>();

        List<String> nameList = new ArrayList<>();
        List<String> valueList = new ArrayList<>();

        arrayToLists(context, resource, nameList, valueList, removeFirst);

        // Names become keys in resource order. A repeated name keeps its first position but takes
        // the later value.
        for (int i = 0; i < nameList.size(); i++) {
            list.put(nameList.get(i), valueList.get(i));
        }

        return list;
    }

    public static void arrayToLists(Context context, int resource, List<String> nameList, List<String> valueList, boolean removeFirst) {
        fillNameValueLists(context, resource, nameList, valueList, removeFirst, true);
    }

    public static void fillNameValueLists(Context context, int resource, List<String> nameList, List<String> valueList, boolean removeFirst, boolean convertToLowerCase) {
        if (context == null || nameList == null || valueList == null) {
            return;
        }

        nameList.clear();
        valueList.clear();

        String[] arrayList = context.getResources().getStringArray(resource);

        for (int i = 0; i < arrayList.length; i++) {
            String string = arrayList[i];
            // "Any@any" gives the name "Any" and the value "any". "Any@" splits into a single part
            // but contains '@', so its value is empty. An item without '@' serves as its own
            // value. Any text after a second '@' is dropped.
            String[] parts = string.split("@");

            if (parts.length == 1) {
                if (string.contains("@")) {
                    nameList.add(string.replace("@", ""));
                    valueList.add("");
                } else {
                    nameList.add(string);

                    if (convertToLowerCase) {
                        string = string.toLowerCase();
                    }

                    valueList.add(string);
                }
            } else {
                String key = parts[0];

                String value = parts[1];

                if (convertToLowerCase) {
                    value = value.toLowerCase();
                }

                nameList.add(key);
                valueList.add(value);
            }
        }

        // removeFirst drops the first pair after filling. With an empty array, remove(0) throws
        // IndexOutOfBoundsException.
        if (removeFirst) {
            nameList.remove(0);
            valueList.remove(0);
        }
    }
}
