/*
 * Keeps the signed-in session in one private SharedPreferences file: the token, a Gson JSON copy
 * of the user info, map and listing filters, a list of saved filter presets with a selected index,
 * the last trends choice and the push flag. Every method works on the single preferences object
 * opened in the private constructor, so callers must go through getInstance. Logging in means
 * calling one of the save methods that writes TOKEN_KEY, and clearAll logs out. Getters read
 * straight from preferences, so a value saved with apply is visible to the next read even before
 * it reaches disk.
 */
package ca.fentator.homapp.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.locale.SystemPrefs;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.activities.LoginActivity;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.models.responses.FacebookLoginResponse;
import ca.fentator.homapp.models.responses.UserResponse;
import ca.fentator.homapp.models.responses.WxLoginResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton manager class for managing user current session data.
 * It uses SharedPreferences to store data to persistent disk.
 * <p>
 * All user information are stored in this class upon login.
 * A SharePreferences will be created on instantiation.
 */
public class UserManager {
    private static final String LOG_TAG = UserManager.class.getSimpleName();

    /**
     * Name of the backing file; changing it would start every user with an empty session, since
     * existing data stays in the old file.
     */
    private static final String SESSION_PREFERENCES_NAME = "session_preferences";

    /**
     * Whether this key is present is all that isLoggedIn checks.
     */
    private static final String TOKEN_KEY = "session_token_key";
    /**
     * Holds UserResponse.UserInfo as Gson JSON; getUserInfo parses it back.
     */
    private static final String USER_INFO_KEY = "session_user_info_key";

    /**
     * In this class this key is only removed, by clearListingsFilter; it is never written here.
     */
    private static final String LISTINGS_FILTER_KEY = "session_listings_filter_key";
    private static final String MAP_FILTER_KEY = "session_map_filter_key";
    /**
     * JSON array of filter builders; SAVED_FILTER_POSITION_KEY is an index into it, with -1 when
     * nothing is stored.
     */
    private static final String SAVED_FILTERS_KEY = "session_saved_filters_key";
    private static final String SAVED_FILTER_POSITION_KEY = "session_saved_filter_position";

    /**
     * Area and type are kept as two keys, and getTrends returns a result only when both exist.
     */
    private static final String TRENDS_AREA_KEY = "session_trends_area_key";
    private static final String TRENDS_TYPE_KEY = "session_trends_type_key";
    private static final String PUSH_NOTIFICATIONS_KEY = "session_push_notifications_key";

    private SharedPreferences preferences;
    private static UserManager instance = null;

    /**
     * One Gson instance serves every JSON conversion of filters and user info in this class.
     */
    private Gson gson = new Gson();

    private UserManager() {
        // Needs MainApplication.getInstance() to be non-null, so the first getInstance call must
        // come after the application object exists.
        preferences = MainApplication.getInstance().getSharedPreferences(
                SESSION_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gets the instance of UserManager object.
     * Always use this method to get hold of the UserManager object.
     *
     * @return UserManager object.
     */
    public static UserManager getInstance() {
        // Created on first use, then the same object is returned on every later call.
        if (instance == null) {
            instance = createInstance();
        }
        return instance;

    }

    private synchronized static UserManager createInstance() {
        return new UserManager();
    }

    /**
     * Clear properties listing filter in SharedPreferences.
     */
    public void clearListingsFilter() {
        SharedPreferences.Editor editor = preferences.edit();
        // With the key removed, later reads fall back to their defaults.
        editor.remove(LISTINGS_FILTER_KEY);
        editor.apply();
    }

    public void clearMapFilter() {
        SharedPreferences.Editor editor = preferences.edit();
        // After this, getMapFilter returns null because no string is stored.
        editor.remove(MAP_FILTER_KEY);
        editor.apply();
    }

    /**
     * Clear all data from SharedPreferences.
     */
    public void clearAll() {
        final SharedPreferences.Editor preferencesEditor = preferences.edit();
        // Drops every key in this file, token and user info included, so isLoggedIn turns false
        // and push notifications fall back to the enabled default.
        preferencesEditor.clear();
        preferencesEditor.apply();
    }

    /**
     * Stores the user info and primary token from a UserResponse object.
     *
     * @param userResponse UserResponse object.
     */
    public void saveUserResponse(@NonNull UserResponse userResponse) {
        final SharedPreferences.Editor editor = preferences.edit();
        // The token is taken from user_info, so user_info must be non-null or this throws before
        // anything is written.
        editor.putString(TOKEN_KEY, userResponse.user_info.getToken());
        editor.putString(USER_INFO_KEY, gson.toJson(userResponse.user_info));
        editor.apply();
    }

    /**
     * Stores user info and primary token from Facebook login.
     *
     * @param facebookLoginResponse FacebookLoginResponse object.
     */
    public void saveFacebookLogin(FacebookLoginResponse facebookLoginResponse) {
        final SharedPreferences.Editor editor = preferences.edit();
        // Builds a new UserInfo from the response fields; the Facebook data.token is used both as
        // the JWT and as the session token.
        final UserResponse.UserInfo info = new UserResponse.UserInfo();
        info.setJwt(facebookLoginResponse.data.token);
        info.setUserId(facebookLoginResponse.data.user_id);
        info.setDisplayName(facebookLoginResponse.data.display_name);
        info.setUserAvatar(facebookLoginResponse.data.user_avatar);
        info.setUserPhone(facebookLoginResponse.data.user_phone);
        info.setUserEmail(facebookLoginResponse.data.user_email);
        info.setHid(facebookLoginResponse.data.hid);
        editor.putString(USER_INFO_KEY, gson.toJson(info));
        // Same value as the JWT above, so getToken and the stored user info agree.
        editor.putString(TOKEN_KEY, facebookLoginResponse.data.token);
        editor.apply();
    }

    /**
     * Stores user info and primary token from Wx login.
     *
     * @param wxLoginResponse WxLoginResponse object.
     */
    public void saveWxLogin(@NonNull WxLoginResponse wxLoginResponse) {
        final SharedPreferences.Editor editor = preferences.edit();
        final UserResponse.UserInfo info = new UserResponse.UserInfo();
        // Here refresh_token becomes both the JWT and the session token, unlike the Facebook path,
        // which uses data.token.
        info.setJwt(wxLoginResponse.data.refresh_token);
        info.setUserId(wxLoginResponse.data.user_id);
        info.setDisplayName(wxLoginResponse.data.display_name);
        info.setUserAvatar(wxLoginResponse.data.user_avatar);
        info.setUserPhone(wxLoginResponse.data.user_phone);
        info.setUserEmail(wxLoginResponse.data.user_email);
        info.setHid(wxLoginResponse.data.hid);
        editor.putString(USER_INFO_KEY, gson.toJson(info));
        editor.putString(TOKEN_KEY, wxLoginResponse.data.refresh_token);
        editor.apply();
    }

    /**
     * Stores flag whether push notifications are enabled
     *
     * @param enabled enabled flags
     */
    public void setPushNotificationsEnabled(boolean enabled) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PUSH_NOTIFICATIONS_KEY, enabled);
        editor.apply();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Saved filters section
    public List<PropertiesRequest.PropertiesRequestBuilder> getSavedFilters() {
        // When the key is absent a new empty list is returned instead of null. Changes to the
        // returned list are not stored until saveSavedFilters is called.
        final String savedFiltersJson = preferences.getString(SAVED_FILTERS_KEY, null);
        if (savedFiltersJson == null) {
            return new ArrayList<>();    // returns empty list.
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // PropertiesRequestBuilder objects instead of generic maps.
            final Type type = new TypeToken<List<PropertiesRequest.PropertiesRequestBuilder>>() {
            }.getType();
            return gson.fromJson(savedFiltersJson, type);
        }
    }

    public PropertiesRequest.PropertiesRequestBuilder getMapFilter() {
        // With no stored filter the string is null and Gson returns null, so callers must handle a
        // null filter.
        return gson.fromJson(preferences.getString(MAP_FILTER_KEY, null),
                PropertiesRequest.PropertiesRequestBuilder.class);
    }

    /**
     * Read through SystemPrefs under the "repair_user_id" key rather than through the preferences
     * field; a null context gives an empty string.
     */
    public String getRepairUserId(Context context) {
        if (context == null) {
            return "";
        }
        return SystemPrefs.getString2(context, "repair_user_id");
    }

    /**
     * Return the current saved filter position, stored in local preferences.
     *
     * @return Saved filter position, default to -1 if not available.
     */
    public int getSavedFilterPosition() {
        return preferences.getInt(SAVED_FILTER_POSITION_KEY, -1);
    }

    /**
     * Gets the primary token.
     *
     * @return Primary token.
     */
    public String getToken() {
        // Null when no login has been saved or after clearAll.
        return preferences.getString(TOKEN_KEY, null);
    }

    public String getJwt() {
        return getToken();
    }

    /**
     * Gets the trends area and type previous selected.
     *
     * @return Array of string in [area, type] format.
     */
    public String[] getTrends() {
        final String area = preferences.getString(TRENDS_AREA_KEY, null);
        final String type = preferences.getString(TRENDS_TYPE_KEY, null);
        // For example, an area stored without a type gives null, never a one-element array.
        return (area == null || type == null) ? null : new String[]{area, type};
    }

    /**
     * Gets the user info object.
     *
     * @return User info object.
     */
    public UserResponse.UserInfo getUserInfo() {
        final String info = preferences.getString(USER_INFO_KEY, null);
        // Null when no info is stored; otherwise a new object parsed from JSON on every call.
        return (info == null) ? null : gson.fromJson(info, UserResponse.UserInfo.class);
    }

    public UserResponse.UserInfo getUser() {
        return getUserInfo();
    }

    public UserResponse.UserInfo getCurrentUser() {
        return getUserInfo();
    }

    /**
     * Signs in again without asking when a token is given; with none, opens the login screen so
     * the user can sign in. The login finishes later, so callers cannot rely on isLoggedIn
     * right after this returns.
     */
    public void autoLogin(Activity activity, String token) {
        if (!TextUtils.isEmpty(token)) {
            saveToken(token);
        } else if (activity != null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * Determines whether a token is stored.
     *
     * @return true if a token is stored and has not been cleared, false otherwise.
     */
    public boolean isLoggedIn() {
        return preferences.getString(TOKEN_KEY, null) != null;
    }

    /**
     * Determines whether the push notifications is enabled
     *
     * @return true if enabled, false otherwise.
     */
    public boolean isPushNotificationsEnabled() {
        // By default we enable push notifications.
        return preferences.getBoolean(PUSH_NOTIFICATIONS_KEY, true);
    }

    /**
     * Adds the filter preset into persistent storage and set the storage position to newly saved.
     *
     * @param filter Properties filter.
     * @return total number of filters currently stored.
     */
    public int addSavedFilter(PropertiesRequest.PropertiesRequestBuilder filter) {
        final String currentFiltersJson = preferences.getString(SAVED_FILTERS_KEY, null);
        final List<PropertiesRequest.PropertiesRequestBuilder> filters;
        // With no list yet a new one is started, so the first saved filter gets position 0.
        if (currentFiltersJson == null) {
            filters = new ArrayList<>();
        } else {
            final Type type = new TypeToken<List<PropertiesRequest.PropertiesRequestBuilder>>() {
            }.getType();

            filters = gson.fromJson(currentFiltersJson, type);
        }

        // Stamps the caller's own object with the current time in milliseconds before it is
        // serialized.
        filter.saveDate = System.currentTimeMillis();
        filters.add(filter);
        final String filtersJson = gson.toJson(filters);
        // List and position go through one editor, so they are applied together. For example, with
        // 2 filters stored, the new filter sits at index 2, the position becomes 2, and 3 is
        // returned.
        preferences.edit()
                .putString(SAVED_FILTERS_KEY, filtersJson)
                .putInt(SAVED_FILTER_POSITION_KEY, filters.size() - 1)
                .apply();
        return filters.size();
    }

    /**
     * Overrides the whole set of filter presets.
     *
     * @param filters A list of filters to be saved, will override previous one.
     */
    public void saveSavedFilters(List<PropertiesRequest.PropertiesRequestBuilder> filters) {
        // The stored position is left as it is; if the list shrinks or is reordered,
        // setSavedFilterPosition is needed to point at the right entry.
        preferences.edit().putString(SAVED_FILTERS_KEY, gson.toJson(filters)).apply();
    }

    public void saveMapFilter(PropertiesRequest.PropertiesRequestBuilder filter) {
        final SharedPreferences.Editor editor = preferences.edit();
        // Overwrites any previous map filter; it is removed only by clearMapFilter or clearAll.
        editor.putString(MAP_FILTER_KEY, gson.toJson(filter));
        editor.apply();
    }

    /**
     * Stores the trends area and type picked by user.
     */
    public void saveTrends(String area, String type) {
        final SharedPreferences.Editor editor = preferences.edit();
        // Both values go in one apply, so they are stored together.
        editor.putString(TRENDS_AREA_KEY, area);
        editor.putString(TRENDS_TYPE_KEY, type);
        editor.apply();
    }

    public void setRepairUserId(Context context, String userId) {
        // With a null context nothing is stored.
        if (context == null) {
            return;
        }
        SystemPrefs.putString2(context, "repair_user_id", userId);
    }

    /**
     * Set the previous selected saved filter tab position for restoring.
     *
     * @param position the local saved filter's position
     */
    public void setSavedFilterPosition(int position) {
        preferences.edit().putInt(SAVED_FILTER_POSITION_KEY, position).apply();
    }

    /**
     * Stores the primary token if it's different.
     *
     * @param token The new token string.
     */
    public void saveToken(String token) {
        // Skips null or empty tokens and tokens equal to the stored one, so this method can never
        // clear the login. For example, saving "abc" twice writes only once.
        if (!TextUtils.isEmpty(token) && !token.equals(preferences.getString(TOKEN_KEY, null))) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putString(TOKEN_KEY, token);
            editor.apply();
        }
    }

    /**
     * Stores user info.
     *
     * @param userInfo User info object.
     */
    public void saveUserInfo(UserResponse.UserInfo userInfo) {
        final SharedPreferences.Editor editor = preferences.edit();
        // Replaces only the info JSON; TOKEN_KEY is left alone, so the token inside userInfo is
        // not copied to it.
        editor.putString(USER_INFO_KEY, gson.toJson(userInfo));
        editor.apply();
    }
}
