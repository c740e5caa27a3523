/*
 * Checks cancelling a repair order with a chosen reason. With repair user 1 set, the cancel screen
 * for order A1001 must offer three reasons with the first preselected. Picking the third must
 * clear the first. After the cancel button and the dialog's confirm button, the repair main screen
 * is started and the server's order list for user 1 no longer holds A1001.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RepairCancelOrderActivityTest {

    @Test
    public void aCancelledOrderLeavesTheOpenOrdersAndLeadsBackToRepair() throws Exception {
        AppStart.startBackend();
        UserManager.getInstance().setRepairUserId(RuntimeEnvironment.getApplication(), "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairCancelOrderActivity.class)
                .putExtra("order_id", "A1001");
        RepairCancelOrderActivity activity = Robolectric.buildActivity(RepairCancelOrderActivity.class, intent).setup().get();
        ViewGroup reasons = activity.findViewById(R.id.rg_condition);
        assertEquals(3, reasons.getChildCount());
        // Each reason's selection is held on its row's check icon, and only one is selected at a
        // time.
        assertTrue(reasons.getChildAt(0).findViewById(R.id.iv_check).isSelected());

        reasons.getChildAt(2).findViewById(R.id.iv_check).performClick();
        assertFalse(reasons.getChildAt(0).findViewById(R.id.iv_check).isSelected());
        activity.findViewById(R.id.bt_cancel).performClick();

        // The wait returns the confirm button only once the latest dialog exists and is showing,
        // so the lookup is never made on a missing or hidden dialog.
        View confirm = AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm) : null);
        confirm.performClick();
        assertEquals(RepairMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The backend is queried directly, so the check does not depend on any screen refreshing.
        for (RepairOrderListResponse.DataBean order : ApiManager.getInstance().getRepairService().getOrderList("1").execute().body().data) {
            assertFalse(order.getOrderId().equals("A1001"));
        }
    }
}
