/*
 * Gives every subclass ad cleanup: after the library base's teardown, AdManager releases this
 * activity.
 */
package ca.fentator.homapp.activities;

import ca.fentator.homapp.network.AdManager;

import common.app.base.ui.activity.LibBaseActivity;

public class BaseActivity extends LibBaseActivity {
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().release(this);
    }
}
