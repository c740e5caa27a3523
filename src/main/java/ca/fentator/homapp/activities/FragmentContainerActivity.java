/*
 * Hosts a single fragment chosen by an integer intent extra, with a toolbar title taken from
 * another extra. Callers set the static pending request fields before starting this activity. For
 * FRAGMENT_TYPE those fields are moved onto MapFragment and cleared, and the intent's extras
 * become the fragment's arguments; type 102 hosts the assignment list. Without the type extra the
 * activity closes itself at once.
 */
package ca.fentator.homapp.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.fentator.homapp.R;
import ca.fentator.homapp.fragments.MapFragment;
import ca.fentator.homapp.fragments.PropertyListFragment;
import ca.fentator.homapp.models.requests.PropertiesRequest;
import ca.fentator.homapp.models.requests.RentListingsRequest;
import ca.fentator.lib.base.views.NestedToolbar;

public class FragmentContainerActivity extends BaseActivity {
    private NestedToolbar toolbar;
    private Fragment fragment;
    public static final int FRAGMENT_TYPE = 101;
    public static final String EXTRA_FRAGMENT = "fragment_extra";
    public static final String EXTRA_TOOLBAR_TITLE = "toolbar_title";
    /**
     * Static hand-off slots read once in onCreate; they must be set before the activity starts,
     * and they are reset to null after being passed on.
     */
    public static PropertiesRequest pendingPropertiesRequest;
    public static RentListingsRequest pendingRentRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setHasBackButton(this);
        String title = getIntent().getStringExtra(EXTRA_TOOLBAR_TITLE);
        toolbar.setTitle(title);

        int fragmentType = getIntent().getIntExtra(EXTRA_FRAGMENT, -1);
        if (fragmentType != -1) {
            switch (fragmentType) {
                case FRAGMENT_TYPE:
                    MapFragment.pendingBuyRequest = pendingPropertiesRequest;
                    MapFragment.pendingRentRequest = pendingRentRequest;
                    pendingPropertiesRequest = null;
                    pendingRentRequest = null;
                    // The whole extras bundle, including the title and type keys, becomes the
                    // fragment's arguments.
                    Bundle bundle = getIntent().getExtras();
                    Fragment fragment = new MapFragment();
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, fragment)
                            .commit();
                    this.fragment = fragment;
                    break;
                case 102:
                    this.fragment = new PropertyListFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, this.fragment)
                            .commit();
                    break;
            }
        }
        else {
            finish();
        }
    }
}
