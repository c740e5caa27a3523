/*
 * Tests HomeStayDetailActivity's two contact paths with home stays fetched straight from the
 * backend, passed in "home_stay_property" as a list row would pass them. A home with a phone
 * number must ask in a dialog before starting ACTION_DIAL. A home without one must have its call
 * button disabled and its action container gone, and its contact button must open WebViewActivity
 * at the home's detail_web_link.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.HomeStayProperty;
import ca.fentator.homapp.models.requests.HomeStayListRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeStayDetailActivityTest {

    /** Opens the detail the way a HomeStayListAdapter row does. */
    private static HomeStayDetailActivity open(HomeStayProperty home) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeStayDetailActivity.class)
                .putExtra("home_stay_property", home);
        return Robolectric.buildActivity(HomeStayDetailActivity.class, intent).setup().get();
    }

    /** A home stay as the list screen receives it: the first with or without a phone number. */
    private static HomeStayProperty home(boolean withPhone) throws Exception {
        // Started here, so any test that asks for a home also has a running backend for the detail
        // screen.
        AppStart.startBackend();
        // The request builder is used with no options set, and the whole returned list is scanned.
        String query = new HomeStayListRequest.PropertiesRequestBuilder().createPropertiesRequest().getQueryString();
        // execute() calls the service synchronously on the test thread; body() is used without a
        // null check, so a failed call ends the test with an exception.
        for (HomeStayProperty home : ApiManager.getInstance().getPropertiesService().getHomeStayList(query).execute().body().data_list) {
            // Matches a home whose phone state fits the request; with withPhone true and a
            // non-empty phone, true != false holds, and with withPhone false and an empty phone,
            // false != true holds.
            if (withPhone != TextUtils.isEmpty(home.contact_phone)) {
                return home;
            }
        }
        // Thrown when the sample data has no home of the wanted kind, so the test fails instead of
        // going on with null.
        throw new AssertionError("no such home stay");
    }

    @Test
    public void callingTheHostAsksFirstThenDials() throws Exception {
        HomeStayProperty home = home(true);
        HomeStayDetailActivity activity = open(home);
        assertEquals(home.title, ((TextView) activity.findViewById(R.id.property_title)).getText().toString());

        activity.findViewById(R.id.call_agent_button).performClick();
        // The first click starts nothing; dialling waits for the dialog's answer.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + home.contact_phone, dial.getDataString());
    }

    @Test
    public void withNoPhoneContactOpensTheListingsWebPage() throws Exception {
        HomeStayProperty home = home(false);
        HomeStayDetailActivity activity = open(home);
        assertFalse(activity.findViewById(R.id.call_agent_button).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.property_action_container).getVisibility());

        activity.findViewById(R.id.contact_agent_button).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(home.detail_web_link, web.getStringExtra(WebViewActivity.EXTRA_BLOG_ARTICLE_URL));
    }
}
