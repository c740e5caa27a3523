/*
 * Checks that the find-more button on a verified company's contact card opens a list of that
 * company's rentals. A property is built by hand with an ID, a verified flag and company fields,
 * then set on a card hosted by a cached-listings activity. After the card's button is clicked, the
 * recorded intent is replayed into the more-houses activity. That activity's adapter is awaited
 * and checked.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.models.RentProperty;
import ca.fentator.homapp.views.RentCompanyContactWayView2;
import ca.fentator.homapp.views.adapters.RentListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class RentMoreHouseActivityTest {

    @Test
    public void findMoreListsTheCompanysRentals() throws Exception {
        AppStart.startBackend();
        RentProperty rental = new RentProperty();
        rental.ID = 9006L;
        rental.verified = "Y";
        rental.verified_account = new RentProperty.VerifiedAccountBean();
        rental.verified_account.company_id = "C02";
        rental.verified_account.company_name = "Fraser Home Leasing";
        // A real activity is the card's context so that the card's click starts an activity the
        // shadow can record.
        RentCacheListingsActivity host = Robolectric.buildActivity(RentCacheListingsActivity.class).setup().get();
        RentCompanyContactWayView2 card = new RentCompanyContactWayView2(host);
        card.setRentProperty(rental);
        card.findViewById(R.id.ib_find_more_house).performClick();

        RentMoreHouseActivity activity = Robolectric.buildActivity(RentMoreHouseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rent_listings);
        RentListAdapter adapter = (RentListAdapter) list.getAdapter();
        // No loading flag is checked here; the wait ends at the first non-empty adapter.
        AppStart.runUntil(() -> adapter.getPropertyCount() > 0 ? adapter : null);
        // rent_companies.json gives Fraser Home Leasing five rentals.
        assertEquals(5, adapter.getPropertyCount());
        // Only the first row's company is checked, not every row.
        assertTrue(adapter.getProperty(0).company_id.equals("C02"));
    }
}
