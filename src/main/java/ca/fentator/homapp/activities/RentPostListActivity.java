/*
 * The user's own posts of one type (assignment, rental, commercial rental or home stay). Edit turns
 * on selection; Delete takes the selected posts down after a confirmation. A residential post opens
 * its rental detail.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.ToastUtils;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.models.requests.RentHandleMyPostRequest;
import ca.fentator.homapp.models.responses.RentListingsResponse;
import ca.fentator.homapp.network.ApiCallback;
import ca.fentator.homapp.views.adapters.RentListAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class RentPostListActivity extends BaseActivity {
    private static final String TITLE_EXTRA = "title";
    private static final String TYPE_EXTRA = "type";
    /**
     * Action names sent to the server. Both actions answer with the list of posts that remains.
     */
    private static final String ACTION_LIST = "list";
    private static final String ACTION_DELETE = "delete";

    private NestedToolbar toolbar;
    private TextView emptyText;
    private Button deleteButton;
    private RentListAdapter postAdapter;
    /**
     * Read from the intent and sent with every request. "rental" is the only type whose rows open
     * a detail.
     */
    private String type;

    public static void start(Context context, String title, String type) {
        Intent intent = new Intent(context, RentPostListActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(TYPE_EXTRA, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_post_list);
        // The type names the server's post list.
        type = getIntent().getStringExtra(TYPE_EXTRA);

        toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        toolbar.setTitle(getIntent().getStringExtra(TITLE_EXTRA));
        // Toggles selection mode; setSelectionMode also switches the label and shows or hides the
        // delete button.
        toolbar.setActionButton(R.string.rent_post_list_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectionMode(!postAdapter.isSelectionMode());
            }
        });
        emptyText = (TextView) findViewById(R.id.empty_text);
        deleteButton = (Button) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        RecyclerView postList = (RecyclerView) findViewById(R.id.post_list);
        postList.setLayoutManager(new LinearLayoutManager(context));
        postAdapter = new RentListAdapter(context, new ArrayList<RentProperty>());
        // Verified tags are hidden on the user's own posts.
        postAdapter.setShowVerifiedTag(false);
        postAdapter.setOnItemSelectListener(new RentListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(boolean selectionMode, RentProperty property, int position) {
                // In selection mode a tap opens nothing. Outside it, only "rental" posts open;
                // other types ignore the tap.
                if (!selectionMode && "rental".equals(type)) {
                    RentDetailActivity.pendingProperty = property;
                    startActivity(new Intent(context, RentDetailActivity.class));
                }
            }
        });
        postList.setAdapter(postAdapter);

        // The initial request lists posts and sends an empty id string.
        handlePosts(ACTION_LIST, "");
    }

    /**
     * Keeps three things in step: the adapter's mode, the toolbar label (Done or Edit) and the
     * delete button's visibility.
     */
    private void setSelectionMode(boolean selectionMode) {
        postAdapter.setSelectionMode(selectionMode);
        toolbar.setActionText(selectionMode ? R.string.rent_post_list_done : R.string.rent_post_list_edit);
        deleteButton.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    private void confirmDelete() {
        // With nothing selected there is no dialog and no request.
        if (postAdapter.getSelectedItems().isEmpty()) {
            return;
        }
        showAlertDialog(getString(R.string.rent_post_delete_confirm), getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ids are gathered into one string before selection mode ends. The
                        // delete reply then replaces the rows.
                        String ids = postAdapter.removeSelectedIdsAsString();
                        setSelectionMode(false);
                        handlePosts(ACTION_DELETE, ids);
                    }
                }, getString(R.string.cancel), null);
    }

    /**
     * Lists the posts, or takes the given ones down first; either way the answer is the list that
     * remains.
     */
    private void handlePosts(final String action, String listingIds) {
        // The loading indicator is hidden again in both callbacks.
        showLoading();
        RentHandleMyPostRequest request = new RentHandleMyPostRequest(
                UserManager.getInstance().getUserInfo().getUserIdString(), listingIds, type, action);
        ApiManager.getInstance().getRentalService().handleMyPost(UserManager.getInstance().getToken(), request)
                .enqueue(new ApiCallback<RentListingsResponse>() {
                    @Override
                    public void onResponse(Call<RentListingsResponse> call, Response<RentListingsResponse> response) {
                        super.onResponse(call, response);
                        hideLoading();
                        RentListingsResponse body = response.body();
                        if (body != null && body.isSuccess()) {
                            // On success, the server's list replaces the rows for either action.
                            postAdapter.clearProperties();
                            postAdapter.addProperties(body.properties);
                        } else if (ACTION_DELETE.equals(action)) {
                            ToastUtils.showToast(context, R.string.rent_post_delete_failed);
                            handlePosts(ACTION_LIST, "");
                        }
                        emptyText.setVisibility(postAdapter.getPropertyCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<RentListingsResponse> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                        // A network failure gets the same recovery for a delete. A failed list
                        // changes nothing, the empty text included.
                        if (ACTION_DELETE.equals(action)) {
                            ToastUtils.showToast(context, R.string.rent_post_delete_failed);
                            handlePosts(ACTION_LIST, "");
                        }
                    }
                });
    }
}
