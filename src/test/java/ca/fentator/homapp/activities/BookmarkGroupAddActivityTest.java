/*
 * Logged in as Bob, it creates an "mls" bookmark group through the add screen. It then expects the
 * screen to finish with RESULT_OK and the group to appear in the list that the API returns.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.models.responses.BookmarkGroupListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkGroupAddActivityTest {

    @Test
    public void aNewGroupIsCreatedUnderItsTypeAndReportsOk() throws Exception {
        AccountSession.logIn("bob@mail.example", "bob123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkGroupAddActivity.class)
                .putExtra(BookmarkGroupAddActivity.GROUP_TYPE_EXTRA, "mls");
        BookmarkGroupAddActivity activity = Robolectric.buildActivity(BookmarkGroupAddActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.group_name_input)).setText("Near schools");
        activity.findViewById(R.id.add_group_button).performClick();

        // The screen finishes only after the save request is answered, so the test waits for
        // isFinishing.
        AppStart.runUntil(() -> activity.isFinishing() ? activity : null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The list is fetched straight through the API, so the check does not depend on any
        // screen.
        BookmarkGroupListResponse groups = ApiManager.getInstance().getPropertiesService()
                .getBookmarkGroupList("mls", "2", "en").execute().body();
        boolean found = false;
        for (BookmarkGroupListResponse.DataBean g : groups.data) {
            // The |= keeps found true once any group matches, even if later groups do not.
            found |= "Near schools".equals(g.groupName);
        }
        assertTrue(found);
    }
}
