/*
 * Lists the served metro areas (from CityManager) with the selected one highlighted. Tapping one
 * makes MetroAreaAdapter store it through CityManager, whose MetroAreaChangedEvent closes this
 * screen. When started as forced (no metro area could be found for the user's location), the
 * screen cannot be left until a metro area is chosen.
 */
package ca.fentator.homapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.event.MetroAreaChangedEvent;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.views.adapters.MetroAreaAdapter;
import ca.fentator.lib.base.views.NestedToolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MetroAreaListActivity extends BaseActivity {

    private static final String FORCED_EXTRA = "metro_area_forced_extra";

    private MetroAreaAdapter adapter;

    public static void start(Context context, boolean forced) {
        Intent intent = new Intent(context, MetroAreaListActivity.class);
        intent.putExtra(FORCED_EXTRA, forced);
        // CityManager may start this from a non-activity context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private boolean mustChoose() {
        return getIntent().getBooleanExtra(FORCED_EXTRA, false)
                && TextUtils.isEmpty(CityManager.getInstance().getSelectedMetroAreaName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMetroAreaChanged(MetroAreaChangedEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!mustChoose()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_area_list);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.select_metro_area));
        toolbar.setHasBackButton(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MetroAreaAdapter(this);
        recyclerView.setAdapter(adapter);

        registerEventBus();
        showLoading();
        CityManager.getInstance().getCities(metroAreas -> {
            hideLoading();
            if (metroAreas != null) {
                adapter.setMetroAreas(metroAreas);
            }
        });
    }
}
