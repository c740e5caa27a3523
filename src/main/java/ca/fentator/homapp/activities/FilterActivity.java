/*
 * Lets the user build a property search filter from text fields, a dwelling-type radio group,
 * single-value and range seek bars and a sort grid, then posts the filter as a sticky EventBus
 * event and opens PropertyListingsActivity. A location search mode switches the ViewAnimator to
 * child 1. There, terms are sent to PropertiesService and the city, subarea and address matches
 * are listed; picking one returns to child 0 and fills the location field. Filters can be saved to
 * UserManager, with a sixth refused while five are stored. A saved filter can be restored in
 * onCreate, from SavedFiltersActivity's result, or from a sticky PropertiesFilterHolder event. The
 * filterChanged flag is set by control listeners and cleared on save or clear; it decides whether
 * the save button saves and whether a search counts as the saved filter.
 */
package ca.fentator.homapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.util.Pair;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.SelectableItem;
import ca.fentator.homapp.models.requests.LocationsRequest;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.models.responses.LocationsResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.PropertiesService;
import ca.fentator.homapp.views.GridSpacingDecoration;
import ca.fentator.homapp.views.adapters.SelectableAdapter;
import ca.fentator.homapp.views.adapters.SearchResultsAdapter;
import ca.fentator.homapp.views.widgets.FilterChangeListener;
import ca.fentator.homapp.views.widgets.TextRangeSeekBar;
import ca.fentator.homapp.views.widgets.TextSeekBar;
import ca.fentator.lib.base.views.NestedToolbar;

import app.locale.LocaleHelper;

import com.google.android.gms.analytics.Tracker;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Displays filter parameters for narrowing the scope of properties query
 * from the server.
 */

public class FilterActivity extends BaseActivity implements View.OnClickListener,
        SearchResultsAdapter.SearchResultClickListener,
        TextWatcher, TextView.OnEditorActionListener, FilterChangeListener,
        RadioGroup.OnCheckedChangeListener
{
    private static final String TAG = FilterActivity.class.getSimpleName();

    /**
     * Boolean intent extra read by bindFilterViews; when it is absent or false, the MLS and
     * location rows are hidden.
     */
    public static final String filterListingsKey = "filter_listings_key";

    private static final int DEFAULT_FILTER_REQUEST = 1;
    /**
     * Sort grid position selected at setup and again when the toolbar action clears the filters.
     */
    private static final int DEFAULT_SORT_POSITION = 0;

    private NestedToolbar toolbar;
    private ViewAnimator viewAnimator;

    private RecyclerView locationListings;
    private ProgressBar searchProgress;
    private TextView searchErrorText;
    private SearchResultsAdapter searchResultsAdapter;
    private PropertiesService propertiesService;
    /**
     * Holds the OkHttp Dispatcher from ApiManager; onTextChanged calls cancelAll on it before each
     * new location search, which cancels every queued and running call on that dispatcher.
     */
    private Dispatcher analyticsTracker;

    private EditText mlsText;
    private TextView locationText;
    private RadioGroup dwellingSelector;
    private TextSeekBar yearPicker;
    private TextSeekBar bedroomPicker;
    private TextSeekBar bathroomPicker;
    private TextRangeSeekBar pricePicker;
    private TextRangeSeekBar sizePicker;
    private TextRangeSeekBar lotPicker;
    private TextView saveFilterButton;
    private RecyclerView sortGrid;

    private UserManager savedFilterManager;
    private SelectableAdapter sortAdapter;

    /**
     * True while the text passed to onTextChanged is non-empty; the toolbar action in search mode
     * then clears the search text instead of starting a search.
     */
    private boolean isSearching = false;
    /**
     * Set when a control changes and cleared after saving or clearing; find_button sends its
     * negation as isSavedFilter, and save_filter_button does nothing while it is false.
     */
    private boolean filterChanged = false;

    /**
     * Wheel picker of area names; it has items only after CityManager.loadAreas calls back with a
     * non-null list.
     */
    private OptionsPickerView areaPicker;

    /**
     * Populates request builder with valid filters. If user has
     * not specified certain filters/parameters, they are omitted entirely.
     *
     * @return request builder with valid filters
     */
    private PropertiesRequest.PropertiesRequestBuilder buildPropertiesRequest()
    {
        PropertiesRequest.PropertiesRequestBuilder builder = new PropertiesRequest.PropertiesRequestBuilder();

        // Blank or whitespace-only MLS text adds no mls filter; otherwise the trimmed text is
        // used.
        if (!mlsText.getText().toString().trim().isEmpty())
            builder.mls(mlsText.getText().toString().trim());

        String locationFilter = locationText.getText().toString().trim();
        // Both empty text and the all_city placeholder mean the whole city, so neither adds an
        // area filter.
        if (!(locationFilter.isEmpty() || locationFilter.equals(getString(R.string.all_city))))
            builder.area(locationText.getText().toString().trim());

        int selectedType = dwellingSelector.getCheckedRadioButtonId();
        RadioButton selectedDwelling = dwellingSelector.findViewById(selectedType);
        // Index 0 of the radio group is treated as any type, so only later buttons add a type,
        // taken from the checked button's tag.
        int dwellingIndex = dwellingSelector.indexOfChild(selectedDwelling);

        if (dwellingIndex != 0)
            builder.type(selectedDwelling.getTag().toString());

        // -1 is the seek bars' unset value, so each single-value filter is added only when its bar
        // holds a real value.
        if (yearPicker.getValue() != -1)
            builder.builtYear(yearPicker.getValue());

        if (bedroomPicker.getValue() != -1)
            builder.bedrooms(bedroomPicker.getValue());

        if (bathroomPicker.getValue() != -1)
            builder.bathrooms(bathroomPicker.getValue());

        // Each range bar returns [min, max] with -1 for an open end; e.g. {-1, 2000000} adds only
        // priceMax 2000000, {300000, -1} adds only priceMin 300000, and {-1, -1} adds nothing.
        int[] prices = pricePicker.getValues();

        if (prices[0] != -1 && prices[1] != -1)
        {
            builder.priceMin(prices[0]);
            builder.priceMax(prices[1]);
        }
        else if (prices[0] == -1 && prices[1] != -1)
        {
            builder.priceMax(prices[1]);
        }
        else if (prices[1] == -1 && prices[0] != -1)
        {
            builder.priceMin(prices[0]);
        }

        // Same open-end handling as prices, applied to floor area.
        int[] areas = sizePicker.getValues();

        if (areas[0] != -1 && areas[1] != -1)
        {
            builder.floorAreaMin(areas[0]);
            builder.floorAreaMax(areas[1]);
        }
        else if (areas[0] == -1 && areas[1] != -1)
        {
            builder.floorAreaMax(areas[1]);
        }
        else if (areas[1] == -1 && areas[0] != -1)
        {
            builder.floorAreaMin(areas[0]);
        }

        // Same open-end handling again, applied to lot size.
        int[] lots = lotPicker.getValues();

        if (lots[0] != -1 && lots[1] != -1)
        {
            builder.lotSizeMin(lots[0]);
            builder.lotSizeMax(lots[1]);
        }

        else if (lots[0] == -1 && lots[1] != -1)
        {
            builder.lotSizeMax(lots[1]);
        }

        else if (lots[1] == -1 && lots[0] != -1)
        {
            builder.lotSizeMin(lots[0]);
        }

        // Sort is always set, from the tag of the first selected item in the sort grid.
        builder.sort(sortAdapter.getFirstSelectedTag());

        return builder;
    }

    /**
     * Hides the soft keyboard for the focused view; with no focused view there is no window token
     * to pass, so nothing happens.
     */
    public void hideKeyboard()
    {
        View view = getCurrentFocus();
        if (view != null)
        {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called by the area picker with the chosen wheel index; options1 indexes itemList, the list
     * filled by populateLocations, and the bounds check skips an index past its end. An empty
     * entry resets the field to all_city without enabling saving, while any other entry is shown
     * and enables saving.
     */
    private void onLocationPicked(List<String> itemList, int options1, int options2, int options3, View view)
    {
        if (options1 < itemList.size())
        {
            String areaSelected = itemList.get(options1);
            if (!TextUtils.isEmpty(areaSelected))
            {
                locationText.setText(areaSelected);
                showSaveButton();
            }
            else
            {
                locationText.setText(getString(R.string.all_city));
            }
        }
    }

    /**
     * Prepends all_city to the loaded areas, so wheel index 0 means the whole city and index k is
     * the loaded list's entry k-1. The areas list itself is modified. itemList is the same list
     * the picker callback reads, so wheel indexes stay aligned with it. A null list leaves the
     * picker empty.
     */
    private void populateLocations(List<String> itemList, List<String> areas)
    {
        if (areas != null)
        {
            areas.add(0, getString(R.string.all_city));
            itemList.addAll(areas);
            areaPicker.setPicker(itemList);
        }
    }

    /**
     * Shared click handler for the area arrow and the location text; it opens the area wheel.
     */
    private void onAreaArrowClicked(View view)
    {
        areaPicker.show();
    }

    /**
     * Sends a location lookup for the term in the app's language and fills searchResultsAdapter
     * from the reply; an empty term returns before any view changes.
     */
    private void searchLocations(String searchTerm)
    {
        if (searchTerm.length() <= 0)
            return;

        // Progress is shown and any earlier error hidden before the request goes out.
        searchProgress.setVisibility(View.VISIBLE);
        searchErrorText.setVisibility(View.GONE);

        LocationsRequest request = new LocationsRequest(searchTerm);
        request.setLang(LocaleHelper.getLanguage(this));
        propertiesService.getLocationList(request).enqueue(new ApiCallback<LocationsResponse>()
        {
            @Override
            public void onFailure(Call<LocationsResponse> call, Throwable t)
            {
                // A failure only hides the progress bar; results from the previous search stay in
                // the list.
                super.onFailure(call, t);
                searchProgress.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<LocationsResponse> call, Response<LocationsResponse> response)
            {
                super.onResponse(call, response);
                //clear previous search values
                searchResultsAdapter.clearResults();

                // A reply without a body leaves the list empty and hides progress without showing
                // an error.
                if (response.body() == null)
                {
                    searchProgress.setVisibility(View.GONE);
                    return;
                }

                // On success "Y", city, subarea and address groups are appended in that order,
                // each only when its count is positive; any other value shows the server's
                // error_message.
                if (response.body().success.equals("Y"))
                {
                    if (response.body().city_array.count > 0)
                        searchResultsAdapter.addListings(response.body().city_array.results);

                    if (response.body().subarea_array.count > 0)
                        searchResultsAdapter.addListings(response.body().subarea_array.results);

                    if (response.body().address_array.count > 0)
                        searchResultsAdapter.addAddressListings(response.body().address_array.results);
                }
                else
                {
                    searchErrorText.setVisibility(View.VISIBLE);
                    searchErrorText.setText(response.body().error_message);
                }
                // Progress is hidden after both the success and the error branch.
                searchProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates the area wheel, loads the current city's areas into it and routes clicks on the
     * arrow and the location text to it; locationItem is shared by the picker callback and
     * populateLocations, so picked indexes map into the loaded list.
     */
    private void setupLocationPicker()
    {
        final List<String> locationItem = new ArrayList<>();

        areaPicker = new OptionsPickerView.Builder(this, (options1, options2, options3, v) ->
            onLocationPicked(locationItem, options1, options2, options3, v)).build();

        String cityName = CityManager.getInstance().getCurrentCity();
        CityManager.getInstance().loadAreas(cityName, (areas) ->
        {
            populateLocations(locationItem, areas);
        });

        View.OnClickListener listener = this::onAreaArrowClicked;
        findViewById(R.id.filter_area_arrow).setOnClickListener(listener);
        // This replaces the listener bindFilterViews set on locationText, because onCreate calls
        // setupLocationPicker afterwards; onClick has no case for the location text.
        locationText.setOnClickListener(listener);
    }

    /**
     * Binds the filter views. MLS and Location fields are hidden unless
     * filter activity is to be used with search listings.
     */
    private void bindFilterViews()
    {
        TextView mlsTextTitle = findViewById(R.id.mls_title_text);
        TextView locationTextTitle = findViewById(R.id.location_title_text);
        mlsText = findViewById(R.id.mls_text);
        // A non-empty MLS number marks the filter changed without restyling the save button,
        // unlike showSaveButton; emptying the text never resets the flag.
        mlsText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                //search box is editable on search listings context
                if (s.length() > 0)
                    filterChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        locationText = findViewById(R.id.location_text);
        locationText.setOnClickListener(this);

        // Hiding the containers and dividers as well as the fields leaves no empty rows when
        // listings are not being filtered.
        boolean shouldFilterListings = getIntent().getBooleanExtra(filterListingsKey, false);
        //filtering only available for search
        if (!shouldFilterListings)
        {
            mlsTextTitle.setVisibility(View.GONE);
            locationTextTitle.setVisibility(View.GONE);
            mlsText.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
            findViewById(R.id.mls_container).setVisibility(View.GONE);
            findViewById(R.id.divider1).setVisibility(View.GONE);
            findViewById(R.id.location_container).setVisibility(View.GONE);
            findViewById(R.id.divider2).setVisibility(View.GONE);
        }

        dwellingSelector = findViewById(R.id.dwelling_selector);
        dwellingSelector.setOnCheckedChangeListener(this);
        yearPicker = findViewById(R.id.year_picker);
        bedroomPicker = findViewById(R.id.bedroom_picker);
        bathroomPicker = findViewById(R.id.bathroom_picker);
        pricePicker = findViewById(R.id.price_picker);
        sizePicker = findViewById(R.id.size_picker);
        lotPicker = findViewById(R.id.lot_picker);

        // Year bar spans 1970 to 2020; changes on this and the other bars reach onValueChanged,
        // which enables saving.
        yearPicker.setTitle(R.string.filter_year_built_text);
        yearPicker.setRange(1970, 2020);
        yearPicker.setDefaultValueText(R.string.no_limit);
        yearPicker.setStringFormatResource(R.string.after_year_text);
        yearPicker.setChangeListener(this);

        bedroomPicker.setTitle(R.string.filter_bedrooms_text);
        bedroomPicker.setRange(0, 10);
        bedroomPicker.setDefaultValueText(R.string.no_limit);
        bedroomPicker.setStringFormatResource(R.string.filter_bedrooms_format_text);
        bedroomPicker.setChangeListener(this);

        bathroomPicker.setTitle(R.string.filter_bathrooms_text);
        bathroomPicker.setRange(0, 10);
        bathroomPicker.setDefaultValueText(R.string.no_limit);
        bathroomPicker.setStringFormatResource(R.string.filter_bathrooms_format_text);
        bathroomPicker.setChangeListener(this);

        pricePicker.setTitle(R.string.filter_price_text);
        pricePicker.setRange(100000, 50000000);
        pricePicker.setDefaultValueText(R.string.all_text);
        // In a Chinese locale the price bar uses a denominator of 10000 and the alternate format
        // strings; other locales use the plain formats.
        if (LocaleHelper.isChineseLocale(activity)) {
            pricePicker.setDenominator(10000);
            pricePicker.setRangeStringFormatResource(R.string.filter_price_range_format_text2);
            pricePicker.setMinStringFormatResource(R.string.filter_price_range_min_format_text2);
            pricePicker.setMaxStringFormatResource(R.string.filter_price_range_max_format_text2);
        }
        else {
            pricePicker.setRangeStringFormatResource(R.string.filter_price_range_format_text);
            pricePicker.setMinStringFormatResource(R.string.filter_price_range_min_format_text);
            pricePicker.setMaxStringFormatResource(R.string.filter_price_range_max_format_text);
        }

        // The second step and both sub-ranges meet at 5,000,000, and the sub-ranges together cover
        // the full 100,000 to 50,000,000 range set above.
        pricePicker.addStep(0, 100000);
        pricePicker.addStep(5000000, 1000000);
        pricePicker.addSubRange(new TextRangeSeekBar.PriceRange(100000, 5000000, 0f, 0.5f));
        pricePicker.addSubRange(new TextRangeSeekBar.PriceRange(5000000, 50000000, 0.5f, 1f));
        pricePicker.setChangeListener(this);

        sizePicker.setTitle(R.string.filter_size_text);
        sizePicker.setRange(100, 20000);
        sizePicker.setDefaultValueText(R.string.all_text);
        sizePicker.setRangeStringFormatResource(R.string.filter_size_range_format_text);
        sizePicker.setMinStringFormatResource(R.string.filter_size_range_min_format_text);
        sizePicker.setMaxStringFormatResource(R.string.filter_size_range_max_format_text);
        sizePicker.setChangeListener(this);

        lotPicker.setTitle(R.string.filter_lot_text);
        // Lot bar spans 2,000 to 2,000,000, with steps starting at 0, 20,000 and 50,000; it reuses
        // the size format strings.
        lotPicker.setRange(2000, 2000000);
        lotPicker.addStep(0, 1000);
        lotPicker.addStep(20000, 5000);
        lotPicker.addStep(50000, 50000);
        lotPicker.setDefaultValueText(R.string.all_text);
        lotPicker.setRangeStringFormatResource(R.string.filter_size_range_format_text);
        lotPicker.setMinStringFormatResource(R.string.filter_size_range_min_format_text);
        lotPicker.setMaxStringFormatResource(R.string.filter_size_range_max_format_text);
        lotPicker.setChangeListener(this);

        // find_button clicks go to onClick, which builds the request and opens the listings.
        findViewById(R.id.find_button).setOnClickListener(this);
    }

    /**
     * Sets up the location list view.
     */
    private void setupLocationList()
    {
        locationListings = findViewById(R.id.location_listings);
        locationListings.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter reports picked results to onResultClick through this activity.
        searchResultsAdapter = new SearchResultsAdapter(this);
        searchResultsAdapter.setResultClickListener(this);

        locationListings.setAdapter(searchResultsAdapter);

        searchErrorText = findViewById(R.id.search_error_text);
        searchProgress = findViewById(R.id.search_progress);
        // Indeterminate because a location lookup reports no amount of progress.
        searchProgress.setIndeterminate(true);
    }

    /**
     * Sets up and populates the sort grid.
     */
    private void setupSortGrid()
    {
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.padding_middle);
        sortGrid = findViewById(R.id.sort_grid);
        // Four columns with a matching spacing decoration; nested scrolling is turned off for the
        // grid.
        sortGrid.setLayoutManager(new GridLayoutManager(this, 4));
        sortGrid.addItemDecoration(new GridSpacingDecoration(4, spacingInPixels, false));
        sortGrid.setNestedScrollingEnabled(false);

        sortAdapter = new SelectableAdapter(this, false);
        String[] sortNames = getResources().getStringArray(R.array.sort_list_names);
        String[] sortValues = getResources().getStringArray(R.array.sort_list_values);

        // Names and values are parallel arrays, and each item pairs a display name with the value
        // tag that getFirstSelectedTag and selectTag use; the loop runs over sortNames, so
        // sortValues must be at least as long.
        List<SelectableItem> sortItems = new ArrayList<>();
        for (int index = 0; index < sortNames.length; index++)
            sortItems.add(new SelectableItem(sortNames[index], sortValues[index]));

        sortAdapter.setItems(sortItems);
        sortAdapter.selectItem(DEFAULT_SORT_POSITION);

        sortGrid.setAdapter(sortAdapter);
    }

    private void setupToolbar()
    {
        toolbar = findViewById(R.id.toolbar);
        // Skipped when the layout has no toolbar; otherwise the back button and the clear action
        // both report clicks to onClick.
        if (toolbar != null)
        {
            toolbar.setTitle(R.string.filter_text);
            toolbar.setHasBackButton(this);
            toolbar.setActionButton(R.string.clear_text, this);
        }
    }

    /**
     * Shown from save_filter_button when five filters are stored. Confirming finishes this screen
     * and opens SavedFiltersActivity with request code 203, the code onActivityResult checks.
     * Cancelling only dismisses the dialog.
     */
    private void showSaveLimitDialog()
    {
        AlertDialog.Builder saveLimitDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        saveLimitDialog.setTitle("");
        saveLimitDialog.setMessage(R.string.filter_limit_prompt);
        saveLimitDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
                startActivityForResult(new Intent(FilterActivity.this, SavedFiltersActivity.class),
                        203);
            }
        });
        saveLimitDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        saveLimitDialog.show();
    }

    /**
     * Only show save button when there is
     * a change in filter parameters.
     */
    private void showSaveButton()
    {
        filterChanged = true;
        saveFilterButton.setText(R.string.save_filter_text);
        saveFilterButton.setTextColor(ContextCompat.getColor(this,
                R.color.colorPrimary));
        // Routing clicks back to onClick replaces any listener that opened SavedFiltersActivity,
        // so the button saves instead.
        saveFilterButton.setOnClickListener(this);
    }

    @Override
    public void onResultClick(Pair<String, String> result, int position)
    {
        // Leaves location search for the filter page at child 0 before filling the field.
        viewAnimator.setDisplayedChild(0);
        toolbar.exitSearchMode();
        hideKeyboard();

        // The pair's first value is preferred as location text; the second is used only when the
        // first is null.
        if (result.first != null)
            locationText.setText(result.first);
        else
            locationText.setText(result.second);

        showSaveButton();
    }

    /**
     * Copies a holder's values into the controls; setting mlsText fires the MLS watcher, so a
     * non-empty MLS marks the filter changed.
     */
    public void applyFilters(PropertiesFilterHolder filters)
    {
        mlsText.setText(filters.getMls());
        // The location text is replaced only by a non-empty area, so otherwise the current text
        // stays.
        if (!TextUtils.isEmpty(filters.getArea()))
            locationText.setText(filters.getArea());

        // The wheel position is looked up in the rent_interest_area_value array rather than in the
        // list loaded into the picker; an area missing from that array leaves the wheel where it
        // is.
        List<String> areaValues = Arrays.asList(
                getResources().getStringArray(R.array.rent_interest_area_value));
        int areaIndex = areaValues.indexOf(filters.getArea());
        if (areaIndex != -1)
            areaPicker.setSelectOptions(areaIndex);

        // The button whose tag equals the type is checked with the group listener detached, so
        // restoring does not call showSaveButton; a null type matches no tag and leaves the
        // current check.
        for (int i = 0; i < dwellingSelector.getChildCount(); i++)
        {
            View view = dwellingSelector.getChildAt(i);
            if (view instanceof RadioButton)
            {
                RadioButton button = (RadioButton) view;
                if (button.getTag().toString().equals(filters.getType()))
                {
                    dwellingSelector.setOnCheckedChangeListener(null);
                    button.setChecked(true);
                    dwellingSelector.setOnCheckedChangeListener(this);
                }
            }
        }

        // A null value leaves a single-value bar unchanged, while range bars receive possibly null
        // bounds directly.
        if (filters.getBuiltYear() != null)
            yearPicker.setValue(filters.getBuiltYear());
        if (filters.getBedrooms() != null)
            bedroomPicker.setValue(filters.getBedrooms());
        if (filters.getBathrooms() != null)
            bathroomPicker.setValue(filters.getBathrooms());
        pricePicker.setSelectedValues(filters.getPriceMin(), filters.getPriceMax());
        sizePicker.setSelectedValues(filters.getFloorAreaMin(), filters.getFloorAreaMax());
        lotPicker.setSelectedValues(filters.getLotSizeMin(), filters.getLotSizeMax());
        // Sort is restored by value tag, not by position.
        sortAdapter.selectTag(filters.getSort());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the SavedFiltersActivity result, request code 203, with RESULT_OK is handled.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK)
        {
            // -1 means no saved filter is selected, and then only saving is enabled.
            int selectedIndex = savedFilterManager.getSavedFilterPosition();
            if (selectedIndex != -1)
            {
                // The stored builder is turned into a request and then a holder, the form
                // applyFilters takes.
                PropertiesRequest.PropertiesRequestBuilder selectedFilter = savedFilterManager.getSavedFilters().get(selectedIndex);

                PropertiesFilterHolder persistedFilter = new PropertiesFilterHolder(
                        selectedFilter.createPropertiesRequest());

                applyFilters(persistedFilter);
                // The label shows the 1-based position; index 0 shows 1.
                saveFilterButton.setText(getString(R.string.saved_filter_count, selectedIndex + 1));
                saveFilterButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        finish();
                        {
                            startActivityForResult(new Intent(FilterActivity.this, SavedFiltersActivity.class),
                                    203);
                        }
                    }
                });
            }
            else
            {
                showSaveButton();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Child 1 is location search, so back from there returns to the filter page instead of
        // leaving the screen.
        if (viewAnimator.getDisplayedChild() == 1)
        {
            hideKeyboard();
            viewAnimator.setDisplayedChild(0);
            toolbar.exitSearchMode();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Any dwelling change enables saving; applyFilters and the clear action detach this listener
     * where that is unwanted.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        showSaveButton();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.find_button:
            {
                PropertiesRequest.PropertiesRequestBuilder builder = buildPropertiesRequest();
                //unchanged filters still count as the saved filter
                builder.isSavedFilter = !filterChanged;

                // Sticky posting keeps the builder in EventBus, so a subscriber that registers
                // after this screen closes still receives it.
                EventBus.getDefault().postSticky(builder);

                finish();

                Intent intent = new Intent(activity, PropertyListingsActivity.class);
                // SINGLE_TOP reuses a PropertyListingsActivity already at the top of the task
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                //inform listings it will be launched from filter activity if so
                intent.putExtra("listings_type_extra", 142);
                intent.putExtra("should_defer_initial_request", true);
                activity.startActivity(intent);
            }
                break;
            case R.id.toolbar_back_button:
            {
                // On the filter page back leaves via onBackPressed; in search mode it returns to
                // the filter page.
                if (viewAnimator.getDisplayedChild() == 0)
                {
                    onBackPressed();
                }
                else
                {
                    hideKeyboard();
                    viewAnimator.setDisplayedChild(0);
                    toolbar.exitSearchMode();
                }
            }
                break;
            case R.id.toolbar_action:
            {
                if (viewAnimator.getDisplayedChild() == 0)
                {
                    // Setting empty MLS text does not touch filterChanged, since the watcher
                    // ignores empty text.
                    mlsText.setText("");
                    locationText.setText(getString(R.string.all_city));
                    sortAdapter.selectItem(DEFAULT_SORT_POSITION);
                    // clearCheck runs while the group listener is still attached, so
                    // onCheckedChanged calls showSaveButton; filterChanged is reset below anyway.
                    dwellingSelector.clearCheck();
                    // Each control is reset with its listener detached so that clearing does not
                    // fire onValueChanged and re-enable saving; filterChanged is then cleared
                    // explicitly.
                    dwellingSelector.setOnCheckedChangeListener(null);
                    ((RadioButton) dwellingSelector.getChildAt(0)).setChecked(true);
                    dwellingSelector.setOnCheckedChangeListener(this);
                    yearPicker.setChangeListener(null);
                    yearPicker.reset();
                    yearPicker.setChangeListener(this);
                    bedroomPicker.setChangeListener(null);
                    bedroomPicker.reset();
                    bedroomPicker.setChangeListener(this);
                    bathroomPicker.setChangeListener(null);
                    bathroomPicker.reset();
                    bathroomPicker.setChangeListener(this);
                    pricePicker.setChangeListener(null);
                    pricePicker.reset();
                    pricePicker.setChangeListener(this);
                    sizePicker.setChangeListener(null);
                    sizePicker.reset();
                    sizePicker.setChangeListener(this);
                    lotPicker.setChangeListener(null);
                    lotPicker.reset();
                    lotPicker.setChangeListener(this);

                    isSearching = false;
                    filterChanged = false;

                    // With no saved filters the button is greyed and inert with its text left as
                    // it was; otherwise it is relabelled to open the saved list.
                    if (savedFilterManager.getSavedFilters().isEmpty())
                    {
                        saveFilterButton.setTextColor(ContextCompat.getColor(this,
                                R.color.colorFilterInactive));
                        saveFilterButton.setOnClickListener(null);
                    }
                    else
                    {
                        saveFilterButton.setText(R.string.my_filters_title);
                        saveFilterButton.setTextColor(ContextCompat.getColor(this,
                                R.color.colorPrimary));
                        saveFilterButton.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                finish();
                                {
                                    startActivityForResult(new Intent(FilterActivity.this, SavedFiltersActivity.class),
                                            203);
                                }
                            }
                        });
                    }
                }
                else
                {
                    // In search mode the action clears the search text while isSearching is set;
                    // otherwise it searches for the current toolbar string.
                    if (isSearching)
                        toolbar.clearSearchText();
                    else
                        searchLocations(toolbar.getSearchString());
                }
            }
                break;
            case R.id.save_filter_button:
            {
                // Clicks while filterChanged is false do nothing.
                if (filterChanged)
                {
                    // Five stored filters is the limit; the dialog is shown instead of saving.
                    if (savedFilterManager.getSavedFilters() != null && savedFilterManager.getSavedFilters().size() == 5)
                    {
                        showSaveLimitDialog();
                        return;
                    }

                    PropertiesRequest.PropertiesRequestBuilder builder = buildPropertiesRequest();
                    // The count returned by addSavedFilter becomes the button label, and later
                    // clicks open the saved list.
                    int savedCount = savedFilterManager.addSavedFilter(builder);
                    saveFilterButton.setText(getString(R.string.
                            saved_filter_count, savedCount));
                    saveFilterButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            finish();
                            {
                                startActivityForResult(new Intent(FilterActivity.this, SavedFiltersActivity.class),
                                        203);
                            }
                        }
                    });
                    // Cleared so the filter must change again before another save.
                    filterChanged = false;
                }
            }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        // bindFilterViews assigns locationText before setupLocationPicker attaches its listener,
        // and sortAdapter exists before applyFilters uses it.
        setupToolbar();
        bindFilterViews();
        setupLocationList();
        setupSortGrid();
        setupLocationPicker();

        viewAnimator = findViewById(R.id.view_animator);
        propertiesService = ApiManager.getInstance().getPropertiesService();
        analyticsTracker = ApiManager.getInstance().getDispatcher();
        // savedFilterManager and saveFilterButton are assigned after the setup calls, so those
        // calls must not depend on them.
        savedFilterManager = UserManager.getInstance();

        saveFilterButton = findViewById(R.id.save_filter_button);
        int selectedIndex = savedFilterManager.getSavedFilterPosition();

        // A selected saved filter is applied at start; the button shows its 1-based number and
        // opens the saved list.
        if (selectedIndex != -1)
        {
            PropertiesRequest.PropertiesRequestBuilder selectedFilter = savedFilterManager.getSavedFilters().get(selectedIndex);

            PropertiesFilterHolder persistedFilter = new PropertiesFilterHolder(
                    selectedFilter.createPropertiesRequest());

            applyFilters(persistedFilter);
            saveFilterButton.setTextColor(ContextCompat.getColor(this,
                    R.color.colorPrimary));
            saveFilterButton.setText(getString(R.string.saved_filter_count, selectedIndex + 1));
            saveFilterButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish();
                    {
                        startActivityForResult(new Intent(FilterActivity.this, SavedFiltersActivity.class),
                                203);
                    }
                }
            });
        }
        // Comes after every view and adapter that applyFilters touches is ready, in case
        // registration delivers a held sticky PropertiesFilterHolder to onFilterRestoreEvent at
        // once.
        registerEventBus();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // The keyboard's search key runs a lookup and consumes the event; other actions return
        // false so default handling proceeds.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            searchLocations(toolbar.getSearchString());
            return true;
        }
        return false;
    }

    /**
     * As a sticky subscriber on the main thread, it receives the last posted
     * PropertiesFilterHolder even if the holder was posted before registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFilterRestoreEvent(PropertiesFilterHolder filters)
    {
        applyFilters(filters);
        // Without an MLS value the restored filter counts as changed; with a non-empty one, the
        // MLS watcher already set filterChanged during applyFilters.
        if (filters.getMls() == null)
            showSaveButton();

        //remove as soon as filters are restored
        EventBus.getDefault().removeStickyEvent(filters);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Sends a Google Analytics screen view on every resume, not only on creation.
        Tracker tracker = ((MainApplication) getApplication()).getTracker();
        tracker.setScreenName("筛选界面");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Each change cancels pending calls before searching the full text, so only the newest
        // search stays running; empty text instead clears the listed results.
        if (s.length() > 0)
        {
            isSearching = true;
            analyticsTracker.cancelAll();
            searchLocations(s.toString());
        }
        else
        {
            isSearching = false;
            analyticsTracker.cancelAll();
            searchResultsAdapter.clearResults();
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onValueChanged()
    {
        showSaveButton();
    }

    /**
     * A holder class for persisting valid
     * filters set by the user.
     */
    public static class PropertiesFilterHolder
    {
        /**
         * A null field means no filter for that value; the constructor maps empty area or type and
         * zero price bounds to null.
         */
        private String mls;
        private String area;
        private String type;
        private Integer bedrooms;
        private Integer bathrooms;
        private Integer priceMin;
        private Integer priceMax;
        private Integer builtYear;
        private Integer floorAreaMin;
        private Integer floorAreaMax;
        private Integer lotSizeMin;
        private Integer lotSizeMax;
        private String sort;

        /**
         * Not set by the constructor, and isEmpty ignores it.
         */
        public boolean isSavedFilter;

        /**
         * Empty area or type and zero price bounds become null; e.g. priceMin 0 with priceMax
         * 800000 gives null and 800000. All other values are copied as returned.
         */
        public PropertiesFilterHolder(PropertiesRequest request)
        {

            this.mls = request.getMLS();

            if (request.getArea().equals(""))
                this.area = null;
            else
                this.area = request.getArea();

            if (request.getType().equals(""))
                this.type = null;
            else
                this.type = request.getType();

            this.builtYear = request.getBuiltYear();
            this.bedrooms = request.getBedrooms();
            this.bathrooms = request.getBathrooms();

            if (request.getPriceMax() == 0)
                this.priceMax = null;
            else
                this.priceMax = request.getPriceMax();

            if (request.getPriceMin() == 0)
                this.priceMin = null;
            else
                this.priceMin = request.getPriceMin();

            this.floorAreaMax = request.getFloorAreaMax();
            this.floorAreaMin = request.getFloorAreaMin();
            this.lotSizeMax = request.getLotSizeMax();
            this.lotSizeMin = request.getLotSizeMin();
            this.sort = request.getSort();
        }

        public Integer getBathrooms()
        {
            return bathrooms;
        }

        public Integer getBedrooms()
        {
            return bedrooms;
        }

        public String getType()
        {
            return type;
        }

        public String getArea()
        {
            return area;
        }

        public Integer getLotSizeMax()
        {
            return lotSizeMax;
        }

        public Integer getLotSizeMin()
        {
            return lotSizeMin;
        }

        public String getMls()
        {
            return mls;
        }

        public Integer getPriceMax()
        {
            return priceMax;
        }

        public Integer getPriceMin()
        {
            return priceMin;
        }

        public Integer getFloorAreaMax()
        {
            return floorAreaMax;
        }

        public Integer getFloorAreaMin()
        {
            return floorAreaMin;
        }

        public String getSort()
        {
            return sort;
        }

        public Integer getBuiltYear()
        {
            return builtYear;
        }

        public boolean isEmpty()
        {
            // Every filter field must be null; sort is not checked, so a holder with only a sort
            // counts as empty.
            return mls == null && area == null && type == null && bedrooms == null && bathrooms == null && priceMax == null
                    && priceMin == null && floorAreaMax == null && floorAreaMin == null && builtYear == null &&
                    lotSizeMin == null && lotSizeMax == null;
        }

    }
}
