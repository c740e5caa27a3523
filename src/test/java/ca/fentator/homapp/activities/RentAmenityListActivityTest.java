/*
 * Checks that an amenity overview holding seven selected amenities opens the full amenity list
 * with all seven rows.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.RentPropertyTerms;
import ca.fentator.homapp.views.AmenityOverviewView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class RentAmenityListActivityTest {

    @Test
    public void viewMoreListsEveryAmenityNotOnlyTheFiveShown() {
        // Each term is marked as an amenity and selected with "Y", with name and name_en sharing
        // the same text.
        List<RentPropertyTerms> amenities = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            RentPropertyTerms term = new RentPropertyTerms();
            term.slug = "term_" + i;
            term.name = term.name_en = "Term " + i;
            term.type = RentPropertyTerms.TYPE_AMENITIES;
            term.selected = "Y";
            amenities.add(term);
        }
        // A built RentCacheListingsActivity serves as the view's context, so the intent started by
        // the view is recorded on its shadow.
        RentCacheListingsActivity host = Robolectric.buildActivity(RentCacheListingsActivity.class).setup().get();
        AmenityOverviewView overview = new AmenityOverviewView(host);
        overview.setAmenityList(amenities);
        overview.findViewById(R.id.tv_view_more).performClick();

        // The amenity screen is built from that recorded intent, so its row count reflects what
        // the overview passed on.
        RentAmenityListActivity activity = Robolectric.buildActivity(RentAmenityListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_amenity_list);
        assertEquals(7, list.getAdapter().getItemCount());
    }
}
