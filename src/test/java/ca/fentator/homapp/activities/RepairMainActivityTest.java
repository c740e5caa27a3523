/*
 * Covers the repair main screen. One test opens it directly and waits for the open orders. It then
 * picks the first service category, writes a description and submits, and waits for one more
 * order. The other test starts from the main screen's owner grid after an account login and
 * follows an order to its worker list. There it checks that contacting a worker starts a dial
 * intent, and follows the order tip's View link back to the worker list. After completing the
 * order, it checks that feedback opens for that worker while the repair screen stays up, drops the
 * completed order and keeps another.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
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
        // The baseline is read only after the first load, so the later wait for before + 1 cannot
        // be met by the initial load itself.
        AppStart.runUntil(() -> orders.getAdapter().getItemCount() > 0 ? orders : null);
        int before = orders.getAdapter().getItemCount();

        // Row 0 of the service list is expected to be the plumbing category, which the
        // selected-category text then shows.
        AppStart.runUntil(() -> services.findViewHolderForAdapterPosition(0)).itemView.performClick();
        assertEquals("Plumbing", ((TextView) activity.findViewById(R.id.selected_category_text)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_desc)).setText("The bathroom tap drips all night.");
        activity.findViewById(R.id.submit_button).performClick();

        // Waits for exactly one more order than were listed before the submit.
        AppStart.runUntil(() -> orders.getAdapter().getItemCount() == before + 1 ? orders : null);
    }

    @Test
    public void contactingAWorkerThenCompletingLeadsToFeedbackWithTheRepairScreenStillUp() throws Exception {
        AccountSession.logIn("alice@mail.example", "alice123");
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu_owner);
        main.findViewById(R.id.menu_select_owner).performClick();
        // withText finds the cell's text view, and findContainingItemView gives the grid item
        // holding it so the click lands on the cell.
        grid.findContainingItemView(AppStart.runUntil(() -> AppStart.withText(grid, "Book a Repair"))).performClick();

        RepairMainActivity repair = (RepairMainActivity) AppStart.next(main);
        RecyclerView orders = repair.findViewById(R.id.order_list);
        View order = AppStart.runUntil(() -> AppStart.withText(orders, "Furnace makes a loud noise."));
        // The select-worker button is looked up inside that order's own row, not across the whole
        // list.
        orders.findContainingItemView(order).findViewById(R.id.bt_select_worker).performClick();

        RepairWorkerListActivity workers = (RepairWorkerListActivity) AppStart.next(repair);
        RecyclerView workerList = workers.findViewById(R.id.worker_list);
        View worker = AppStart.runUntil(() -> AppStart.withText(workerList, "Warm Home HVAC"));
        workerList.findContainingItemView(worker).findViewById(R.id.bt_contact).performClick();
        // The dial intent is only recorded by the shadow, so the worker list remains the current
        // screen.
        assertEquals(Intent.ACTION_DIAL, shadowOf(workers).getNextStartedActivity().getAction());

        // The repair screen shows the order as complete, its tip linking "View" to the workers.
        TextView tip = (TextView) AppStart.runUntil(() -> AppStart.withText(orders, "View workers to complete the order"));
        Spanned text = (Spanned) tip.getText();
        // Takes the first clickable span in the tip and checks that it covers exactly the word
        // View.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("View", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // The span's onClick is called directly with the tip view, and the started intent is then
        // read from the repair screen's shadow.
        link.onClick(tip);
        assertEquals(RepairWorkerListActivity.class.getName(),
                shadowOf(repair).getNextStartedActivity().getComponent().getClassName());

        // Waits until the complete button on the worker's row is shown, finding the row again on
        // each try.
        View complete = AppStart.runUntil(() -> {
            View button = workerList.findContainingItemView(AppStart.withText(workerList, "Warm Home HVAC")).findViewById(R.id.bt_complete);
            return button.isShown() ? button : null;
        });
        complete.performClick();
        assertTrue(workers.isFinishing());
        RepairFeedbackActivity feedback = (RepairFeedbackActivity) AppStart.next(workers);
        assertEquals("Warm Home HVAC", ((TextView) feedback.findViewById(R.id.tv_name)).getText().toString());

        // The completed order must leave the list. The repair screen must not finish along with
        // the worker list, and another order must still be listed.
        AppStart.runUntil(() -> AppStart.withText(orders, "Furnace makes a loud noise.") == null ? orders : null);
        assertFalse(repair.isFinishing());
        assertNotNull(AppStart.withText(orders, "Kitchen sink leaks under the cabinet."));
    }
}
