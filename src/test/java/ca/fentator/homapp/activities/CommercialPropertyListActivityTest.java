/*
 * Opens the commercial listing screen against the local backend and taps its first listing. The
 * tap must show a disclaimer and start nothing until "agree" is checked and saved; after that, a
 * WebViewActivity is started with a PDF report URL.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommercialPropertyListActivityTest {

    @Test
    public void theReportOpensOnlyAfterTheDisclaimerIsAgreed() throws Exception {
        AppStart.startBackend();
        CommercialPropertyListActivity activity = Robolectric.buildActivity(CommercialPropertyListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.property_listings);
        // findViewHolderForAdapterPosition returns null until row 0 is laid out, so runUntil waits
        // for the first listing.
        RecyclerView.ViewHolder row = AppStart.runUntil(() -> list.findViewHolderForAdapterPosition(0));

        row.itemView.performClick();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        // peekNextStartedActivity leaves the queue unchanged; null means the tap alone started
        // nothing.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        ((CompoundButton) disclaimer.findViewById(R.id.rb_agree)).setChecked(true);
        // The save button is pressed only after the agree option is checked, in that order.
        disclaimer.findViewById(R.id.bt_save).performClick();

        // The report starts after the save is handled, so the test polls rather than reading it at
        // once.
        Intent report = AppStart.runUntil(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        // Only the ending of the report URL is checked, so any PDF address passes.
        assertTrue(report.getStringExtra(WebViewActivity.EXTRA_BLOG_ARTICLE_URL).endsWith(".pdf"));
    }
}
