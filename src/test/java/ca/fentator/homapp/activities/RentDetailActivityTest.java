/*
 * Checks the rental detail screen: it shows the rental's terms, records the visit in
 * LocalCacheManager's viewed rentals, and toggles the saved state with the favourite button.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.LocalCacheManager;
import ca.fentator.homapp.models.RentProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RentDetailActivityTest {

    @Test
    public void showsTheRentalsTermsRecordsTheVisitAndSavesIt() throws Exception {
        AppStart.startBackend();
        RentProperty rental = new RentProperty();
        rental.ID = 9000L;
        rental.title = "Vancouver house, 3 bed";
        rental.verified = "N";
        // The rental is handed over through the static pendingProperty field rather than the
        // intent, so it must be set before the activity is built.
        RentDetailActivity.pendingProperty = rental;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentDetailActivity.class);
        RentDetailActivity activity = Robolectric.buildActivity(RentDetailActivity.class, intent).setup().get();

        LinearLayout terms = activity.findViewById(R.id.terms_layout);
        // Terms come from the backend started above; any child in terms_layout means they arrived.
        AppStart.runUntil(() -> terms.getChildCount() > 0 ? terms : null);
        LocalCacheManager cache = LocalCacheManager.getInstance();
        assertTrue(cache.getViewedRentProperties().containsKey(9000L));
        assertEquals(false, cache.isFavoriteRentProperty(rental));

        // Each click flips the saved state, so two clicks end where the test began.
        activity.findViewById(R.id.favorite_button).performClick();
        assertTrue(cache.isFavoriteRentProperty(rental));
        activity.findViewById(R.id.favorite_button).performClick();
        assertEquals(false, cache.isFavoriteRentProperty(rental));
    }
}
