package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevelopmentsActivity2Test {

    @Test
    public void hostsTheDevelopmentsListAndFillsIt() throws Exception {
        AppStart.startBackend();
        DevelopmentsActivity2 activity = Robolectric.buildActivity(DevelopmentsActivity2.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.development_listings);
        AppStart.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1 ? list : null);
        assertTrue(list.getAdapter().getItemCount() > 1);
    }
}
