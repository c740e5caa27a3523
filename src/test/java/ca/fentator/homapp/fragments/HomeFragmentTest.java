/*
 * Drives the home tab of the launched main screen against sample data: the banner carousel, the
 * grid menu cells, the listing feed with its browse-more paging, list banners and the Watching
 * bookmarks. The helpers work only on laid-out RecyclerView children. texts gathers all text under
 * a view, and find returns the first row whose text contains a string. addresses collects the
 * feed's tv_address texts, and bannerImage finds a shown banner row by its banner_type through the
 * adapter. Most steps wait through AppStart.runUntil, whose lambda returns null until the screen
 * has caught up.
 */
package ca.fentator.homapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.AccountSession;
import ca.fentator.homapp.activities.PropertyListingsActivity;
import ca.fentator.homapp.chat.ui.activity.ChatRepairGuideActivity;
import ca.fentator.homapp.managers.CityManager;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.views.adapters.PropertyListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void theHomeFeedShowsTheBannersAndTheMostViewedListings() throws Exception {
        Activity main = AppStart.launch();
        TextView bannerTitle = main.findViewById(R.id.banner_title);
        RecyclerView listings = main.findViewById(R.id.properties_recycler_view);
        // The banner title is only checked after some feed row mentions Vancouver.
        AppStart.runUntil(() -> texts(listings).contains("Vancouver") ? listings : null);
        assertEquals("Spring market update", bannerTitle.getText().toString());
    }

    @Test
    public void tappingAWebBannerOpensItsPage() throws Exception {
        Activity main = AppStart.launch();
        ViewPager banners = main.findViewById(R.id.image_carousel);
        // The carousel has no child pages until its banners load.
        AppStart.runUntil(() -> banners.getChildCount() > 0 ? banners : null);
        banners.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A web banner opens its page as a VIEW intent carrying the banner's URL.
        assertEquals("https://www.realty.example/blog/400", intent.getDataString());
    }

    @Test
    public void theMlsListingsCellOpensTheListings() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu);
        View cell = AppStart.runUntil(() -> find(grid, "MLS Listings"));
        cell.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PropertyListingsActivity.class.getName(), intent.getComponent().getClassName());
        // The MLS Listings cell passes listings type 142 under the raw extra key.
        assertEquals(142, intent.getIntExtra("listings_type_extra", -1));
    }

    @Test
    public void aListBannerOpensItsChatOnlyWhenTapped() throws Exception {
        Activity main = AppStart.launch();
        RecyclerView listings = main.findViewById(R.id.properties_recycler_view);
        // Waits for a shown banner row of type launch_app_page and takes its image view.
        View banner = AppStart.runUntil(() -> bannerImage(listings, "launch_app_page"));
        // Shown, the banner has started no screen of its own.
        Intent started;
        // Drains every intent started so far and checks that none targets the repair chat; an
        // intent without a component compares as null.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertNotEquals(ChatRepairGuideActivity.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }

        // The tap on the banner image should be what starts the chat.
        banner.performClick();
        assertEquals(ChatRepairGuideActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The image of the shown banner row of the given type, or null. */
    private static View bannerImage(RecyclerView list, String bannerType) {
        // getChildAdapterPosition maps each laid-out row back to its item, so the row and its data
        // match even after recycling.
        PropertyListAdapter adapter = (PropertyListAdapter) list.getAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Property item = adapter.getProperty(list.getChildAdapterPosition(row));
            // isShown leaves out rows that are hidden themselves or sit inside a hidden parent.
            if (item != null && bannerType.equals(item.banner_type) && row.isShown()) {
                return row.findViewById(R.id.banner_image);
            }
        }
        return null;
    }

    @Test
    public void watchingListsTheUsersBookmarksAndEditRemovesOne() throws Exception {
        // Alice's session is set before launch so that Watching loads her bookmarks.
        AccountSession.logIn("alice@mail.example", "alice123");
        Activity main = AppStart.launch();
        RecyclerView grid = main.findViewById(R.id.grid_menu);
        AppStart.runUntil(() -> find(grid, "Watching")).performClick();
        Activity watching = AppStart.next(main);
        RecyclerView list = watching.findViewById(R.id.property_listings);
        // Alice watches a house in Kitsilano and a condo in Maillardville.
        AppStart.runUntil(() -> find(list, "Maillardville"));
        assertTrue(texts(list).contains("Vancouver, Kitsilano"));

        TextView action = watching.findViewById(R.id.toolbar_action);
        action.performClick();
        // Edit mode binds the rows again before the next tap can reach one.
        shadowOf(Looper.getMainLooper()).idle();
        find(list, "Maillardville").performClick();
        // Tapping a row in edit mode selects it, and the toolbar action shows how many rows are
        // selected.
        assertEquals("Remove (1)", action.getText().toString());
        action.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the removed row leaves the list; the other bookmark must remain.
        AppStart.runUntil(() -> find(list, "Maillardville") == null ? list : null);
        assertTrue(texts(list).contains("Vancouver, Kitsilano"));

        // Watching again shows what the server kept.
        find(grid, "Watching").performClick();
        // Opening Watching again builds a fresh screen, which loads the list from the server.
        RecyclerView again = AppStart.next(main).findViewById(R.id.property_listings);
        AppStart.runUntil(() -> find(again, "Kitsilano"));
        assertFalse(texts(again).contains("Maillardville"));
    }

    @Test
    public void browseMoreShowsTheNextTwentyMostViewedListings() throws Exception {
        AccountSession.logIn("carol@mail.example", "carol123");
        Activity main = AppStart.launch();
        RecyclerView listings = main.findViewById(R.id.properties_recycler_view);
        // A page of the 42 sample listings, most viewed first, then the promoted listing: here
        // the 1st, the 20th, the 21st and the 40th most viewed.
        List<String> first = AppStart.runUntil(() -> addresses(listings).size() > 20 ? addresses(listings) : null);
        assertEquals("1134 Marine Dr,Burnaby", first.get(0));
        assertEquals("476 Marine Dr,Burnaby", first.get(19));

        listings.findViewById(R.id.browse_more_button).performClick();
        // The next page has arrived once the first page's top address is no longer shown.
        List<String> next = AppStart.runUntil(() -> addresses(listings).contains(first.get(0)) ? null : addresses(listings));
        // The second page holds as many rows as the first.
        assertEquals(first.size(), next.size());
        assertEquals("241 Kingsway,North Vancouver", next.get(0));
        assertEquals("1510 W 4th Ave,Richmond", next.get(19));

        // Picking the metro area again reloads the first page, and browse-more pages on from it.
        CityManager.getInstance().setSelectedMetroAreaName(CityManager.getInstance().getSelectedMetroAreaName());
        // Setting the same metro area name again reloads the first page, seen when its top address
        // returns.
        AppStart.runUntil(() -> addresses(listings).contains(first.get(0)) ? listings : null);
        listings.findViewById(R.id.browse_more_button).performClick();
        // Browse more after the reload must give the second page again, not a third.
        List<String> again = AppStart.runUntil(() -> addresses(listings).contains(first.get(0)) ? null : addresses(listings));
        assertEquals("241 Kingsway,North Vancouver", again.get(0));
    }

    /**
     * Collects feed addresses in layout order from laid-out rows only, skipping rows without a
     * tv_address view.
     */
    private static List<String> addresses(RecyclerView list) {
        List<String> addresses = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView address = list.getChildAt(i).findViewById(R.id.tv_address);
            if (address != null) {
                addresses.add(address.getText().toString());
            }
        }
        return addresses;
    }

    /**
     * Joins the text of every TextView under the view, depth first, each followed by a newline; a
     * view with no TextView under it gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /**
     * Returns the first laid-out row whose joined text contains the string, or null, which makes
     * it usable as a runUntil condition.
     */
    private static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
