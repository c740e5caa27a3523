/*
 * Shows the user's saved search filters in a list and lets them either apply one or delete
 * several. The saved filters come from the UserManager singleton. onCreate builds the adapter,
 * onResume redraws the list, and the adapter reports taps back through onFilterSelected. The
 * toolbar action button does one of three things: it enters selection mode, leaves it when nothing
 * is checked, or asks to delete the checked rows. Applying a filter records its position, sets
 * RESULT_OK and hands off to the listings screen; deleting rewrites the stored list and also sets
 * RESULT_OK.
 */
package ca.fentator.homapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.views.adapters.SavedFilterAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Displays the list of all currently saved filters
 */

public class SavedFiltersActivity extends BaseActivity implements View.OnClickListener,
        SavedFilterAdapter.FilterSelectionListener {

    private NestedToolbar toolbar;
    private RecyclerView filterList;
    private RelativeLayout emptyStateLayout;
    private RelativeLayout standardFilterLayout;
    private RelativeLayout rentFilterLayout;
    private SavedFilterAdapter filterAdapter;
    /**
     * Obtained from UserManager.getInstance() in onCreate; refreshList and onFilterSelected call
     * getInstance() directly instead of using this field.
     */
    private UserManager filterManager;
    private TextView infoText;

    public static final int FILTER_REQUEST_CODE = 203;

    /**
     * Rebuilds the screen from the currently stored filters. It is called from onResume, so
     * filters saved on the filter screens show up on return, and again after a deletion.
     */
    private void refreshList() {
        List<PropertiesRequest.PropertiesRequestBuilder> savedFilterList = UserManager.getInstance().getSavedFilters();
        // A null or empty list shows the empty-state layout and hides the toolbar action, since
        // there is nothing to delete. The adapter gets an empty list rather than null.
        if (savedFilterList == null || savedFilterList.size() == 0) {
            emptyStateLayout.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.GONE);
            toolbar.setActionViewVisibility(View.GONE);
            filterAdapter.setFilters(new ArrayList<PropertiesRequest.PropertiesRequestBuilder>());
        } else {
            emptyStateLayout.setVisibility(View.GONE);
            filterList.setVisibility(View.VISIBLE);
            toolbar.setActionViewVisibility(View.VISIBLE);
            filterAdapter.setFilters(savedFilterList);
        }
    }

    /**
     * Wires the two layouts that open the filter editors. Both use plain startActivity, so
     * anything saved there is picked up by refreshList when this screen resumes.
     */
    private void initViews() {
        emptyStateLayout = findViewById(R.id.rl_filter_container);
        standardFilterLayout = findViewById(R.id.rl_item0);
        rentFilterLayout = findViewById(R.id.rl_item1);
        standardFilterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent filterIntent = new Intent(context, FilterActivity.class);
                // Only the standard filter screen gets this flag set to true; the rent filter
                // screen is opened with no extras and a fresh state.
                filterIntent.putExtra("filter_listings_key", true);
                startActivity(filterIntent);
            }
        });

        rentFilterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent filterIntent = new Intent(context, RentFilterActivity.class);
                RentFilterActivity.pendingState = new RentFilterActivity.FilterState();
                startActivity(filterIntent);
            }
        });
    }

    private void showDeleteDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        dialogBuilder.setTitle("");
        dialogBuilder.setMessage(R.string.remove_filter_prompt);
        dialogBuilder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The adapter's selection map is keyed by list position; only its keys are used
                // here.
                HashMap<Integer, ?> selectedItems = filterAdapter.getSelectedFilters();
                List<PropertiesRequest.PropertiesRequestBuilder> allFilters = filterManager.getSavedFilters();
                List<Integer> keys = new ArrayList<>(selectedItems.keySet());
                // Positions are removed from highest to lowest so each removal leaves the smaller
                // indices valid. For example, deleting 1 and 3 from [A,B,C,D] goes 3 then 1,
                // giving [A,C]; ascending order would remove B and then hit an out-of-range index
                // 3.
                Collections.sort(keys, Collections.<Integer>reverseOrder());
                for (Integer key : keys) {
                    // intValue() selects List.remove(int index); passing the Integer key would
                    // call remove(Object) and search for an equal element instead.
                    allFilters.remove(key.intValue());
                }
                filterManager.saveSavedFilters(allFilters);
                // The stored selection moves to the last remaining filter; if every filter was
                // deleted, this stores -1.
                filterManager.setSavedFilterPosition(allFilters.size() - 1);
                filterAdapter.setFilters(allFilters);
                // Leaves selection mode and restores the idle toolbar, mirroring the exit branch
                // in onClick: Delete label, white text, hint hidden.
                filterAdapter.setSelectionMode(false);
                toolbar.setActionButton(R.string.delete, SavedFiltersActivity.this);
                toolbar.setActionTextColor(R.color.colorWhite);
                infoText.setVisibility(View.GONE);
                // RESULT_OK tells the launching screen the stored filters changed; refreshList
                // then switches to the empty state if nothing remains.
                setResult(RESULT_OK);
                refreshList();
            }
        });

        dialogBuilder.setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }


    // region SavedFilterAdapter.FilterSelectionListener implementation

    @Override
    public void onFilterSelected(boolean isEditMode, int filterPosition) {

        // In selection mode a tap only toggles a row. The toolbar label then shows remove_text
        // formatted with the checked count, or falls back to Delete when the count drops to zero.
        if (isEditMode) {
            if (filterAdapter.getSelectedCount() > 0) {
                toolbar.setActionText(getString(R.string.remove_text, filterAdapter.getSelectedCount()));
            } else {
                toolbar.setActionText(R.string.delete);
            }

        } else {
            // Outside selection mode the tap applies that filter: its position becomes both the
            // stored selection and the adapter highlight before the listings screen opens.
            filterManager.setSavedFilterPosition(filterPosition);
            filterAdapter.setSelectedPosition(filterPosition);
            setResult(RESULT_OK);
            List<PropertiesRequest.PropertiesRequestBuilder> allSavedFilters = UserManager.getInstance().getSavedFilters();
            if (allSavedFilters != null && allSavedFilters.size() > 0) {
                PropertiesRequest.PropertiesRequestBuilder propertiesRequestBuilder = allSavedFilters.get(filterPosition);
                // The builder itself goes to the default EventBus rather than into an intent
                // extra; the listings intent below only carries the listings type and the defer
                // flag.
                EventBus.getDefault().postSticky(propertiesRequestBuilder);
                // Finishing first removes this screen from the back stack; context is still used
                // afterwards to launch the listings screen. SINGLE_TOP reuses a listings instance
                // that is already on top.
                finish();
                Intent propertiesIntent = new Intent(context, PropertyListingsActivity.class);
                propertiesIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                propertiesIntent.putExtra("listings_type_extra", 142);
                propertiesIntent.putExtra("should_defer_initial_request", true);
                context.startActivity(propertiesIntent);
            }
        }
    }

    // endregion SavedFilterAdapter.FilterSelectionListener implementation

    // region View.OnClickListener implementation

    @Override
    public void onClick(View view) {

        // Toolbar action
        if (view.getId() == R.id.toolbar_action) {

            // Enter selection mode
            if (!filterAdapter.isSelectionMode()) {
                // Yellow action text marks selection mode, and the hint text is shown only while
                // that mode is active.
                toolbar.setActionTextColor(R.color.colorYellow);
                filterAdapter.setSelectionMode(true);
                infoText.setText(R.string.filter_info_text);
                infoText.setVisibility(View.VISIBLE);
            }

            // No selected filters. Exit selection mode
            else if (filterAdapter.isSelectionMode() && filterAdapter.getSelectedCount() == 0) {
                toolbar.setActionTextColor(R.color.colorWhite);
                filterAdapter.setSelectionMode(false);
                infoText.setVisibility(View.GONE);
            }

            // One or more filters selected. Show delete dialog
            else if (filterAdapter.isSelectionMode() && filterAdapter.getSelectedCount() > 0) {
                // Deletion happens only after the dialog's Yes; No just dismisses it and leaves
                // selection mode on.
                showDeleteDialog();
            }
        }
    }

    // endregion View.OnClickListener implementation

    // region BaseActivity implementation

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_filters);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        toolbar.setTitle(R.string.my_filters_title);
        // The action button starts labelled Delete, and this activity handles its clicks, which
        // drives the three-way onClick above.
        toolbar.setActionButton(R.string.delete, this);
        infoText = findViewById(R.id.info_text);

        filterList = findViewById(R.id.saved_filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        filterManager = UserManager.getInstance();
        // The adapter starts from the stored filters with the previously applied position
        // highlighted. refreshList in onResume runs right after and may replace the list.
        filterAdapter = new SavedFilterAdapter(filterManager.getSavedFilters());
        filterAdapter.setListener(this);
        filterAdapter.setSelectedPosition(filterManager.getSavedFilterPosition());
        filterList.setAdapter(filterAdapter);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    // endregion BaseActivity implementation
}
