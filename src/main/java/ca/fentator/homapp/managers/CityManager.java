/*
 * Resolves metro areas and their cities from the properties service and remembers the chosen metro
 * area in preferences. fetchMetroAreas is the single network path: it caches a successful map from
 * metro-area name to cities, and getCities and getCitiesInMetroArea derive name lists from that
 * map. locateMetroArea fills in a selection from a position only when none is saved, and falls
 * back to promptManualSelect. Setting the selection posts MetroAreaChangedEvent on the default
 * EventBus. Results arrive through ListCallback, where null means the data could not be obtained.
 */
package ca.fentator.homapp.managers;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.locale.SystemPrefs;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.MetroAreaListActivity;
import ca.fentator.homapp.base.ListCallback;
import ca.fentator.homapp.event.MetroAreaChangedEvent;
import ca.fentator.homapp.models.responses.MetroAreaListResponse;
import ca.fentator.homapp.utils.ResourceStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityManager {
    private static CityManager instance;

    private CityManager() {
    }

    /**
     * Lazily created singleton; the second null check inside the lock keeps two threads from each
     * creating an instance.
     */
    public static CityManager getInstance() {
        if (instance == null) {
            synchronized (CityManager.class) {
                if (instance == null) {
                    instance = new CityManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set only after a successful response; failures leave it null, so the next request goes to
     * the network again.
     */
    private Map<String, List<MetroAreaListResponse.City>> cachedMetroAreas;
    /**
     * Built from the cachedMetroAreas keys by deliverCities; once set, getCities answers without
     * calling fetchMetroAreas.
     */
    private List<String> cachedCityNames;

    private final String selectedMetroAreaNameKey = "select_metro_area_name";
    private final String metroAreaAboutSchoolKey = "metro_area_about_school";
    private final String provinceAboutSchoolKey = "province_about_school";

    /**
     * These values live only in preferences, with no in-memory copy, so each getter reads whatever
     * its setter last stored.
     */
    public String getMetroAreaAboutSchool() {
        return SystemPrefs.getString2(ResourceStrings.getContext(), metroAreaAboutSchoolKey);
    }

    public void setMetroAreaAboutSchool(String metroArea) {
        SystemPrefs.putString2(ResourceStrings.getContext(), metroAreaAboutSchoolKey, metroArea);
    }

    public String getMetroArea() {
        return getSelectedMetroAreaName();
    }

    public String getProvinceAboutSchool() {
        return SystemPrefs.getString2(ResourceStrings.getContext(), provinceAboutSchoolKey);
    }

    public void setProvinceAboutSchool(String province) {
        SystemPrefs.putString2(ResourceStrings.getContext(), provinceAboutSchoolKey, province);
    }

    public void getCities(final ListCallback<List<String>> callback) {
        if (cachedCityNames == null) {
            fetchMetroAreas(new ListCallback<Map<String, List<MetroAreaListResponse.City>>>() {
                @Override
                public void accept(Map<String, List<MetroAreaListResponse.City>> result) {
                    deliverCities(callback, result);
                }
            });
        } else {
            callback.accept(cachedCityNames);
        }
    }

    private void deliverCities(ListCallback<List<String>> callback, Map<String, List<MetroAreaListResponse.City>> result) {
        if (result != null) {
            // Copies the key set into a list that keeps the map's iteration order; a null map is
            // passed on as null and nothing is cached.
            cachedCityNames = new ArrayList<>(result.keySet());
            callback.accept(cachedCityNames);
        } else {
            callback.accept(null);
        }
    }

    public String getSelectedMetroAreaName() {
        return SystemPrefs.getString2(ResourceStrings.getContext(), selectedMetroAreaNameKey);
    }

    public String getCurrentCity() {
        return getSelectedMetroAreaName();
    }

    public void setSelectedMetroAreaName(String cityName) {
        SystemPrefs.putString2(ResourceStrings.getContext(), selectedMetroAreaNameKey, cityName);
        // The event is posted after the preference is written, so subscribers reading
        // getSelectedMetroAreaName see the new value.
        EventBus.getDefault().post(new MetroAreaChangedEvent());
    }

    public void locateMetroArea(final Context context, double latitude, double longitude) {
        // Does nothing when a metro area is already saved, so a location lookup never replaces an
        // existing choice.
        if (TextUtils.isEmpty(getSelectedMetroAreaName())) {
            Call<MetroAreaListResponse> call = ApiManager.getInstance().getPropertiesService().getMetroAreaByLocation(latitude, longitude);
            call.enqueue(new Callback<MetroAreaListResponse>() {
                @Override
                public void onResponse(Call<MetroAreaListResponse> call, Response<MetroAreaListResponse> response) {
                    MetroAreaListResponse r = response.body();
                    if (r != null && r.isSuccess() && r.data != null && r.data.size() > 0) {
                        List<String> cities = new ArrayList<>(r.data.keySet());
                        // Takes the first key of the returned map; with keys A then B in the map's
                        // iteration order, A becomes the selection.
                        setSelectedMetroAreaName(cities.get(0));
                    } else {
                        // A missing body, an unsuccessful body or an empty map is handled the same
                        // way as a network failure.
                        promptManualSelect(context);
                    }
                }

                @Override
                public void onFailure(Call<MetroAreaListResponse> call, Throwable t) {
                    promptManualSelect(context);
                }
            });
        }
    }

    public void getCitiesInMetroArea(final String metroAreaName, final ListCallback<List<String>> callback) {
        fetchMetroAreas(new ListCallback<Map<String, List<MetroAreaListResponse.City>>>() {
            @Override
            public void accept(Map<String, List<MetroAreaListResponse.City>> result) {
                // A missing map and an unknown metro-area name both yield null rather than an
                // empty list.
                if (result != null && result.containsKey(metroAreaName)) {
                    List<MetroAreaListResponse.City> cities = result.get(metroAreaName);
                    List<String> cityNames = new ArrayList<>();
                    // Only each city's city field is kept, in the order of the list.
                    for (MetroAreaListResponse.City city : cities) {
                        cityNames.add(city.city);
                    }
                    callback.accept(cityNames);
                } else {
                    callback.accept(null);
                }
            }
        });
    }

    public void loadAreas(String metroAreaName, ListCallback<List<String>> callback) {
        getCitiesInMetroArea(metroAreaName, callback);
    }

    public void promptManualSelect(Context context) {
        // Rechecks the saved name when the prompt is due, so no prompt appears if a selection
        // exists by then; a null context skips the prompt entirely.
        if (context != null && TextUtils.isEmpty(getSelectedMetroAreaName())) {
            Toast.makeText(context, R.string.manually_select_metro_area_tips, Toast.LENGTH_SHORT).show();
            MetroAreaListActivity.start(context, true);
        }

    }

    private void fetchMetroAreas(final ListCallback<Map<String, List<MetroAreaListResponse.City>>> callback) {
        if (cachedMetroAreas == null) {
            Call<MetroAreaListResponse> call = ApiManager.getInstance().getPropertiesService().getMetroAreaList();
            call.enqueue(new Callback<MetroAreaListResponse>() {
                @Override
                public void onResponse(Call<MetroAreaListResponse> call, Response<MetroAreaListResponse> response) {
                    MetroAreaListResponse r = response.body();
                    // The cache is filled only here, on a successful body with data; unlike
                    // locateMetroArea, an empty map still counts as success.
                    if (r != null && r.isSuccess() && r.data != null) {
                        cachedMetroAreas = r.data;
                        callback.accept(cachedMetroAreas);
                    } else {
                        callback.accept(null);
                    }
                }

                @Override
                public void onFailure(Call<MetroAreaListResponse> call, Throwable t) {
                    callback.accept(null);
                }
            });
        } else {
            callback.accept(cachedMetroAreas);
        }
    }
}
