/*
 * Hosts DevelopmentsFragment, which brings its own toolbar, filters and paged list.
 */
package ca.fentator.homapp.activities;

import android.os.Bundle;

import ca.fentator.homapp.R;
import ca.fentator.homapp.fragments.DevelopmentsFragment;

public class DevelopmentsActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developments2);
        // Only on a fresh start; after recreation the fragment manager restores
        // DevelopmentsFragment into the container itself, and replacing it again would throw away
        // that restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new DevelopmentsFragment())
                    .commit();
        }
    }
}
