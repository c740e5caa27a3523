/*
 * Shows the signed-in user's bookmark groups of one type in a swipe-menu list. Each row can be
 * swiped to delete it, tapping a row opens that group's contents, and a footer row opens the
 * add-group screen. The group type comes from the "type" argument or from setGroupType. Every
 * change (first load, pull-to-refresh, a successful delete, a RESULT_OK result) goes through
 * loadGroups, which replaces the whole adapter list. The views are created in setRootView and the
 * host activity is captured in onActivityCreated, so loading and deleting depend on both having
 * run.
 */
package ca.fentator.homapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.android.core.ui.base.ActivityCallbacks;
import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.BookmarkGroupAddActivity;
import ca.fentator.homapp.activities.BookmarkGroupDataListActivity;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.BookmarkGroupDeleteRequest;
import ca.fentator.homapp.models.responses.BookmarkGroupDeleteResponse;
import ca.fentator.homapp.models.responses.BookmarkGroupListResponse;
import ca.fentator.homapp.utils.ViewUtils;
import ca.fentator.homapp.views.adapters.BookmarkGroupAdapter;

import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookmarkGroupListFragment extends FragmentBase {

    /**
     * The host activity cast to ActivityCallbacks in onActivityCreated; it drives the loading
     * indicator during a delete and is null before that callback.
     */
    private ActivityCallbacks host;
    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private BookmarkGroupAdapter adapter;
    private String groupType;

    /**
     * Default row tap opens the group's data list. setItemClickListener can replace it, and
     * indexes the adapter's current items by the tapped position.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            BookmarkGroupDataListActivity.start(context, adapter.getItems().get(position));
        }
    };

    /**
     * Deletes one group on the server by its groupId. On a success body the list is reloaded
     * rather than the row being removed locally, so it stays in sync with the server. On a
     * failure, a null body or isSuccess false, the loading indicator is hidden and the list is
     * left as it was. A null group is ignored before any loading is shown.
     */
    private void deleteGroup(final BookmarkGroupListResponse.DataBean group) {
        if(group == null) return;

        // Loading is shown before the request so both callbacks can hide it; every path through
        // the callbacks calls hideLoading.
        host.showLoading();
        BookmarkGroupDeleteRequest request = new BookmarkGroupDeleteRequest();
        request.groupId = group.groupId;
        ApiManager.getInstance().getPropertiesService().deleteBookmarkGroup(request)
                .enqueue(new Callback<BookmarkGroupDeleteResponse>() {
                    @Override
                    public void onResponse(Call<BookmarkGroupDeleteResponse> call, Response<BookmarkGroupDeleteResponse> response) {
                        host.hideLoading();
                        BookmarkGroupDeleteResponse newResponse = response.body();
                        if (newResponse != null && newResponse.isSuccess()) {
                            loadGroups();
                        }
                    }

                    @Override
                    public void onFailure(Call<BookmarkGroupDeleteResponse> call, Throwable t) {
                        host.hideLoading();
                    }
                });
    }

    private void initRecyclerView() {
        // The adapter is created first so the menu and click listeners below can read its item
        // list.
        adapter = new BookmarkGroupAdapter(getContext());

        // The same single right-side item is built for every row; viewType is not consulted.
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                deleteItem.setWidth(ViewUtils.dpToPx(getContext(), 80));
                deleteItem.setHeight(Color.WHITE);
                deleteItem.setText(R.string.delete);// 字符串资源
                deleteItem.setTextColor(Color.WHITE);
                deleteItem.setTextSize(14);
                deleteItem.setBackgroundColor(Color.RED);

                rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。
            }
        });

        // menuBridge.closeMenu() runs on every menu tap, before any check. A delete also needs
        // getPosition() to be 0 and the position to fall inside the current item list, so a
        // position that is out of range after a reload does nothing.
        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();

                if (menuBridge.getPosition() == 0) {
                    if(position >= 0 && position < adapter.getItems().size()) {
                        deleteGroup(adapter.getItems().get(position));
                    }
                }
            }
        });

        // The footer reuses the row layout. The decor view is passed only as the parent for layout
        // parameters; with attachToRoot false the footer is not added to the window.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_bookmark_group, (ViewGroup) getActivity().getWindow().getDecorView(), false ) ;
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add screen with this fragment and the current groupType; a RESULT_OK
                // coming back to onActivityResult reloads the list.
                BookmarkGroupAddActivity.startFromFragment(BookmarkGroupListFragment.this, groupType);
            }
        });
        recyclerView.addFooterView(footerView);

        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(getResources().getColor(R.color.colorLine), 1, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setOnItemClickListener(itemClickListener);
        // The adapter is set last, after the click listener; setItemClickListener keeps the same
        // order.
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        // refreshLayout stays null until this runs, which is why loadGroups checks it.
        refreshLayout = (SwipeRefreshLayout) findView(R.id.v_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGroups();
            }
        });
    }

    @Override
    protected void setRootView(View rootView) {
        super.setRootView(rootView);
        recyclerView = (SwipeRecyclerView) findView(R.id.rv_group_list);

        initRecyclerView();
        initRefreshLayout();
    }

    /**
     * Reads straight from the adapter list with no range check, so the position must be valid.
     */
    public BookmarkGroupListResponse.DataBean getItem(int position) {
        return adapter.getItems().get(position);
    }

    /**
     * Fetches the group list for groupType, the user id and the selected language, then replaces
     * the adapter items. It returns without any request when there is no group type, the view is
     * not yet created, or no user is signed in. A null body and a network failure both clear the
     * list, so stale groups never stay on screen after a failed reload.
     */
    public void loadGroups() {
        if(TextUtils.isEmpty(groupType) || refreshLayout == null || UserManager.getInstance().getUserInfo() == null) return;

        // The spinner is turned on for programmatic loads too, not only for pull-to-refresh, and
        // both callbacks turn it off.
        refreshLayout.setRefreshing(true);
        String userId = UserManager.getInstance().getUserInfo().getUserIdString();
        ApiManager.getInstance().getPropertiesService()
                .getBookmarkGroupList(groupType, userId, LocaleHelper.getSelectedLanguage(getContext()))
                .enqueue(new Callback<BookmarkGroupListResponse>() {
                    @Override
                    public void onResponse(Call<BookmarkGroupListResponse> call, Response<BookmarkGroupListResponse> response) {
                        refreshLayout.setRefreshing(false);
                        BookmarkGroupListResponse newResponse = response.body();
                        if(newResponse != null) {
                            // A non-null body replaces the items with its data list wholesale.
                            adapter.setItems(newResponse.data);
                        } else {
                            adapter.clearItems();
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    @Override
                    public void onFailure(Call<BookmarkGroupListResponse> call, Throwable t) {
                        refreshLayout.setRefreshing(false);
                        adapter.clearItems();
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if(recyclerView != null) {
            // The adapter is detached and set again so the new listener is installed before the
            // adapter, as in initRecyclerView.
            recyclerView.setAdapter(null);
            recyclerView.setOnItemClickListener(this.itemClickListener);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * If called before the view exists, loadGroups returns early; onActivityCreated then loads
     * with the stored type unless a "type" argument overrides it.
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
        loadGroups();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must implement ActivityCallbacks, or this cast throws.
        host = (ActivityCallbacks) getActivity();

        if(getArguments() != null) {
            // When arguments exist this overwrites any type set earlier. A missing key yields
            // null, and loadGroups then does nothing.
            groupType = getArguments().getString("type");
        }

        loadGroups();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK triggers a reload, not only the add screen's.
        if(resultCode == Activity.RESULT_OK) {
            loadGroups();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark_group, container, false);
        // setRootView wires the list and the refresh layout before the view is returned.
        setRootView(view);
        return view;
    }
}
