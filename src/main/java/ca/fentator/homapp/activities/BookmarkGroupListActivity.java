/*
 * The signed-in user's bookmark groups of listings for sale: hosts a BookmarkGroupListFragment of
 * type "mls" (swipe to delete, tap to open, footer to create). As a LibBaseActivity it provides the
 * ActivityCallbacks (loading indicator) the fragment asks of its host.
 */
package ca.fentator.homapp.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import ca.fentator.homapp.R;
import ca.fentator.homapp.fragments.BookmarkGroupListFragment;
import ca.fentator.lib.base.views.NestedToolbar;

public class BookmarkGroupListActivity extends BaseActivity {

    public static final String GROUP_TYPE_MLS = "mls";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_group_list);

        NestedToolbar toolbar = (NestedToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.watching_title));
        toolbar.setHasBackButton(this);

        if (savedInstanceState == null) {
            BookmarkGroupListFragment fragment = new BookmarkGroupListFragment();
            Bundle args = new Bundle();
            args.putString("type", GROUP_TYPE_MLS);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }
}
