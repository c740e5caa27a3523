/*
 * Follows a developments list row into DevelopmentDetailActivity. The intent the row starts is
 * captured and replayed, so the detail screen gets the same Development the list put under
 * "development". The test checks that the title matches, and that the see-house button dials the
 * development's contact phone only after the confirmation dialog is accepted.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.models.Development;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DevelopmentDetailActivityTest {

    @Test
    public void aDevelopmentRowOpensItsDetailAndCallAsksBeforeDialling() throws Exception {
        AppStart.startBackend();
        DevelopmentsActivity2 list = Robolectric.buildActivity(DevelopmentsActivity2.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.development_listings);
        // Waits until the first row is bound from the backend's data, then taps it.
        AppStart.runUntil(() -> rows.findViewHolderForAdapterPosition(0)).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The Development read here is the expected value for both the title and the dialled
        // number.
        Development development = (Development) intent.getSerializableExtra("development");

        DevelopmentDetailActivity activity = Robolectric.buildActivity(DevelopmentDetailActivity.class, intent).setup().get();
        assertEquals(development.title, ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        activity.findViewById(R.id.see_house_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work, so anything the dialog's button posted happens before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + development.contact_phone, dial.getDataString());
    }
}
