/*
 * Shows the list of rent types. The boolean passed to start decides whether tapping a type opens
 * its posting flow or the user's own posts of that type, and also picks the toolbar title.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.views.adapters.RentTypeListAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

public class RentTypeListActivity extends BaseActivity {

    private NestedToolbar toolbar;
    private RecyclerView menuList;
    private RentTypeListAdapter adapter;
    private boolean isGotoMyPostWhenClick;

    private void initRecyclerView() {
        adapter = new RentTypeListAdapter(this);
        menuList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        menuList.setAdapter(adapter);
        // Must follow the reading of the flag in onCreate; otherwise the adapter would always use
        // the POST behaviour.
        adapter.setLaunchType(isGotoMyPostWhenClick ? RentTypeListAdapter.ItemLaunchType.MY_POST_LIST : RentTypeListAdapter.ItemLaunchType.POST);
    }

    private void initToolbar() {
        toolbar.setHasBackButton(this);
        toolbar.setTitle(getString(isGotoMyPostWhenClick ? R.string.rent_my_post : R.string.rent_listing_type));
    }

    /**
     * The flag travels as a boolean extra and is read back in onCreate.
     */
    public static void start(Context context, boolean isGotoMyPostWhenClick) {
        Intent intent = new Intent(context, RentTypeListActivity.class);
        intent.putExtra("isGotoMyPostWhenClick", isGotoMyPostWhenClick);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_type_list);
        // Defaults to false when the extra is missing, which means taps lead to posting.
        isGotoMyPostWhenClick = getIntent().getBooleanExtra("isGotoMyPostWhenClick", false);
        toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        menuList = (RecyclerView) findViewById(R.id.rent_menu_type_list);
        initToolbar();
        initRecyclerView();
    }
}
