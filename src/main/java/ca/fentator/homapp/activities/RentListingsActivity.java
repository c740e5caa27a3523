/*
 * Shows a paged list of rental properties and keeps one request object, propertiesRequest, as the
 * single record of the current search. Each filter action (the area and bedroom spinners, the
 * price fields, the toolbar keyword, the search screen result and the filter screen) copies that
 * request through its builder with the offset reset to 0 and stores the new request. Then
 * loadListings or reloadListings sends it through the rental service and fills the adapter.
 * loadNextPage appends further pages until the adapter holds as many properties as the server
 * reported. Data moves to and from other screens through static pending fields, which are set just
 * before startActivity so the started screen can read them.
 */
package ca.fentator.homapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.locale.LocaleHelper;

import common.base.config.paging.PageConfig;

import ca.fentator.homapp.MainApplication;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.models.RentPropertyTerms;
import ca.fentator.homapp.models.requests.RentListingsRequest;
import ca.fentator.homapp.models.responses.RentListingsResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.network.RentalService;
import ca.fentator.homapp.utils.FormUtils;
import ca.fentator.homapp.views.adapters.RentListAdapter;
import ca.fentator.homapp.views.adapters.SpinnerTextAdapter;
import ca.fentator.homapp.views.widgets.AnimatedFloatingActionLayout;
import ca.fentator.homapp.views.widgets.ListingsToolbar;

import com.google.android.gms.analytics.Tracker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RentListingsActivity extends BaseActivity
    implements View.OnClickListener, SpinnerTextAdapter.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener,
    RentListAdapter.OnItemSelectListener
{
	/**
	 * Values for the RENT_LENGTH_EXTRA_KEY extra, which onCreate reads with RENT_LENGTH_DEFAULT as
	 * the fallback. Only LONG and SHORT put a rental length into a fresh request or send an
	 * analytics screen name.
	 */
	public static final int    RENT_LENGTH_SHORT   = 201;
	public static final int    RENT_LENGTH_DEFAULT = 202;
	public static final String RENT_LENGTH_EXTRA_KEY   = "rent_length_extra";
	public static final String RELEASE_TIME_EXTRA_KEY    = "release_time_extra";
	/**
	 * Values for the RELEASE_TIME_EXTRA_KEY extra. RELEASE_TIME_TODAY limits a handed-over request
	 * to today's listings and changes the results text; any other value keeps the normal
	 * behaviour.
	 */
	public static final int    RELEASE_TIME_DEFAULT      = 445;
	public static final int    RELEASE_TIME_TODAY   = 657;
	public static final int    RENT_LENGTH_LONG    = 200;
	/**
	 * Request handed in by the screen that launches this one. initFilters uses it once and sets it
	 * back to null, so a later launch without it starts from a fresh request.
	 */
	public static       RentListingsRequest.RentListingsRequestBuilder pendingRequestBuilder;
	private static final String TAG = RentListingsActivity.class.getSimpleName();
	private ListingsToolbar toolbar;
	private Spinner areaSpinner, bedroomSpinner;
	private TextView areaMenu, bedroomMenu, priceMenu, moreMenu;
	private SpinnerTextAdapter areaAdapter, bedroomAdapter;
	private View    priceContainer;
	private EditText minPriceEdit, maxPriceEdit;
	private TextView filterByPriceText;
	private SwipeRefreshLayout refresher;
	private RecyclerView                    recyclerView;
	private LinearLayoutManager             layoutManager;
	private RentListAdapter                 adapter;
	private RentListingsRequest      propertiesRequest;
	/**
	 * Index of the last loaded page. It is 0 after any full load, and loadNextPage turns it into
	 * an item offset by multiplying it by the page size.
	 */
	private int page          = 0;
	/**
	 * Total number of results the server reported for the current request. Paging stops once the
	 * adapter holds this many properties.
	 */
	private int resultsCount  = 0;
	private int rentLength;
	private int               releaseTime;
	private String            language;
	/**
	 * Amenity options from the last successful loadListings response, passed on to the filter
	 * screen.
	 */
	private ArrayList<RentPropertyTerms> amenitiesFilter;
	private RentalService   rentalService;
	private TextView infoText;
	/**
	 * Request code that onActivityResult checks to recognise the result coming back from
	 * SearchActivity.
	 */
	private final int searchRequestCode = 45234;

	/**
	 * CityManager calls this with the metro area's areas. The all-areas label is inserted at index
	 * 0 of the list passed in, so spinner position 0 means no area filter in onItemSelected. A
	 * null list leaves the spinner empty.
	 */
	private void setAreaOptions(List<String> areaOptions)
	{
		if (areaOptions == null)
		{
			return;
		}
		areaOptions.add(0, getString(R.string.filter_all));
		areaAdapter.setItems(areaOptions.toArray(new String[areaOptions.size()]));
	}

	/**
	 * Passes the current request's filter state and the known amenities to RentFilterActivity
	 * through its static pending fields, and hides the price panel before starting that screen.
	 */
	private void openFilter()
	{
		priceContainer.setVisibility(View.GONE);
		RentFilterActivity.pendingState =
			new RentFilterActivity.FilterState().load(propertiesRequest);
		RentFilterActivity.pendingTerms = amenitiesFilter;
		// The callback starts from the current request, so the keyword and rental length the list
		// was opened with are carried over into the filtered request.
		RentFilterActivity.pendingListener = new RentFilterActivity.OnFilterAppliedListener()
		{
			@Override
			public void onFilterApplied(RentFilterActivity.FilterState filterState)
			{
				// Each value from the filter screen overwrites the copied request, including area,
				// bedrooms and price. The spinners, price fields and more-menu highlight are then
				// synced from the new request before it is loaded.
				RentListingsRequest.RentListingsRequestBuilder builder =
					new RentListingsRequest.RentListingsRequestBuilder(propertiesRequest);
				builder.sort(filterState.getSort());
				builder.area(filterState.getArea());
				builder.dateAvailable(filterState.getDateAvailable());
				builder.priceMax(filterState.getPriceMax());
				builder.priceMin(filterState.getPriceMin());
				builder.rentalType(filterState.getRentalType());
				builder.propertyType(filterState.getPropertyType());
				builder.bedrooms(filterState.getBedrooms());
				builder.bathrooms(filterState.getBathrooms());
				builder.termSlugs(filterState.getTermSlugs());
				propertiesRequest = builder.createPropertiesRequest();
				applyRequestToViews(propertiesRequest);
				highlightFilter(moreMenu, hasFilters(propertiesRequest));
				loadListings();
			}
		};
		startActivity(new Intent(this, RentFilterActivity.class));
	}

	private Call<RentListingsResponse> createListingsCall()
	{
		// Every call from here starts again at the first page, so from(page) below sends offset 0.
		page = 0;
		if (propertiesRequest == null)
		{
			System.err.println("mPropertiesRequest==null");
		}
		RentListingsRequest.RentListingsRequestBuilder propertiesRequestBuilder =
			new RentListingsRequest.RentListingsRequestBuilder(propertiesRequest);
		// The selected language and metro area are added to the stored request, so later paging
		// copies made from it carry them too.
		propertiesRequestBuilder.lang(LocaleHelper.getSelectedLanguage(this));
		propertiesRequestBuilder.from(page);
		propertiesRequest = propertiesRequestBuilder.createPropertiesRequest();
		// The metro area is set on the built request directly, not through the builder.
		propertiesRequest.setMetroArea(CityManager.getInstance().getMetroArea());
		return rentalService.getRentHouseList(propertiesRequest);
	}

	/**
	 * Syncs the toolbar keyword, both spinners and the price menu with a request. A value is
	 * matched by position against the resource's value array; for example, bedrooms 2 becomes the
	 * string "2" and selects the index whose value is "2". If a value is set but matches no entry,
	 * the spinner selection and highlight stay as they were.
	 */
	private void applyRequestToViews(RentListingsRequest request)
	{
		toolbar.setSearchEditInput(request.getKeyword());
		String[] areaValues = getResources().getStringArray(R.array.rent_interest_area_value);
		String area = request.getArea();
		if (!TextUtils.isEmpty(area))
		{
			for (int i = 0; i < areaValues.length; ++i)
			{
				if (area.equals(areaValues[i]))
				{
					areaAdapter.setSelectedPosition(i);
					highlightFilter(areaMenu, true);
					break;
				}
			}
		}
		else
		{
			highlightFilter(areaMenu, false);
			areaAdapter.setSelectedPosition(-1);
		}
		Integer bedrooms = request.getBedrooms();
		// Null bedrooms leaves this empty, which takes the no-filter branch below.
		String bedroomValue = "";
		if (null != bedrooms)
		{
			bedroomValue += bedrooms;
		}
		String[] bedroomValues = getResources().getStringArray(R.array.rent_interest_bedroom_value);
		if (!TextUtils.isEmpty(bedroomValue))
		{
			for (int i = 0; i < bedroomValues.length; ++i)
			{
				if (bedroomValue.equals(bedroomValues[i]))
				{
					bedroomAdapter.setSelectedPosition(i);
					highlightFilter(bedroomMenu, true);
					break;
				}
			}
		}
		else
		{
			highlightFilter(bedroomMenu, false);
			bedroomAdapter.setSelectedPosition(-1);
		}
		// Both bounds at 0 count as no price filter. In the other branch, setPriceFields still
		// blanks whichever side is 0.
		if (request.getPriceMin() == 0 && request.getPriceMax() == 0)
		{
			highlightFilter(priceMenu, false);
			setPriceFields(null, null);
		}
		else
		{
			setPriceFields(request.getPriceMin(), request.getPriceMax());
			highlightFilter(priceMenu, true);
		}
	}

	/**
	 * Loads the page after the current one while the adapter holds fewer properties than
	 * resultsCount; otherwise it only stops the refresh spinner. The offset is page times page
	 * size: with a page size of 20, the second call after a full load sends from 40.
	 */
	private void loadNextPage()
	{
		if (adapter.getPropertyCount() < resultsCount)
		{
			refresher.setRefreshing(true);
			page++;
			// Records which page this call was for, so the callbacks can tell whether page has
			// changed since.
			final int requestedPage = page;
			RentListingsRequest.RentListingsRequestBuilder propertiesRequestBuilder =
				new RentListingsRequest.RentListingsRequestBuilder(propertiesRequest);
			propertiesRequestBuilder.from(page * PageConfig.PAGE_SIZE.intValue());
			propertiesRequest = propertiesRequestBuilder.createPropertiesRequest();
			rentalService.getRentHouseList(propertiesRequest)
				.enqueue(new ApiCallback<RentListingsResponse>()
				{
					@Override
					public void onFailure(Call<RentListingsResponse> call, Throwable t)
					{
						super.onFailure(call, t);
						// On failure, page steps back only if no other load has changed it, so the
						// next attempt asks for the same page again.
						if (page == requestedPage)
						{
							page--;
						}
						refresher.setRefreshing(false);
					}

					@Override
					public void onResponse(Call<RentListingsResponse> call,
						Response<RentListingsResponse> response)
					{
						super.onResponse(call, response);
						// Like loadListings, this path checks response.body() for null. A filter
						// change in the meantime resets page, and this page then belongs to the old
						// list.
						if (page == requestedPage && response.body() != null && response.body().success.equals("Y"))
						{
							adapter.addProperties(response.body().properties);
						}
						refresher.setRefreshing(false);
					}
				});
		}
		else
		{
			refresher.setRefreshing(false);
		}
	}

	/**
	 * Full load from the first page through createListingsCall. On success it replaces the list,
	 * saves the amenities and the total, sets the adapter's browse-more threshold and enables
	 * pull-to-refresh, which onCreate leaves disabled until the first load finishes.
	 */
	private void loadListings()
	{
		{
			showLoading();
		}
		infoText.setVisibility(View.GONE);
		createListingsCall().enqueue(new ApiCallback<RentListingsResponse>()
		{
			// Shared by every retry, because each cloned call is enqueued with this same callback
			// object.
			private int retryCount = 3;

			@Override
			public void onFailure(Call<RentListingsResponse> call, Throwable t)
			{
				super.onFailure(call, t);
				hideLoading();
				refresher.setRefreshing(false);
				refresher.setEnabled(true);
				// Only socket errors and timeouts are retried, by cloning the call, since a
				// Retrofit Call cannot be enqueued twice. The retry is made at most three times
				// and reuses this same callback.
				if ((t instanceof SocketException || t instanceof SocketTimeoutException) && retryCount-- > 0)
				{
					refresher.setRefreshing(true);
					call.clone().enqueue(this);
				}
			}

			@Override
			public void onResponse(Call<RentListingsResponse> call,
				Response<RentListingsResponse> response)
			{
				super.onResponse(call, response);
				// The list is cleared before the body is checked, so a failed response leaves it
				// empty.
				adapter.clearProperties();
				RentListingsResponse body = response.body();
				if (body != null && body.success.equals("Y"))
				{
					amenitiesFilter = body.amenities_filter;
					adapter.addProperties(body.properties);
					resultsCount = response.body().results_found;
					adapter.setBrowseMoreThreshold(resultsCount);
					adapter.setOnBrowseMoreListener(new RentListAdapter.OnBrowseMoreListener()
					{
						@Override
						public void onBrowseMoreClick()
						{
							// Browse-more clicks are ignored while the refresh spinner shows, and
							// loadNextPage turns that spinner on, so a second page request cannot
							// start during a running one.
							if (!refresher.isRefreshing())
							{
								loadNextPage();
							}
						}
					});
					refresher.setEnabled(true);
					infoText.setVisibility(View.VISIBLE);
					updateResultsText(response.body().results_found,
						response.body().today_results_found);
				}
				else
				{
					// On an unsuccessful response the info text shows the server's error message;
					// with no body it becomes visible with whatever text it held before.
					infoText.setVisibility(View.VISIBLE);
					if (body != null)
					{
						infoText.setText(body.error_message);
					}
				}
				hideLoading();
				refresher.setRefreshing(false);
			}
		});
	}

	/**
	 * Reload used after a filter or keyword change. It sends propertiesRequest as it is, since
	 * every caller has already reset the offset to 0. Unlike loadListings, it does not add
	 * language and metro area, does not retry, does not update amenities or the browse-more
	 * listener, and scrolls back to the top when a response arrives.
	 */
	@SuppressWarnings("Duplicates") private void reloadListings()
	{
		page = 0;
		{
			showLoading();
		}
		infoText.setVisibility(View.GONE);
		rentalService.getRentHouseList(propertiesRequest)
			.enqueue(new ApiCallback<RentListingsResponse>()
			{
				@Override
				public void onFailure(Call<RentListingsResponse> call, Throwable t)
				{
					super.onFailure(call, t);
					refresher.setRefreshing(false);
					hideLoading();
				}

				@Override
				public void onResponse(Call<RentListingsResponse> call,
					Response<RentListingsResponse> response)
				{
					super.onResponse(call, response);
					adapter.clearProperties();
					recyclerView.scrollToPosition(0);
					RentListingsResponse body = response.body();
					if (body != null && body.success.equals("Y"))
					{
						adapter.addProperties(response.body().properties);
						resultsCount = response.body().results_found;
						adapter.setBrowseMoreThreshold(resultsCount);
						infoText.setVisibility(View.VISIBLE);
						updateResultsText(response.body().results_found,
							response.body().today_results_found);
					}
					else if (body != null && body.error_code != 0)
					{
						infoText.setVisibility(View.VISIBLE);
						infoText.setText(response.body().error_message);
					}
					refresher.setRefreshing(false);
					hideLoading();
				}
			});
	}

	/**
	 * For the today-only list, the text shows only the count and is not clickable. Otherwise it
	 * shows the total and today's count. When today's count is above 0, it appends a link text and
	 * makes the view clickable; onClick then opens a today-only copy of this screen.
	 */
	private void updateResultsText(int resultsFound, int todayResultsFound)
	{
		if (releaseTime == RELEASE_TIME_TODAY)
		{
			infoText.setOnClickListener(null);
			infoText.setText(getString(R.string.property_new_count, resultsFound));
		}
		else
		{
			infoText.setText(
				getString(R.string.rent_count_text, resultsFound, todayResultsFound));
			if (todayResultsFound > 0)
			{
				String goToText = getString(R.string.go_to_text);
				infoText.append(goToText);
				infoText.setOnClickListener(this);
			}
			else
			{
				infoText.setOnClickListener(null);
			}
		}
	}

	/**
	 * Binds the filter menus and spinners, starts the area load and builds the starting request. A
	 * request handed over in pendingRequestBuilder takes priority and is limited to today under
	 * RELEASE_TIME_TODAY. Otherwise a new request gets "L" or "S" for long or short rentals and no
	 * length for the default. This must run after the extras are read and after setupToolbar,
	 * because applyRequestToViews writes into the toolbar.
	 */
	private void initFilters()
	{
		areaSpinner = (Spinner) findViewById(R.id.area_spinner);
		bedroomSpinner = (Spinner) findViewById(R.id.bedroom_spinner);
		areaMenu = (TextView) findViewById(R.id.rent_filter_area_menu);
		bedroomMenu = (TextView) findViewById(R.id.rent_filter_bedroom_menu);
		priceMenu = (TextView) findViewById(R.id.rent_filter_price_menu);
		moreMenu = (TextView) findViewById(R.id.rent_filter_more_menu);
		areaMenu.setOnClickListener(this);
		bedroomMenu.setOnClickListener(this);
		priceMenu.setOnClickListener(this);
		moreMenu.setOnClickListener(this);
		String[] bedroomItems = getResources().getStringArray(R.array.rent_interest_bedroom);
		// The area spinner starts with no items and is filled when the areas arrive through
		// setAreaOptions.
		areaAdapter = new SpinnerTextAdapter(areaSpinner, this, new String[0], R.id.area_spinner);
		areaSpinner.setAdapter(areaAdapter);
		areaAdapter.setHideDottedLine(true);
		areaAdapter.setOnItemSelectedListener(this);
		String metroArea = CityManager.getInstance().getMetroArea();
		CityManager.getInstance().loadAreas(metroArea, areas -> setAreaOptions(areas));
		bedroomAdapter =
			new SpinnerTextAdapter(bedroomSpinner, this, bedroomItems, R.id.bedroom_spinner);
		bedroomSpinner.setAdapter(bedroomAdapter);
		bedroomAdapter.setHideDottedLine(true);
		bedroomAdapter.setOnItemSelectedListener(this);
		initPriceViews();
		if (pendingRequestBuilder != null)
		{
			if (releaseTime == RELEASE_TIME_TODAY)
			{
				pendingRequestBuilder.todayOnly("Y");
			}
			propertiesRequest = pendingRequestBuilder.createPropertiesRequest();
			pendingRequestBuilder = null;
		}
		else
		{
			RentListingsRequest.RentListingsRequestBuilder propertiesRequestBuilder =
				new RentListingsRequest.RentListingsRequestBuilder();
			if (rentLength == RENT_LENGTH_LONG)
			{
				propertiesRequestBuilder.rentalLength("L");
			}
			else if (rentLength == RENT_LENGTH_SHORT)
			{
				propertiesRequestBuilder.rentalLength("S");
			}
			propertiesRequest = propertiesRequestBuilder.createPropertiesRequest();
		}
		applyRequestToViews(propertiesRequest);
	}

	private void initPriceViews()
	{
		// The price panel's apply text is routed to onClick, which reads the two edit fields.
		priceContainer = findViewById(R.id.rent_price_container);
		minPriceEdit = (EditText) findViewById(R.id.et_min_price);
		maxPriceEdit = (EditText) findViewById(R.id.et_max_price);
		filterByPriceText = (TextView) findViewById(R.id.tv_filter_by_price);
		filterByPriceText.setOnClickListener(this);
	}

	/**
	 * Wires the toolbar's filter and language buttons and clears the third button. The search
	 * field gets two paths: the keyboard search action reloads with the typed keyword, while a tap
	 * on the field opens SearchActivity and waits for its result.
	 */
	private void setupToolbar()
	{
		toolbar = (ListingsToolbar) findViewById(R.id.toolbar);
		if (toolbar != null)
		{
			toolbar.setHasBackButton(this);
			Drawable filterIcon =
				ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_filter);
			filterIcon.setBounds(0, 0, filterIcon.getIntrinsicWidth(),
				filterIcon.getIntrinsicHeight());
			toolbar.setRight1Button(filterIcon, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openFilter();
				}
			});
			Drawable localeIcon = ContextCompat.getDrawable(getApplicationContext(),
				R.drawable.language);
			localeIcon.setBounds(0, 0, localeIcon.getIntrinsicWidth(),
				localeIcon.getIntrinsicHeight());
			toolbar.setRight2Button(localeIcon, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showLanguageDialog();
				}
			});
			toolbar.setRight3Button(null, null);
			toolbar.setSearchEditEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH)
					{
						String keyword = toolbar.getSearchEditInput();
						// An empty keyword is stored as null, so the request carries no keyword at
						// all.
						if (keyword.length() == 0)
						{
							keyword = null;
						}
						propertiesRequest = new RentListingsRequest.RentListingsRequestBuilder(
							propertiesRequest).from(0).keyword(keyword)
							.createPropertiesRequest();
						toolbar.hideKeyboard();
						reloadListings();
						handled = true;
					}
					return handled;
				}
			});
			toolbar.setSearchEditOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(RentListingsActivity.this, SearchActivity.class);
					intent.putExtra("keyword", toolbar.getSearchEditInput());
					startActivityForResult(intent, searchRequestCode);
				}
			});
		}
	}

	/**
	 * On yes, it stores the launch language as the selected language and restarts this screen with
	 * its original intent, so the screen is rebuilt in that language. No leaves everything
	 * unchanged.
	 */
	private void showLanguageDialog()
	{
		final String launchLanguage = LocaleHelper.getLaunchLanguage(context);
		AlertDialog.Builder builder =
			new AlertDialog.Builder(this, R.style.AlertDialogStyle);
		builder.setTitle(R.string.change_language_title);
		builder.setMessage(R.string.language_prompt);
		builder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				LocaleHelper.persistSelectedLanguage(RentListingsActivity.this, launchLanguage);
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Null and 0 both leave a field blank; for example, min 0 and max 1500 show an empty min field
	 * and 1500.
	 */
	private void setPriceFields(Integer min, Integer max)
	{
		String minValue = "";
		String maxValue = "";
		if (min != null && min != 0)
		{
			minValue += min;
		}
		if (max != null && max != 0)
		{
			maxValue += max;
		}
		minPriceEdit.setText(minValue);
		maxPriceEdit.setText(maxValue);
	}

	/**
	 * Marks an active filter with the primary colour and a collapse icon, and an inactive one with
	 * the normal text colour and an expand icon.
	 */
	private void highlightFilter(TextView filterText, boolean enabled)
	{
		if (enabled)
		{
			filterText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
			filterText.setCompoundDrawablesWithIntrinsicBounds(null, null,
				ContextCompat.getDrawable(this, R.drawable.action_navigation_collapse_drawable), null);
		}
		else
		{
			filterText.setTextColor(
				ContextCompat.getColor(this, R.color.colorTextPrimary));
			filterText.setCompoundDrawablesWithIntrinsicBounds(null, null,
				ContextCompat.getDrawable(this, R.drawable.ic_action_navigation_expand_more), null);
		}
	}

	private boolean isLoaded()
	{
		return isLoading();
	}

	/**
	 * True when any filter set only through the filter screen is present. Area, bedrooms and price
	 * are not checked here because their own menus carry their highlight.
	 */
	private static boolean hasFilters(RentListingsRequest r)
	{
		if (r.getSort() != null)
		{
			return true;
		}
		if (r.getDateAvailable() != null)
		{
			return true;
		}
		if (r.getRentalType() != null)
		{
			return true;
		}
		if (r.getPropertyType() != null)
		{
			return true;
		}
		if (r.getBathrooms() != null)
		{
			return true;
		}
		if (r.getTermSlugs() != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Pull-to-refresh empties the list at once and reloads from the first page with the current
	 * request.
	 */
	@Override public void onRefresh()
	{
		adapter.clearProperties();
		loadListings();
	}

	/**
	 * Hands the tapped property to RentDetailActivity through its static field before starting it.
	 */
	@Override
	public void onItemSelected(boolean selected, RentProperty property, final int position)
	{
		RentDetailActivity.pendingProperty = property;
		Intent intent = new Intent(context, RentDetailActivity.class);
		intent.putExtra("find_more_house_enabled", true);
		startActivity(intent);
	}

	/**
	 * Applies a spinner choice to the request and always reloads. Area position 0 is the all-areas
	 * entry and clears the area; any other area is sent in lower case. A bedroom position is
	 * mapped through the bedroom value array, where an empty value clears the filter and any other
	 * value is parsed as a number. A position past the end of the array leaves the request
	 * unchanged.
	 */
	@Override public void onItemSelected(int spinnerId, String item, int itemPos)
	{
		if (spinnerId == R.id.area_spinner)
		{
			highlightFilter(areaMenu, true);
			areaAdapter.setSelectedPosition(itemPos);
			item = item.toLowerCase();
			if (itemPos == 0)
			{
				highlightFilter(areaMenu, false);
				item = null;
			}
			propertiesRequest = new RentListingsRequest.RentListingsRequestBuilder(
				propertiesRequest).from(0).area(item).createPropertiesRequest();
		}
		else if (spinnerId == R.id.bedroom_spinner)
		{
			highlightFilter(bedroomMenu, true);
			bedroomAdapter.setSelectedPosition(itemPos);
			String[] bedroomValues =
				getResources().getStringArray(R.array.rent_interest_bedroom_value);
			if (bedroomValues.length > itemPos)
			{
				String bedValue = bedroomValues[itemPos];
				Integer bedrooms = null;
				if (bedValue.length() == 0)
				{
					highlightFilter(bedroomMenu, false);
				}
				else
				{
					bedrooms = Integer.valueOf(bedValue);
				}
				propertiesRequest = new RentListingsRequest.RentListingsRequestBuilder(
					propertiesRequest).from(0).bedrooms(bedrooms).createPropertiesRequest();
			}
		}
		reloadListings();
	}

	/**
	 * Takes the keyword chosen in SearchActivity. An empty or missing keyword clears both the
	 * toolbar field and the request's keyword before the reload.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent requestData)
	{
		super.onActivityResult(requestCode, resultCode, requestData);
		if (requestCode == searchRequestCode && resultCode == RESULT_OK)
		{
			String selectedKeyword = requestData.getStringExtra("keyword");
			if (selectedKeyword != null && selectedKeyword.length() > 0)
			{
				toolbar.setSearchEditInput(selectedKeyword);
			}
			else
			{
				selectedKeyword = null;
				toolbar.setSearchEditInput("");
			}
			propertiesRequest = new RentListingsRequest.RentListingsRequestBuilder(
				propertiesRequest).from(0).keyword(selectedKeyword).createPropertiesRequest();
			reloadListings();
		}
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Handles the clicks this activity registered itself for. Opening the area or bedroom spinner
	 * closes the price panel first, and the price menu toggles that panel and refills it from the
	 * request.
	 */
	@Override public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.scroll_up_button:
			{
				recyclerView.scrollToPosition(0);
			}
			break;
			case R.id.rent_filter_area_menu:
			{
				priceContainer.setVisibility(View.GONE);
				areaSpinner.performClick();
			}
			break;
			case R.id.rent_filter_bedroom_menu:
			{
				priceContainer.setVisibility(View.GONE);
				bedroomSpinner.performClick();
			}
			break;
			case R.id.rent_filter_price_menu:
			{
				if (priceContainer.getVisibility() == View.GONE)
				{
					priceContainer.setVisibility(View.VISIBLE);
					if (propertiesRequest.getPriceMin() != 0 || propertiesRequest.getPriceMax() != 0)
					{
						setPriceFields(propertiesRequest.getPriceMin(),
							propertiesRequest.getPriceMax());
					}
					else
					{
						setPriceFields(null, null);
					}
				}
				else
				{
					priceContainer.setVisibility(View.GONE);
				}
			}
			break;
			case R.id.rent_filter_more_menu:
			{
				openFilter();
			}
			break;
			// Applies the typed price range. A side that FormUtils.parsePriceRange returns as -1
			// is sent as null; for example, -1 and 2000 set only the upper bound and keep the menu
			// highlighted. When both sides are -1, the price filter is removed and the highlight
			// is turned off.
			case R.id.tv_filter_by_price:
			{
				highlightFilter(priceMenu, true);
				RentListingsRequest.RentListingsRequestBuilder propertiesRequestBuilder =
					new RentListingsRequest.RentListingsRequestBuilder(propertiesRequest).from(0);
				int[] range = FormUtils.parsePriceRange(minPriceEdit, maxPriceEdit);
				if (range[0] != -1 && range[1] != -1)
				{
					propertiesRequestBuilder.priceMin(range[0]);
					propertiesRequestBuilder.priceMax(range[1]);
				}
				else if (range[0] == -1 && range[1] != -1)
				{
					propertiesRequestBuilder.priceMax(range[1]);
					propertiesRequestBuilder.priceMin(null);
				}
				else if (range[1] == -1 && range[0] != -1)
				{
					propertiesRequestBuilder.priceMin(range[0]);
					propertiesRequestBuilder.priceMax(null);
				}
				else
				{
					highlightFilter(priceMenu, false);
					propertiesRequestBuilder.priceMin(null);
					propertiesRequestBuilder.priceMax(null);
				}
				propertiesRequest = propertiesRequestBuilder.createPropertiesRequest();
				priceContainer.setVisibility(View.GONE);
				reloadListings();
			}
			break;
			// Opens a new copy of this screen for today's listings. The current request is carried
			// over through pendingRequestBuilder, which that copy's initFilters turns into a
			// today-only request.
			case R.id.info_text:
			{
				Intent intent = new Intent(this, RentListingsActivity.class);
				pendingRequestBuilder = new RentListingsRequest.RentListingsRequestBuilder(
					propertiesRequest);
				intent.putExtra(RELEASE_TIME_EXTRA_KEY, RELEASE_TIME_TODAY);
				startActivity(intent);
			}
			break;
			case R.id.view_history_button:
			{
				Intent intent = new Intent(this, RentCacheListingsActivity.class);
				intent.putExtra("cache_type_extra", 142);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * The order of steps matters. The extras are read before initFilters builds the request, the
	 * toolbar exists before the request is applied to it, and the adapter and refresher are
	 * created before loadListings uses them. Pull-to-refresh stays disabled until the first load
	 * finishes or fails.
	 */
	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_listings);
		// Language at creation time, which onResume compares against the current selection to
		// detect a change made on another screen.
		language = LocaleHelper.getSelectedLanguage(this);
		rentalService = ApiManager.getInstance().getRentalService();
		rentLength = getIntent().getIntExtra(RENT_LENGTH_EXTRA_KEY, RENT_LENGTH_DEFAULT);
		releaseTime = getIntent().getIntExtra(RELEASE_TIME_EXTRA_KEY, RELEASE_TIME_DEFAULT);
		setupToolbar();
		initFilters();
		infoText = (TextView) findViewById(R.id.info_text);
		recyclerView = (RecyclerView) findViewById(R.id.property_listings);
		layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new RentListAdapter(this, new ArrayList<RentProperty>());
		adapter.setOnItemSelectListener(this);
		recyclerView.setAdapter(adapter);
		refresher = (SwipeRefreshLayout) findViewById(R.id.properties_refresher);
		refresher.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
		refresher.setOnRefreshListener(this);
		refresher.setEnabled(false);
		AnimatedFloatingActionLayout anisButtonLayout = (AnimatedFloatingActionLayout) findViewById(R.id.scroll_action_layout);
		anisButtonLayout.attachToRecyclerView(recyclerView);
		findViewById(R.id.view_history_button).setOnClickListener(this);
		findViewById(R.id.scroll_up_button).setOnClickListener(this);
		loadListings();
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Restart when the selected language changed while this screen was in the background
		if (language != null && !language.equals(LocaleHelper.getSelectedLanguage(this)))
		{
			Intent i = getIntent();
			finish();
			startActivity(i);
			return;
		}
		// Screen views go to the analytics tracker only for long or short rentals; the default
		// length sends nothing.
		String actionName = null;
		if (rentLength == RENT_LENGTH_LONG)
		{
			actionName = "\u957f\u79df\u5217\u8868\u754c\u9762";
		}
		else if (rentLength == RENT_LENGTH_SHORT)
		{
			actionName = "\u77ed\u79df\u5217\u8868\u754c\u9762";
		}
		if (actionName == null)
		{
			return;
		}
		Tracker tracker = ((MainApplication)getApplication()).getTracker();
		tracker.setScreenName(actionName);
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}
}
