/*
 * Shows a full-screen dialog hosting a bookmark group list and, when a group row is tapped, adds
 * the current listing to that group on the server. The caller sets the listing id and type;
 * onActivityCreated finds the embedded list fragment, passes it the type and wires the row click
 * to addBookmarkToGroup. That request shows loading through the activity callbacks, and on success
 * asks the list fragment to reload its groups. Tapping the dialog's root view dismisses it.
 */
package ca.fentator.homapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import ca.fentator.homapp.R;
import ca.fentator.homapp.fragments.BookmarkGroupListFragment;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.requests.BookmarkGroupDataAddRequest;
import ca.fentator.homapp.models.responses.BookmarkGroupDataAddResponse;
import ca.fentator.homapp.models.responses.BookmarkGroupListResponse;

import common.android.core.ui.base.ActivityCallbacks;
import app.locale.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ValidFragment")
public class ListingActionDialog extends DialogFragment {

    /**
     * Activity hooks for showing and hiding the loading indicator; set by the two-argument
     * constructor, or taken from the host activity in onCreate when it provides them.
     */
    private ActivityCallbacks callback;
    private static final String KEY_LIST_ID = "listId";
    private static final String KEY_TYPE = "type";
    private Context context;
    private FragmentActivity activity;
    /**
     * Id of the listing sent with every add request; it stays 0 until setListId is called.
     */
    private long listId;
    private String type;
    private BookmarkGroupListFragment groupListFragment;

    @SuppressLint("ValidFragment")
    public ListingActionDialog(ActivityCallbacks callback, String type) {
        this.callback = callback;
        this.type = type;
    }

    /**
     * Required by Android
     */
    public ListingActionDialog() {
    }

    /**
     * Add the listing to the group
     *
     * @param groupId
     */
    private void addBookmarkToGroup(int groupId) {
        // hideLoading runs in both network callbacks, so the indicator is cleared whether the
        // request fails or returns.
        callback.showLoading();
        // The request pairs the tapped group id with the current type and listing id.
        BookmarkGroupDataAddRequest dataAddRequest = new BookmarkGroupDataAddRequest(groupId, type, listId);
        ApiManager.getInstance().getInteractiveService().addBookmarkGroupData(dataAddRequest)
                .enqueue(new Callback<BookmarkGroupDataAddResponse>() {
                    @Override
                    public void onFailure(Call<BookmarkGroupDataAddResponse> call, Throwable t) {
                        callback.hideLoading();
                        ToastUtils.show(context, R.string.bookmark_group_add_data_failure);
                    }

                    @Override
                    public void onResponse(Call<BookmarkGroupDataAddResponse> call, Response<BookmarkGroupDataAddResponse> response) {
                        callback.hideLoading();
                        // A null body, as Retrofit gives for a non-2xx status, and a body
                        // reporting failure both lead to the failure toast.
                        BookmarkGroupDataAddResponse addResponse = response.body();
                        if(null != addResponse && addResponse.isSuccess()){
                            // Reloading the groups refreshes the embedded list so the tapped group
                            // reflects the new entry.
                            groupListFragment.loadGroups();
                            ToastUtils.show(context, R.string.bookmark_group_add_data_success);
                        } else {
                            ToastUtils.show(context, R.string.bookmark_group_add_data_failure);
                        }
                    }
                });
    }

    private void bindDismissClick(View dialogView) {
        // The listener sits on the inflated root view, so taps on that view that no child consumes
        // close the dialog.
        dialogView.setOnClickListener(v -> dismiss());
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setType(String type) {
        // If the child fragment has already been found, the new type is pushed to it at once;
        // otherwise onActivityCreated applies the stored value.
        this.type = type;
        if (groupListFragment != null) {
            groupListFragment.setGroupType(type);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list fragment comes from the layout inflated in onCreateView and is looked up
        // through the child fragment manager under R.id.bookmark_fragment.
        groupListFragment = (BookmarkGroupListFragment) this.getChildFragmentManager().findFragmentById(R.id.bookmark_fragment);
        groupListFragment.setGroupType(type);
        groupListFragment.setItemClickListener(new com.yanzhenjie.recyclerview.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The tapped position is mapped to its group entry, and that entry's groupId is
                // what gets sent.
                BookmarkGroupListResponse.DataBean group = groupListFragment.getItem(position);
                addBookmarkToGroup(group.groupId);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            listId = savedInstanceState.getLong(KEY_LIST_ID, listId);
            type = savedInstanceState.getString(KEY_TYPE, type);
        }
        Object host = getActivity();
        if (callback == null && host instanceof ActivityCallbacks) {
            callback = (ActivityCallbacks) host;
        }
        // STYLE_NO_TITLE removes the title area; setStyle has to run before the dialog is created,
        // which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.CustomFragmentDialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_LIST_ID, listId);
        outState.putString(KEY_TYPE, type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Context is captured here so the network callbacks can show toasts later.
        context = getContext();
        activity = getActivity();
        // Inflating with a null parent drops the root's layout params; the window size is set in
        // onStart instead.
        View view = inflater.inflate(R.layout.dialog_bookmark_group_list, null);
        bindDismissClick(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Setting FLAG_DIM_BEHIND with a dim amount of 0 leaves the background undarkened, and the
        // window is then stretched to fill the screen.
        windowParams.dimAmount = 0.0f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setAttributes(windowParams);
    }

}
