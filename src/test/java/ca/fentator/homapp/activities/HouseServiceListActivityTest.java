/*
 * Drives the house-service screens end to end under Robolectric. The list activity is opened with
 * a title extra, a category is picked and a provider row is tapped. The detail activity that the
 * tap asked for is then built from the captured intent. From the detail, the call dialog is
 * confirmed and the test checks that a dial intent with the provider's number was started. Each
 * wait hands AppStart.runUntil a lambda that yields null until the screen shows what is needed,
 * because the rows are not there right after setup.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HouseServiceListActivityTest {

    @Test
    public void aCategoryListsItsProvidersAndOneCanBeCalled() throws Exception {
        AppStart.startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseServiceListActivity.class)
                .putExtra(HouseServiceListActivity.TITLE_EXTRA, "House services");
        HouseServiceListActivity list = Robolectric.buildActivity(HouseServiceListActivity.class, intent).setup().get();
        RecyclerView categories = list.findViewById(R.id.rv_menu_list);
        RecyclerView services = list.findViewById(R.id.service_list_view);
        // Waits until the category adapter has at least one row before the toolbar action is
        // tapped.
        AppStart.runUntil(() -> categories.getAdapter().getItemCount() > 0 ? categories : null);

        list.findViewById(R.id.toolbar_action).performClick();
        // Position 1, the second category, is picked. Its view holder may not be laid out yet, so
        // the lookup is repeated until it is non-null.
        AppStart.runUntil(() -> categories.findViewHolderForAdapterPosition(1)).itemView.performClick();
        // Row 0 is only accepted once its title is the expected provider. This way the tap lands
        // after the services list shows the chosen category's providers.
        AppStart.runUntil(() -> {
            RecyclerView.ViewHolder row = services.findViewHolderForAdapterPosition(0);
            return row != null && "Cleaning Pro 2".equals(((TextView) row.itemView.findViewById(R.id.title_text)).getText().toString())
                    ? row : null;
        }).itemView.performClick();

        // Under Robolectric the click does not run the next activity; the shadow only records the
        // intent. That intent is used to build the detail screen by hand.
        Intent open = shadowOf(list).getNextStartedActivity();
        HouseServiceDetailActivity detail = Robolectric.buildActivity(HouseServiceDetailActivity.class, open).setup().get();
        assertEquals("Cleaning Pro 2", ((TextView) detail.findViewById(R.id.property_title)).getText().toString());
        // The call button opens a confirmation dialog. Only its positive button leads to the dial
        // intent, which is started later, so the test waits for it.
        detail.findViewById(R.id.call_agent_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = AppStart.runUntil(() -> shadowOf(detail).getNextStartedActivity());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:6045556001", dial.getDataString());
    }
}
