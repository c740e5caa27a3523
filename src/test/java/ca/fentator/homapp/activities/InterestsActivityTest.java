/*
 * Answers the interests questionnaire and checks that the saved answer appears in the history
 * list. The ViewPager holds one fragment per step in a FragmentListAdapter. Answers are given by
 * clicking buttons in each step's choice container, and the last step's finish button submits. A
 * metro area is selected first, and the label of the city chosen in step 4 is captured to match
 * against the history entry.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.views.adapters.FragmentListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterestsActivityTest {

    /**
     * Returns the button at index in a step's ll_choice_container. getView() is null until that
     * step's fragment has built its view, so this should only be called after the wait in the
     * test.
     */
    private static CompoundButton choice(FragmentListAdapter steps, int step, int index) {
        ViewGroup choices = steps.getFragment(step).getView().findViewById(R.id.ll_choice_container);
        return (CompoundButton) choices.getChildAt(index);
    }

    @Test
    public void theAnswersAreSavedAndShowUpInTheHistory() throws Exception {
        AccountSession.logIn("carol@mail.example", "carol123");
        // The metro area is selected before the activity is built, matching the city step's note
        // that it offers a city of that area.
        CityManager.getInstance().setSelectedMetroAreaName("Vancouver");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterestsActivity.class)
                .putExtra("user_registered_extra", true);
        InterestsActivity activity = Robolectric.buildActivity(InterestsActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_interests);
        // The wait covers step 4's view, not only the adapter, so the fragment whose buttons are
        // clicked last has been created.
        FragmentListAdapter steps = AppStart.runUntil(() ->
                pager.getAdapter() != null && ((FragmentListAdapter) pager.getAdapter()).getFragment(4).getView() != null
                        ? (FragmentListAdapter) pager.getAdapter() : null);

        choice(steps, 0, 0).performClick();        // reason: Invest
        choice(steps, 2, 2).performClick();        // dwelling type: Townhouse
        choice(steps, 4, 0).performClick();        // a city of the Vancouver metro area
        // The label is read rather than written out, so the history check does not depend on which
        // city is listed first.
        String city = choice(steps, 4, 0).getText().toString();
        steps.getFragment(4).getView().findViewById(R.id.finish_button).performClick();

        // Submitting finishes the activity. The result code is only checked once it is finishing.
        AppStart.runUntil(() -> activity.isFinishing() ? activity : null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        InterestHistoryListActivity history = Robolectric.buildActivity(InterestHistoryListActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_list);
        AppStart.runUntil(() -> list.getChildCount() > 0 ? list : null);
        String detail = ((TextView) list.getChildAt(0).findViewById(R.id.tv_detail)).getText().toString();
        // The detail text doubles as the failure message, so a failure shows what the first
        // history row actually holds.
        assertTrue(detail, detail.contains("Invest") && detail.contains("Townhouse") && detail.contains(city));
    }
}
