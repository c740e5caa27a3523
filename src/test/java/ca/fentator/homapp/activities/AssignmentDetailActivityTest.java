/*
 * Opens the assignment detail screen for post 700 against the local backend, waits for its title
 * to load, and checks that the contact button starts ContactAgentActivity2 as an assignment
 * contact. The phone number and post id in that intent must match the loaded assignment.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssignmentDetailActivityTest {

    @Test
    public void showsTheAssignmentAndContactsItsOwnerAsAnAssignment() throws Exception {
        AppStart.startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignmentDetailActivity.class)
                .putExtra("post_id", "700");
        // setup() runs the activity through its create, start and resume steps, which starts the
        // load.
        AssignmentDetailActivity activity = Robolectric.buildActivity(AssignmentDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title_text);
        // The title is empty until the response arrives, so the test waits for any text before
        // checking the exact value.
        AppStart.runUntil(() -> title.getText().length() > 0 ? title : null);
        assertEquals("Vancouver assignment #1", title.getText().toString());

        activity.findViewById(R.id.contact_button).performClick();

        // The click starts the next activity synchronously, so its intent is read without polling.
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactAgentActivity2.class.getName(), contact.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing, so a missing type fails the
        // comparison.
        assertEquals(ContactAgentActivity2.CONTACT_TYPE_ASSIGNMENT, contact.getIntExtra(ContactAgentActivity2.CONTACT_TYPE_EXTRA_KEY, 0));
        assertEquals("6045553000", contact.getStringExtra(ContactAgentActivity2.PHONE_NUMBER_EXTRA_KEY));
        assertEquals("700", contact.getStringExtra(ContactAgentActivity2.POST_ID_EXTRA_KEY));
    }
}
