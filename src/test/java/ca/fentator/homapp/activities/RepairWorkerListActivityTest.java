package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.responses.RepairOrderListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RepairWorkerListActivityTest {

    @Test
    public void contactThenCompleteFinishesTheOrderAndAsksForFeedback() throws Exception {
        AppStart.startBackend();
        UserManager.getInstance().setRepairUserId(RuntimeEnvironment.getApplication(), "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairWorkerListActivity.class)
                .putExtra("order_id", "A1002");
        RepairWorkerListActivity activity = Robolectric.buildActivity(RepairWorkerListActivity.class, intent).setup().get();
        RecyclerView workers = activity.findViewById(R.id.worker_list);
        View row = AppStart.runUntil(() -> workers.findViewHolderForAdapterPosition(0)).itemView;

        row.findViewById(R.id.bt_contact).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        AppStart.runUntil(() -> workers.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ll_complete).getVisibility() == View.VISIBLE ? workers : null);

        workers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bt_complete).performClick();
        assertEquals(RepairFeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        AppStart.runUntil(() -> {
            try {
                RepairOrderListResponse open = ApiManager.getInstance().getRepairService().getOrderList("1").execute().body();
                for (RepairOrderListResponse.DataBean order : open.data) {
                    if (order.getOrderId().equals("A1002")) {
                        return null;
                    }
                }
                return open;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }
}
