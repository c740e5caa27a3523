package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    /** The first listing row the home feed shows, or null. */
    private static View listingRow(RecyclerView listings) {
        // Only laid-out children are scanned, and rows without a tv_address view are passed over.
        for (int i = 0; i < listings.getChildCount(); i++) {
            if (listings.getChildAt(i).findViewById(R.id.tv_address) != null) {
                return listings.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aListingsPosterIsSharedAsAnImage() throws Exception {
        AppStart.installEmailApp("image/*");
        Activity main = AppStart.launch();
        RecyclerView listings = main.findViewById(R.id.properties_recycler_view);
        AppStart.runUntil(() -> listingRow(listings)).performClick();
        Activity detail = AppStart.next(main);
        TextView address = detail.findViewById(R.id.address_text);
        // Waits for the detail's address to load before it is compared with the poster's address.
        AppStart.runUntil(() -> address.getText().length() > 0 ? address : null);

        detail.findViewById(R.id.share_button).performClick();
        Dialog detailSheet = ShadowDialog.getLatestDialog();
        // Item 1 of the detail's share sheet opens the poster screen.
        shadowOf((GridView) detailSheet.findViewById(R.id.grid_menu)).performItemClick(1);
        Activity poster = AppStart.next(detail);
        assertTrue(((TextView) poster.findViewById(R.id.address_text)).getText().toString().contains(address.getText()));
        poster.findViewById(R.id.share_button).performClick();
        // The poster's sheet is taken as the latest dialog once that is no longer the detail's
        // sheet.
        Dialog sheet = AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != detailSheet ? ShadowDialog.getLatestDialog() : null);
        GridView targets = sheet.findViewById(R.id.grid_menu);
        // The single target is the email app installed at the start.
        assertEquals(1, targets.getCount());
        shadowOf(targets).performItemClick(0);
        Intent send = shadowOf(poster).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.android.email", send.getComponent().getPackageName());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().startsWith("content://media/"));
    }
}
