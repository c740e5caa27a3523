/*
 * The listings saved in one bookmark group, a page at a time (browse more loads the next page).
 * The toolbar action works like the watch list's: the first tap enters selection mode, a tap with
 * nothing selected leaves it, and a tap with listings selected asks before taking them out of the
 * group.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.requests.BookmarkGroupDataDeleteRequest;
import ca.fentator.homapp.models.responses.BookmarkGroupDataDeleteResponse;
import ca.fentator.homapp.models.responses.BookmarkGroupListResponse;
import ca.fentator.homapp.models.responses.BookmarkMlsGroupDataListResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.adapters.PropertyListAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import common.base.config.paging.PageConfig;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class BookmarkGroupDataListActivity extends BaseActivity
        implements PropertyListAdapter.ItemSelectionListener, PropertyListAdapter.BrowseMoreListener {

    public static final String GROUP_EXTRA = "bookmark_group_extra";

    private NestedToolbar toolbar;
    private PropertyListAdapter adapter;
    /**
     * Passed to the adapter in onCreate. loadPage clears it on a reload from 0, and
     * onBrowseMoreClick uses its size as the next request's offset.
     */
    private final ArrayList<Property> properties = new ArrayList<>();
    /**
     * Read from the intent extra. Its id, type and name drive every request and the title.
     */
    private BookmarkGroupListResponse.DataBean group;

    public static void start(Context context, BookmarkGroupListResponse.DataBean group) {
        Intent intent = new Intent(context, BookmarkGroupDataListActivity.class);
        intent.putExtra(GROUP_EXTRA, group);
        context.startActivity(intent);
    }

    /**
     * from is an item offset, not a page number: the first page is 0, and with 20 listings held,
     * browse more asks from 20.
     */
    private void loadPage(final int from) {
        showLoading();
        // Needs a signed-in user, whose id goes with the group id, language, offset and page size.
        ApiManager.getInstance().getInteractiveService()
                .getBookmarkGroupDataList(group.groupId, UserManager.getInstance().getUser().getUserId(),
                        LocaleHelper.getSelectedLanguage(this), from, PageConfig.PAGE_SIZE)
                .enqueue(new ApiCallback<BookmarkMlsGroupDataListResponse<Property>>() {
                    @Override
                    public void onFailure(Call<BookmarkMlsGroupDataListResponse<Property>> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onResponse(Call<BookmarkMlsGroupDataListResponse<Property>> call,
                                           Response<BookmarkMlsGroupDataListResponse<Property>> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        BookmarkMlsGroupDataListResponse<Property> body = response.body();
                        // A null or failed body leaves the list exactly as it was.
                        if (body == null || !body.isSuccess()) {
                            return;
                        }
                        // A reload from 0 empties the list first, so the new page replaces what
                        // was shown instead of following it. onDeleteFailed relies on this to
                        // refresh.
                        if (from == 0) {
                            properties.clear();
                        }
                        // Browse more stays available only while the server reports hasMore as
                        // "Y"; a missing extraData ends paging.
                        adapter.setHasMore(body.extraData != null && "Y".equals(body.extraData.hasMore));
                        adapter.addProperties(body.data);
                    }
                });
    }

    /**
     * Takes the selected rows out of the adapter first, then leaves selection mode and resets the
     * action button. After that it sends one delete request per removed id.
     */
    private void removeSelected() {
        String removed = adapter.removeSelectedItems();
        adapter.setEditMode(false);
        toolbar.setActionButton(R.string.edit_text, actionListener);
        toolbar.setActionTextColor(R.color.colorWhite);
        // removeSelectedItems returns the removed ids joined by commas. Empty pieces are skipped,
        // so "" sends nothing, and "101,205" sends two deletes, for 101 and for 205.
        for (String sysId : removed.split(",")) {
            if (sysId.isEmpty()) {
                continue;
            }
            BookmarkGroupDataDeleteRequest request = new BookmarkGroupDataDeleteRequest(group.groupId, group.type, Long.parseLong(sysId));
            ApiManager.getInstance().getInteractiveService().deleteBookmarkGroupData(request)
                    .enqueue(new ApiCallback<BookmarkGroupDataDeleteResponse>() {
                        @Override
                        public void onFailure(Call<BookmarkGroupDataDeleteResponse> call, Throwable t) {
                            super.onFailure(call, t);
                            onDeleteFailed();
                        }

                        @Override
                        public void onResponse(Call<BookmarkGroupDataDeleteResponse> call, Response<BookmarkGroupDataDeleteResponse> response) {
                            super.onResponse(call, response);
                            // A missing or unsuccessful body counts as a failure, the same as a
                            // network error. Each failed delete shows its own toast and triggers
                            // its own reload.
                            if (response.body() == null || !response.body().isSuccess()) {
                                onDeleteFailed();
                            }
                        }
                    });
        }
    }

    /**
     * The rows were taken out before the calls, so a failed call reloads the group to show what it
     * still holds.
     */
    private void onDeleteFailed() {
        Toast.makeText(this, R.string.bookmark_group_data_delete_failure, Toast.LENGTH_SHORT).show();
        loadPage(0);
    }

    /**
     * Kept as a field so that setActionButton can reattach the same listener when selection mode
     * ends.
     */
    private final View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!adapter.isEditMode()) {
                // Yellow text marks selection mode. The button keeps its edit label until a row is
                // checked.
                toolbar.setActionTextColor(R.color.colorYellow);
                adapter.setEditMode(true);
            } else if (adapter.getSelectedItems().isEmpty()) {
                toolbar.setActionButton(R.string.edit_text, actionListener);
                toolbar.setActionTextColor(R.color.colorWhite);
                adapter.setEditMode(false);
            } else {
                // Rows are removed only after the user confirms. No just closes the dialog and
                // keeps the selection.
                new AlertDialog.Builder(BookmarkGroupDataListActivity.this, R.style.AlertDialogStyle)
                        .setMessage(R.string.remove_prompt)
                        .setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeSelected();
                            }
                        })
                        .setNegativeButton(R.string.no_text, null)
                        .show();
            }
        }
    };

    @Override
    public void onItemSelected(boolean checked, Property property, int position) {
        // The label changes only when a row is checked, to the current remove count. Unchecking
        // leaves the last label on the button.
        if (checked) {
            if (adapter.getSelectedItems().size() > 0) {
                toolbar.setActionText(getString(R.string.remove_text, adapter.getSelectedItems().size()));
            } else {
                toolbar.setActionText(R.string.edit_text);
            }
        }
    }

    @Override
    public void onBrowseMoreClick() {
        // The next request starts right after the listings already held.
        loadPage(properties.size());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_group_data_list);
        // Requires the extra set by start(). group is read immediately below for the title.
        group = (BookmarkGroupListResponse.DataBean) getIntent().getSerializableExtra(GROUP_EXTRA);

        toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(group.groupName);
        toolbar.setHasBackButton(this);
        toolbar.setActionButton(R.string.edit_text, actionListener);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new PropertyListAdapter(this, properties, false);
        adapter.setOnItemSelectionListener(this);
        adapter.setOnBrowseMoreListener(this);
        recyclerView.setAdapter(adapter);

        // The first page is loaded at offset 0.
        loadPage(0);
    }
}
