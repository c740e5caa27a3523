/*
 * Drives ContactAgentActivity with the extras a listing detail sends, against the backend that
 * AppStart starts, and checks the realtor row it lists. That one row is used twice. Its call
 * button must start a tel: intent. A tap on the row itself must open PropertyListingsActivity with
 * listings type 148 and the realtor's id. Intents are read back in order from the Robolectric
 * shadow, so each click is checked before the next one is made.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactAgentActivityTest {

    @Test
    public void listsTheListingsRealtorWhoCanBeCalledOrBrowsed() throws Exception {
        // The backend is started before the activity is built, so the activity's first request has
        // something to answer.
        AppStart.startBackend();
        // As the detail's "contact agent" button opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactAgentActivity.class)
                .putExtra("sys_id_extra_key", 262000000L)
                .putExtra("mls_number_extra_key", "R2804000")
                .putExtra("tracker_category", "MLS");
        ContactAgentActivity activity = Robolectric.buildActivity(ContactAgentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.realtor_list);
        // Row 0 is the "listing agent" header, row 1 the listing's realtor.
        RecyclerView.ViewHolder realtor = AppStart.runUntil(() -> list.findViewHolderForAdapterPosition(1));
        assertEquals("Linda Chen", ((TextView) realtor.itemView.findViewById(R.id.realtor_name_text)).getText().toString());

        realtor.itemView.findViewById(R.id.call_button).performClick();
        // getNextStartedActivity takes the oldest unread started intent, so this reads the call
        // intent and the next read gets the one from the row tap.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:6045551000", call.getDataString());

        realtor.itemView.performClick();
        Intent listings = shadowOf(activity).getNextStartedActivity();
        assertEquals(PropertyListingsActivity.class.getName(), listings.getComponent().getClassName());
        assertEquals(148, listings.getIntExtra("listings_type_extra", 0));
        assertEquals("RT001", listings.getStringExtra("realtor_ids_extra"));
    }
}
