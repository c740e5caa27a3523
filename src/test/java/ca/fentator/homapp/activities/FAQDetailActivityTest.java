/*
 * Opens FAQDetailActivity with a preview entry as the FAQ list would pass it. The question must
 * show from the preview straight after setup, while the answer for post 107 arrives later from the
 * backend.
 */
package ca.fentator.homapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.FAQListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FAQDetailActivityTest {

    @Test
    public void showsTheListEntryThenTheFetchedAnswer() throws Exception {
        AppStart.startBackend();
        FAQListResponse.DataListBean preview = new FAQListResponse.DataListBean();
        preview.post_id = 107;
        preview.question = "How much deposit do I pay when buying a home?";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FAQDetailActivity.class)
                .putExtra("post_id", "107").putExtra("preview_data", preview);
        FAQDetailActivity activity = Robolectric.buildActivity(FAQDetailActivity.class, intent).setup().get();
        // No wait here, so the question text must be set from the preview extra during setup().
        assertEquals(preview.question, ((TextView) activity.findViewById(R.id.question_text)).getText().toString());

        TextView answer = activity.findViewById(R.id.answer_text);
        // The answer view starts empty, and the lambda yields null until the fetched answer fills
        // it.
        AppStart.runUntil(() -> answer.getText().length() > 0 ? answer : null);
        assertTrue(answer.getText().toString().startsWith("A deposit of about 5%"));
    }
}
