/*
 * One land-use category: its main use, the zones in it with their floor space ratios, and a link
 * to the zoning map.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.LandUseListResponse;
import ca.fentator.homapp.views.adapters.LandUseDetailAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

public class LandUseDetailActivity extends BaseActivity {
    private static final String LAND_USE_EXTRA = "land_use";

    public static void start(Context context, LandUseListResponse.DataBean landUse) {
        Intent intent = new Intent(context, LandUseDetailActivity.class);
        intent.putExtra(LAND_USE_EXTRA, landUse);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_use_detail);

        LandUseListResponse.DataBean landUse = (LandUseListResponse.DataBean) getIntent().getSerializableExtra(LAND_USE_EXTRA);
        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        toolbar.setTitle(landUse.title);

        RecyclerView zoningList = (RecyclerView) findViewById(R.id.zoning_list);
        zoningList.setLayoutManager(new LinearLayoutManager(context));
        LandUseDetailAdapter adapter = new LandUseDetailAdapter(context);
        // The category goes in first: the first header reads it when the zones are bound.
        adapter.setLandUse(landUse);
        adapter.setZoningList(landUse.zoning);
        zoningList.setAdapter(adapter);
    }
}
