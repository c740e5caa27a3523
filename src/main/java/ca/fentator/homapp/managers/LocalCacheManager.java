/*
 * Caches recent browsing state: the last viewed sale and rental listings, favourite rentals, two
 * recent-search lists and two listing drafts, mirrored as JSON strings or string sets in one
 * SharedPreferences file. The constructor loads every persisted collection once. After that, each
 * add, save, clear or remove method changes the in-memory copy and writes it back with apply,
 * which returns before the disk write finishes. The filter, exchange rate and notification cache
 * live only in memory.
 */
package ca.fentator.homapp.managers;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.models.ExchangeRate;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.RentCommercialPostDraft;
import ca.fentator.homapp.models.RentPostDraft;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.services.MessagingService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalCacheManager {

    private static final String TAG = "LocalCacheManager";

    private static final String PREFS_NAME = "recently_view_properties";
    private static final String VIEWED_PROPERTIES_KEY = "viewed_properties";
    private static final String RECENT_SEARCH_KEY = "recent_search_terms";
    private static final String RECENT_RENT_SEARCH_KEY = "recent_rent_search_terms";
    private static final String VIEWED_RENT_KEY = "viewed_rent_properties";
    private static final String FAVORITE_RENT_KEY = "favorite_rent_properties";
    private static final String RENT_DRAFT_KEY = "will_be_posted_rent_draft";
    private static final String COMMERCIAL_DRAFT_KEY = "rental_commercial_draf";

    private PropertiesRequest.PropertiesRequestBuilder filter;
    private LinkedHashMap<Long, Property> viewedProperties;
    private List<String> recentSearchTerms;
    private List<String> recentRentSearchTerms;
    private LinkedHashMap<Long, RentProperty> viewedRentProperties;
    private LinkedHashMap<Long, RentProperty> favoriteRentProperties;
    private SharedPreferences preferences;
    private Gson gson;
    private RentPostDraft rentPostDraft;
    private ExchangeRate exchangeRate;
    /**
     * Starts as an empty map rather than null and is only ever replaced as a whole; nothing here
     * persists it.
     */
    private HashMap<String, MessagingService.CachedMessage> notificationsCache = new HashMap<>();

    private static LocalCacheManager instance;

    /**
     * Only passes through to limitRentProperties, so favourite rentals get the same ten-entry cap
     * as viewed rentals: an eleventh favourite evicts the oldest one.
     */
    private LinkedHashMap<Long, RentProperty> wrapRentProperties(@Nullable LinkedHashMap<Long, RentProperty> viewProperties) {

        LinkedHashMap<Long, RentProperty> linkedHashMap = limitRentProperties(viewProperties);

        return linkedHashMap;
    }

    /**
     * Copies the input into a LinkedHashMap whose removeEldestEntry drops the oldest inserted
     * entry whenever size exceeds 10, so the cap also holds for every later put. Because entries
     * are copied in iteration order, a stored map of 12 entries keeps only its last 10. Null
     * input, such as when no JSON was saved, yields an empty capped map, so the fields built from
     * this are never null.
     */
    private LinkedHashMap<Long, Property> limitProperties(@Nullable LinkedHashMap<Long, Property> viewProperties) {
        if (viewProperties != null) {
            LinkedHashMap<Long, Property> linkedHashMap = new LinkedHashMap<Long, Property>() {
                protected boolean removeEldestEntry(Map.Entry<Long, Property> longPropertyEntry) {
                    return size() > 10;
                }
            };
            for (Map.Entry<Long, Property> entry : viewProperties.entrySet()) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
            return linkedHashMap;
        } else {
            return new LinkedHashMap<Long, Property>() {
                protected boolean removeEldestEntry(Map.Entry<Long, Property> longPropertyEntry) {
                    return size() > 10;
                }
            };
        }
    }

    /**
     * Mirrors limitProperties for RentProperty values, with the same ten-entry cap and the same
     * null handling.
     */
    private LinkedHashMap<Long, RentProperty> limitRentProperties(@Nullable LinkedHashMap<Long, RentProperty> viewProperties) {
        if (viewProperties != null) {
            LinkedHashMap<Long, RentProperty> linkedHashMap = new LinkedHashMap<Long, RentProperty>() {
                protected boolean removeEldestEntry(Map.Entry<Long, RentProperty> longPropertyEntry) {
                    return size() > 10;
                }
            };
            for (Map.Entry<Long, RentProperty> entry : viewProperties.entrySet()) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
            return linkedHashMap;
        } else {
            return new LinkedHashMap<Long, RentProperty>() {
                protected boolean removeEldestEntry(Map.Entry<Long, RentProperty> longPropertyEntry) {
                    return size() > 10;
                }
            };
        }
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards. Construction
     * needs MainApplication.getInstance() to return the application, because the preferences file
     * is opened immediately.
     */
    public static LocalCacheManager getInstance() {
        if (LocalCacheManager.instance == null) {
            LocalCacheManager.instance = new LocalCacheManager();
        }
        return LocalCacheManager.instance;
    }

    /**
     * preferences and gson are assigned before any loader runs because every loader reads through
     * both. Each collection is loaded once here and is afterwards only changed in memory and
     * written back.
     */
    private LocalCacheManager() {
        this.preferences = MainApplication.getInstance().getSharedPreferences("recently_view_properties", 0);
        this.gson = new Gson();
        this.viewedProperties = this.loadViewedProperties();
        this.recentSearchTerms = this.loadRecentSearchTerms();
        this.recentRentSearchTerms = this.loadRecentRentSearchTerms();
        this.viewedRentProperties = this.loadViewedRentProperties();
        this.favoriteRentProperties = this.loadFavoriteRentProperties();
        this.rentPostDraft = this.loadRentPostDraft();
    }

    /**
     * Decodes the stored JSON as an ordered map keyed by rental ID and passes it through the
     * ten-entry cap. An absent key gives an empty capped map.
     */
    private LinkedHashMap<Long, RentProperty> loadFavoriteRentProperties() {
        final String json = this.preferences.getString("favorite_rent_properties", null);
        if (json != null) {
            final Type type = new TypeToken<LinkedHashMap<Long, RentProperty>>() {
            }.getType();
            final LinkedHashMap<Long, RentProperty> favoriteRentProperties = this.gson.fromJson(json, type);
            return this.wrapRentProperties(favoriteRentProperties);
        }
        return this.wrapRentProperties(null);
    }

    /**
     * Copies the stored string set into a mutable ArrayList so that later index-based removes and
     * inserts work. The list order follows the iteration order of the returned set, and an absent
     * key gives an empty list.
     */
    private List<String> loadRecentRentSearchTerms() {
        final Set<String> aSet = this.preferences.getStringSet("recent_rent_search_terms", null);
        if (aSet == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(aSet);
    }

    private List<String> loadRecentSearchTerms() {
        final Set<String> aSet = this.preferences.getStringSet("recent_search_terms", null);
        if (aSet == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(aSet);
    }

    /**
     * Returns null when nothing was ever saved, so callers of getRentPostDraft must handle null.
     */
    private RentPostDraft loadRentPostDraft() {
        final String json = this.preferences.getString("will_be_posted_rent_draft", null);
        if (json != null) {
            final Type type = new TypeToken<RentPostDraft>() {
            }.getType();
            return this.gson.fromJson(json, type);
        }
        return null;
    }

    /**
     * Keys are the sysid values used by addViewedProperty. The decoded map is re-capped, so at
     * most ten entries survive loading.
     */
    private LinkedHashMap<Long, Property> loadViewedProperties() {
        final String json = this.preferences.getString("viewed_properties", null);
        if (json != null) {
            final Type type = new TypeToken<LinkedHashMap<Long, Property>>() {
            }.getType();
            final LinkedHashMap<Long, Property> viewedProperties = this.gson.fromJson(json, type);
            return this.limitProperties(viewedProperties);
        }
        return this.limitProperties(null);
    }

    private LinkedHashMap<Long, RentProperty> loadViewedRentProperties() {
        final String json = this.preferences.getString("viewed_rent_properties", null);
        if (json != null) {
            final Type type = new TypeToken<LinkedHashMap<Long, RentProperty>>() {
            }.getType();
            final LinkedHashMap<Long, RentProperty> viewedRentProperties = this.gson.fromJson(json, type);
            return this.limitRentProperties(viewedRentProperties);
        }
        return this.limitRentProperties(null);
    }

    /**
     * Held in memory only; getFilter hands back this same builder object.
     */
    public void setFilter(final PropertiesRequest.PropertiesRequestBuilder filter) {
        this.filter = filter;
    }

    /**
     * Null or empty terms are ignored. A new term is appended while there are fewer than five. At
     * five, the element at index 4 is removed first, so [a,b,c,d,e] plus f gives [a,b,c,d,f]. A
     * term already present moves to the front, so [a,b,c] plus c gives [c,a,b]. Either way the
     * list stays at five or fewer, given that it started there.
     */
    public void addRecentRentSearchTerm(final String element) {
        if (element == null || element.length() == 0) {
            return;
        }
        if (!this.recentRentSearchTerms.contains(element)) {
            if (this.recentRentSearchTerms.size() < 5) {
                this.recentRentSearchTerms.add(element);
            } else {
                this.recentRentSearchTerms.remove(4);
                this.recentRentSearchTerms.add(element);
            }
        } else {
            final int idx = this.recentRentSearchTerms.indexOf(element);
            this.recentRentSearchTerms.remove(idx);
            this.recentRentSearchTerms.add(0, element);
        }
        // The list holds no duplicates, so the LinkedHashSet copy written here keeps every term.
        this.preferences.edit().putStringSet("recent_rent_search_terms", new LinkedHashSet<String>(this.recentRentSearchTerms)).apply();
    }

    /**
     * Follows the same move-to-front and five-entry rules as addRecentRentSearchTerm, but without
     * its empty-input check, so any argument is recorded.
     */
    public void addRecentSearchTerm(final String element) {
        if (!this.recentSearchTerms.contains(element)) {
            if (this.recentSearchTerms.size() < 5) {
                this.recentSearchTerms.add(element);
            } else {
                this.recentSearchTerms.remove(4);
                this.recentSearchTerms.add(element);
            }
        } else {
            final int idx = this.recentSearchTerms.indexOf(element);
            this.recentSearchTerms.remove(idx);
            this.recentSearchTerms.add(0, element);
        }
        this.preferences.edit().putStringSet("recent_search_terms", new LinkedHashSet<String>(this.recentSearchTerms)).apply();
    }

    /**
     * Written straight to preferences with no in-memory copy; loadRentalCommercialDraft decodes it
     * again on each call.
     */
    public void saveRentalCommercialDraft(final RentCommercialPostDraft rentCommercialPostDraft) {
        final Type type = new TypeToken<RentCommercialPostDraft>() {
        }.getType();
        this.preferences.edit().putString("rental_commercial_draf", this.gson.toJson(rentCommercialPostDraft, type)).apply();
    }

    /**
     * Updates the cached draft first so getRentPostDraft reflects it at once, then persists the
     * same object as JSON.
     */
    public void saveRentPostDraft(final RentPostDraft rentPostDraft) {
        this.rentPostDraft = rentPostDraft;
        final Type type = new TypeToken<RentPostDraft>() {
        }.getType();
        this.preferences.edit().putString("will_be_posted_rent_draft", this.gson.toJson(this.rentPostDraft, type)).apply();
    }

    /**
     * Removing before re-putting moves an already viewed property to the newest position; a plain
     * put would keep its old position, and it could be evicted first. For example, with ids 1 to
     * 10 viewed, viewing 3 again gives the order 1,2,4,...,10,3, and then viewing 11 evicts 1.
     * property must be non-null, since its sysid is read directly.
     */
    public void addViewedProperty(final Property property) {
        if (this.viewedProperties.containsKey(property.sysid)) {
            this.viewedProperties.remove(property.sysid);
            this.viewedProperties.put(property.sysid, property);
        } else {
            this.viewedProperties.put(property.sysid, property);
        }
        // Passing the declared map type makes Gson serialize by that type rather than by the
        // anonymous capped subclass.
        final Type type = new TypeToken<LinkedHashMap<Long, Property>>() {
        }.getType();
        this.preferences.edit().putString("viewed_properties", this.gson.toJson(this.viewedProperties, type)).apply();
    }

    /**
     * Applies the same recency rule as addViewedProperty, keyed by property.ID converted to a
     * Long. A null ID throws NullPointerException at longValue.
     */
    public void addViewedRentProperty(final RentProperty property) {
        final Long key = new Long(property.ID.longValue());
        if (this.viewedRentProperties.containsKey(key)) {
            this.viewedRentProperties.remove(key);
            this.viewedRentProperties.put(key, property);
        } else {
            this.viewedRentProperties.put(key, property);
        }
        final Type type = new TypeToken<LinkedHashMap<Long, RentProperty>>() {
        }.getType();
        this.preferences.edit().putString("viewed_rent_properties", this.gson.toJson(this.viewedRentProperties, type)).apply();
    }

    public void setExchangeRate(final ExchangeRate exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    /**
     * Stores the given map itself, so later changes the caller makes to it show up here.
     */
    public void setNotificationsCache(final HashMap<String, MessagingService.CachedMessage> notificationsCache) {
        this.notificationsCache = notificationsCache;
    }

    /**
     * Re-adding an existing favourite moves it to the newest position. Because the map is capped
     * at ten, adding an eleventh distinct favourite evicts the oldest.
     */
    public void addFavoriteRentProperty(final RentProperty property) {
        final Long key = new Long(property.ID.longValue());
        if (this.favoriteRentProperties.containsKey(key)) {
            this.favoriteRentProperties.remove(key);
            this.favoriteRentProperties.put(key, property);
        } else {
            this.favoriteRentProperties.put(key, property);
        }
        final Type type = new TypeToken<LinkedHashMap<Long, RentProperty>>() {
        }.getType();
        this.preferences.edit().putString("favorite_rent_properties", this.gson.toJson(this.favoriteRentProperties, type)).apply();
    }

    /**
     * Clears the list in place, so a list obtained earlier from getRecentRentSearchTerms also
     * becomes empty; then writes an empty set.
     */
    public void clearRecentRentSearchTerms() {
        this.recentRentSearchTerms.clear();
        this.preferences.edit().putStringSet("recent_rent_search_terms", new LinkedHashSet<String>(this.recentRentSearchTerms)).apply();
    }

    public void clearRentalCommercialDraft() {
        this.preferences.edit().putString("rental_commercial_draf", "").apply();
    }

    /**
     * Drops the cached draft so getRentPostDraft returns null right away. The stored entry is
     * overwritten rather than removed.
     */
    public void clearRentPostDraft() {
        this.rentPostDraft = null;
        final Type type = new TypeToken<RentPostDraft>() {
        }.getType();
        this.preferences.edit().putString("will_be_posted_rent_draft", "").apply();
    }

    public ExchangeRate getExchangeRate() {
        return this.exchangeRate;
    }

    /**
     * Returns the live capped map. Puts made through it still obey the ten-entry cap, but they are
     * saved only when an add or remove method next writes the map.
     */
    public LinkedHashMap<Long, RentProperty> getFavoriteRentProperties() {
        return this.favoriteRentProperties;
    }

    public PropertiesRequest.PropertiesRequestBuilder getFilter() {
        return this.filter;
    }

    public HashMap<String, MessagingService.CachedMessage> getNotificationsCache() {
        return this.notificationsCache;
    }

    /**
     * Returns the live list, so changes made through it persist only after another add or clear
     * call writes it.
     */
    public List<String> getRecentRentSearchTerms() {
        return this.recentRentSearchTerms;
    }

    public List<String> getRecentSearchTerms() {
        return this.recentSearchTerms;
    }

    public RentPostDraft getRentPostDraft() {
        return this.rentPostDraft;
    }

    public LinkedHashMap<Long, Property> getViewedProperties() {
        return this.viewedProperties;
    }

    public LinkedHashMap<Long, RentProperty> getViewedRentProperties() {
        return this.viewedRentProperties;
    }

    /**
     * Matches by ID only, so a different object with the same ID counts as a favourite.
     */
    public boolean isFavoriteRentProperty(final RentProperty property) {
        final Long key = new Long(property.ID.longValue());
        return this.favoriteRentProperties.containsKey(key);
    }

    /**
     * Writes to preferences only when the id was present, so an unknown id leaves storage
     * untouched.
     */
    public void removeFavoriteRentProperty(final long id) {
        final Long key = new Long(id);
        if (this.favoriteRentProperties.containsKey(key)) {
            this.favoriteRentProperties.remove(key);
            final Type type = new TypeToken<LinkedHashMap<Long, RentProperty>>() {
            }.getType();
            this.preferences.edit().putString("favorite_rent_properties", this.gson.toJson(this.favoriteRentProperties, type)).apply();
        }
    }

    /**
     * Decodes from preferences on every call instead of caching the result. Returns null when the
     * key was never written.
     */
    public RentCommercialPostDraft loadRentalCommercialDraft() {
        final String json = this.preferences.getString("rental_commercial_draf", null);
        if (json != null) {
            final Type type = new TypeToken<RentCommercialPostDraft>() {
            }.getType();
            return this.gson.fromJson(json, type);
        }
        return null;
    }
}
