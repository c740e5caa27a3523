/*
 * Checks the repair feedback screen's submit rule and its effect on a worker's rating. The worker
 * is fetched from the backend and passed to the activity as Gson JSON in the intent. Submitting
 * with no rating must leave the screen open. A one-star rating must close it and lower that
 * worker's star value on the server.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.responses.RepairWorkerListResponse;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RepairFeedbackActivityTest {

    /**
     * Looks up a worker by engineer id in the order's worker list and fails the test rather than
     * returning null when none matches.
     */
    private static RepairWorkerListResponse.DataBean worker(String orderId, String engId) throws Exception {
        for (RepairWorkerListResponse.DataBean w : ApiManager.getInstance().getRepairService().getWorkerList(orderId).execute().body().data) {
            if (w.eng_id.equals(engId)) {
                return w;
            }
        }
        throw new AssertionError("no worker " + engId);
    }

    @Test
    public void aRatingMovesTheWorkersStars() throws Exception {
        AppStart.startBackend();
        UserManager.getInstance().setRepairUserId(RuntimeEnvironment.getApplication(), "1");
        RepairWorkerListResponse.DataBean worker = worker("A1001", "E01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairFeedbackActivity.class)
                .putExtra("order_id", "A1001").putExtra("worker", new Gson().toJson(worker));
        RepairFeedbackActivity activity = Robolectric.buildActivity(RepairFeedbackActivity.class, intent).setup().get();

        // This first submit happens before any rating is set on the bar.
        activity.findViewById(R.id.bt_submit).performClick();
        assertFalse(activity.isFinishing());

        ((RatingBar) activity.findViewById(R.id.rb_star)).setRating(1);
        activity.findViewById(R.id.bt_submit).performClick();
        AppStart.runUntil(() -> activity.isFinishing() ? activity : null);
        // The captured worker keeps the star value from before feedback; a fresh lookup reads the
        // updated one to compare.
        assertTrue(worker("A1001", "E01").star < worker.star);
    }
}
