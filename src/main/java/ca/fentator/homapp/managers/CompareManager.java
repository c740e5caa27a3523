/*
 * Keeps an in-memory list of MLS strings chosen for comparison and persists it to preferences as
 * one comma-joined string. getInstance loads it once. add, remove and clear each rewrite the
 * whole preference and broadcast changeAction.
 */
package ca.fentator.homapp.managers;

import android.content.Context;
import android.content.Intent;

import app.locale.SystemPrefs;

import java.util.ArrayList;
import java.util.List;

public class CompareManager
{
    public static String changeAction = "HouseCompareChange";
    private final static int MAX_SIZE = 10;
    private Context context;
    private ArrayList<String> compareList = new ArrayList<>();
    private static CompareManager instance;
    public static final String PREF_KEY = "HouseCompare";

    /**
     * Splits the stored string on commas and drops empty pieces, so "A,,B" yields [A, B] and an
     * empty stored value yields an empty list.
     */
    private List<String> loadList() {
        String jsonStr = SystemPrefs.getString2(context, PREF_KEY);
        if ("".equals(jsonStr) || jsonStr.length() == 0) {
            return new ArrayList<>();
        }
        String[] arr = jsonStr.split(",");
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            String mls = arr[i];
            if (mls != null && mls.length() != 0) {
                items.add(mls);
            }
        }
        return items;
    }

    public static CompareManager getInstance(final Context context) {
        if (instance == null) {
            instance = new CompareManager();
            // The context from the first call is kept for all later preference access and
            // broadcasts; contexts passed later are ignored.
            instance.context = context;
            instance.compareList = new ArrayList<>(instance.loadList());
        }
        return instance;
    }

    /**
     * Joins items with commas and no trailing separator, so [A, B] is stored as "A,B"; null or
     * empty input stores an empty string.
     */
    private void saveList(ArrayList<String> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (i < items.size() - 1) {
                    sb.append(items.get(i) + ",");
                }
                else {
                    sb.append(items.get(i));
                }
            }
        }
        SystemPrefs.putString2(context, PREF_KEY, sb.toString());
    }

    public List<String> getItems() {
        // Returns a copy, so callers cannot change the stored list except through add or remove.
        return new ArrayList<>(compareList);
    }

    public void clear() {
        compareList.clear();
        saveList(compareList);
        Intent intent = new Intent();
        intent.setAction(CompareManager.changeAction);
        context.sendBroadcast(intent);
    }

    public int count() {
        return compareList.size();
    }

    public int getCount() { return count(); }

    public boolean contains(String mls) {
        return compareList.contains(mls);
    }

    public void add(String mls) {
        if (mls == null || mls.length() == 0) {
            return;
        }
        // Appends without checking contains or MAX_SIZE.
        compareList.add(mls);
        saveList(compareList);
        Intent intent = new Intent();
        intent.setAction(CompareManager.changeAction);
        context.sendBroadcast(intent);
    }

    public void remove(String mls) {
        if (mls == null || mls.length() == 0) {
            return;
        }
        // Removes only the first matching entry, then persists and broadcasts even if nothing
        // matched.
        compareList.remove(mls);
        saveList(compareList);
        Intent intent = new Intent();
        intent.setAction(CompareManager.changeAction);
        context.sendBroadcast(intent);
    }

    public static int getMaxSize() { return MAX_SIZE; }
}
