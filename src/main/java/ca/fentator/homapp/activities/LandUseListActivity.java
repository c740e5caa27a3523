/*
 * The land-use categories of the zoning guide; a tap opens the category's zones.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.views.adapters.LandUseListAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

/**
 * The screen takes no extras and keeps no state of its own; the toolbar and the list are set up
 * once, in onCreate.
 */
public class LandUseListActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LandUseListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_use_list);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        toolbar.setTitle(getString(R.string.land_use_title));

        // The adapter is built from a context alone. Nothing here hands it categories, so what it
        // lists and what a tap does are up to the adapter.
        RecyclerView landUseList = (RecyclerView) findViewById(R.id.land_use_list);
        landUseList.setLayoutManager(new LinearLayoutManager(context));
        landUseList.setAdapter(new LandUseListAdapter(context));
    }
}
