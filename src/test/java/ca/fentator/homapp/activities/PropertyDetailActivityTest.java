/*
 * Exercises PropertyDetailActivity against the test backend. It covers showing a listing,
 * contacting its agents and opening from shared links. It covers bookmarking into a group with the
 * heart button, also across a rotation, plus the compare list and its cap, the mortgage estimate
 * and the share sheet. open builds the activity from an MLS number or an intent and waits until
 * the address text is filled, the sign that the listing has loaded. tappable and groupList find
 * the group picker's rows, and emptyCompareList empties the compare list so counts start from
 * zero.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.CompareManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.Property;
import ca.fentator.homapp.models.responses.PropertiesResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PropertyDetailActivityTest {

    /** Opens the detail as a listing row does, and waits for the listing to show. */
    private static PropertyDetailActivity open(String mls) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), PropertyDetailActivity.class)
                .putExtra("mls_number_extra", mls)
                .putExtra("listings_type_extra", 142));
    }

    private static PropertyDetailActivity open(Intent intent) throws Exception {
        PropertyDetailActivity activity = Robolectric.buildActivity(PropertyDetailActivity.class, intent).setup().get();
        TextView address = activity.findViewById(R.id.address_text);
        // An empty address means the listing is not shown yet. Once this returns, callers can read
        // any field without waiting.
        AppStart.runUntil(() -> address.getText().length() > 0 ? address : null);
        return activity;
    }

    /** The swipe list wraps each row; the row's own view is the one listening for taps. */
    private static View tappable(View view) {
        // Depth-first: the view itself wins if it has a click listener; otherwise its children are
        // searched in order and the first match is returned. The result is null when nothing in
        // the tree listens.
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = tappable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The group picker's list once it holds at least two groups, or null. */
    private static RecyclerView groupList(PropertyDetailActivity activity) {
        // Searches every fragment in the activity's manager for a view holding rv_group_list and
        // uses the first such list.
        RecyclerView list = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(R.id.rv_group_list) != null)
                .map(f -> (RecyclerView) f.getView().findViewById(R.id.rv_group_list))
                .findFirst().orElse(null);
        // With fewer than two laid-out rows this returns null, so runUntil keeps waiting until the
        // groups are there.
        return list != null && list.getChildCount() >= 2 ? list : null;
    }

    private static void emptyCompareList() {
        CompareManager compare = CompareManager.getInstance(RuntimeEnvironment.getApplication());
        // Removes every stored MLS number so a test that adds to the list starts from empty.
        for (String mls : compare.getItems()) {
            compare.remove(mls);
        }
    }

    @Test
    public void showsTheListingAndContactsItsAgents() throws Exception {
        AppStart.startBackend();
        PropertyDetailActivity activity = open("R2804000");

        assertEquals("100 Oak St", ((TextView) activity.findViewById(R.id.address_text)).getText().toString());
        // contains is used because the price text carries formatting around the digits.
        assertTrue(((TextView) activity.findViewById(R.id.price_text)).getText().toString().contains("2,610,000"));
        assertTrue(((TextView) activity.findViewById(R.id.mls_text)).getText().toString().contains("R2804000"));
        View contact = activity.findViewById(R.id.contact_agent_button);
        assertEquals(View.VISIBLE, contact.getVisibility());

        contact.performClick();
        Intent agents = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactAgentActivity.class.getName(), agents.getComponent().getClassName());
        // The agent screen receives the listing's system id as a long and its MLS number as a
        // string.
        assertEquals(262000000L, agents.getLongExtra(ContactAgentActivity.SYS_ID_EXTRA_KEY, 0));
        assertEquals("R2804000", agents.getStringExtra(ContactAgentActivity.MLS_NUMBER_EXTRA_KEY));
    }

    @Test
    public void aSharedLinkOpensTheListingNamedByItsLastSegment() throws Exception {
        AppStart.startBackend();
        // The MLS number is taken from the last path segment; the query string after it does not
        // change which listing loads.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://realty.example/property/R2804159?from=share"));
        // Resolving through the package manager checks that the manifest routes this kind of link
        // to PropertyDetailActivity.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(PropertyDetailActivity.class.getName(), handler.activityInfo.name);

        // setClassName fixes the resolved component, so buildActivity gets an explicit intent that
        // still carries the link.
        PropertyDetailActivity activity = open(link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name));
        assertEquals("241 Kingsway", ((TextView) activity.findViewById(R.id.address_text)).getText().toString());
    }

    @Test
    public void aLinkToAnUnknownListingLeavesThePageEmpty() throws Exception {
        AppStart.startBackend();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://realty.example/property/R0000000"))
                .setClass(RuntimeEnvironment.getApplication(), PropertyDetailActivity.class);
        PropertyDetailActivity activity = Robolectric.buildActivity(PropertyDetailActivity.class, link).setup().get();
        // An unknown MLS number never fills the address, so the wait is on isLoading turning false
        // instead of on the text.
        AppStart.runUntil(() -> activity.isLoading() ? null : activity);
        assertEquals("", ((TextView) activity.findViewById(R.id.address_text)).getText().toString());
    }

    @Test
    public void theHeartPutsTheListingIntoTheTappedGroup() throws Exception {
        AccountSession.logIn("alice@mail.example", "alice123");
        PropertyDetailActivity activity = open("R2804053");
        View like = activity.findViewById(R.id.like_button);
        // The button is put in the pressed state before the click, as a real touch would leave it.
        like.setPressed(true);
        like.performClick();

        // The picker appears only after the click is handled and its groups have loaded, and at
        // least two rows are required.
        RecyclerView groups = AppStart.runUntil(() -> groupList(activity));
        // The first group is tapped through the inner view of its row that holds the click
        // listener.
        tappable(groups.getChildAt(0)).performClick();

        String toast = activity.getString(R.string.bookmark_group_add_data_success);
        // The success toast marks that the bookmark request has returned.
        AppStart.runUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()) ? toast : null);
        // The bookmarks API is then queried with the same token, and the returned properties are
        // scanned for R2804053 to confirm the server kept it.
        PropertiesResponse watched = ApiManager.getInstance().getPropertiesService()
                .getBookmarks(UserManager.getInstance().getToken(), 1, "en", null, null, null, null, null).execute().body();
        boolean found = false;
        for (Property p : watched.properties) {
            found |= "R2804053".equals(p.mls_number);
        }
        assertTrue(found);
    }

    @Test
    public void theGroupPickerStillBookmarksAfterARotation() throws Exception {
        AccountSession.logIn("alice@mail.example", "alice123");
        // The controller is kept rather than the activity, so recreate can simulate a rotation and
        // controller.get() returns the new instance.
        ActivityController<PropertyDetailActivity> controller = Robolectric.buildActivity(PropertyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PropertyDetailActivity.class)
                        .putExtra("mls_number_extra", "R2804053").putExtra("listings_type_extra", 142)).setup();
        TextView address = controller.get().findViewById(R.id.address_text);
        AppStart.runUntil(() -> address.getText().length() > 0 ? address : null);
        View like = controller.get().findViewById(R.id.like_button);
        like.setPressed(true);
        like.performClick();
        // The picker must be open before recreate, so the test covers a picker that outlives the
        // rotation.
        AppStart.runUntil(() -> groupList(controller.get()));

        controller.recreate();
        // After recreate the picker is looked up again on the new activity, since the old views
        // belong to the destroyed one.
        RecyclerView groups = AppStart.runUntil(() -> groupList(controller.get()));
        tappable(groups.getChildAt(0)).performClick();
        String toast = controller.get().getString(R.string.bookmark_group_add_data_success);
        AppStart.runUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()) ? toast : null);
    }

    @Test
    public void aListingAddedToCompareOpensTheComparison() throws Exception {
        AppStart.startBackend();
        emptyCompareList();
        PropertyDetailActivity activity = open("R2804106");
        TextView compare = activity.findViewById(R.id.compare_text);
        // The compare text shows add_compare before the listing is in the list and begin_compare
        // after the first tap. A second tap opens ListingsCompareActivity.
        assertEquals(activity.getString(R.string.add_compare), compare.getText().toString());

        compare.performClick();
        assertEquals(activity.getString(R.string.begin_compare), compare.getText().toString());
        compare.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListingsCompareActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theCompareListStopsAtItsMaximum() throws Exception {
        AppStart.startBackend();
        emptyCompareList();
        CompareManager manager = CompareManager.getInstance(RuntimeEnvironment.getApplication());
        // Ten made-up numbers, X0 to X9, fill the list. Adding this listing must then be refused
        // with the maximum toast, and the count must stay at 10.
        for (int i = 0; i < 10; i++) {
            manager.add("X" + i);
        }
        PropertyDetailActivity activity = open("R2804106");
        activity.findViewById(R.id.compare_text).performClick();

        assertEquals(activity.getString(R.string.compare_txt_max_cmp_amount), ShadowToast.getTextOfLatestToast());
        assertEquals(10, manager.getCount());
    }

    @Test
    public void theMonthlyEstimateUsesTheServersMortgageRateAndShowsYuan() throws Exception {
        AppStart.startBackend();
        PropertyDetailActivity activity = open("R2804000");
        TextView terms = activity.findViewById(R.id.mortgage_estimate_text);
        // The estimate text ends with the rate once the server's mortgage rate has loaded. The
        // monthly figure is read only after that.
        AppStart.runUntil(() -> terms.getText().toString().endsWith("at 5.29%") ? terms : null);
        // 80% of 2,610,000 over 25 years, monthly at 5.29%: 2,088,000 * i / (1 - (1 + i)^-300), i = 0.0529 / 12
        assertEquals("$12,561 per month (¥66,156)",
                ((TextView) activity.findViewById(R.id.per_month_estimate_text)).getText().toString());
    }

    @Test
    public void theShareSheetSendsTheListingsLinkOrMakesItsPoster() throws Exception {
        AppStart.startBackend();
        // Registers an app for text/plain, so the share sheet's text target has something to
        // start.
        AppStart.installEmailApp("text/plain");
        PropertyDetailActivity activity = open("R2804000");
        activity.findViewById(R.id.share_button).performClick();
        GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.grid_menu);
        // Exactly three targets are offered: position 2 sends the text link and position 1 makes
        // the poster.
        assertEquals(3, targets.getCount());

        shadowOf(targets).performItemClick(2);
        Intent text = shadowOf(activity).getNextStartedActivity();
        // The text intent goes straight to the email package installed above, and its text holds
        // the MLS number, the address, the city and the property URL for the system id.
        assertEquals("com.android.email", text.getComponent().getPackageName());
        assertTrue(text.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(
                "R2804000, 100 Oak St, Vancouver: " + ApiManager.getInstance().getPropertyUrl(262000000L)));

        activity.findViewById(R.id.share_button).performClick();
        shadowOf(targets).performItemClick(1);
        // Item 1 starts ShareImageActivity with the whole Property passed as a serializable extra,
        // and its MLS number identifies the listing.
        Intent poster = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals("R2804000", ((Property) poster.getSerializableExtra("property")).mls_number);
    }
}
