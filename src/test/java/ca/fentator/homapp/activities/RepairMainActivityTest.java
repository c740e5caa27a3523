package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RepairMainActivityTest {

    @Test
    public void aBookedRepairJoinsTheOpenOrders() throws Exception {
        AppStart.startBackend();
        UserManager.getInstance().setRepairUserId(RuntimeEnvironment.getApplication(), "1");
        RepairMainActivity activity = Robolectric.buildActivity(RepairMainActivity.class).setup().get();
        RecyclerView services = activity.findViewById(R.id.service_list);
        RecyclerView orders = activity.findViewById(R.id.order_list);
        AppStart.runUntil(() -> orders.getAdapter().getItemCount() > 0 ? orders : null);
        int before = orders.getAdapter().getItemCount();

        AppStart.runUntil(() -> services.findViewHolderForAdapterPosition(0)).itemView.performClick();
        assertEquals("Plumbing", ((TextView) activity.findViewById(R.id.selected_category_text)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_desc)).setText("The bathroom tap drips all night.");
        activity.findViewById(R.id.submit_button).performClick();

        AppStart.runUntil(() -> orders.getAdapter().getItemCount() == before + 1 ? orders : null);
    }
}
